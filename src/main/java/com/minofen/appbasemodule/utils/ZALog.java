/*
 * Static switch for app logging, off by default and shared by the whole process; each level writes
 * to Logcat only while it is on, using the "ZALog" tag unless one is given.
 */
package com.minofen.appbasemodule.utils;

import android.util.Log;

/**
 * The app's log; silent until enableAppLog(true).
 */
public class ZALog {
	private static final String TAG = "ZALog";
	private static boolean enabled = false;

	public static void enableAppLog(boolean enable) {
		enabled = enable;
	}

	public static void d(String msg) {
		d(TAG, msg);
	}

	public static void d(String tag, String msg) {
		if (enabled) {
			// String.valueOf turns a null msg into the text "null".
			Log.d(tag, String.valueOf(msg));
		}
	}

	public static void i(String msg) {
		i(TAG, msg);
	}

	public static void i(String tag, String msg) {
		if (enabled) {
			Log.i(tag, String.valueOf(msg));
		}
	}

	public static void e(String msg) {
		e(TAG, msg);
	}

	public static void e(String tag, String msg) {
		if (enabled) {
			Log.e(tag, String.valueOf(msg));
		}
	}
}
