/*
 * Signature and comment result callback; cancel and dismiss report the request ID and signature
 * type instead of a result.
 */
package cn.org.bjca.anysign.android.api.Interface;

import cn.org.bjca.anysign.android.api.core.domain.SignResult;
import cn.org.bjca.anysign.android.api.core.domain.SignatureType;

/**
 * 签名/批注结果回调
 */
public interface OnSignatureResultListener {
    void onSignResult(SignResult result);

    void onCancel(int requestID, SignatureType type);

    void onDismiss(int requestID, SignatureType type);
}
