/*
 * Creates the module's data control on init, names itself "mydata", and maps guide page ids to
 * three screens. Ids 4 to 8, 10 and 11 open the profile detail, 9 opens earnings, and 12 opens the
 * business card. Any matched route receives the caller's bundle under "pagebundle". Unknown ids
 * return false without starting anything.
 */
package com.dallelix.insurance.modules.mydata;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.dallelix.insurance.modulebase.AppModule;
import com.dallelix.insurance.modulebase.ModuleDataControl;
import com.dallelix.insurance.modulebase.RouteCallback;
import com.dallelix.insurance.modules.mydata.activity.IncomeActivity;
import com.dallelix.insurance.modules.mydata.activity.MyCardActivity;
import com.dallelix.insurance.modules.mydata.activity.MyDetailActivity;
import com.dallelix.insurance.modules.mydata.control.MyDataControlImpl;
import com.dallelix.insurance.modules.mydata.jsonbean.AccountInfo;

import java.util.Arrays;
import java.util.List;

/**
 * "Mine" module. It routes the guide pages of the profile (PAGE_XINRENZHIYIN_4–8, 10, 11), the
 * earnings (_9) and the business card (_12); the page reads its guide step from "pagebundle".
 */
public class MyDataModule implements AppModule {

    /**
     * A fixed-size list that is only searched with contains, so the order of ids has no effect.
     */
    private static final List<String> DETAIL_PAGES = Arrays.asList("PAGE_XINRENZHIYIN_4", "PAGE_XINRENZHIYIN_5",
            "PAGE_XINRENZHIYIN_6", "PAGE_XINRENZHIYIN_7", "PAGE_XINRENZHIYIN_8", "PAGE_XINRENZHIYIN_10",
            "PAGE_XINRENZHIYIN_11");

    private MyDataControlImpl dataControl;

    @Override
    public void init(Context context) {
        dataControl = new MyDataControlImpl();
        dataControl.init(context, this);
    }

    @Override
    public String getModuleName() {
        return "mydata";
    }

    @Override
    public <T extends ModuleDataControl> T getDataControl() {
        // The caller's T must be MyDataControlImpl or a supertype of it, otherwise the assignment
        // throws ClassCastException.
        return (T) dataControl;
    }

    @Override
    public boolean handleRoute(Activity activity, String pageId, Bundle bundle, RouteCallback callback) {
        Intent intent;
        if (DETAIL_PAGES.contains(pageId)) {
            intent = new Intent(activity, MyDetailActivity.class);
        } else if ("PAGE_XINRENZHIYIN_9".equals(pageId)) {
            intent = new Intent(activity, IncomeActivity.class);
        } else if ("PAGE_XINRENZHIYIN_12".equals(pageId)) {
            intent = new Intent(activity, MyCardActivity.class);
            // The card is read from the account info at route time, so it reflects whatever that
            // holds when the page is opened.
            intent.putExtra("nameCard", AccountInfo.get().getNameCard());
        } else {
            return false;
        }
        // Shared by all three branches. The opened page reads its guide step from this bundle.
        intent.putExtra("pagebundle", bundle);
        activity.startActivity(intent);
        return true;
    }
}
