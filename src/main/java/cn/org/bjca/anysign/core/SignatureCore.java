/*
 * Holds one signature object and a listener. showSignatureDialog opens SignatureActivity with a
 * request whose confirm callback wraps the resulting image and hands it to the listener.
 * addSignatureObj must come first, or showing returns an error code.
 */
package cn.org.bjca.anysign.core;

import android.content.Context;

import cn.org.bjca.anysign.Interface.BJCAAnySignOnSignatureResultListener;
import cn.org.bjca.anysign.android.api.core.SignatureActivity;

/**
 * 签名 API 的实现：保存签名对象，打开签名界面，把签好的图交回监听器
 */
class SignatureCore {
    private Context context;
    private BJCAAnySignSignatureObj signatureObj;
    private BJCAAnySignOnSignatureResultListener listener;

    SignatureCore(Context context) {
        this.context = context;
    }

    int addSignatureObj(BJCAAnySignSignatureObj obj) {
        if (obj == null) {
            return BJCAAnySignSignatureAPI.ERROR_SIGNATURE_CONFIG_NULL_SIGNER;
        }
        signatureObj = obj;
        return BJCAAnySignSignatureAPI.SUCCESS;
    }

    void setContext(Context context) {
        // A null context is ignored, and the earlier one is kept.
        if (context != null) this.context = context;
    }

    void setOnSignatureResultListener(BJCAAnySignOnSignatureResultListener listener) {
        this.listener = listener;
    }

    int showSignatureDialog() {
        if (signatureObj == null) {
            return BJCAAnySignSignatureAPI.ERROR_WRONG_SIGNINDEX;
        }
        SignatureActivity.open(context, new SignatureActivity.Request(signatureObj) {
            @Override
            public void onConfirm() {
                // The listener is read when confirm happens, so a listener set after opening still
                // gets the result; without one, the image goes unused.
                if (listener != null) {
                    BJCAAnySignSignature signature = new BJCAAnySignSignature();
                    signature.Image = image();
                    listener.onSignResult(signature);
                }
            }

            @Override
            public void onCancel() {
            }
        }, SignatureActivity.class);
        return BJCAAnySignSignatureAPI.SUCCESS;
    }
}
