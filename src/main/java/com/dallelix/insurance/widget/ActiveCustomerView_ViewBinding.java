/*
 * Binds ActiveCustomerView's package-private view fields to the children of the inflated
 * item_active_guest_detail layout, by resource id. The constructor performs every lookup. unbind
 * nulls the fields again and may be called only once per binding.
 */
package com.dallelix.insurance.widget;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cybelor.fosunhealth.R;

public class ActiveCustomerView_ViewBinding implements Unbinder {
    private ActiveCustomerView target;

    public ActiveCustomerView_ViewBinding(ActiveCustomerView target, View source) {
        this.target = target;

        // Each required lookup throws if the id is missing from the source view, or if the view
        // has the wrong type. The error message names the field being bound.
        target.activeGuestNameTextView = Utils.findRequiredViewAsType(source, R.id.active_guest_name, "field 'activeGuestNameTextView'", TextView.class);
        target.activeGuestDateTextView = Utils.findRequiredViewAsType(source, R.id.active_guest_date, "field 'activeGuestDateTextView'", TextView.class);
        target.statusLayout = Utils.findRequiredViewAsType(source, R.id.statue_layout, "field 'statusLayout'", LinearLayout.class);
        target.unfoldButton = Utils.findRequiredView(source, R.id.unfold, "field 'unfoldButton'");
        target.foldButton = Utils.findRequiredView(source, R.id.fold, "field 'foldButton'");
        target.dividerView = Utils.findRequiredView(source, R.id.divider_line, "field 'dividerView'");
    }

    @Override
    public void unbind() {
        ActiveCustomerView target = this.target;
        // A second unbind throws, because the first call already cleared target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.activeGuestNameTextView = null;
        target.activeGuestDateTextView = null;
        target.statusLayout = null;
        target.unfoldButton = null;
        target.foldButton = null;
        target.dividerView = null;
    }
}
