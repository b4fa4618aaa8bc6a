package com.dallelix.insurance.modules.income.view;

import android.content.Context;
import android.view.View;

/**
 * A row of a sub group; the arrow shows when there is a level below it to open.
 */
public class GroupIncomeSubGroupItem extends AbsGroupIncomeItemView {

    public GroupIncomeSubGroupItem(Context context) {
        super(context);
    }

    public void setHasSubGroups(boolean hasSubGroups) {
        arrowIcon.setVisibility(hasSubGroups ? View.VISIBLE : View.GONE);
    }
}
