/*
 * Fills the list fragment's four view fields from the inflated root by id, failing at bind time
 * with the field name if a required view is missing or has the wrong type. unbind nulls those
 * fields and the stored target, so a second unbind throws.
 */
package com.dallelix.insurance.modules.customercenter.fragment;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dallelix.insurance.widget.HQRecyclerView;
import com.cybelor.fosunhealth.R;

public class CustomerRelationListFragment_ViewBinding implements Unbinder {
  private CustomerRelationListFragment target;

  public CustomerRelationListFragment_ViewBinding(CustomerRelationListFragment target,
      View source) {
    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", HQRecyclerView.class);
    target.bottomTextView = Utils.findRequiredViewAsType(source, R.id.bottom_text, "field 'bottomTextView'", TextView.class);
    target.emptyView = Utils.findRequiredView(source, R.id.no_data, "field 'emptyView'");
    target.scrollView = Utils.findRequiredView(source, R.id.scroolView, "field 'scrollView'");
  }

  @Override
  public void unbind() {
    CustomerRelationListFragment target = this.target;
    // A target that is already cleared shows that unbind ran before.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.bottomTextView = null;
    target.emptyView = null;
    target.scrollView = null;
  }
}
