/*
 * Makes a ListView measure itself tall enough for all of its rows, so it shows every item instead
 * of scrolling within a fixed height.
 */
package com.dallelix.insurance.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class ATMostListView extends ListView {
    public ATMostListView(Context context) {
        super(context);
    }

    public ATMostListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ATMostListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Replaces the parent's height limit. MAX_VALUE shifted right by 2 is 536870911, which
        // fits in the MeasureSpec size bits without touching the mode bits. With AT_MOST, ListView
        // sums the heights of all its children, up to that bound.
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
