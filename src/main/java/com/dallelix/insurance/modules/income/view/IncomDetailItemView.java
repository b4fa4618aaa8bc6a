/*
 * Inflates one label, value and arrow row and exposes setters for each. A hidden arrow is GONE, so
 * it takes no space.
 */
package com.dallelix.insurance.modules.income.view;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cybelor.fosunhealth.R;

/**
 * One income detail line: label, amount and an optional arrow.
 */
public class IncomDetailItemView extends LinearLayout {
    private TextView labelText, valueText;
    private ImageView arrowIcon;

    /**
     * The only constructor takes just a context, so rows are built in code rather than declared in
     * XML layouts.
     */
    public IncomDetailItemView(Context context) {
        super(context);
        inflate(context, R.layout.view_income_detail_item, this);
        labelText = findViewById(R.id.detail_label);
        valueText = findViewById(R.id.detail_value);
        arrowIcon = findViewById(R.id.detail_arrow);
    }

    public void setShowArrow(boolean show) {
        arrowIcon.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public void setLabel(String label) {
        labelText.setText(label);
    }

    public void setValue(String value) {
        valueText.setText(value);
    }
}
