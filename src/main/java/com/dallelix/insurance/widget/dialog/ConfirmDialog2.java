/*
 * Fixed-text dialog on the confirm layout; its message comes from the confirm_clear_history
 * string. Either button dismisses it. Only the confirm button, matched by id, calls the listener.
 */
package com.dallelix.insurance.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.cybelor.fosunhealth.R;

/**
 * Asks whether to clear the search history; both buttons close it, confirm also reports.
 */
public class ConfirmDialog2 extends Dialog implements View.OnClickListener {

    private ConfirmDialogListener listener;

    public ConfirmDialog2(Context context, int themeResId) {
        super(context, themeResId);
        setContentView(R.layout.dialog_confirm_layout);
        ((TextView) findViewById(R.id.dialog_message)).setText(R.string.confirm_clear_history);
        findViewById(R.id.dialog_cancel).setOnClickListener(this);
        findViewById(R.id.dialog_confirm).setOnClickListener(this);
    }

    public void setOnConfirmListener(ConfirmDialogListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        dismiss();
        // With no listener set, confirm behaves exactly like cancel.
        if (v.getId() == R.id.dialog_confirm && listener != null) {
            listener.onConfirm();
        }
    }

    public interface ConfirmDialogListener {
        void onConfirm();
    }
}
