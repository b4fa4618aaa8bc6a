/*
 * Builds a small day badge in code: a horizontal row holding a vertical column (an orange circle
 * with a count above a date label), followed by a thin grey divider line. The constructor lays out
 * every child once and reuses one params field for each addView call. update() then fills the
 * texts and switches colours for one cell. The dimens, colours and drawables named here come from
 * the app's R class, so they must exist there.
 */
package com.dallelix.insurance.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dallelix.insurance.util.DateUtils2;
import com.cybelor.fosunhealth.R;

public class StatusBadgeView extends LinearLayout {

    /**
     * Vertical column that stacks the count circle over the label; the badge itself keeps
     * LinearLayout's default horizontal orientation, so the divider sits to the right of this
     * column.
     */
    private LinearLayout container;
    private Context context;
    private TextView countView;
    private TextView labelView;
    private View divider;
    /**
     * Scratch params reused for each child; each addView keeps the instance current at that
     * moment, so reassigning the field afterwards does not change views already added.
     */
    private LayoutParams params;

    public StatusBadgeView(Context context) {
        super(context);
        this.context = context;
        container = new LinearLayout(context);
        container.setGravity(Gravity.CENTER_HORIZONTAL);
        container.setOrientation(VERTICAL);
        countView = new TextView(context);
        labelView = new TextView(context);
        divider = new View(context);
        params = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        addView(container, params);

        countView.setTextColor(getResources().getColor(R.color.white));
        countView.setTextSize(11);
        countView.setGravity(Gravity.CENTER);
        countView.setBackgroundResource(R.drawable.circle_orange);
        int size = (int) getResources().getDimension(R.dimen.dimen30);
        params = new LayoutParams(size, size);
        container.addView(countView, params);

        labelView.setTextColor(getResources().getColor(R.color.orange_2));
        labelView.setTextSize(11);
        params = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.setMargins(0, 10, 0, 0);
        container.addView(labelView, params);

        int d = (int) getResources().getDimension(R.dimen.dimen15);
        // A line one pixel high and dimen15 wide; its top margin of dimen15 is half the dimen30
        // circle, which puts the line level with the circle's vertical centre.
        params = new LayoutParams(d, 1);
        int m = (int) getResources().getDimension(R.dimen.dimen1);
        params.setMargins(m, d, m, 0);
        divider.setBackgroundColor(getResources().getColor(R.color.grey_1));
        addView(divider, params);
    }

    public void update(boolean dividerVisible, Long time, boolean currentWeek, String text, boolean isCurrentDay) {
        DateUtils2.getWeekdayIndex(System.currentTimeMillis());
        // The divider is only ever hidden here, so once hidden it stays gone across later calls.
        if (!dividerVisible) {
            divider.setVisibility(GONE);
        }
        // A null time leaves the label text untouched; for the current week the label is blanked,
        // otherwise it shows month and day as two-digit numbers joined by a dot.
        if (time != null) {
            if (currentWeek) {
                labelView.setText("");
            } else {
                String d2Format = DateUtils2.formatMillis("MM.dd", time);
                labelView.setText(d2Format);
            }
        }
        // Days other than the current one turn grey and keep whatever count text was set before;
        // only the current day gets new text, prefixed with a plus sign, so text "3" shows as
        // "+3".
        if (!isCurrentDay) {
            labelView.setTextColor(context.getResources().getColor(R.color.occContent));
            countView.setBackground(context.getResources().getDrawable(R.drawable.circle_grey));
        } else {
            countView.setText("+" + text);
        }
    }
}
