/*
 * Binds SearchFragmentDialog's views from its inflated layout in ButterKnife's generated pattern.
 * Each required view is looked up by id, cast, and stored in the target's fields, and listeners
 * route the search action and both cancel clicks to the target. The views that carry listeners are
 * kept here so that unbind can detach those listeners and clear the target's fields; unbinding
 * twice throws.
 */
package com.dallelix.insurance.modules.worklog.fragment;

import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cybelor.fosunhealth.R;

public class SearchFragmentDialog_ViewBinding implements Unbinder {
  private SearchFragmentDialog target;

  /**
   * Kept only so unbind can remove the editor action listener.
   */
  private View searchEditView;

  private View cancelView;

  private View parentView;

  public SearchFragmentDialog_ViewBinding(final SearchFragmentDialog target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws with this description if the id is absent from the layout.
    view = Utils.findRequiredView(source, R.id.search_edit, "field 'searchEditText' and method 'onEditorAction'");
    target.searchEditText = Utils.castView(view, R.id.search_edit, "field 'searchEditText'", EditText.class);
    searchEditView = view;
    ((TextView) view).setOnEditorActionListener(new TextView.OnEditorActionListener() {
      @Override
      public boolean onEditorAction(TextView p0, int p1, KeyEvent p2) {
        return target.onEditorAction(p0, p1, p2);
      }
    });
    view = Utils.findRequiredView(source, R.id.cancel_textView, "field 'cancelTextView' and method 'onCancelClick'");
    target.cancelTextView = Utils.castView(view, R.id.cancel_textView, "field 'cancelTextView'", TextView.class);
    cancelView = view;
    // DebouncingOnClickListener ignores a click that arrives while the previous one is still being
    // dispatched, so a quick double tap dismisses once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCancelClick();
      }
    });
    target.searchResultLayout = Utils.findRequiredViewAsType(source, R.id.search_result_layout, "field 'searchResultLayout'", LinearLayout.class);
    target.nothingLayout = Utils.findRequiredViewAsType(source, R.id.no_result_layout, "field 'nothingLayout'", LinearLayout.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.result_layout, "field 'scrollView'", NestedScrollView.class);
    // A click on parentLayout dismisses the dialog as well, the same as the cancel text.
    view = Utils.findRequiredView(source, R.id.parent_layout, "field 'parentLayout' and method 'onCancelClick'");
    target.parentLayout = Utils.castView(view, R.id.parent_layout, "field 'parentLayout'", LinearLayout.class);
    parentView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCancelClick();
      }
    });
  }

  @Override
  public void unbind() {
    SearchFragmentDialog target = this.target;
    // A second unbind fails at once instead of touching cleared fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.searchEditText = null;
    target.cancelTextView = null;
    target.searchResultLayout = null;
    target.nothingLayout = null;
    target.recyclerView = null;
    target.scrollView = null;
    target.parentLayout = null;

    ((TextView) searchEditView).setOnEditorActionListener(null);
    searchEditView = null;
    cancelView.setOnClickListener(null);
    cancelView = null;
    parentView.setOnClickListener(null);
    parentView = null;
  }
}
