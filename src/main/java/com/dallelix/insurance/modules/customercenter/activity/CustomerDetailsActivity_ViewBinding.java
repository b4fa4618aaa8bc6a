/*
 * Connects CustomerDetailsActivity to its layout. The constructor looks up the required views into
 * the activity's fields, wires the policy and insured-progress views to policySearch and
 * insuredProgress, and loads the active-guest label string. Each lookup throws if the id is
 * missing from the layout. unbind clears the view fields and the two click listeners.
 */
package com.dallelix.insurance.modules.customercenter.activity;

import android.content.Context;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.cybelor.fosunhealth.R;

public class CustomerDetailsActivity_ViewBinding extends Object implements Unbinder {
    private CustomerDetailsActivity target;

    private View policyView;
    private View insuredProgressView;

    public CustomerDetailsActivity_ViewBinding(CustomerDetailsActivity target, View source) {
        this.target = target;
        target.showDetailView = Utils.findRequiredView(source, R.id.icon_user_next, "field 'showDetailView'");
        target.callPhoneView = Utils.findRequiredView(source, R.id.callPhone, "field 'callPhoneView'");
        target.sendSMSView = Utils.findRequiredView(source, R.id.sendSMS, "field 'sendSMSView'");
        target.showContactView = Utils.findRequiredView(source, R.id.show_contact, "field 'showContactView'");
        target.addContactView = Utils.findRequiredView(source, R.id.add_contact, "field 'addContactView'");
        target.customerHeaderImageView = Utils.findRequiredViewAsType(source, R.id.customer_detail_header, "field 'customerHeaderImageView'", SimpleDraweeView.class);
        View policy = Utils.findRequiredView(source, R.id.policy, "method 'policySearch'");
        policyView = policy;
        // DebouncingOnClickListener ignores a click that follows another at once, so a double tap
        // opens only one page.
        policy.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.policySearch();
            }
        });
        View insuredProgress = Utils.findRequiredView(source, R.id.insured_progress, "method 'insuredProgress'");
        insuredProgressView = insuredProgress;
        insuredProgress.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.insuredProgress();
            }
        });
        // The label is read through the source view's context and kept as a plain string, so
        // unbind leaves it in place.
        Context context = source.getContext();
        target.activeGuestNumStr = context.getResources().getString(R.string.customer_active_guest_label);
    }

    public void unbind() {
        CustomerDetailsActivity target = this.target;
        // A second unbind is an error, and clearing target first is what makes later calls reach
        // this check.
        if (null == target) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
        target.showDetailView = null;
        target.callPhoneView = null;
        target.sendSMSView = null;
        target.showContactView = null;
        target.addContactView = null;
        target.customerHeaderImageView = null;
        // Removing the listeners stops these views from holding references back to the activity.
        this.policyView.setOnClickListener(null);
        this.policyView = null;
        this.insuredProgressView.setOnClickListener(null);
        this.insuredProgressView = null;
    }
}
