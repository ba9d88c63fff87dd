package com.yy.mobile.ui;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.yy.android.sniper.api.event.EventCompat;

/**
 * Base fragment with a main-thread handler, toasts and event bind hooks. Subclasses call
 * onEventBind()/onEventUnBind() themselves. The type parameters are free for subclasses.
 */
public class BaseLinkFragment<A, B> extends Fragment implements EventCompat {

    /**
     * Bound to the main looper, so posted work runs on the UI thread. The queue is cleared in
     * onDestroy.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public Handler getHandler() {
        return mHandler;
    }

    /** True while the fragment's activity exists and is neither finishing nor destroyed. */
    public boolean checkActivityValid() {
        Activity activity = getActivity();
        // Activity.isDestroyed requires API level 17.
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }

    public void toast(String message) {
        // getContext is null while the fragment is detached, and the toast is then skipped.
        if (getContext() != null) {
            Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
        }
    }

    public void toast(int resId) {
        if (getContext() != null) {
            Toast.makeText(getContext(), resId, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Empty hooks. This class never calls them itself.
     */
    @Override
    public void onEventBind() {
    }

    @Override
    public void onEventUnBind() {
    }

    @Override
    public void onDestroy() {
        // Posted work must not run against a destroyed fragment.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
