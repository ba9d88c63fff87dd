package com.yy.mobile.http;

/** Receives a failed request on the main thread. */
public interface ResponseErrorListener {
    void onErrorResponse(RequestError error);
}
