/*
 * Fills the four view fields of a CustomerSearchResultActivity from a root view and clears them
 * again. The constructor looks up each view by its id and stores it on the target; unbind nulls
 * the same fields and drops the target.
 */
package com.dallelix.insurance.modules.customercenter.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.bigkoo.quicksidebar.QuickSideBarTipsView;
import com.bigkoo.quicksidebar.QuickSideBarView;
import com.cybelor.fosunhealth.R;

public class CustomerSearchResultActivity_ViewBinding implements Unbinder {
    private CustomerSearchResultActivity target;

    public CustomerSearchResultActivity_ViewBinding(CustomerSearchResultActivity target, View source) {
        this.target = target;

        // The required lookups fail with the quoted field name when an id is missing or has a
        // different type.
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
        target.quickSideBarTipsView = Utils.findRequiredViewAsType(source, R.id.quickSideBarTipsView, "field 'quickSideBarTipsView'", QuickSideBarTipsView.class);
        target.quickSideBarView = Utils.findRequiredViewAsType(source, R.id.quickSideBarView, "field 'quickSideBarView'", QuickSideBarView.class);
        target.emptyView = Utils.findRequiredView(source, R.id.curtomer_none_view, "field 'emptyView'");
    }

    @Override
    public void unbind() {
        CustomerSearchResultActivity target = this.target;
        // A second unbind finds the target already null and throws.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.recyclerView = null;
        target.quickSideBarTipsView = null;
        target.quickSideBarView = null;
        target.emptyView = null;
    }
}
