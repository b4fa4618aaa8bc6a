package com.dallelix.insurance.push;

import android.content.Context;

/**
 * The app's push entry. No push service is linked in this build (plain stand-in channel): nothing
 * arrives, so onNotificationOpened is never called; a bind is accepted at once.
 */
public class AliyunPushManager {

    private static MessageReceiverListener listener;

    public static void init(Context context, MessageReceiverListener receiverListener) {
        listener = receiverListener;
    }

    /**
     * Binds the account so pushes for it would reach this device, then reports the bind.
     */
    public static void bind(String account) {
        if (listener != null) {
            listener.onBindSuccess(account);
        }
    }

    public static void unBind() {
        // the stand-in channel keeps no binding to drop
    }

    public interface MessageReceiverListener {
        /**
         * extraMap is the push's JSON extras (action, scheme, value).
         */
        void onNotificationOpened(Context context, String title, String summary, String extraMap);

        void onBindSuccess(String bindId);
    }
}
