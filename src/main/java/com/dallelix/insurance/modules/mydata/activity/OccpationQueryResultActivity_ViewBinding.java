/*
 * Binds OccpationQueryResultActivity's result layout and empty view from a source view, and clears
 * them again on unbind.
 */
package com.dallelix.insurance.modules.mydata.activity;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cybelor.fosunhealth.R;

public class OccpationQueryResultActivity_ViewBinding implements Unbinder {
  private OccpationQueryResultActivity target;

  public OccpationQueryResultActivity_ViewBinding(OccpationQueryResultActivity target, View source) {
    this.target = target;

    // findRequiredView throws if either id is missing from the source view.
    target.resultLayout = Utils.findRequiredView(source, R.id.result_layout, "field 'resultLayout'");
    target.emptyTextView = Utils.findRequiredView(source, R.id.emptyTextView, "field 'emptyTextView'");
  }

  @Override
  public void unbind() {
    // A second unbind finds target null and returns.
    if (target == null) {
      return;
    }
    target.resultLayout = null;
    target.emptyTextView = null;
    target = null;
  }
}
