/*
 * Holds one shared Gson instance for this library's JSON work.
 */
package io.minofen.tech.rnbaselib.utils;

import com.google.gson.Gson;

public class JsonUtils {
    public static final Gson gson = new Gson();
}
