/*
 * Serves the RN bridge's storage requests: it parses the JSON params, reads or changes one key in
 * a private SharedPreferences file, and answers the callbackID through BridgeManager. Since
 * optString gives "" for a missing field, a request without an action changes nothing, and one
 * without a key uses "" as the key.
 */
package io.minofen.tech.rnbaselib.reactnative.core;

import android.content.Context;
import android.content.SharedPreferences;

import io.minofen.tech.rnbaselib.core.BridgeManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Key-value storage for RN pages. params: {"action":"get"|"set"|"remove","key","value"}; "get"
 * answers the stored text ("" when none), the others answer "".
 */
public class LocalStorage {
    /**
     * The single instance; the private constructor blocks others.
     */
    public static final LocalStorage instance = new LocalStorage();

    private LocalStorage() {
    }

    public void handleLocalStorage(String callbackID, String params) {
        String result = "";
        try {
            JSONObject object = new JSONObject(params);
            String action = object.optString("action");
            String key = object.optString("key");
            SharedPreferences prefs = BridgeManager.instance.getContext().getSharedPreferences("rn_local_storage", Context.MODE_PRIVATE);
            if (action.equals("get")) {
                result = prefs.getString(key, "");
            } else if (action.equals("set")) {
                prefs.edit().putString(key, object.optString("value")).apply();
            } else if (action.equals("remove")) {
                prefs.edit().remove(key).apply();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Runs on every path, so the RN side always gets an answer to its callback.
        BridgeManager.instance.invokeEventCallback(callbackID, result);
    }
}
