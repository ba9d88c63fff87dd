/*
 * Forwards decoding to android.util.Base64 and exposes its DEFAULT flag.
 */
package com.yy.mobile.util;

import android.util.Base64;

/** Base64 with the platform's flags. */
public class Base64Utils {
    public static final int DEFAULT = Base64.DEFAULT;

    public static byte[] decode(String str, int flags) {
        return Base64.decode(str, flags);
    }
}
