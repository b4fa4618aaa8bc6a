/*
 * Wires a TabViewPager to its inflated layout by looking up the required pager and line indicator
 * views into the target's fields. unbind nulls both references and throws if called again after
 * the bindings were cleared.
 */
package com.dallelix.insurance.widget;

import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cybelor.fosunhealth.R;

public class TabViewPager_ViewBinding implements Unbinder {
  private TabViewPager target;

  public TabViewPager_ViewBinding(TabViewPager target, View source) {
    this.target = target;

    target.viewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'viewPager'", ViewPager.class);
    target.indicator =
        Utils.findRequiredViewAsType(source, R.id.tab_indicator, "field 'indicator'", LinePageIndicator.class);
  }

  @Override
  public void unbind() {
    TabViewPager target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.viewPager = null;
    target.indicator = null;
  }
}
