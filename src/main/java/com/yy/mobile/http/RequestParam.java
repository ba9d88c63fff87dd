package com.yy.mobile.http;

import java.util.Map;

/** Query parameters of a request. */
public interface RequestParam {

    void put(String key, String value);

    Map<String, String> getUrlParams();
}
