/*
 * Routes a tapped menu entry by its target type: to an in-app activity through an implicit intent,
 * to a web page, to a React Native entry screen, or to a web page whose address is first fetched
 * as a server config value. Each path reads the MenuAction's action string and its params, which
 * is JSON object text turned into intent extras or key/value pairs. Blank or malformed params
 * become an empty object, so navigation still goes ahead without parameters. The redirect path
 * fetches on the io scheduler and opens the page on the main thread.
 */
package com.dallelix.insurance.util;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import com.dallelix.insurance.appbase.HQAppManager;
import com.dallelix.insurance.appbase.ServerUrls;
import com.dallelix.insurance.modules.appmain.jsonbean.MenuAction;
import com.dallelix.insurance.modules.appmain.jsonbean.MenuItem;
import com.dallelix.insurance.modules.appmain.service.AppMainService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import io.minofen.tech.rnbaselib.core.SharedState;

import kotlin.Pair;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能描述:tab按钮跳转辅助类
 */
public class MenuJumper {

    private static Map<String, Object> cache = new HashMap<>();

    /**
     * 根据菜单设置跳转到指定的Activity
     *
     * @param context 上下文参数
     * @param menu    菜单设置
     */
    public static void jumpByMenuItem(Context context, MenuItem menu) {
        // A null menu or an empty button id only shows a toast. Otherwise the type checks run in
        // this order, and the first one that matches decides the route.
        if (menu == null || TextUtils.isEmpty(menu.getMenuBtnId())) {
            Toast.makeText(context, "菜单设置不能为空", Toast.LENGTH_SHORT).show();
        } else if (menu.isNative()) {
            jumpToNativePage(context, menu.getAction());

        } else if (menu.isWebview()) {
            openWebPage(context, menu.getAction());

        } else if (menu.isRedirect()) {
            fetchAndJump(context, menu.getAction());

        } else if (menu.isReactNative()) {
            openReactNativePage(context, menu.getAction());
        } else {
            Toast.makeText(context, "暂不支持\"targe=" + menu.getTargetType() + "\"的跳转方式", Toast.LENGTH_SHORT).show();
        }
    }


    public static void jumpToNativePage(Context context, MenuAction menu) {
        // The intent action is the package name, a dot and the menu action, so package "a.b" with
        // action "Home" gives "a.b.Home"; setPackage limits resolution to this app. If
        // ActivityNavigator.INSTANCE.canHandle reports false, a toast is shown instead of starting
        // anything.
        Intent intent = new Intent(context.getPackageName() + "." + menu.getAction());
        intent.setPackage(context.getPackageName());
        putJsonExtras(intent, menu.getParams());
        if (ActivityNavigator.INSTANCE.canHandle(context, intent)) {
            context.startActivity(intent);
        } else {
            Toast.makeText(context, "无法打开页面", Toast.LENGTH_SHORT).show();
        }
    }

    public static void openWebPage(Context context, MenuAction menu) {
        String action = menu.getAction();
        // Relative actions get the server base URL prepended, so "/news" becomes base URL +
        // "/news". Anything that starts with "http", including https, is used as it stands.
        if (!action.startsWith("http")) {
            action = ServerUrls.getBaseUrl() + action;
        }
        ActivityNavigator.INSTANCE.openWebPage(context, action, parseToPairs(menu.getParams()));

    }

    public static void openReactNativePage(Context context, MenuAction menu) {
        Intent intent = new Intent("com.cybelor.saadtw.reactnative.baseentry");
        putJsonExtras(intent, menu.getParams());
        intent.setPackage(context.getPackageName());
        // The action text is stored in SharedState.token before the activity starts, and the
        // params travel as extras.
        SharedState.token = menu.getAction();
        context.startActivity(intent);
    }

    /**
     * The action is used as the config key. The fetched value is cast to String and replaces the
     * action through menu.copy, keeping the same params; a relative value is then prefixed with
     * the base URL in openWebPage. Failures show the exception message as a toast.
     */
    public static void fetchAndJump(final Context context, final MenuAction menu) {
        AppMainService appMainService = (AppMainService) HQAppManager.getModuleDataControl("appmain");
        appMainService.fetchConfigValue(menu.getAction())
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new rx.Subscriber<Object>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onNext(Object o) {
                        handleResponse((String) o);
                    }

                    public void handleResponse(String s) {
                        MenuAction menuItem = menu.copy(s, menu.getParams());
                        openWebPage(context, menuItem);
                    }
                });
    }

    private static void putJsonExtras(Intent intent, String params) {
        JSONObject jsonObject = parseJsonObject(params);
        Iterator<String> iterator = jsonObject.keys();
        while (iterator.hasNext()) {
            String key = iterator.next();
            // The key "flags" sets the intent flags, replacing any set before; optInt yields 0 for
            // a non-numeric value, which clears them. Every other value is added as a string, so 5
            // becomes "5".
            if ("flags".equals(key)) {
                intent.setFlags(jsonObject.optInt(key));
            } else {
                intent.putExtra(key, jsonObject.optString(key));
            }
        }
    }

    /**
     * The pairs follow the JSONObject's key order, and every value is converted to its string
     * form.
     */
    private static Pair<String, String>[] parseToPairs(String paramsJson) {
        JSONObject jsonObject = parseJsonObject(paramsJson);
        Iterator<String> iterator = jsonObject.keys();
        List<Pair<String, String>> list = new ArrayList<>();
        while (iterator.hasNext()) {
            String key = iterator.next();
            String value = jsonObject.optString(key);
            list.add(new Pair<>(key, value));
        }
        return list.toArray(new Pair[list.size()]);
    }

    /**
     * Null, empty or unparsable text yields an empty JSONObject; a parse error is only printed.
     */
    private static JSONObject parseJsonObject(String value) {
        if (TextUtils.isEmpty(value)) {
            return new JSONObject();
        } else {
            try {
                return new JSONObject(value);
            } catch (JSONException e) {
                e.printStackTrace();
                return new JSONObject();
            }
        }
    }
}
