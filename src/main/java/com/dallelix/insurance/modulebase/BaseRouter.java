/*
 * Sends a path to the PageOpener registered for it and returns false when none is registered;
 * subclasses register after init, because init empties the table.
 */
package com.dallelix.insurance.modulebase;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import java.util.HashMap;

public abstract class BaseRouter implements PageOpener {

	protected HashMap<String, PageOpener> handlers = new HashMap<String, PageOpener>();
	protected Context context;

	@Override
	public boolean route(Activity fromActivity, String path, Bundle data, RouteCallback callback) {

		if (handlers.containsKey(path)) {
			PageOpener handler = handlers.get(path);
			return handler.route(fromActivity, path, data, callback);
		}
		return false;
	}

	public void init(Context context, AppModule appModule) {
		this.context = context;
		handlers.clear();
	}

	protected void register(String hostName, PageOpener pageOpener) {
		// A later registration for the same name replaces the earlier opener.
		handlers.put(hostName, pageOpener);
	}

	protected void registerAll(String[] hostNames, PageOpener pageOpener) {
		for (String hostName : hostNames) {
			handlers.put(hostName, pageOpener);
		}
	}
}
