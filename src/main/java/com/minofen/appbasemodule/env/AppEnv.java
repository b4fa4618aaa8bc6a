/*
 * Process-wide singleton; the private constructor keeps instance the only one.
 */
package com.minofen.appbasemodule.env;

public class AppEnv {
	public static final AppEnv instance = new AppEnv();

	/** Set by ImageCacheService.init. */
	public String imageCacheDir;

	private AppEnv() {
	}
}
