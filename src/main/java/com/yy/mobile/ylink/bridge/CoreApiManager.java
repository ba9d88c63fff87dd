package com.yy.mobile.ylink.bridge;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** The host's APIs, registered by the host and looked up by interface. */
public class CoreApiManager {
    private static final CoreApiManager INSTANCE = new CoreApiManager();

    private final Map<Class<?>, Object> apis = new ConcurrentHashMap<>();

    public static CoreApiManager getInstance() {
        return INSTANCE;
    }

    /** The API registered for {@code type}, or null. */
    public <T> T getApi(Class<T> type) {
        // Class.cast passes null through, so a type that was never registered gives null.
        return type.cast(apis.get(type));
    }

    public <T> void registerApi(Class<T> type, T api) {
        // Registering a type again replaces the earlier API. ConcurrentHashMap rejects a null type
        // or a null api.
        apis.put(type, api);
    }
}
