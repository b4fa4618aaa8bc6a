/*
 * Plugs the work-log feature into the app module system. init creates a single WorkLogRepository,
 * getDataControl hands that repository out, and startWorkLogActivity opens WorkLogActivity.
 */
package com.dallelix.insurance.modules.worklog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.dallelix.insurance.modulebase.AppModule;
import com.dallelix.insurance.modulebase.ModuleDataControl;
import com.dallelix.insurance.modulebase.RouteCallback;
import com.dallelix.insurance.modules.worklog.activity.WorkLogActivity;
import com.dallelix.insurance.modules.worklog.data.WorkLogRepository;

/**
 * Registered under "worklog". handleRoute() never handles a path and always returns false, so the screen
 * is opened directly with startWorkLogActivity.
 */
public class WorkLogModule implements AppModule {
    /**
     * This is null until init runs, so getDataControl returns null if it is called earlier.
     */
    private WorkLogRepository repository;

    @Override
    public String getModuleName() {
        return "worklog";
    }

    @Override
    public boolean handleRoute(Activity activity, String path, Bundle bundle, RouteCallback callback) {
        return false;
    }

    @Override
    public void init(Context context) {
        // The null check makes init idempotent: later calls keep the first repository and the
        // context it was initialised with.
        if (repository == null) {
            repository = new WorkLogRepository();
            repository.init(context, WorkLogModule.this);
        }
    }


    /**
     * The cast is unchecked. If a caller asks for a T that WorkLogRepository does not implement,
     * it gets ClassCastException where the result is assigned.
     */
    @SuppressWarnings("unchecked")
    @Override
    public <T extends ModuleDataControl> T getDataControl() {
        return (T) repository;
    }

    public void startWorkLogActivity(Context c) {
        c.startActivity(new Intent(c, WorkLogActivity.class));
    }
}
