/*
 * Inflates one shared card layout into itself and keeps references to its text fields and two
 * icons. The base class fills the name, generation, month label and amounts. The icons are
 * protected so subclasses decide whether the level icon or the arrow is shown.
 */
package com.dallelix.insurance.modules.income.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cybelor.fosunhealth.R;

/**
 * A group income card: name, bred generation, the month's and the total pre-tax income. The
 * subclasses show the level icon or the arrow.
 */
public abstract class AbsGroupIncomeItemView extends LinearLayout {
    protected ImageView levelIcon;
    protected ImageView arrowIcon;
    private TextView nameText, rearedGensText, monthText, preTaxText, preTaxSumText;

    public AbsGroupIncomeItemView(Context context) {
        // Delegates with null attributes, so both constructors inflate the same way.
        this(context, null);
    }

    public AbsGroupIncomeItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // Passing this as the root attaches the layout's children here. The findViewById calls
        // below must come after it.
        inflate(context, R.layout.view_group_income_item, this);
        levelIcon = findViewById(R.id.group_level_icon);
        arrowIcon = findViewById(R.id.group_arrow);
        nameText = findViewById(R.id.group_name);
        rearedGensText = findViewById(R.id.group_reared_gens);
        monthText = findViewById(R.id.group_month);
        preTaxText = findViewById(R.id.group_pretax);
        preTaxSumText = findViewById(R.id.group_pretax_sum);
    }

    public void setGroupName(String name) {
        nameText.setText(name);
    }

    /**
     * 0 = not bred, the label is hidden.
     */
    public void setRearedGens(int gens) {
        // Negative values hide the label as well. The text is still written, so a value of 2 reads
        // "育成第2代" whenever the label is visible.
        rearedGensText.setVisibility(gens > 0 ? View.VISIBLE : View.GONE);
        rearedGensText.setText("育成第" + gens + "代");
    }

    public void setPreTaxIncome(String income) {
        preTaxText.setText(income);
    }

    public void setPreTaxIncomeSum(String incomeSum) {
        preTaxSumText.setText(incomeSum);
    }

    /**
     * 1–12; any other value means the current month.
     */
    public void setMonth(int month) {
        // For example, 3 gives "3月税前收入", while 0 or 13 gives "当月税前收入".
        monthText.setText((month >= 1 && month <= 12 ? month + "月" : "当月") + "税前收入");
    }
}
