/*
 * Reuses the confirm layout with the cancel button and its divider hidden. That leaves one button,
 * labelled from dialog_known, which only dismisses. The title and message go into the layout's own
 * text views.
 */
package com.dallelix.insurance.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.cybelor.fosunhealth.R;

/**
 * Title and explanation text with a single button that closes it.
 */
public class CommonDialog extends Dialog implements View.OnClickListener {

    private TextView titleTextView;
    private TextView messageTextView;

    public CommonDialog(Context context, int themeResId) {
        super(context, themeResId);
        setContentView(R.layout.dialog_confirm_layout);
        titleTextView = (TextView) findViewById(R.id.dialog_title);
        messageTextView = (TextView) findViewById(R.id.dialog_message);
        findViewById(R.id.dialog_cancel).setVisibility(View.GONE);
        findViewById(R.id.dialog_button_divider).setVisibility(View.GONE);
        TextView confirm = (TextView) findViewById(R.id.dialog_confirm);
        confirm.setText(R.string.dialog_known);
        confirm.setOnClickListener(this);
    }

    /**
     * Overrides Dialog.setTitle so the text goes into the layout's title view rather than the
     * window title, and shows that view.
     */
    @Override
    public void setTitle(CharSequence title) {
        titleTextView.setText(title);
        titleTextView.setVisibility(View.VISIBLE);
    }

    public void setMessage(String message) {
        messageTextView.setText(message);
    }

    @Override
    public void onClick(View v) {
        dismiss();
    }
}
