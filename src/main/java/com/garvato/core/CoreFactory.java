package com.garvato.core;

import com.yy.android.sniper.api.darts.Darts;
import com.yy.android.sniper.api.darts.DartsFactory;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The one registry of cores, keyed by the interface they are served under.
 */
public class CoreFactory {
    /**
     * ConcurrentHashMap rejects null keys and values, so a factory map holding null fails putAll,
     * and getCore(null) throws.
     */
    private static final Map<Class, Darts> DARTS = new ConcurrentHashMap<>();

    /** The core served under {@code type}, or null when none is registered. */
    public static <T> T getCore(Class<T> type) {
        Darts darts = DARTS.get(type);
        // type.cast throws ClassCastException when the supplied object is not a T.
        return darts == null ? null : type.cast(darts.get());
    }

    public static void registerDartsFactory(DartsFactory factory) {
        // Replaces any earlier binding under the same interface.
        DARTS.putAll(factory.getDartsMap());
    }

    public static <T> void registerCore(Class<T> type, final T impl) {
        // A singleton Darts that always returns the given impl.
        DARTS.put(type, new Darts<T>(true, () -> impl));
    }
}
