/*
 * Decides whether a check token already exists and reports the outcome to one callback. start2
 * reads KEY_TOKEN through SpUtil. If a token is present it reports success at once; otherwise it
 * checks connectivity and POSTs to ApiUrls.getCheckUrl() on a new thread. A parsed CheckResponse
 * is handled on the activity's UI thread, and a successful response's token is saved. Every
 * outcome passes through dispatchResult, which folds internal codes into the strings given to
 * CheckCallback. The singleton keeps only the latest activity and callback, so each start2 call
 * replaces those of the previous caller.
 */
package com.minofen.liveness.check;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.util.Log;

import com.minofen.liveness.CheckConstants;
import com.minofen.liveness.model.CheckResponse;
import com.minofen.liveness.util.ApiUrls;
import com.minofen.liveness.util.SpUtil;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.UnknownHostException;

public class RemoteCheckManager {
    private Activity activity;
    private CheckCallback callback;
    
    private static RemoteCheckManager instance;
    public static RemoteCheckManager getInstance() {
        if (null == instance) {
            synchronized (RemoteCheckManager.class) {
                instance = new RemoteCheckManager();
            }
        }
        return instance;
    }
    
    /**
     * With a stored token no request is made, and the callback gets "0" with an empty message on
     * the caller's thread.
     */
    public void start2(Activity activity, CheckCallback callback) {
        this.activity = activity;
        this.callback = callback;
        String token = SpUtil.getString(activity, "KEY_TOKEN", "");
        if (token.isEmpty()) {
            checkNetworkAndFetch();
        } else {
            notifyResult(0, "");
        }
    }

    private void fetchRemoteData() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                BufferedReader reader = null;
                try {
                    String baseUrl = ApiUrls.getCheckUrl();
                    URL realUrl = new URL(baseUrl);
                    HttpURLConnection httpURLConnection = (HttpURLConnection) realUrl.openConnection();
                    httpURLConnection.setRequestMethod("POST");
                    httpURLConnection.setDoOutput(true);
                    httpURLConnection.setDoInput(true);
                    httpURLConnection.setConnectTimeout(3000);
                    // Only a 3000 ms connect timeout is configured here.
                    httpURLConnection.setRequestProperty("Content-Type", "application/Json; charset=" + "UTF-8");

                    // Opening and closing the output stream without writing anything sends the
                    // POST with an empty body.
                    OutputStream os = httpURLConnection.getOutputStream();
                    os.flush();
                    os.close();

                    Log.d("ZALivenessSDKRemotedata", "response code :" + httpURLConnection.getResponseCode());

                    CheckResponse checkResponse = new CheckResponse();

                    StringBuilder response = new StringBuilder();
                    // For an HTTP error status, getInputStream throws an IOException, which lands
                    // in the generic catch below as code 2.
                    reader = new BufferedReader(new InputStreamReader(httpURLConnection.getInputStream()));

                    String line;
                    while ((line = reader.readLine()) != null) {
                        response.append(line);
                    }
                    reader.close();
                    Log.d("ZALivenessSDKRemotedata", "" + response.toString());

                    checkResponse = checkResponse.parse(response.toString());
                    handleResponse(checkResponse);
                } catch (UnknownHostException e) {
                    notifyResult(4, "");
                } catch (Exception e) {
                    notifyResult(2, "");
                    Log.e(getClass().getName(), e.getMessage());
                } finally {
                    if (reader != null)
                        try {
                            reader.close();
                        } catch (Exception ignored) {
                        }
                }

            }
        }).start();
    }

    private void checkNetworkAndFetch() {
          // With no usable network, the result is reported synchronously on the caller's thread
          // and no thread is started.
          if (!isNetworkAvailable(activity)) {
            dispatchResult(CheckConstants.CODE_UNKNOWN, "");
        } else {
            fetchRemoteData();
        }
    }
    
    /**
     * Check Network
     */
    public static boolean isNetworkAvailable(Context mContext) {
    	// From API 23 on, a missing ACCESS_NETWORK_STATE grant makes this return false, so it
    	// counts as no network.
    	if(Build.VERSION.SDK_INT>=23){
    		if (mContext.checkSelfPermission(Manifest.permission.ACCESS_NETWORK_STATE)
    				!= PackageManager.PERMISSION_GRANTED) {
    			return false;
    		}
    	}
        if (mContext != null) {
            ConnectivityManager cm = (ConnectivityManager) mContext
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm.getActiveNetworkInfo();
            // getActiveNetworkInfo returns null when no default network is active, which is also
            // reported as unavailable.
            if (info != null) {
                return info.isConnected();
            }
        }
        return false;
    }
    
    private void notifyResult(final int code, final String message) {
        dispatchResult(code, message);
    }

    private void dispatchResult(final int code, final String message) {
        // Example: 0 reaches the callback as "0"; 1, 2 and 3 all become "1"; 4 or any other value
        // becomes CODE_UNKNOWN as a string with the message dropped. CODE_FAILURE from
        // handleResponse maps to whichever case its value matches.
        switch (code) {
            case 0:
                callback.onGetCheckResult("0", message);
                break;
            case 1:
            case 2:
            case 3:
                callback.onGetCheckResult("1", message);
                break;
            default:
                callback.onGetCheckResult(String.valueOf(CheckConstants.CODE_UNKNOWN), "");
                break;
        }
    }

    private void saveToken(String token) {
        SpUtil.put(activity, "KEY_TOKEN", token);
    }

    private void handleResponse(final CheckResponse response) {
        // A null parse result is reported from the worker thread as code 4, so it surfaces as
        // CODE_UNKNOWN.
        if (response == null) {
            notifyResult(4, "");
            return;
        }
        
        // The token is saved before the callback fires, so a later start2 sees it and skips the
        // request.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (response.isSuccess()) {
                    saveToken(response.getToken());
                    notifyResult(0, response.getMessage());
                } else {
                    notifyResult(CheckConstants.CODE_FAILURE, response.getMessage());
                }
            }
        });
    }

}
