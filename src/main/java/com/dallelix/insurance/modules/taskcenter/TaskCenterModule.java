/*
 * Registers the task center under "taskcenter" and hands out its TaskCenterService. init must run
 * before getDataControl, which returns null until then. handleRoute always returns false, so this
 * module claims no page ids.
 */
package com.dallelix.insurance.modules.taskcenter;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.dallelix.insurance.modulebase.AppModule;
import com.dallelix.insurance.modulebase.ModuleDataControl;
import com.dallelix.insurance.modulebase.RouteCallback;
import com.dallelix.insurance.modules.taskcenter.service.TaskCenterService;

/**
 * 任务中心模块，注册为"taskcenter"，不处理页面路由。
 */
public class TaskCenterModule implements AppModule {
    private TaskCenterService dataControl;

    @Override
    public void init(Context context) {
        dataControl = new TaskCenterService();
        dataControl.init(context, this);
    }

    @Override
    public String getModuleName() {
        return "taskcenter";
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T extends ModuleDataControl> T getDataControl() {
        // Unchecked cast: the caller's T must be a type that TaskCenterService has, such as
        // TaskCenterDataControl; otherwise the caller's assignment throws ClassCastException.
        return (T) dataControl;
    }

    @Override
    public boolean handleRoute(Activity activity, String pageId, Bundle bundle, RouteCallback callback) {
        return false;
    }
}
