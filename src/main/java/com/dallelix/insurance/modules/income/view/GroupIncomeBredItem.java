package com.dallelix.insurance.modules.income.view;

import android.content.Context;
import android.view.View;

/**
 * A row of a bred group; it opens the group's page.
 */
public class GroupIncomeBredItem extends GroupIncomeCurrentItem {

    public GroupIncomeBredItem(Context context) {
        super(context);
        arrowIcon.setVisibility(View.VISIBLE);
    }
}
