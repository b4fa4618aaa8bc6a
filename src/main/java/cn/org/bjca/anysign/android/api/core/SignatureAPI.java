/*
 * Public facade whose methods each forward to an AnySignClient method under an API-facing name:
 * setChannel to setSerialNumber, showSignatureDialog to openSignatureActivity, genSignRequest to
 * getUploadDatagram, resetAPI to resetSession, finalizeAPI to destroy. Return values pass through
 * unchanged, and the setOriginalContent override only calls the superclass.
 */
package cn.org.bjca.anysign.android.api.core;

import android.content.Context;

import cn.org.bjca.anysign.android.api.Interface.OnSignatureResultListener;

/**
 * 手写签名 API：AnySignClient 的对外名称
 */
public class SignatureAPI extends AnySignClient {

    public SignatureAPI(Context context) {
        super(context);
    }

    /** 设置渠道号（即会话流水号） */
    public int setChannel(String channel) {
        return setSerialNumber(channel);
    }

    @Override
    public int setOriginalContent(OriginalContent originalContent) {
        return super.setOriginalContent(originalContent);
    }

    public void setOnSignatureResultListener(OnSignatureResultListener listener) {
        setSignatureResultListener(listener);
    }

    public int addSignatureObj(SignatureObj obj) {
        return addSignature(obj);
    }

    public int addCommentObj(CommentObj obj) {
        return addComment(obj);
    }

    public int showSignatureDialog(int id) {
        return openSignatureActivity(id);
    }

    public int showCommentDialog(int id) {
        return openCommentActivity(id);
    }

    /** 0 表示可以生成报文，否则为错误码 */
    public int isReadyToGen() {
        return checkSignatures();
    }

    public Object genSignRequest() {
        return getUploadDatagram();
    }

    public void resetAPI() {
        resetSession();
    }

    public void finalizeAPI() {
        destroy();
    }
}
