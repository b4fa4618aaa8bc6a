/*
 * Binds ActiveStatusView's date, time and description text views from view_active_status_item by
 * resource id. unbind nulls those references and throws if called a second time.
 */
package com.dallelix.insurance.widget;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cybelor.fosunhealth.R;

public class ActiveStatusView_ViewBinding implements Unbinder {
    private ActiveStatusView target;

    public ActiveStatusView_ViewBinding(ActiveStatusView target, View source) {
        this.target = target;

        // A missing id or a non-TextView throws, and the message names the field being bound.
        target.dateTextView = Utils.findRequiredViewAsType(source, R.id.date, "field 'dateTextView'", TextView.class);
        target.timeTextView = Utils.findRequiredViewAsType(source, R.id.time, "field 'timeTextView'", TextView.class);
        target.descTextView = Utils.findRequiredViewAsType(source, R.id.desc, "field 'descTextView'", TextView.class);
    }

    @Override
    public void unbind() {
        ActiveStatusView target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.dateTextView = null;
        target.timeTextView = null;
        target.descTextView = null;
    }
}
