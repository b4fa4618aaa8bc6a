package com.dallelix.insurance.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.widget.ProgressBar;

import com.cybelor.fosunhealth.R;

/**
 * Spinner shown while a request runs; a tap outside does not close it.
 */
public class LoadingDialog extends Dialog {

    public LoadingDialog(Context context) {
        super(context, R.style.dialog_normal);
        setContentView(new ProgressBar(context));
        setCanceledOnTouchOutside(false);
    }
}
