package com.yy.mobile.sniper;

import android.util.Log;

/**
 * Reports a bus handler that threw, so the subscription survives but the failure is seen.
 */
public class BusEventErrorHandler {
    private static final String TAG = "BusEventErrorHandler";

    public static void handleThrow(Object target, String method, Object event, Throwable error) {
        // Only logs, without rethrowing the error. A null target throws here.
        Log.e(TAG, target.getClass().getName() + "." + method + " failed on " + event, error);
    }
}
