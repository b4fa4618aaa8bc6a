/*
 * Wires a DictListFragment to its layout. It looks up the search TextView and the RecyclerView by
 * id, stores them in the fragment's fields, and attaches a TextWatcher that forwards each finished
 * edit to onSearchTextChange. unbind undoes this, clearing the fields and removing the watcher.
 */
package com.dallelix.insurance.modules.dict.fragment;

import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cybelor.fosunhealth.R;

public class DictListFragment_ViewBinding implements Unbinder {
  private DictListFragment target;

  private View searchView;

  private TextWatcher searchTextWatcher;

  public DictListFragment_ViewBinding(final DictListFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails with the given description if the layout has no view with this id.
    view = Utils.findRequiredView(source, R.id.dict_search, "field 'dictSearchTextView' and method 'onSearchTextChange'");
    target.dictSearchTextView = Utils.castView(view, R.id.dict_search, "field 'dictSearchTextView'", TextView.class);
    searchView = view;
    searchTextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable s) {
        // Only afterTextChanged forwards; the other two callbacks do nothing.
        target.onSearchTextChange(s);
      }
    };
    ((TextView) view).addTextChangedListener(searchTextWatcher);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    DictListFragment target = this.target;
    // A second unbind throws, since the first one clears the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.dictSearchTextView = null;
    target.recyclerView = null;

    ((TextView) searchView).removeTextChangedListener(searchTextWatcher);
    searchTextWatcher = null;
    searchView = null;
  }
}
