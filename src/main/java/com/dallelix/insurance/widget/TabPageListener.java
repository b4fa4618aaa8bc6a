/*
 * Adds no methods; implementers are plain ViewPager page-change listeners.
 */
package com.dallelix.insurance.widget;

import android.support.v4.view.ViewPager;

public interface TabPageListener extends ViewPager.OnPageChangeListener {

}
