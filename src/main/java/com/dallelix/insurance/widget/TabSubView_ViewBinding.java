/*
 * Wires a TabSubView to its inflated layout: looks up the required grid view and reads the cell
 * gap and cell height as pixel sizes into the target's fields. unbind clears only the grid
 * reference and throws if called a second time.
 */
package com.dallelix.insurance.widget;

import android.content.res.Resources;
import android.view.View;
import android.widget.GridLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cybelor.fosunhealth.R;

public class TabSubView_ViewBinding implements Unbinder {
  private TabSubView target;

  public TabSubView_ViewBinding(TabSubView target, View source) {
    this.target = target;

    target.gridLayout = Utils.findRequiredViewAsType(source, R.id.grid_layout, "field 'gridLayout'", GridLayout.class);
    Resources res = source.getContext().getResources();
    target.margin = res.getDimensionPixelSize(R.dimen.dimen15);
    target.height = res.getDimensionPixelSize(R.dimen.dimen30);
  }

  @Override
  public void unbind() {
    TabSubView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.gridLayout = null;
  }
}
