/*
 * Confirm-layout dialog whose left and right buttons take caller texts and report to separate
 * listeners. Buttons are matched by identity against the stored views. A click dismisses first and
 * then calls the matching listener if one is set.
 */
package com.dallelix.insurance.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.cybelor.fosunhealth.R;

/**
 * Password prompt with a message and two buttons whose texts the caller sets. Both close it; the
 * left one reports to the OnCancelListener, the right one to the OnConfirmListener2.
 */
public class PasswordDialog extends Dialog implements View.OnClickListener {

    private TextView messageTextView;
    private TextView leftTextView;
    private TextView rightTextView;
    private OnConfirmListener2 confirmListener;
    /**
     * Typed with the nested OnCancelListener, which hides DialogInterface.OnCancelListener inside
     * this class.
     */
    private OnCancelListener cancelListener;

    public PasswordDialog(Context context, int themeResId) {
        super(context, themeResId);
        setContentView(R.layout.dialog_confirm_layout);
        messageTextView = (TextView) findViewById(R.id.dialog_message);
        leftTextView = (TextView) findViewById(R.id.dialog_cancel);
        rightTextView = (TextView) findViewById(R.id.dialog_confirm);
        leftTextView.setOnClickListener(this);
        rightTextView.setOnClickListener(this);
    }

    public void setButtonTexts(String left, String right) {
        leftTextView.setText(left);
        rightTextView.setText(right);
    }

    public void setMessage(String message) {
        messageTextView.setText(message);
    }

    public void setOnConfirmListener(OnConfirmListener2 listener) {
        this.confirmListener = listener;
    }

    /**
     * Overloads Dialog.setOnCancelListener rather than overriding it. This listener is called only
     * from the left button; a back-key cancel goes to a listener set through the inherited method.
     */
    public void setOnCancelListener(OnCancelListener listener) {
        this.cancelListener = listener;
    }

    @Override
    public void onClick(View v) {
        dismiss();
        // Identity checks mean only the two stored views trigger a listener. A null listener
        // leaves that button only closing the dialog.
        if (v == rightTextView && confirmListener != null) {
            confirmListener.onConfirm();
        } else if (v == leftTextView && cancelListener != null) {
            cancelListener.onCancel();
        }
    }

    public interface OnConfirmListener2 {
        void onConfirm();
    }

    public interface OnCancelListener {
        void onCancel();
    }
}
