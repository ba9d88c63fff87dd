package com.example.configcenter;

import com.google.gson.Gson;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import io.reactivex.Observable;

/**
 * Config-center client. {@code of(X.class).pull()} looks up the config registered for X, fetches
 * its entry from the store and emits the parsed value, or the config's default when the store
 * has none.
 */
public final class Publess<T> {
    /**
     * Copy-on-write so initializers can register while a pull iterates; a duplicate registration
     * loads twice.
     */
    private static final List<PluginInitialization> INITIALIZERS = new CopyOnWriteArrayList<>();
    private static final Gson GSON = new Gson();
    /**
     * Volatile so a store set on one thread reaches pulls on others; while null, every pull yields
     * the default.
     */
    private static volatile ConfigStore store;

    private final Class<T> type;

    private Publess(Class<T> type) {
        this.type = type;
    }

    public static void registerInitializer(PluginInitialization initializer) {
        INITIALIZERS.add(initializer);
    }

    public static void setStore(ConfigStore configStore) {
        store = configStore;
    }

    public static Gson gson() {
        return GSON;
    }

    public static <T> Publess<T> of(Class<T> type) {
        return new Publess<>(type);
    }

    /** Emits the current value once, on subscription; fails if no initializer registered type. */
    @SuppressWarnings("unchecked")
    public Observable<T> pull() {
        return Observable.fromCallable(() -> {
            // Rebuilt per subscription, so later registrations apply to later pulls; if two
            // initializers bind the same class, the last registered wins.
            Map<Class<?>, BaseConfig<?>> configs = new HashMap<>();
            for (PluginInitialization initializer : INITIALIZERS) {
                initializer.loadInto(configs);
            }
            BaseConfig<T> config = (BaseConfig<T>) configs.get(type);
            if (config == null) {
                throw new IllegalStateException("no config registered for " + type.getName());
            }
            ConfigStore s = store;
            Map<String, String> data = s == null ? null : s.fetch(config.getName(), config.getBssCode());
            // An empty map is parsed, not defaulted; only null falls back. Exceptions here reach
            // the subscriber as onError.
            return data == null ? config.defaultValue() : config.dataParser().parse(data);
        });
    }
}
