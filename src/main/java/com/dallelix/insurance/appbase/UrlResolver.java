/*
 * Makes a relative path absolute by prefixing the current base URL. Empty input, and input already
 * starting with "http" (so https too), is returned unchanged.
 */
package com.dallelix.insurance.appbase;

import com.minofen.appbasemodule.utils.StringUtils;

public class UrlResolver {
	public static String resolveUrl(String src) {
		if (StringUtils.isEmpty(src)) {
			return src;
		}
		if (!src.startsWith("http")) {
			src = ServerUrls.getBaseUrl() + src;
		}
		return src;
	}
}
