package com.dallelix.insurance.widget.dialog;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.b;

import com.cybelor.fosunhealth.R;

public class ChooseImageDialog_ViewBinding implements Unbinder {
    private ChooseImageDialog target;

    public ChooseImageDialog_ViewBinding(ChooseImageDialog target, View source) {
        this.target = target;

        target.albumTextView = b.a(source, R.id.album, "field 'albumTextView'", TextView.class);
        target.deleteTextView = b.a(source, R.id.delete, "field 'deleteTextView'", TextView.class);
        target.cacenTextView = b.a(source, R.id.cancel, "field 'cacenTextView'", TextView.class);
        target.confirmTextView = b.a(source, R.id.confirm, "field 'confirmTextView'", TextView.class);
    }
}
