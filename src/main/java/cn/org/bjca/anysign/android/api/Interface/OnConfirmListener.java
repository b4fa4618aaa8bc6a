/*
 * Signing-pad button callbacks, plus a camera confirmation that carries an index and the image
 * bytes.
 */
package cn.org.bjca.anysign.android.api.Interface;

/**
 * 签名板按钮回调
 */
public interface OnConfirmListener {
    void onConfirm();

    void onCancel();

    void onDismiss();

    void onCameraConfirm(int index, byte[] imageData);
}
