package com.minofen.appbasemodule.storage.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.minofen.appbasemodule.core.AppContextHolder;

/** The app's shared preferences. */
public class PrefsUtils {
	public static final PrefsUtils instance = new PrefsUtils();

	private static SharedPreferences prefs() {
		return AppContextHolder.getInstance().getContext().getSharedPreferences("app_prefs", Context.MODE_PRIVATE);
	}

	public static String getString(String key) {
		return getString(key, null);
	}

	public static String getString(String key, String defValue) {
		return prefs().getString(key, defValue);
	}

	public static void putString(String key, String value) {
		prefs().edit().putString(key, value).apply();
	}

	/** The stored value as it was put, or null. */
	public <T> T get(String key) {
		return (T) prefs().getAll().get(key);
	}

	/** Booleans are kept as booleans, null clears the key, anything else is kept as its text. */
	public void put(String key, Object value) {
		if (value instanceof Boolean) {
			prefs().edit().putBoolean(key, (Boolean) value).apply();
		} else {
			putString(key, value == null ? null : String.valueOf(value));
		}
	}
}
