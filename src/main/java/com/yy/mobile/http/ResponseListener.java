package com.yy.mobile.http;

/** Receives a successful response on the main thread. */
public interface ResponseListener<T> {
    void onResponse(T response);
}
