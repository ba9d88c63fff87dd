// Stand-in for the config-center server: holds the entries (e.g. "RechargeWayTipsConfigClz" /
// "mobyy-base" with key "rechargeWayTipsConfig") that the host or a test puts.
package com.yy.stubs;

import com.example.configcenter.ConfigStore;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ConfigStoreStandIn implements ConfigStore {
    private final Map<String, Map<String, String>> entries = new ConcurrentHashMap<>();

    public void put(String name, String bssCode, Map<String, String> values) {
        entries.put(name + "/" + bssCode, new HashMap<>(values));
    }

    @Override
    public Map<String, String> fetch(String name, String bssCode) {
        Map<String, String> values = entries.get(name + "/" + bssCode);
        return values == null ? null : new HashMap<>(values);
    }
}
