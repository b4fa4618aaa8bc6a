/*
 * Reuses the shared confirm layout as a one-button notice. The constructor finds the title and
 * message views once, hides the cancel button and its divider, relabels the confirm button and
 * routes its clicks to onClick. The setters can then be called in any order to fill the text. A
 * click is only forwarded to the listener, if one is set.
 */
package com.dallelix.insurance.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.cybelor.fosunhealth.R;

/**
 * New-version notice with a single update button. The button only reports; the dialog stays open
 * until it is cancelled.
 */
public class UpdateDialog extends Dialog implements View.OnClickListener {

    private TextView titleTextView;
    private TextView messageTextView;
    private OnConfirmListener listener;

    public UpdateDialog(Context context, int themeResId) {
        super(context, themeResId);
        // The layout must be set before any findViewById call, because those lookups search the
        // content view.
        setContentView(R.layout.dialog_confirm_layout);
        titleTextView = (TextView) findViewById(R.id.dialog_title);
        messageTextView = (TextView) findViewById(R.id.dialog_message);
        titleTextView.setVisibility(View.VISIBLE);
        // With cancel and the divider gone, confirm is the only button left in the row.
        findViewById(R.id.dialog_cancel).setVisibility(View.GONE);
        findViewById(R.id.dialog_button_divider).setVisibility(View.GONE);
        TextView confirm = (TextView) findViewById(R.id.dialog_confirm);
        confirm.setText(R.string.update_now);
        confirm.setOnClickListener(this);
        // A touch outside does not close the dialog, but the dialog stays cancelable, so the back
        // key still closes it.
        setCanceledOnTouchOutside(false);
    }

    public void setTargetVersion(String version) {
        // The version is the format argument of update_title.
        titleTextView.setText(getContext().getString(R.string.update_title, version));
    }

    public void setUpdateMessage(String message) {
        messageTextView.setText(message);
    }

    public void setOnConfirmListener(OnConfirmListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        // With no listener set, a click does nothing and the dialog stays open.
        if (listener != null) {
            listener.onConfirm();
        }
    }

    public interface OnConfirmListener {
        void onConfirm();
    }
}
