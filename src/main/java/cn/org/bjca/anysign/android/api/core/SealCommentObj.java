/*
 * Remark attached to a seal sign object: set the signature Bitmap, then call encodeComment to fill
 * Content with the Base64 of its PNG bytes. The Bitmap and the byte copy are transient, and
 * getCommentData stays null until encodeComment runs.
 */
package cn.org.bjca.anysign.android.api.core;

import android.graphics.Bitmap;

import cn.org.bjca.anysign.android.api.core.domain.CommentInputType;
import cn.org.bjca.anysign.android.api.core.util.encoding.Base64Encoder;
import cn.org.bjca.anysign.android.api.plugin.putils.BitmapUtil;

import com.google.gson.annotations.Expose;

/**
 * 签署对象下的备注，签好后 Content 为备注图 PNG（Base64）
 */
public class SealCommentObj {
    @Expose public int signIndex;
    @Expose public int commentIndex;
    @Expose public String Content;
    public boolean nessesary;
    public CommentInputType mass_dlg_type = CommentInputType.Normal;
    public transient Bitmap signature;
    private transient byte[] commentData;

    public void encodeComment() {
        commentData = BitmapUtil.getBytePng(signature);
        Content = Base64Encoder.encode(commentData);
    }

    public byte[] getCommentData() {
        return commentData;
    }
}
