/*
 * Click listener holding a VersionActivity that calls its openWebViewTestEditor on each click.
 */
package com.dallelix.insurance.modules.appmain.activity;

import android.view.View;

class VersionActivity$1 implements View.OnClickListener {
    final VersionActivity activity;

    VersionActivity$1(VersionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.openWebViewTestEditor();
    }
}
