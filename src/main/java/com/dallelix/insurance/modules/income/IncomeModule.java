/*
 * Registers the income module: init creates and initialises the data model, and getDataControl
 * hands that model out to callers.
 */
package com.dallelix.insurance.modules.income;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.dallelix.insurance.modulebase.AppModule;
import com.dallelix.insurance.modulebase.ModuleDataControl;
import com.dallelix.insurance.modulebase.RouteCallback;
import com.dallelix.insurance.modules.income.data.IncomeContract;
import com.dallelix.insurance.modules.income.data.IncomeDataModel;

/**
 * Income module. It handles no routes and exposes IncomeDataModel through getDataControl.
 */
public class IncomeModule implements AppModule {

    private IncomeContract repository;

    @Override
    public void init(Context context) {
        repository = new IncomeDataModel();
        repository.init(context, this);
    }

    @Override
    public <T extends ModuleDataControl> T getDataControl() {
        // Unchecked cast to whatever ModuleDataControl type the caller asks for; the field is null
        // until init has run, so this returns null before then.
        return (T) repository;
    }

    @Override
    public boolean handleRoute(Activity activity, String routeUrl, Bundle params, RouteCallback callback) {
        return false;
    }

    @Override
    public String getModuleName() {
        return "income";
    }
}
