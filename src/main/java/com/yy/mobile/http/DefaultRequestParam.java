/*
 * Collects query parameters in insertion order; putting an existing key again replaces its value
 * but keeps its first position.
 */
package com.yy.mobile.http;

import java.util.LinkedHashMap;
import java.util.Map;

/** Parameters kept in insertion order. */
public class DefaultRequestParam implements RequestParam {
    private final Map<String, String> params = new LinkedHashMap<>();

    @Override
    public void put(String key, String value) {
        params.put(key, value);
    }

    @Override
    public Map<String, String> getUrlParams() {
        return params;
    }
}
