package com.minofen.appbasemodule.securety;

import android.os.Build;
import android.provider.Settings;

import com.minofen.appbasemodule.core.AppContextHolder;

/** What the request headers say about the device. */
public class DeviceInfo {
	public static String getOsVersion() {
		return Build.VERSION.RELEASE;
	}

	public static String getDeviceModel() {
		return Build.MODEL;
	}

	/** The ANDROID_ID, "" when there is none. */
	public static String getDeviceId() {
		String id = Settings.Secure.getString(AppContextHolder.getInstance().getContext().getContentResolver(), Settings.Secure.ANDROID_ID);
		return id == null ? "" : id;
	}
}
