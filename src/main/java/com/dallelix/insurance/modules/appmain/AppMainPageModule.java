/*
 * Sends four page ids to one shared opener that starts an activity through an implicit intent
 * action limited to this app's package. The opener places the caller's bundle under "pagebundle"
 * and always reports the route as handled.
 */
package com.dallelix.insurance.modules.appmain;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.dallelix.insurance.modulebase.AppModule;
import com.dallelix.insurance.modulebase.BaseRouter;
import com.dallelix.insurance.modulebase.PageOpener;
import com.dallelix.insurance.modulebase.RouteCallback;

public class AppMainPageModule extends BaseRouter {

    @Override
    public void init(Context app, AppModule module) {
        super.init(app, module);
        // The anonymous opener reads `context` when a route runs, not when it is created, so it
        // relies on super.init having set it.
        PageOpener opener = new PageOpener() {
            @Override
            public boolean route(Activity activity, String pageId, final Bundle bundle, RouteCallback callback) {
                Intent intent = new Intent("com.dallelix.insurance.main.overrideview");
                // The pageId is not put in the intent, so the started activity can tell the four
                // pages apart only from the bundle.
                intent.putExtra("pagebundle", bundle);
                // setPackage keeps the action from resolving to activities in other apps.
                intent.setPackage(context.getPackageName());
                /*
                 * Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP)就是把
				 * 你要启动的activity上面的所有activity都结束掉,
				 * 包括你要启动的那个activity的实例，然后创建一个新的activity实例
				 */
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                activity.startActivity(intent);
                // Returns true even though the result of startActivity is not checked.
                return true;
            }
        };
        // All four ids map to the same opener instance.
        register("PAGE_XINRENZHIYIN_0", opener);
        register("PAGE_XINRENZHIYIN_1", opener);
        register("PAGE_XINRENZHIYIN_2", opener);
        register("PAGE_XINRENZHIYIN_3", opener);
    }
}
