package com.garvato.core;

/** Why a core request failed. */
public class CoreError {
    /**
     * Both fields are final and are set only by the constructor.
     */
    public final int code;
    public final String message;

    public CoreError(int code, String message) {
        this.code = code;
        this.message = message;
    }
}
