/*
 * Seal sign object: the signer draws into signature, encodeSignature turns that into PNG bytes and
 * Base64 Content, and evidence collects in CertOID. The MSDS datagram treats an object as signed
 * only when Content is non-null. signType has no @Expose, so it stays out of the JSON.
 */
package cn.org.bjca.anysign.android.api.core;

import android.graphics.Bitmap;

import cn.org.bjca.anysign.android.api.core.core.bean.seal.SealCertOID;
import cn.org.bjca.anysign.android.api.core.domain.CommentInputType;
import cn.org.bjca.anysign.android.api.core.domain.DataType;
import cn.org.bjca.anysign.android.api.core.domain.SignatureType;
import cn.org.bjca.anysign.android.api.core.util.encoding.Base64Encoder;
import cn.org.bjca.anysign.android.api.plugin.putils.BitmapUtil;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;

/**
 * 印章签署对象：签好后 Content 为签名图 PNG（Base64），证据记在 CertOID
 */
public class SealSignObj {
    @Expose public int signIndex;
    @Expose public String title;
    public int titleSpanFromOffset;
    public int titleSpanToOffset;
    @Expose public String Content;
    public boolean nessesary;
    @Expose public ArrayList<SealCommentObj> RemarkArray;
    public transient Bitmap signature;
    public CommentInputType mass_dlg_type = CommentInputType.Normal;
    @Expose public Signer Signer;
    /**
     * Created eagerly, so callers and the datagram builder can write into it without a null check.
     */
    @Expose public SealCertOID CertOID = new SealCertOID();
    private SignatureType signType = SignatureType.SIGN_TYPE_SIGN;
    private transient byte[] signatureData;

    public SignatureType getSignType() {
        return signType;
    }

    public void setSignType(SignatureType type) {
        signType = type;
    }

    public void encodeSignature() {
        signatureData = BitmapUtil.getBytePng(signature);
        // Must run after signature is set; until then Content and getSignatureData stay unset.
        Content = Base64Encoder.encode(signatureData);
    }

    public byte[] getSignatureData() {
        return signatureData;
    }

    public int addData(SealSignObj target, int index, String data, DataType type, String hashType) {
        // Writes into target's CertOID, not this object's, and always returns 0.
        target.CertOID.addEvidence(index, data, type, hashType);
        return 0;
    }
}
