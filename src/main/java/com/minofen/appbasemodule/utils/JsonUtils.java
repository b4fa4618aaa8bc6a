package com.minofen.appbasemodule.utils;

import com.google.gson.Gson;

import java.lang.reflect.Type;

public class JsonUtils {
	public static Gson gson = new Gson();

	/** Parses json as type (a Class or a TypeToken's type). */
	public static <T> T fromJson(String json, Type type) {
		return gson.fromJson(json, type);
	}
}
