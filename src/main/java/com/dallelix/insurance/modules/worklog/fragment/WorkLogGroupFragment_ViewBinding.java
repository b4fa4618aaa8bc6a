/*
 * Binds WorkLogGroupFragment's no-result text and list from the inflated layout, throwing if
 * either id is missing, and clears both fields on unbind.
 */
package com.dallelix.insurance.modules.worklog.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cybelor.fosunhealth.R;

public class WorkLogGroupFragment_ViewBinding implements Unbinder {
  private WorkLogGroupFragment target;

  public WorkLogGroupFragment_ViewBinding(WorkLogGroupFragment target, View source) {
    this.target = target;

    target.noResultTextView = Utils.findRequiredViewAsType(source, R.id.no_result_textview, "field 'noResultTextView'", TextView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    WorkLogGroupFragment target = this.target;
    // A second unbind throws instead of clearing fields that are already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.noResultTextView = null;
    target.recyclerView = null;
  }
}
