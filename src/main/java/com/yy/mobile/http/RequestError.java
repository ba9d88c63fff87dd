package com.yy.mobile.http;

/** Why a request failed: no connection, an I/O error or a non-2xx status. */
public class RequestError extends Exception {
    /**
     * message may be null when the cause carried none.
     */
    public RequestError(String message, Throwable cause) {
        super(message, cause);
    }
}
