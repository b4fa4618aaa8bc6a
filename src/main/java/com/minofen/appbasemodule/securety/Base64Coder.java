package com.minofen.appbasemodule.securety;

import android.util.Base64;

public class Base64Coder {
	/** Decodes Base64 text given as ASCII bytes. */
	public static byte[] decode(byte[] data) {
		return Base64.decode(data, Base64.DEFAULT);
	}
}
