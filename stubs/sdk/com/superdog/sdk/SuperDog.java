// Stand-in for the SuperDog licence SDK: there is no dog and no licence, so the listener is never given one.
package com.superdog.sdk;

import android.app.Activity;
import android.content.Context;

public class SuperDog {
    public static final SuperDog instance = new SuperDog();

    public interface Listener {
        void onResult(String url);
    }

    public static SuperDogConfig defaultConfig() {
        return new SuperDogConfig();
    }

    public void init(Context context, SuperDogConfig config) {
    }

    public void enableDebug() {
    }

    public void setListener(Listener listener) {
    }

    public void attach(Activity activity) {
    }
}
