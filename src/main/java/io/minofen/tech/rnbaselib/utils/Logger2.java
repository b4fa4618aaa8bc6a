/*
 * Writes every message to Logcat at debug level with no switch, under the "rnbase" tag unless a
 * tag is given.
 */
package io.minofen.tech.rnbaselib.utils;

import android.util.Log;

public class Logger2 {
    private static final String TAG = "rnbase";

    public static void log(String msg) {
        logWithTag(TAG, msg);
    }

    public static void logWithTag(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }
}
