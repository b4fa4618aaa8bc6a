/*
 * Fills the network fragment's no-data text and graph layout from ids no_data and
 * reationNetworkLayout, checking each type at bind time. unbind nulls both fields and the target,
 * and it throws if it is called again.
 */
package com.dallelix.insurance.modules.customercenter.fragment;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dallelix.insurance.widget.RelationNetworkLayout;
import com.cybelor.fosunhealth.R;

public class CustomerRelationNetworkFragment_ViewBinding implements Unbinder {
  private CustomerRelationNetworkFragment target;

  public CustomerRelationNetworkFragment_ViewBinding(CustomerRelationNetworkFragment target,
      View source) {
    this.target = target;

    target.noDataView = Utils.findRequiredViewAsType(source, R.id.no_data, "field 'noDataView'", TextView.class);
    target.relationNetworkLayout = Utils.findRequiredViewAsType(source, R.id.reationNetworkLayout, "field 'relationNetworkLayout'", RelationNetworkLayout.class);
  }

  @Override
  public void unbind() {
    CustomerRelationNetworkFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.noDataView = null;
    target.relationNetworkLayout = null;
  }
}
