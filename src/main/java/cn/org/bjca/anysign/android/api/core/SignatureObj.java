/*
 * Holds the pad settings that JumpActivity copies for one signature, found by Cid; of these fields
 * only title is marked for Gson export.
 */
package cn.org.bjca.anysign.android.api.core;

import com.google.gson.annotations.Expose;

/**
 * 手写签名对象：签名框尺寸（dp）、标题与突出显示区间（含两端）
 */
public class SignatureObj extends Signature {
    @Expose public String title;
    public int titleSpanFromOffset;
    public int titleSpanToOffset;
    public int single_width;
    public int single_height;
    public int single_dialog_width;
    public int single_dialog_height;
    public int penSize;

    public SignatureObj(int Cid, SignRule signRule, Signer signer) {
        this.Cid = Cid;
        this.SignRule = signRule;
        this.Signer = signer;
    }
}
