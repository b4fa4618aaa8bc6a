// Stand-in for the analytics SDK's page tracker: a service, so page events go nowhere.
package com.za.tracker;

import android.support.v4.app.Fragment;

public class PageTracker {
    private static final PageTracker instance = new PageTracker();

    public static PageTracker getInstance() {
        return instance;
    }

    public void onPageStart(Fragment page) {
    }

    public void onPageEnd(Fragment page) {
    }
}
