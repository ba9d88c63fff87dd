package com.yy.mobile.util;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class CommonUtils {
    /** A new formatter for pattern in the default locale (formatters are not thread-safe). */
    public static DateFormat getSimpleDateFormat(String pattern) {
        // The locale is read at each call, so a locale change applies to later formatters.
        return new SimpleDateFormat(pattern, Locale.getDefault());
    }
}
