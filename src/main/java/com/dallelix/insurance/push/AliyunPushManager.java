package com.dallelix.insurance.push;

import android.content.Context;

import com.alibaba.sdk.android.push.MessageReceiver;

/**
 * The app's push entry. A tapped notification reaches the listener through {@link Receiver}; a bind
 * is accepted at once.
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

    /** Declared in the manifest for the push SDK's "notification opened" broadcast. */
    public static class Receiver extends MessageReceiver {
        @Override
        protected void onNotificationOpened(Context context, String title, String summary, String extraMap) {
            if (listener != null) {
                listener.onNotificationOpened(context, title, summary, extraMap);
            }
        }
    }

    public interface MessageReceiverListener {
        /**
         * extraMap is the push's JSON extras (action, scheme, value).
         */
        void onNotificationOpened(Context context, String title, String summary, String extraMap);

        void onBindSuccess(String bindId);
    }
}
