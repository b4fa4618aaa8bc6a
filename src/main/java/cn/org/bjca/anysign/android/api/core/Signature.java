/*
 * Shared base of signature and comment entries: Image holds the signed picture and BioFeature
 * holds the captured input. setInput writes into target, not into this object, and creates its
 * BioFeature on first use.
 */
package cn.org.bjca.anysign.android.api.core;

import cn.org.bjca.anysign.android.api.core.core.bean.signature.BioFeature;
import cn.org.bjca.anysign.android.api.core.core.bean.signature.Script;
import cn.org.bjca.anysign.android.api.core.domain.BioType;
import cn.org.bjca.anysign.android.api.core.domain.DataType;

import com.google.gson.annotations.Expose;

/**
 * 签名/批注对象的公共部分；Image 为签署后的 PNG（Base64）
 */
public class Signature extends DataObj {
    @Expose public String Image;
    @Expose public Signer Signer;
    @Expose public SignRule SignRule;
    @Expose public BioFeature BioFeature;

    /**
     * 无 bioType 时为文字/笔迹输入，否则按种类记为照片、声音或视频证据
     */
    public int setInput(Signature target, int index, String data, BioType bioType, DataType format) {
        String mime = format == null ? null : format.mime;
        if (target.BioFeature == null) target.BioFeature = new BioFeature();
        if (bioType == null) {
            // Each call replaces the earlier Script, so the last text or handwriting input is the
            // one kept.
            target.BioFeature.Script = new Script(mime, data);
        } else if (bioType == BioType.SOUND) {
            target.BioFeature.addSoundEvidence(index, data, bioType, mime);
        } else if (bioType == BioType.VIDEO) {
            target.BioFeature.addVideoEvidence(index, data, bioType, mime);
        } else {
            // Every BioType other than SOUND and VIDEO is recorded as photo evidence.
            target.BioFeature.addPhotoEvidence(index, data, bioType, mime);
        }
        // Always 0; no failure is reported.
        return 0;
    }
}
