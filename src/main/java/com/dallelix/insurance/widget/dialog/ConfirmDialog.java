/*
 * DialogFragment form of the confirm dialog. The style is set in onCreate, and onCreateView
 * inflates the view with the stored message and routes both buttons to onClick. Only the confirm
 * button reaches the listener, after dismissal.
 */
package com.dallelix.insurance.widget.dialog;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cybelor.fosunhealth.R;

/**
 * Message with cancel and confirm; both close it, confirm also reports. The message may be set
 * before show.
 */
public class ConfirmDialog extends DialogFragment implements View.OnClickListener {

    /**
     * Read once in onCreateView, so calling setMessage after the view exists does not change the
     * shown text.
     */
    private String message;
    private OnConfirmListener2 listener;

    public void setMessage(String message) {
        this.message = message;
    }

    public void setOnConfirmListener(OnConfirmListener2 listener) {
        this.listener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run in onCreate, before the dialog is built, for the no-title style to take effect.
        setStyle(STYLE_NO_TITLE, R.style.dialog_normal);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_confirm_layout, container, false);
        ((TextView) view.findViewById(R.id.dialog_message)).setText(message);
        view.findViewById(R.id.dialog_cancel).setOnClickListener(this);
        view.findViewById(R.id.dialog_confirm).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        // Dismisses first, so the dialog closes whichever button was hit and whether or not a
        // listener is set.
        dismiss();
        if (v.getId() == R.id.dialog_confirm && listener != null) {
            listener.onConfirm();
        }
    }

    public interface OnConfirmListener2 {
        void onConfirm();
    }
}
