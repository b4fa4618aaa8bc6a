package com.minofen.appbasemodule.securety;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class HashUtil {
	public enum HashType {
		MD5
	}

	/** The lower-case hex digest of the UTF-8 bytes of s; type names the algorithm (HashType). */
	public static String hash(String s, String type) {
		try {
			byte[] digest = MessageDigest.getInstance(type).digest(s.getBytes(Charset.forName("UTF-8")));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalArgumentException(type, e);
		}
	}
}
