/*
 * Registers the "appmain" module with two parts: a service object that is returned as the module's
 * data control, and a router that handles page routes. Both are built lazily in init and receive
 * this module, and handleRoute forwards every request to the router.
 */
package com.dallelix.insurance.modules.appmain;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.dallelix.insurance.modulebase.AppModule;
import com.dallelix.insurance.modulebase.BaseRouter;
import com.dallelix.insurance.modulebase.ModuleDataControl;
import com.dallelix.insurance.modulebase.RouteCallback;
import com.dallelix.insurance.modules.appmain.service.AppMainServiceImpl;

public class AppMainModule implements AppModule {

    AppMainServiceImpl controller;
    BaseRouter pageModule;

    /**
     * Each part is created once, and repeated init calls keep the existing instances. init must
     * run before handleRoute, which uses pageModule directly.
     */
    @Override
    public void init(Context app) {
        if (controller == null) {
            controller = new AppMainServiceImpl();
            controller.init(app, this);
        }

        if (pageModule == null) {
            pageModule = new AppMainPageModule();
            pageModule.init(app, this);
        }
    }

    @Override
    public <T extends ModuleDataControl> T getDataControl() {
        // Unchecked cast chosen by the caller. A T that AppMainServiceImpl does not implement
        // fails with ClassCastException where the result is used, and the result is null before
        // init.
        return (T) controller;
    }

    @Override
    public boolean handleRoute(Activity activity, String pageId, Bundle bundle, RouteCallback callback) {
        return pageModule.route(activity, pageId, bundle, callback);
    }

    @Override
    public String getModuleName() {
        // SplashManager looks up this module's data control with this same name.
        return "appmain";
    }

}
