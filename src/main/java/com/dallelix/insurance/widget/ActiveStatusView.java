/*
 * Shows one activity stage as a row with a date, a time and a description. Each constructor
 * inflates view_active_status_item and binds its three text views. ActiveCustomerView creates
 * these rows in code and fills them through the three setters.
 */
package com.dallelix.insurance.widget;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.util.AttributeSet;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.cybelor.fosunhealth.R;

public class ActiveStatusView extends ConstraintLayout {
    TextView dateTextView;
    TextView timeTextView;
    TextView descTextView;

    public ActiveStatusView(Context context) {
        super(context);
        initView(context);
    }

    public ActiveStatusView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public ActiveStatusView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * ButterKnife binding needs the inflated children, so it runs after inflate.
     */
    private void initView(Context context) {
        inflate(context, R.layout.view_active_status_item, this);
        ButterKnife.bind(this);
    }

    public void setDate(String date) {
        dateTextView.setText(date);
    }

    public void setTime(String time) {
        timeTextView.setText(time);
    }

    public void setDesc(String desc) {
        descTextView.setText(desc);
    }
}
