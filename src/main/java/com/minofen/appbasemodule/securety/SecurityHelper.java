package com.minofen.appbasemodule.securety;

import android.app.Activity;

/**
 * Held by the contacts import screen; it calls nothing on it.
 */
public class SecurityHelper {
	public SecurityHelper(Activity activity) {
	}
}
