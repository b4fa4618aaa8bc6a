package com.minofen.appbasemodule.common.cache;

import android.content.Context;

import com.minofen.appbasemodule.core.AppContextHolder;

import java.io.File;

public class CacheDirUtil {
	public static Context getAppContext() {
		return AppContextHolder.getInstance().getContext();
	}

	/** The app's cache folder, on external storage when there is one. */
	public static File getCacheRootDir() {
		File dir = getAppContext().getExternalCacheDir();
		return dir != null ? dir : getAppContext().getCacheDir();
	}

	public static String getCacheDirPath() {
		return getCacheRootDir().getAbsolutePath();
	}
}
