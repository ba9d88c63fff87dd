package com.garvato.core;

/** Core lookup; answers from the CoreFactory registry. */
public class ICoreManagerBase {
    /**
     * Same result as CoreFactory.getCore, including null when nothing is registered.
     */
    public static <T> T getCore(Class<T> type) {
        return CoreFactory.getCore(type);
    }
}
