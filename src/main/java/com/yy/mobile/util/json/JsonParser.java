/*
 * Both methods go through one static Gson with default settings. parseJsonObject returns null for
 * null input.
 */
package com.yy.mobile.util.json;

import com.google.gson.Gson;

/** JSON through one shared Gson. */
public class JsonParser {
    private static final Gson GSON = new Gson();

    public static String toJson(Object obj) {
        return GSON.toJson(obj);
    }

    public static <T> T parseJsonObject(String json, Class<T> type) {
        return GSON.fromJson(json, type);
    }
}
