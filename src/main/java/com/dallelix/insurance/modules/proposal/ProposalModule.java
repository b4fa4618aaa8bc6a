/*
 * App module that creates its data control at init and hands it out through getDataControl. It
 * handles no routes. Callers reach the proposal requests and the search history through the
 * returned data control.
 */
package com.dallelix.insurance.modules.proposal;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.dallelix.insurance.modulebase.AppModule;
import com.dallelix.insurance.modulebase.ModuleDataControl;
import com.dallelix.insurance.modulebase.RouteCallback;
import com.dallelix.insurance.modules.proposal.data.ProposalDataModule;

/**
 * 计划书模块: its data control holds the proposal requests and the local search history.
 */
public class ProposalModule implements AppModule {
    private ProposalDataModule dataControl;

    @Override
    public void init(Context context) {
        // init must run before getDataControl, which returns null until then; the control also
        // receives this module.
        dataControl = new ProposalDataModule();
        dataControl.init(context, this);
    }

    @Override
    public String getModuleName() {
        return "proposal_module";
    }

    @Override
    public <T extends ModuleDataControl> T getDataControl() {
        // This is an unchecked cast to whatever type the caller expects, so asking for anything
        // that ProposalDataModule is not fails with ClassCastException at the call site.
        return (T) dataControl;
    }

    @Override
    public boolean handleRoute(Activity activity, String pageId, Bundle bundle, RouteCallback callback) {
        // Returning false reports every route as unhandled by this module.
        return false;
    }
}
