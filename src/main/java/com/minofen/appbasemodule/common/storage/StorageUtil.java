package com.minofen.appbasemodule.common.storage;

import android.content.Context;

import com.minofen.appbasemodule.core.AppContextHolder;

import java.io.File;

public class StorageUtil {
	/** The app's own files folder, on external storage when there is one. */
	public static File getAppDir() {
		Context context = AppContextHolder.getInstance().getContext();
		File dir = context.getExternalFilesDir(null);
		return dir != null ? dir : context.getFilesDir();
	}
}
