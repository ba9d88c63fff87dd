package com.yy.android.sniper.api.darts;

/**
 * Lazy supplier of one core implementation; a singleton Darts builds it once and keeps it.
 */
public class Darts<T> {
    public interface InnerClass<T> {
        T getImplInstance();
    }

    private final boolean singleton;
    private final InnerClass<T> inner;
    private T instance;

    public Darts(boolean singleton, InnerClass<T> inner) {
        this.singleton = singleton;
        this.inner = inner;
    }

    /**
     * Synchronized so concurrent first calls build one singleton; a null result is rebuilt on the
     * next call, and a non-singleton builds on every call.
     */
    public synchronized T get() {
        if (!singleton) {
            return inner.getImplInstance();
        }
        if (instance == null) {
            instance = inner.getImplInstance();
        }
        return instance;
    }
}
