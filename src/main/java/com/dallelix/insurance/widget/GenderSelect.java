/*
 * Builds both options in code as a horizontal row of equal-size TextViews and keeps genderCode as
 * the only state. setGenderCode stores the code and repaints both options from it. A click either
 * selects the tapped option or clears the selection.
 */
package com.dallelix.insurance.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cybelor.fosunhealth.R;

/**
 * Two toggles, 男 ("M") and 女 ("F"), of which at most one is on. Tapping the one that is on turns
 * it off again, so the code can also be null.
 */
public class GenderSelect extends LinearLayout implements View.OnClickListener {

    private TextView maleView;
    private TextView femaleView;
    private String genderCode;

    public GenderSelect(Context context) {
        super(context);
        init(context);
    }

    public GenderSelect(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setOrientation(HORIZONTAL);
        maleView = addOption(context, "男");
        femaleView = addOption(context, "女");
        // Starts with neither option selected and genderCode null.
        setGenderCode(null);
    }

    private TextView addOption(Context context, String text) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setGravity(Gravity.CENTER);
        view.setOnClickListener(this);
        // Each option gets the same fixed size and right margin from dimens, the last one
        // included.
        int width = getResources().getDimensionPixelSize(R.dimen.dimen64);
        LayoutParams params = new LayoutParams(width, getResources().getDimensionPixelSize(R.dimen.dimen30));
        params.rightMargin = getResources().getDimensionPixelSize(R.dimen.dimen10);
        addView(view, params);
        return view;
    }

    public String getGenderCode() {
        return genderCode;
    }

    public void setGenderCode(String genderCode) {
        this.genderCode = genderCode;
        // Codes other than "M" and "F" highlight neither option, but they are still kept and
        // returned by getGenderCode.
        applyStyle(maleView, "M".equals(genderCode));
        applyStyle(femaleView, "F".equals(genderCode));
    }

    private void applyStyle(TextView view, boolean selected) {
        view.setSelected(selected);
        // Selection changes both the background and the text colour.
        view.setBackgroundResource(selected ? R.drawable.blue2_solid_3 : R.drawable.gray_stroke_1);
        view.setTextColor(getResources().getColor(selected ? R.color.white : R.color.product_tab_unselect_text_color));
    }

    @Override
    public void onClick(View v) {
        // Any view but maleView counts as female. Only the two options use this listener.
        String code = v == maleView ? "M" : "F";
        // Tapping the selected option clears it. E.g. with "M" set, tapping 男 gives null and
        // tapping 女 gives "F".
        setGenderCode(code.equals(genderCode) ? null : code);
    }
}
