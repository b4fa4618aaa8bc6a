/*
 * Application entry point: while the base context is attached it enables the React Native bridge
 * and installs MultiDex, then onCreate logs the version name, package and screen density and
 * initialises the app manager and the SDK with the debug flag from ServerUrls.
 */
package com.dallelix.insurance.application;

import android.content.Context;
import android.support.multidex.MultiDex;
import android.util.Log;

import com.dallelix.insurance.appbase.HQAppManager;
import com.dallelix.insurance.appbase.ServerUrls;
import com.dallelix.insurance.modules.customercenter.jsonbean.CustomerInfo;
import com.za.sdk.SdkManager;
import com.minofen.appbasemodule.utils.ZALog;
import com.minofen.appbasemodule.utils.StringUtils;

import io.minofen.tech.rnbaselib.core.BridgeManager;
import io.minofen.tech.rnbaselib.reactnative.core.ZAReactNativeApplication;

public class AppBaseApplication extends ZAReactNativeApplication {

	@Override
	public void onCreate() {
		super.onCreate();

		Log.d("hqapp","versioname = "+StringUtils.getVersionName(getApplicationContext())
				+" package name =  package name = "+getApplicationContext().getPackageName());

		ZALog.d("device dentisy = " + getResources().getDisplayMetrics().density);
		HQAppManager.instance.init(getApplicationContext());

		ZALog.d("dev","obj = "+CustomerInfo.class.getSimpleName());

		SdkManager.getInstance().init(this,"YOUR_APP_KEY","demoapp", ServerUrls.isDebugBuild());
	}

	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		BridgeManager.instance.setEnabled(true);

		// MultiDex.install sits in attachBaseContext so classes in secondary dex files can be
		// loaded before onCreate runs.
		MultiDex.install(this);
	}
}
