// Stand-in for the host statistics SDK's key/value property set.
package com.yy.hiidostatis.defs.obj;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public class Property {
    private final Map<String, String> values = Collections.synchronizedMap(new LinkedHashMap<String, String>());

    public void putString(String key, String value) {
        values.put(key, value);
    }

    public String getString(String key) {
        return values.get(key);
    }

    @Override
    public String toString() {
        return values.toString();
    }
}
