package com.yy.mobile.base.utils;

import android.content.res.Resources;

/**
 * Converts dp to pixels using the system display density.
 */
public class DensityUtils {
    /** dp to whole pixels with the display's density. */
    public static int dp2px(float dp) {
        // Adding 0.5 before truncating rounds half up: 1.5dp at density 3.0 gives 5px.
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }
}
