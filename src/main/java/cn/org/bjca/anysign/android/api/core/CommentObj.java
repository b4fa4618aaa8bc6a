/*
 * Comment entry that the signer must copy out; commitment is the only own field with @Expose, so
 * line and glyph sizing stay out of the upload JSON.
 */
package cn.org.bjca.anysign.android.api.core;

import cn.org.bjca.anysign.android.api.core.domain.CommentInputType;

import com.google.gson.annotations.Expose;

/**
 * 批注对象：需逐字抄写的 commitment，每行字数与单字尺寸
 */
public class CommentObj extends Signature {
    public CommentInputType mass_dlg_type = CommentInputType.Normal;
    @Expose public String commitment;
    public int mass_words_in_single_line;
    public int mass_word_height;
    public int mass_word_width;

    public CommentObj(int Cid, SignRule signRule, Signer signer) {
        this.Cid = Cid;
        this.SignRule = signRule;
        this.Signer = signer;
    }
}
