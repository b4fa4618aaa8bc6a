package com.dallelix.insurance.modulebase;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

/**
 * A feature module registered in HQAppManager: it owns a data control and routes the pages it
 * knows by id.
 */
public interface AppModule {

	void init(Context context);

	String getModuleName();

	<T extends ModuleDataControl> T getDataControl();

	/**
	 * @return true if the module opened the page
	 */
	boolean handleRoute(Activity activity, String pageId, Bundle bundle, RouteCallback callback);
}
