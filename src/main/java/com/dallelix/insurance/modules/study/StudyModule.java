/*
 * Provides the "study" module to the app: init lazily builds a single StudyDataControl and
 * initializes it with the given context and this module, getDataControl returns that instance cast
 * to the caller's chosen type, and handleRoute returns false for every path.
 */
package com.dallelix.insurance.modules.study;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.dallelix.insurance.modulebase.AppModule;
import com.dallelix.insurance.modulebase.ModuleDataControl;
import com.dallelix.insurance.modulebase.RouteCallback;
import com.dallelix.insurance.modules.study.data.StudyDataControl;

public final class StudyModule implements AppModule {
    StudyDataControl dataControl;

    @Override
    public void init(Context context) {
        // A repeated init call keeps the existing data control instead of building another one.
        if (dataControl == null) {
            dataControl = new StudyDataControl();
            dataControl.init(context, this);
        }
    }

    @Override
    public <T extends ModuleDataControl> T getDataControl() {
        return (T) dataControl;
    }

    @Override
    public String getModuleName() {
        return "study";
    }

    @Override
    public boolean handleRoute(Activity activity, String path, Bundle bundle, RouteCallback callback) {
        return false;
    }
}
