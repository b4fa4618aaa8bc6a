package com.minofen.appbasemodule.webview;

import java.io.Serializable;

/** What a page or the RN bridge asks to share. */
public class LocalShareData implements Serializable {
	private static final long serialVersionUID = 1L;

	public String title;
	public String desc;
	/** The shared link. */
	public String url;
	public String imageUrl;
	/** The share targets offered; null offers all. */
	public String typeSet;
	/** The web page type (WebViewFragment's webtype). */
	public String shareType;
	/** JS function told the share result. */
	public String callback;
	/** Mini-program share: the fallback web page and the program path. */
	public String webPageUrl;
	public String path;
}
