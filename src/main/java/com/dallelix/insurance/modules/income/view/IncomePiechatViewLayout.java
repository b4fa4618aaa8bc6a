/*
 * Wraps the pie chart layout and forwards entry lists to its ChartView. Callers can also take the
 * chart itself to configure it directly.
 */
package com.dallelix.insurance.modules.income.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.dallelix.insurance.widget.ChartView;
import com.cybelor.fosunhealth.R;

import java.util.List;

/**
 * The income distribution pie.
 */
public class IncomePiechatViewLayout extends FrameLayout {
    private ChartView chartView;

    /**
     * Only the attribute constructor exists, matching inflation from an XML layout.
     */
    public IncomePiechatViewLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.view_income_piechart, this);
        chartView = findViewById(R.id.pie_chart);
    }

    public void setChartData(List<ChartView.ChartEntry> entries) {
        chartView.setEntries(entries);
    }

    public ChartView getChartView() {
        return chartView;
    }
}
