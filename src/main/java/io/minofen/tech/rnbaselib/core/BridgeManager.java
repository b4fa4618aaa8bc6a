/*
 * Holds process-wide bridge state behind one eagerly created instance: the application context,
 * the current activity, a result listener, an AppConfig store and a table of pending callbacks.
 * init passes the application context to the store, which the token accessors then read and write
 * through. registerCallback hands out increasing numeric string ids. invokeEventCallback looks an
 * id up, normalizes the params string, then fires and removes the callback, so each id fires at
 * most once.
 */
package io.minofen.tech.rnbaselib.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.facebook.react.bridge.Callback;

import io.minofen.tech.rnbaselib.utils.Logger2;
import io.minofen.tech.rnbaselib.utils.StringUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class BridgeManager {

    public static final BridgeManager instance = new BridgeManager();


    private Activity activity;
    private boolean enabled = false;
    private Context context;
    /**
     * Pending callbacks keyed by the ids from registerCallback; an entry stays until
     * invokeEventCallback consumes it.
     */
    private Map<String, Callback> callbacks = new HashMap<String, Callback>();
    /**
     * Starts at 0 and is incremented before use, so the first id is "1".
     */
    private int callbackCounter = 0;
    private BridgeManager.ResultListener resultListener;
    private AppConfig store = new AppConfig();

    private BridgeManager() {

    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }


    public void init(Context context) {
        // Keeps the application context rather than the one passed in, so an Activity given here
        // is not held by this field.
        this.context = context.getApplicationContext();
        store.init(this.context);
    }

    public Context getContext() {
        return context;
    }

    public void saveUserToken(String token) {
        store.put("userToken", token);
    }

    public String getUserToken() {
        return store.get("userToken");
    }


    public AppConfig getStore() {
        return store;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public Activity getActivity() {
        return activity;
    }



    public void setResultListener(ResultListener resultListener) {
        this.resultListener = resultListener;
    }

    public ResultListener getResultListener() {
        return resultListener;
    }

    /**
     * An unknown or already used id still logs and normalizes params, but nothing is invoked.
     */
    public void invokeEventCallback(String callbackId, String params) {
        Callback callback = callbacks.get(callbackId);

        Logger2.log("invokeEventCallback params = " + params);
        // normalize empty params to an empty string
        if (StringUtils.isEmpty(params)) {
            params = "";
        }

        // unwrap params that start with a quote
        if (params != null && params.length() > 0 && params.charAt(0) == '\"') {
            // Only a JSONObject, or a string that holds one, replaces params; any other value or a parse error leaves
            // params as received.
            JSONTokener tokener = new JSONTokener(params);

            try {
                Object result = tokener.nextValue();
                if (result instanceof JSONObject) {
                    params = ((JSONObject) result).toString();
                } else if (result instanceof String) {
                    // Example: received params "\"{\\\"a\\\":1}\"" parses to the string {"a":1},
                    // which parses again to a JSONObject, so the callback gets {"a":1}.
                    Object inner = new JSONTokener((String) result).nextValue();
                    if (inner instanceof JSONObject) {
                        params = ((JSONObject) inner).toString();
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (callback != null) {
            // Removed before invoking, so a repeated call with the same id finds no callback.
            callbacks.remove(callbackId);
            callback.invoke(params);
        }
    }

    public String registerCallback(Callback callback) {
        callbackCounter++;
        String key = callbackCounter + "";
        callbacks.put(key, callback);
        return key;
    }


    public interface ResultListener {
        boolean onActivityResult(int requestCode, int resultCode, Intent data);
        boolean handleEvent(String eventName, String params, String callbackId);
    }


}
