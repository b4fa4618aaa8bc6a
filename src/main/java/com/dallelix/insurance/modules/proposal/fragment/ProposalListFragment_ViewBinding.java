/*
 * Fills ProposalListFragment's three view fields from the inflated layout during ButterKnife.bind
 * and clears them on unbind.
 */
package com.dallelix.insurance.modules.proposal.fragment;

import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cybelor.fosunhealth.R;

public class ProposalListFragment_ViewBinding implements Unbinder {
  private ProposalListFragment target;

  public ProposalListFragment_ViewBinding(ProposalListFragment target, View source) {
    this.target = target;

    // The Utils.findRequired* calls throw if an id is missing from the layout, naming the field in
    // the message.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.emptyLayout = Utils.findRequiredView(source, R.id.empty_layout, "field 'emptyLayout'");
    target.resultLayout = Utils.findRequiredViewAsType(source, R.id.proposal_layout, "field 'resultLayout'", NestedScrollView.class);
  }

  @Override
  public void unbind() {
    ProposalListFragment target = this.target;
    // The target is nulled on the first call, so a second unbind throws instead of clearing fields
    // again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.emptyLayout = null;
    target.resultLayout = null;
  }
}
