package com.example.configcenter;

import java.util.Map;

/** Registers a module's configs, keyed by their data class. */
public interface PluginInitialization {
    /**
     * Runs again on every pull() into a fresh map; later puts replace earlier ones.
     */
    void loadInto(Map<Class<?>, BaseConfig<?>> map);
}
