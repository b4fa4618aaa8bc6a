package com.minofen.appbasemodule.net;

/**
 * A request parameter or header.
 */
public class NameValuePair {
	/** A plain field. */
	public static final int TYPE_FIELD = 1;
	/** A field whose value is JSON text, sent as JSON. */
	public static final int TYPE_JSON = 2;
	/** The value is the whole request body; the name is not sent. */
	public static final int TYPE_BODY = 3;
	/** The value is the path of a file to upload. */
	public static final int TYPE_FILE = 4;

	private final String name;
	private final String value;
	private final int type;

	public NameValuePair(String name, String value) {
		this(name, value, TYPE_FIELD);
	}

	public NameValuePair(String name, String value, int type) {
		this.name = name;
		this.value = value;
		this.type = type;
	}

	public String getName() {
		return name;
	}

	public String getValue() {
		return value;
	}

	public int getType() {
		return type;
	}
}
