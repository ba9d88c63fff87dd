package com.yy.mobile.ui.utils;

import android.widget.Toast;

import com.yy.mobile.config.BasicConfig;

/**
 * Shows one toast at a time: a new one replaces the one still on screen.
 */
public class SingleToastUtil {

    private static Toast sToast;

    public static void showToast(int resId) {
        // Cancelling the previous toast first stops toasts from queuing up when calls come
        // quickly.
        if (sToast != null) {
            sToast.cancel();
        }
        sToast = Toast.makeText(BasicConfig.getInstance().getAppContext(), resId, Toast.LENGTH_SHORT);
        sToast.show();
    }
}
