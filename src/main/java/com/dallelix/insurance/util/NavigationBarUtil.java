/*
 * Works out the on-screen navigation bar height, or 0 when there appears to be no bar.
 * getNavigationBarHeightIfShown chains three checks in order: whether the device lacks hardware
 * menu and back keys or the system configuration says a bar is shown, then whether the display's
 * real height exceeds its usable height, and only then reads the framework's navigation_bar_height
 * dimension.
 */
package com.dallelix.insurance.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Point;
import android.os.Build;
import android.util.Log;
import android.view.Display;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.ViewConfiguration;

import java.lang.reflect.Method;

public class NavigationBarUtil {

    /**
     * True only when the device has neither a permanent menu key nor a back key.
     */
    public static boolean hasNoHardwareKeys(Context context) {
        boolean hasMenuKey = ViewConfiguration.get(context).hasPermanentMenuKey();
        boolean hasBackKey = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK);
        return !hasMenuKey && !hasBackKey;
    }

    public static boolean isNavigationBarShown(Context context) {
        boolean result = false;
        try {
            Resources res = context.getResources();
            // The framework's bool resource gives the default answer, and stays false if the
            // resource is missing. An exception here returns false at once and skips the property
            // check below.
            int resourceId = res.getIdentifier("config_showNavigationBar", "bool", "android");
            if (resourceId > 0) {
                result = res.getBoolean(resourceId);
            }
            //如果上面resourceId判断不出来，再一次判断
        } catch (Exception e) {

            return false;
        }
        try {
            Class<?> systemPropertiesClass = Class.forName("android.os.SystemProperties");
            Method m = systemPropertiesClass.getMethod("get", String.class);
            // The system property is read by reflection on the hidden SystemProperties class. "1"
            // forces false and "0" forces true; any other value, or any failure, keeps the
            // resource answer.
            String navBarOverride = (String) m.invoke(systemPropertiesClass, "qemu.hw.mainkeys");

            if ("1".equals(navBarOverride)) {

                result = false;
            } else if ("0".equals(navBarOverride)) {

                result = true;
            }

        } catch (Exception e) {
        }

        return result;
    }

    public static boolean hasNavigationBarOnDisplay(Activity activity) {
        if ((Build.VERSION.SDK_INT >= 17)) {
            Display display = activity.getWindowManager().getDefaultDisplay();


            Point realDisplaySize = new Point();
            Point displaySize = new Point();
            display.getSize(displaySize);
            display.getRealSize(realDisplaySize);

            // Only heights are compared, so a difference in width alone, as with a bar at the side
            // of the screen, yields false.
            if (realDisplaySize.y == displaySize.y) {
                return false;
            } else {
                return true;
            }
        }else{
            // getRealSize exists only from API 17, so older devices fall back to the hardware-key
            // test.
            boolean hasMenuKey = ViewConfiguration.get(activity).hasPermanentMenuKey();
            boolean hasBackKey = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK);
            return !hasMenuKey && !hasBackKey;
        }
    }


    public static int getNavigationBarHeight(Activity activity) {
        int navigationBarHeight = 0;
        Resources res = activity.getResources();
        int resourceId = res.getIdentifier("navigation_bar_height", "dimen", "android");
        navigationBarHeight =   res.getDimensionPixelSize(resourceId);
        Log.v("navbar","Navi height:"+navigationBarHeight);
        return navigationBarHeight;
    }

    public static int getNavigationBarHeightIfShown(Activity activity) {
        int t = 0;
        // t acts as a flag: 1 when either check suggests a soft bar.
        if((hasNoHardwareKeys(activity))||isNavigationBarShown(activity)){
            t = 1;
        }
        if (t == 0 )  {
            return  0;
        } else {
            if (!hasNavigationBarOnDisplay(activity)) {
                return  0;
            } else {
                return getNavigationBarHeight(activity);
            }
        }

    }

}
