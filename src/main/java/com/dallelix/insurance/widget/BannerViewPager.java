/*
 * A ViewPager with no behaviour of its own. It adds only the two constructors, so layouts can name
 * it in place of ViewPager.
 */
package com.dallelix.insurance.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * ViewPager of the home banner.
 */
public class BannerViewPager extends ViewPager {

    public BannerViewPager(Context context) {
        super(context);
    }

    public BannerViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
