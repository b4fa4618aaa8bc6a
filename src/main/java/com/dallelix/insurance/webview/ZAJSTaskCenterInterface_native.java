/*
 * Declares the four calls a task-centre page can make, each taking a JSON string, plus the bridge
 * name. Subclasses supply the handling.
 */
package com.dallelix.insurance.webview;

import android.webkit.JavascriptInterface;

/**
 * The task centre page's bridge (TaskMainActivity answers it), registered under getName().
 */
public abstract class ZAJSTaskCenterInterface_native {

    @JavascriptInterface
    public abstract void invokeCallback(String json);

    @JavascriptInterface
    public abstract void gotoTaskEntry(String json);

    @JavascriptInterface
    public abstract void takeTaskAward(String json);

    @JavascriptInterface
    public abstract void changeMissionAward(String json);

    public String getName() {
        return "HQTaskCenterJSInterface";
    }
}
