/*
 * Keeps one process-wide instance that callers fill through the setters and read through
 * getInstance(); until set, the context is null and the flag is false.
 */
package com.yy.mobile.config;

import android.content.Context;

/** App-wide settings the host hands in: the application context and the debug flag. */
public class BasicConfig {
    private static final BasicConfig INSTANCE = new BasicConfig();

    /**
     * Volatile, so a value set on one thread is seen on others without locking.
     */
    private volatile Context appContext;
    private volatile boolean debuggable;

    public static BasicConfig getInstance() {
        return INSTANCE;
    }

    public Context getAppContext() {
        return appContext;
    }

    public void setAppContext(Context appContext) {
        this.appContext = appContext;
    }

    public boolean isDebuggable() {
        return debuggable;
    }

    public void setDebuggable(boolean debuggable) {
        this.debuggable = debuggable;
    }
}
