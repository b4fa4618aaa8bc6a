// Stand-in for the analytics SDK's event manager.
package com.za.event;

import android.content.Context;

public class EventManager {
    private static final EventManager instance = new EventManager();
    public Context context;

    public static EventManager getInstance() {
        return instance;
    }

    public Context getContext() {
        return context;
    }
}
