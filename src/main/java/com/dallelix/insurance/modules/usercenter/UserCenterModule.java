/*
 * Registers the user-center module with the app framework under the name "usercenter". init builds
 * a single UserDataControlImpl, which is then handed out as the module's data control; the module
 * claims no routes.
 */
package com.dallelix.insurance.modules.usercenter;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.dallelix.insurance.modulebase.AppModule;
import com.dallelix.insurance.modulebase.ModuleDataControl;
import com.dallelix.insurance.modulebase.RouteCallback;
import com.dallelix.insurance.modules.usercenter.data.UserDataControlImpl;

public final class UserCenterModule implements AppModule {

    UserDataControlImpl dataControl;

    public UserCenterModule() {
    }

    @Override
    public void init(Context appContext) {
        // The null check makes repeated init calls keep the first data control instead of building
        // and initialising a second one.
        if (dataControl == null) {
            dataControl = new UserDataControlImpl();
            dataControl.init(appContext, this);
        }
    }

    @Override
    public <T extends ModuleDataControl> T getDataControl() {
        // Unchecked generic cast: it returns null before init, and a caller that asks for a type
        // UserDataControlImpl does not implement fails only where the result is used.
        return (T) dataControl;
    }

    @Override
    public String getModuleName() {
        return "usercenter";
    }

    @Override
    public boolean handleRoute(Activity activity, String path, Bundle bundle, RouteCallback callback) {
        // Returns false for every path, so this module never handles a route.
        return false;
    }
}
