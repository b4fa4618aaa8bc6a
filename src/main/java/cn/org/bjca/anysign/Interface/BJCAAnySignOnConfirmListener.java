/*
 * Callback for the writing pad's confirm, cancel and dismiss events.
 */
package cn.org.bjca.anysign.Interface;

/**
 * 书写板按钮回调
 */
public interface BJCAAnySignOnConfirmListener {
    void onConfirm();

    void onCancel();

    void onDismiss();
}
