/*
 * Seal-signing callback: a result on success, or cancel and dismiss events that name the sign
 * index and signature type.
 */
package cn.org.bjca.anysign.android.api.Interface;

import cn.org.bjca.anysign.android.api.core.domain.SealSignResult;
import cn.org.bjca.anysign.android.api.core.domain.SignatureType;

/**
 * 印章签署结果回调
 */
public interface OnSealSignResultListener {
    void onSignResult(SealSignResult result);

    void onCancel(int index, SignatureType type);

    void onDismiss(int index, SignatureType type);
}
