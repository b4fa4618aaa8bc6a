/*
 * Only the path is computed: the images folder is not created here. The external cache is used
 * when present, else the internal one, and imageCacheDir stays null until init runs.
 */
package com.minofen.appbasemodule.storage.cache;

import android.content.Context;

import com.minofen.appbasemodule.env.AppEnv;

import java.io.File;

/** Sets the folder images are saved to (AppEnv.imageCacheDir). */
public class ImageCacheService {
	public static void init(Context context) {
		File root = context.getExternalCacheDir() != null ? context.getExternalCacheDir() : context.getCacheDir();
		AppEnv.instance.imageCacheDir = new File(root, "images").getAbsolutePath();
	}
}
