package com.yy.mobile.util;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.yy.mobile.util.log.MLog;

/** A Handler whose message handling errors are logged instead of crashing the looper thread. */
public class SafeDispatchHandler extends Handler {
    private static final String TAG = "SafeDispatchHandler";

    public SafeDispatchHandler() {
        super();
    }

    public SafeDispatchHandler(Looper looper) {
        super(looper);
    }

    @Override
    public void dispatchMessage(Message msg) {
        // Catches Exception only, so Errors still propagate; after a logged failure the looper
        // goes on to later messages.
        try {
            super.dispatchMessage(msg);
        } catch (Exception e) {
            MLog.error(TAG, "dispatchMessage failed", e);
        }
    }
}
