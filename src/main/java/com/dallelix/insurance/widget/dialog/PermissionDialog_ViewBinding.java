package com.dallelix.insurance.widget.dialog;

import android.support.v4.R;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.b;

public class PermissionDialog_ViewBinding implements Unbinder {
    private PermissionDialog target;

    private View view2131296546;

    private View view2131296427;

    public PermissionDialog_ViewBinding(final PermissionDialog target, View source) {
        this.target = target;

        View view;
        target.titleTextView = b.a(source, R.id.title, "field 'titleTextView'", TextView.class);
        target.messageTextView = b.a(source, android.support.design.R.id.message, "field 'messageTextView'", TextView.class);
        target.backImageView = b.a(source, com.cybelor.fosunhealth.R.id.imageview, "field 'backImageView'", ImageView.class);
        view = b.a(source, com.cybelor.fosunhealth.R.id.button, "field 'button' and method 'onPositiveClick'");
        target.button = b.b(view, com.cybelor.fosunhealth.R.id.button, "field 'button'", Button.class);
        view2131296546 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onPositiveClick();
            }
        });
        view = b.a(source, com.cybelor.fosunhealth.R.id.close, "field 'closeImageView' and method 'onNegativeClick'");
        target.closeImageView = b.b(view, com.cybelor.fosunhealth.R.id.close, "field 'closeImageView'", ImageView.class);
        view2131296427 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onNegativeClick();
            }
        });
    }
}
