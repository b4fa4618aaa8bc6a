package com.minofen.appbasemodule.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class DateUtils2 {
	/** Parses a decimal int; null or bad text gives -1. */
	public static int parseInt(String s) {
		try {
			return Integer.parseInt(s.trim());
		} catch (Exception e) {
			return -1;
		}
	}

	/**
	 * A time as epoch millis, given as millis ("1500000000000") or as "yyyy-MM-dd HH:mm:ss";
	 * null or bad text gives 0.
	 */
	public static long parseTime(String s) {
		if (StringUtils.isEmpty(s)) {
			return 0;
		}
		try {
			return Long.parseLong(s.trim());
		} catch (NumberFormatException e) {
			try {
				return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).parse(s.trim()).getTime();
			} catch (ParseException e2) {
				return 0;
			}
		}
	}
}
