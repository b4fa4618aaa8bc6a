package com.dallelix.insurance.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.dallelix.insurance.modules.appmain.jsonbean.MenuItem;
import com.dallelix.insurance.modules.appmain.jsonbean.ModuleEntry;
import com.dallelix.insurance.util.ResourceUtil;
import com.cybelor.fosunhealth.R;

/**
 * Vertical section with a title and a drag grid of menu buttons built from a ModuleEntry.
 */
public class FeatureItemView extends LinearLayout {

  TextView titleTextView;
  DragConstraintLayout layout;
  private ModuleEntry moduleEntry;

  public FeatureItemView(Context context) {
    super(context);
    init(context);
  }

  public FeatureItemView(Context context, AttributeSet attrs) {
    super(context, attrs);
    init(context);
  }

  public FeatureItemView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    init(context);
  }

  private void init(Context context) {
    // Inflate before bind so the bound views exist.
    inflate(context, R.layout.item_all_features_view, this);
    ButterKnife.bind(this);
    setOrientation(VERTICAL);
  }

  public void setModuleEntry(ModuleEntry moduleEntry) {
    this.moduleEntry = moduleEntry;
    populateMenus();
  }

  /**
   * The grid is cleared first, so a new entry replaces the items instead of appending. A null
   * entry gives an empty title; a null entry or null list leaves the grid empty.
   */
  private void populateMenus() {
    layout.removeAllViews();
    titleTextView.setText(moduleEntry == null ? "" : moduleEntry.menuDesc);
    if (moduleEntry == null || moduleEntry.menuBtnList == null) {
      return;
    }
    for (MenuItem menuBtn : moduleEntry.menuBtnList) {
      MenuViewWapper md = createMenuItem(menuBtn);
      // These plain params are converted to MarginLayoutParams by the grid's generateLayoutParams
      // during addView.
      layout.addView(md, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
          ViewGroup.LayoutParams.WRAP_CONTENT));
    }
  }

  public void setHighlighted(boolean highlighted) {
    int count = layout.getChildCount();
    for (int i = 0; i < count; i++) {
      // The cast holds because populateMenus adds only MenuViewWapper items.
      MenuViewWapper menuViewWapper = (MenuViewWapper) layout.getChildAt(i);
      menuViewWapper.setEditable(highlighted);
      menuViewWapper.setBackgroundColor(
          highlighted ? ResourceUtil.getColor2(R.color.background_color) : Color.WHITE);
    }
  }

  private MenuViewWapper createMenuItem(MenuItem menuBtn) {
    MenuViewWapper mdv = new MenuViewWapper(getContext());
    mdv.setItem(menuBtn);
    return mdv;
  }

}
