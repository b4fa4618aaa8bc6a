package com.minofen.appbasemodule.storage.account;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * The key that names this install's private cache; made once and kept in the preferences.
 */
public class UserAccount {
	private static String userKey;

	public static void init(Context context) {
		SharedPreferences prefs = context.getSharedPreferences("user_account", Context.MODE_PRIVATE);
		userKey = prefs.getString("user_key", null);
		if (userKey == null) {
			userKey = UUID.randomUUID().toString().replace("-", "");
			prefs.edit().putString("user_key", userKey).apply();
		}
	}

	public static String getUserKey() {
		return userKey;
	}
}
