// Stand-in for the analytics SDK's entry point: keeps the context and sets the log folders; nothing is sent.
package com.za.sdk;

import android.content.Context;

import com.za.event.EventManager;
import com.za.util.DebugLog;

import java.io.File;

public class SdkManager {
    private static final SdkManager instance = new SdkManager();

    public static SdkManager getInstance() {
        return instance;
    }

    public void init(Context context, String appKey, String channel, boolean debug) {
        Context app = context.getApplicationContext();
        EventManager.getInstance().context = app;
        File external = app.getExternalFilesDir(null);
        DebugLog.primaryLogDir = new File(app.getFilesDir(), "sdklog");
        DebugLog.secondaryLogDir = new File(app.getCacheDir(), "sdklog");
        DebugLog.tertiaryLogDir = new File(external != null ? external : app.getFilesDir(), "sdklog");
    }
}
