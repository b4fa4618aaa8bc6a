package com.dallelix.insurance.util;

import android.app.Activity;

public class StatusBarUtil {

    /**
     * The system status bar height in pixels, 0 when the framework gives none.
     */
    public static int getStatusBarHeight(Activity activity) {
        int resId = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resId > 0 ? activity.getResources().getDimensionPixelSize(resId) : 0;
    }
}
