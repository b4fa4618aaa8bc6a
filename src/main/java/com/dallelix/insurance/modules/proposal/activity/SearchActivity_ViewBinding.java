/*
 * Fills SearchActivity's six view fields by resource id, and clears them again. The constructor
 * looks up each view as a required view of a fixed type, so a missing id or a wrong type fails
 * during binding rather than at first use. unbind nulls the fields and drops the target, so a
 * second call throws IllegalStateException.
 */
package com.dallelix.insurance.modules.proposal.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dallelix.insurance.widget.HorizontalLinerLayout;
import com.dallelix.insurance.widget.SearchView;
import com.cybelor.fosunhealth.R;

public class SearchActivity_ViewBinding implements Unbinder {
  private SearchActivity target;

  public SearchActivity_ViewBinding(SearchActivity target, View source) {
    this.target = target;

    // The search bar is looked up by the titleLayout id.
    target.searchView = Utils.findRequiredViewAsType(source, R.id.titleLayout, "field 'searchView'", SearchView.class);
    target.historyLayout = Utils.findRequiredViewAsType(source, R.id.history_layout, "field 'historyLayout'", LinearLayout.class);
    target.historyItemLayout = Utils.findRequiredViewAsType(source, R.id.history_item_layout, "field 'historyItemLayout'", HorizontalLinerLayout.class);
    target.historyClearTextView = Utils.findRequiredViewAsType(source, R.id.clear_history, "field 'historyClearTextView'", TextView.class);
    target.historyEmptyView = Utils.findRequiredViewAsType(source, R.id.history_empty, "field 'historyEmptyView'", TextView.class);
    target.resultLayout = Utils.findRequiredViewAsType(source, R.id.result_layout, "field 'resultLayout'", FrameLayout.class);
  }

  @Override
  public void unbind() {
    SearchActivity target = this.target;
    // The target reference doubles as the bound state: null means the fields have already been
    // cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.searchView = null;
    target.historyLayout = null;
    target.historyItemLayout = null;
    target.historyClearTextView = null;
    target.historyEmptyView = null;
    target.resultLayout = null;
  }
}
