package com.minofen.appbasemodule.core;

import android.content.Context;

/** Holds the application context for the library's static helpers. */
public class AppContextHolder {
	private static final AppContextHolder instance = new AppContextHolder();
	private Context context;

	public static AppContextHolder getInstance() {
		return instance;
	}

	public void init(Context context) {
		this.context = context.getApplicationContext();
	}

	public Context getContext() {
		return context;
	}
}
