package com.minofen.appbasemodule.utils;

import com.minofen.appbasemodule.core.AppContextHolder;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Serializable objects kept as files, one folder per user key, in the app's private storage.
 */
public class CacheUtils {
	private static File getFile(String userKey, String key) {
		File dir = new File(AppContextHolder.getInstance().getContext().getFilesDir(), "cache" + File.separator + userKey);
		dir.mkdirs();
		return new File(dir, key);
	}

	/** Stores object under key; false if it is not Serializable or cannot be written. */
	public static boolean putCache(String userKey, String key, Object object) {
		try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(getFile(userKey, key)))) {
			out.writeObject(object);
			return true;
		} catch (Exception e) {
			ZALog.e("CacheUtils", "putCache " + key + ": " + e);
			return false;
		}
	}

	public static boolean hasCache(String userKey, String key) {
		return getFile(userKey, key).exists();
	}

	/** The stored object, or null when there is none or it cannot be read. */
	public static Object getCache(String userKey, String key) {
		File file = getFile(userKey, key);
		if (!file.exists()) {
			return null;
		}
		try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
			return in.readObject();
		} catch (Exception e) {
			ZALog.e("CacheUtils", "getCache " + key + ": " + e);
			return null;
		}
	}
}
