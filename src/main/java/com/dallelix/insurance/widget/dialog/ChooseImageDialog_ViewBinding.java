/*
 * Fills ChooseImageDialog's four text view fields by id from the inflated content and clears them
 * again in unbind. Each lookup throws if its id is absent or the view is of another type, and the
 * message names the field. unbind may run only once; a second call throws IllegalStateException
 * because the target reference is already cleared.
 */
package com.dallelix.insurance.widget.dialog;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cybelor.fosunhealth.R;

public class ChooseImageDialog_ViewBinding implements Unbinder {
    private ChooseImageDialog target;

    public ChooseImageDialog_ViewBinding(ChooseImageDialog target, View source) {
        this.target = target;

        target.albumTextView = Utils.findRequiredViewAsType(source, R.id.album, "field 'albumTextView'", TextView.class);
        target.deleteTextView = Utils.findRequiredViewAsType(source, R.id.delete, "field 'deleteTextView'", TextView.class);
        target.cacenTextView = Utils.findRequiredViewAsType(source, R.id.cancel, "field 'cacenTextView'", TextView.class);
        target.confirmTextView = Utils.findRequiredViewAsType(source, R.id.confirm, "field 'confirmTextView'", TextView.class);
    }

    @Override
    public void unbind() {
        ChooseImageDialog target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.albumTextView = null;
        target.deleteTextView = null;
        target.cacenTextView = null;
        target.confirmTextView = null;
    }
}
