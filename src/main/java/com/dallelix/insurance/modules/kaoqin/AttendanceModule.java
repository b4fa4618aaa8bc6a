/*
 * Creates and initialises its data control in init, names itself "kaoqin", and answers exactly one
 * route id by starting the attendance statistics screen. Any other id is declined with false so
 * other modules can be asked.
 */
package com.dallelix.insurance.modules.kaoqin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.dallelix.insurance.modulebase.AppModule;
import com.dallelix.insurance.modulebase.ModuleDataControl;
import com.dallelix.insurance.modulebase.RouteCallback;
import com.dallelix.insurance.modules.kaoqin.activity.TotalWorkdayActivity;
import com.dallelix.insurance.modules.kaoqin.service.KaoqinModule;

/**
 * 考勤模块，注册为"kaoqin"。出勤统计页经页面id PAGE_KAOQIN 打开（如任务入口），其余考勤页由它进入。
 */
public class AttendanceModule implements AppModule {
    public static final String PAGE_KAOQIN = "PAGE_KAOQIN";

    private KaoqinModule dataControl;

    @Override
    public void init(Context context) {
        dataControl = new KaoqinModule();
        // getDataControl returns null until this has run.
        dataControl.init(context, this);
    }

    @Override
    public String getModuleName() {
        return "kaoqin";
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T extends ModuleDataControl> T getDataControl() {
        // The caller chooses T. Asking for any type other than KaoqinModule fails with
        // ClassCastException where the result is assigned.
        return (T) dataControl;
    }

    @Override
    public boolean handleRoute(Activity activity, String pageId, Bundle bundle, RouteCallback callback) {
        if (!PAGE_KAOQIN.equals(pageId)) {
            return false;
        }
        Intent intent = new Intent(activity, TotalWorkdayActivity.class);
        // The caller's bundle travels unchanged under "pagebundle" for the opened screen to read.
        intent.putExtra("pagebundle", bundle);
        activity.startActivity(intent);
        return true;
    }
}
