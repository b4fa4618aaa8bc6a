/*
 * Holds string settings in memory and, once init has a SharedPreferences, writes each put through
 * to it. Values put before init are held only in memory until init merges them over the saved ones
 * and saves the result.
 */
package io.minofen.tech.rnbaselib.core;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;

/**
 * The values RN pages read with "requestappconfig". Values put before init are kept and saved
 * by init; init loads the saved ones.
 */
public class AppConfig {
    private final Map<String, String> config = new HashMap<>();
    private SharedPreferences prefs;

    public void init(Context context) {
        prefs = context.getSharedPreferences("rn_app_config", Context.MODE_PRIVATE);
        Map<String, String> values = new HashMap<>();
        for (Map.Entry<String, ?> entry : prefs.getAll().entrySet()) {
            values.put(entry.getKey(), String.valueOf(entry.getValue()));
        }
        // Memory wins: if "env" was saved as "test" but put as "prod" before init, both the map
        // and the prefs end up with "prod".
        values.putAll(config);
        for (Map.Entry<String, String> entry : values.entrySet()) {
            put(entry.getKey(), entry.getValue());
        }
    }

    public void put(String key, String value) {
        config.put(key, value);
        if (prefs != null) {
            prefs.edit().putString(key, value).apply();
        }
    }

    public String get(String key) {
        return config.get(key);
    }

    /**
     * The live map, so a change made through it bypasses the prefs.
     */
    public Map<String, String> getConfig() {
        return config;
    }
}
