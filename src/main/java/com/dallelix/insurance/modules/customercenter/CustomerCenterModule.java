/*
 * Registers the customer centre feature as an AppModule named "customercenter". init builds and
 * initialises a CustomerPresenter as its data control, and handleRoute turns down every page.
 */
package com.dallelix.insurance.modules.customercenter;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.dallelix.insurance.modulebase.AppModule;
import com.dallelix.insurance.modulebase.ModuleDataControl;
import com.dallelix.insurance.modulebase.RouteCallback;
import com.dallelix.insurance.modules.customercenter.presenter2.CustomerPresenter;

/**
 * 客户中心模块
 */
public class CustomerCenterModule implements AppModule {

    private CustomerPresenter dataControl;

    @Override
    public void init(Context context) {
        // The presenter receives this module in its own init, so it must be created here before
        // any caller asks for the data control.
        dataControl = new CustomerPresenter();
        dataControl.init(context, this);
    }

    @Override
    public String getModuleName() {
        return "customercenter";
    }

    @Override
    public <T extends ModuleDataControl> T getDataControl() {
        // Unchecked cast: the caller's chosen type must fit CustomerPresenter, or a
        // ClassCastException surfaces at the call site. Before init it returns null.
        return (T) dataControl;
    }

    /**
     * This module handles no routes.
     */
    @Override
    public boolean handleRoute(Activity activity, String pageId, Bundle bundle, RouteCallback callback) {
        return false;
    }
}
