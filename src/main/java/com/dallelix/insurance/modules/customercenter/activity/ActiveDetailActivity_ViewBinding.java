/*
 * Run by ButterKnife.bind on ActiveDetailActivity. It finds each of the ten labels in the source
 * view by resource id and writes it straight into the activity's fields, so those fields must stay
 * non-private. findRequiredViewAsType fails when an id is absent or the view is not a TextView,
 * and its message uses the quoted field description. unbind clears nothing, so the activity keeps
 * its label references after it is called.
 */
package com.dallelix.insurance.modules.customercenter.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cybelor.fosunhealth.R;

public class ActiveDetailActivity_ViewBinding implements Unbinder {

    /**
     * Stored but never cleared, because unbind is empty.
     */
    private ActiveDetailActivity target;

    public ActiveDetailActivity_ViewBinding(ActiveDetailActivity target, View source) {
        this.target = target;
        target.activeNameTextView = Utils.findRequiredViewAsType(source, R.id.active_name, "field 'activeNameTextView'", TextView.class);
        target.startDateTextView = Utils.findRequiredViewAsType(source, R.id.start_date, "field 'startDateTextView'", TextView.class);
        target.endDateTextView = Utils.findRequiredViewAsType(source, R.id.end_date, "field 'endDateTextView'", TextView.class);
        target.activeCountTextView = Utils.findRequiredViewAsType(source, R.id.active_count, "field 'activeCountTextView'", TextView.class);
        target.arrivalCountTextView = Utils.findRequiredViewAsType(source, R.id.arrival_count, "field 'arrivalCountTextView'", TextView.class);
        target.signCountTextView = Utils.findRequiredViewAsType(source, R.id.sign_count, "field 'signCountTextView'", TextView.class);
        target.signPercentageTextView = Utils.findRequiredViewAsType(source, R.id.sign_percentage, "field 'signPercentageTextView'", TextView.class);
        target.signAmountTextView = Utils.findRequiredViewAsType(source, R.id.sign_amount, "field 'signAmountTextView'", TextView.class);
        target.signTotalTextView = Utils.findRequiredViewAsType(source, R.id.sign_total, "field 'signTotalTextView'", TextView.class);
        target.avgPremiumTextView = Utils.findRequiredViewAsType(source, R.id.avg_premium, "field 'avgPremiumTextView'", TextView.class);
    }

    @Override
    public void unbind() {
    }
}
