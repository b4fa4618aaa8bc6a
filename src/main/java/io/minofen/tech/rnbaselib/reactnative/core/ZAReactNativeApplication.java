package io.minofen.tech.rnbaselib.reactnative.core;

import android.app.Application;

/**
 * The application base of apps with RN pages; the RN bridge itself is set up by the app
 * (BridgeManager.init from its NativeBridge).
 */
public class ZAReactNativeApplication extends Application {
}
