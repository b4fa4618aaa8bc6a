package com.dallelix.insurance.util;

/**
 * Hands a WeChat share result (from WXEntryActivity) to the screen that started the share.
 */
public class ResultSender {

    private static ShareCallback shareCallback;
    private static String lastResult;

    /**
     * The last callback set gets every result until another one is set.
     */
    public static void setShareCallback(ShareCallback callback) {
        shareCallback = callback;
    }

    /**
     * resultCode is WeChat's errCode (0 = shared); result is the JSON {"resultCode","resultMessage"}.
     */
    public static void send(int resultCode, String result) {
        lastResult = result;
        if (shareCallback != null) {
            shareCallback.onShareResult(resultCode, result);
        }
    }

    public static String getLastResult() {
        return lastResult;
    }

    public interface ShareCallback {
        void onShareResult(int resultCode, String result);
    }
}
