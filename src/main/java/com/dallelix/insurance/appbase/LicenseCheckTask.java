package com.dallelix.insurance.appbase;

import android.util.Log;

import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Asks the licence server at url (handed over by SuperDog) whether this install is licensed.
 * The app carries no licence key to verify an answer with, so no answer passes: the outcome is
 * always "not licensed", and it is logged.
 */
public class LicenseCheckTask implements Runnable {

    private static final String TAG = LicenseCheckTask.class.getSimpleName();

    public String url;

    @Override
    public void run() {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            Log.i(TAG, "license server answered " + connection.getResponseCode());
        } catch (Exception e) {
            Log.e(TAG, "license server not reached: " + e);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
        Log.w(TAG, "not licensed");
    }
}
