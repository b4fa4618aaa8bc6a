/*
 * Confirm-layout dialog with a caller-set message. Both buttons dismiss it. The confirm button,
 * matched by id, then calls the listener if one is set.
 */
package com.dallelix.insurance.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.cybelor.fosunhealth.R;

/**
 * Message with cancel and confirm; both close it, confirm also reports.
 */
public class MessageDialog extends Dialog implements View.OnClickListener {

    private TextView messageTextView;
    private DialogConfirmListener listener;

    public MessageDialog(Context context, int themeResId) {
        super(context, themeResId);
        setContentView(R.layout.dialog_confirm_layout);
        messageTextView = (TextView) findViewById(R.id.dialog_message);
        findViewById(R.id.dialog_cancel).setOnClickListener(this);
        findViewById(R.id.dialog_confirm).setOnClickListener(this);
    }

    public void setMessage(String message) {
        // Writes straight into the view built in the constructor, so it works before or after
        // show.
        messageTextView.setText(message);
    }

    public void setConfirmListener(DialogConfirmListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        dismiss();
        if (v.getId() == R.id.dialog_confirm && listener != null) {
            listener.onConfirm();
        }
    }

    public interface DialogConfirmListener {
        void onConfirm();
    }
}
