/*
 * Looks up strings, dimensions, colors and drawables through the application context held by
 * HQAppManager.instance, so most methods need that instance to be set first. It also maps a user
 * validity code to one of three icons and a sex code to a default avatar. Icon drawables are kept
 * per code in a map of weak references, so an icon is reloaded only after it has been garbage
 * collected.
 */
package com.dallelix.insurance.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.TypedValue;

import com.facebook.common.util.UriUtil;
import com.dallelix.insurance.appbase.HQAppManager;
import com.cybelor.fosunhealth.R;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class ResourceUtil {

    /**
     * One shared TypedValue is reused, and getResourceInt locks on it so that concurrent calls do
     * not overwrite each other's value.
     */
    static private TypedValue typedValue = new TypedValue();
    private static Map<String, WeakReference<Drawable>> drawableCache = new HashMap<>();
    //获取xml里的数值并转为int
    public static int getResourceInt(Context context, int id)
    {
        synchronized (typedValue) {
            TypedValue value = typedValue;
            context.getResources().getValue(id, value, true);
            // complexToFloat ignores the unit, so a 16dp dimension yields 16 rather than pixels,
            // and the cast truncates, so 12.7 becomes 12.
            return (int)TypedValue.complexToFloat(value.data);
        }
    }
    //获取xml里的string类型
    public static String getString2(int resId) {
        return HQAppManager.instance.getApplicationContext().getResources().getString(resId);
    }

    public static int getDimensionPixelSize2(int resId) {
        return HQAppManager.instance.getApplicationContext().getResources().getDimensionPixelSize(resId);
    }

    public static int getColor2(int resId) {
        return HQAppManager.instance.getApplicationContext().getResources().getColor(resId);
    }

    /**
     * The mapping takes two steps: "0" maps to 0, the right icon; "2" maps to 1, the prep icon;
     * "1" maps to 2 and any other code maps to -1, and both of these fall to the old icon. A null
     * code throws NullPointerException from the string switch.
     */
    public static int getUserIconRes(String validType){
        int result;
        switch (validType) {
            case "0":
                result = 0;
                break;
            case "1":
                result = 2;
                break;
            case "2":
                result = 1;
                break;
            default:
                result = -1;
                break;
        }
        switch (result) {
            case 0:
                return R.mipmap.icon_user_right;
            case 1:
                return R.mipmap.icon_user_prep;
            default:
                return R.mipmap.icon_user_old;
        }
    }

    /**
     * A cached entry is reused while its drawable is still reachable. Once it has been collected,
     * the icon is loaded again and a new weak reference replaces the old one.
     */
    public static Drawable getCachedDrawable(String validType) {
        WeakReference<Drawable> reference = drawableCache.get(validType);
        Drawable result = null;
        if (reference != null) {
            result = reference.get();
        }
        if (result == null) {
            int resId = getUserIconRes(validType);
            result = HQAppManager.instance.getApplicationContext().getResources().getDrawable(resId);
            reference = new WeakReference<>(result);
            drawableCache.put(validType, reference);
        }
        return result;
    }


    //根据性别返回默认头像Drawable
    public static Drawable getDrawableByName(String sex){
        return HQAppManager.instance.getApplicationContext().getResources().getDrawable(getDefaultHeadRes(sex));
    }

    public static Drawable getDrawableOrNull(String drawableName){
        Resources resources = HQAppManager.instance.getApplicationContext().getResources();
        int sourceId = getDrawableResId(drawableName);
        if (sourceId == 0) {
            return null;
        }
        return resources.getDrawable(sourceId);
    }

    /**
     * Looks under drawable first and then under mipmap, and returns 0 when neither has the name;
     * getDrawableOrNull turns that 0 into null.
     */
    public static int getDrawableResId(String drawableName){
        Resources resources = HQAppManager.instance.getApplicationContext().getResources();
        int sourceId = resources.getIdentifier(drawableName,"drawable", HQAppManager.instance.getApplicationContext().getPackageName());
        if (sourceId == 0) {
            sourceId = resources.getIdentifier(drawableName,"mipmap", HQAppManager.instance.getApplicationContext().getPackageName());
        }
        return sourceId;
    }


    /**
     * Only "F" or "女" gives the female head; "M", "男", any other value and null all give the male
     * head.
     */
    public static int getDefaultHeadRes(String sex) {
        if ("F".equals(sex) || "女".equals(sex)) {
            return R.mipmap.icon_birthday_manager_default_head_female;
        } else if ("M".equals(sex) || "男".equals(sex)) {
            return R.mipmap.icon_birthday_manager_default_head_male;
        } else {
            return R.mipmap.icon_birthday_manager_default_head_male;
        }
    }

    /**
     * Uses the same code rules as getDefaultHeadRes but returns resource URIs for the relation
     * icons.
     */
    public static Uri getDefaultHeadUri(String sex) {
        if ("F".equals(sex) || "女".equals(sex)) {
            return UriUtil.getUriForResourceId(R.mipmap.icon_relation_famale);
        } else if ("M".equals(sex) || "男".equals(sex)) {
            return UriUtil.getUriForResourceId(R.mipmap.icon_relation_male);
        }
        return UriUtil.getUriForResourceId(R.mipmap.icon_relation_male);
    }
}
