/*
 * Password sheet built from dialog_pay_password. setInfo fills in the amount and fee lines, and
 * the password grid calls back into this dialog. A finished entry goes to the input listener
 * without closing the sheet, so the host decides whether to dismiss it or clear the grid for
 * another entry. The soft keyboard is requested to stay visible.
 */
package com.dallelix.insurance.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.dallelix.insurance.widget.GridPasswordView;
import com.cybelor.fosunhealth.R;

/**
 * Withdrawal password sheet: amount, fee and how it is paid, a six-digit password grid and a
 * forgot-password link. The sixth digit reports the password.
 */
public class PayPasswordDialog extends Dialog implements View.OnClickListener, GridPasswordView.PasswordInputListener {

    private GridPasswordView passwordView;
    private OnPasswordInputListener inputListener;
    private OnForgetListener forgetListener;

    public PayPasswordDialog(Context context, int themeResId) {
        super(context, themeResId);
        setContentView(R.layout.dialog_pay_password);
        passwordView = (GridPasswordView) findViewById(R.id.pay_password);
        passwordView.setPasswordInputListener(this);
        findViewById(R.id.pay_close).setOnClickListener(this);
        findViewById(R.id.pay_forget).setOnClickListener(this);
        // ALWAYS_VISIBLE asks the window to raise the keyboard as the sheet appears, so digits can
        // be typed at once.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }

    /**
     * Both lines go through format strings; the fee line takes the fee and the fee type name as
     * its two arguments.
     */
    public void setInfo(String amount, String fee, String feeTypeName) {
        ((TextView) findViewById(R.id.pay_amount)).setText(getContext().getString(R.string.pay_amount, amount));
        ((TextView) findViewById(R.id.pay_fee)).setText(getContext().getString(R.string.pay_fee, fee, feeTypeName));
    }

    public void setOnPasswordInputListener(OnPasswordInputListener listener) {
        this.inputListener = listener;
    }

    public void setOnForgetListener(OnForgetListener listener) {
        this.forgetListener = listener;
    }

    public void clearInput() {
        passwordView.clear();
    }

    @Override
    public void onClick(View v) {
        // Only the close button dismisses. The forget link, like any other view routed here,
        // reports while the sheet stays open.
        if (v.getId() == R.id.pay_close) {
            dismiss();
        } else if (forgetListener != null) {
            forgetListener.onForget();
        }
    }

    @Override
    public void onTextChanged(String text) {
    }

    @Override
    public void onInputFinished(String password) {
        // Reporting neither dismisses nor clears the grid; clearInput empties it.
        if (inputListener != null) {
            inputListener.onInput(password);
        }
    }

    public interface OnPasswordInputListener {
        void onInput(String password);
    }

    public interface OnForgetListener {
        void onForget();
    }
}
