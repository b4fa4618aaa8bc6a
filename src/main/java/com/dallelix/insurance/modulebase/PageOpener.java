package com.dallelix.insurance.modulebase;

import android.app.Activity;
import android.os.Bundle;

public interface PageOpener {

	/**
	 * @return true if the page was opened
	 */
	boolean route(Activity fromActivity, String path, Bundle data, RouteCallback callback);
}
