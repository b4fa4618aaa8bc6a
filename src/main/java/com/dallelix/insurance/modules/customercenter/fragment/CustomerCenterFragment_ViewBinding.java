/*
 * Fills the fragment's view fields by looking up each id in the given root and casting to the
 * field's type, then loads four strings from resources into the title and format fields. unbind
 * clears the view fields once, keeps the strings, and throws on a second call because target is
 * already null.
 */
package com.dallelix.insurance.modules.customercenter.fragment;

import android.content.Context;
import android.content.res.Resources;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.bigkoo.quicksidebar.QuickSideBarTipsView;
import com.bigkoo.quicksidebar.QuickSideBarView;
import com.cybelor.fosunhealth.R;

public class CustomerCenterFragment_ViewBinding implements Unbinder {
    private CustomerCenterFragment target;

    public CustomerCenterFragment_ViewBinding(CustomerCenterFragment target, View source) {
        this.target = target;

        // Each required lookup throws an exception naming the field if the id is missing or the
        // view has another type.
        target.customer_center_birth = Utils.findRequiredViewAsType(source, R.id.customer_center_birth, "field 'customer_center_birth'", TextView.class);
        // Note the crossover: customer_center_search gets the view with id customer_search_layout,
        // while customerSearchTextView gets the view with id customer_center_search.
        target.customer_center_search = Utils.findRequiredViewAsType(source, R.id.customer_search_layout, "field 'customer_center_search'", RelativeLayout.class);
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
        target.customerSearchTextView = Utils.findRequiredViewAsType(source, R.id.customer_center_search, "field 'customerSearchTextView'", TextView.class);
        target.quickSideBarTipsView = Utils.findRequiredViewAsType(source, R.id.quickSideBarTipsView, "field 'quickSideBarTipsView'", QuickSideBarTipsView.class);
        target.quickSideBarView = Utils.findRequiredViewAsType(source, R.id.quickSideBarView, "field 'quickSideBarView'", QuickSideBarView.class);
        target.emptyView = Utils.findRequiredView(source, R.id.curtomer_none_view, "field 'emptyView'");
        target.activeGuestLayout = Utils.findRequiredViewAsType(source, R.id.active_guest_layout, "field 'activeGuestLayout'", RelativeLayout.class);
        target.activeGuestNumTextView = Utils.findRequiredViewAsType(source, R.id.active_guest_num, "field 'activeGuestNumTextView'", TextView.class);
        target.birthdayMangerLayout = Utils.findRequiredView(source, R.id.birthday_manager_group, "field 'birthdayMangerLayout'");
        target.scrollView = Utils.findRequiredViewAsType(source, R.id.scrollView, "field 'scrollView'", NestedScrollView.class);

        // Strings come from the root view's context, so they follow that context's configuration.
        Context context = source.getContext();
        Resources res = context.getResources();

        target.title = res.getString(R.string.customer_center);
        target.importCustomerTitle = res.getString(R.string.customer_import);
        target.birthNumStr = res.getString(R.string.customer_center_birth_num);
        target.activeGuestNumStr = res.getString(R.string.customer_center_active_gutest_num);
    }

    @Override
    public void unbind() {
        CustomerCenterFragment target = this.target;
        // Clearing target before anything else makes any later unbind call fail at once.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Only view fields are nulled; the title and format strings stay set.
        target.customer_center_birth = null;
        target.customer_center_search = null;
        target.recyclerView = null;
        target.customerSearchTextView = null;
        target.quickSideBarTipsView = null;
        target.quickSideBarView = null;
        target.emptyView = null;

        target.activeGuestLayout = null;
        target.activeGuestNumTextView = null;
        target.birthdayMangerLayout = null;
        target.scrollView = null;
    }
}
