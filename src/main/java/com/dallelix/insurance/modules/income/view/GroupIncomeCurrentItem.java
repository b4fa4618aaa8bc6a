package com.dallelix.insurance.modules.income.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

/**
 * The card of the group the page is about, with its level icon.
 */
public class GroupIncomeCurrentItem extends AbsGroupIncomeItemView {

    public GroupIncomeCurrentItem(Context context) {
        super(context);
    }

    public GroupIncomeCurrentItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setLevelIcon(Drawable icon) {
        levelIcon.setImageDrawable(icon);
        levelIcon.setVisibility(icon == null ? View.GONE : View.VISIBLE);
    }
}
