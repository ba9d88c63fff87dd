package com.example.configcenter;

import java.util.Map;

/** Where config entries come from. */
public interface ConfigStore {
    /** The entry's key/value pairs, or null when the store has none. */
    Map<String, String> fetch(String name, String bssCode);
}
