package com.yy.mobile.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;

public class ResolutionUtils {
    public static float convertDpToPixel(float dp, Context context) {
        // e.g. 10 dp at density 2.0 gives 20.0 px; the result is not rounded.
        return dp * context.getResources().getDisplayMetrics().density;
    }

    /** Screen height in pixels; without an activity the system display metrics are used. */
    public static int getScreenHeight(Activity activity) {
        // System resources describe the whole display, not the activity's window.
        Resources res = activity == null ? Resources.getSystem() : activity.getResources();
        return res.getDisplayMetrics().heightPixels;
    }
}
