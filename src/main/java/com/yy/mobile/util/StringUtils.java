/*
 * Each safeParse method trims the text and returns its type's zero when parsing throws. This
 * includes null, because trim throws on null.
 */
package com.yy.mobile.util;

/** Parsers that answer 0/false instead of throwing on null or malformed text. */
public class StringUtils {
    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    public static boolean isNullOrEmpty(String s) {
        // Same as isEmpty. Whitespace-only text is not empty.
        return isEmpty(s);
    }

    public static int safeParseInt(String s) {
        try {
            // For example, " 42 " gives 42, while "4.2" or "99999999999" gives 0.
            return Integer.parseInt(s.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    public static long safeParseLong(String s) {
        try {
            return Long.parseLong(s.trim());
        } catch (Exception e) {
            return 0L;
        }
    }

    public static float safeParseFloat(String s) {
        try {
            return Float.parseFloat(s.trim());
        } catch (Exception e) {
            return 0f;
        }
    }

    public static double safeParseDouble(String s) {
        try {
            return Double.parseDouble(s.trim());
        } catch (Exception e) {
            return 0d;
        }
    }

    public static boolean safeParseBoolean(String s) {
        // Only "true", in any letter case and after trimming, gives true.
        return s != null && Boolean.parseBoolean(s.trim());
    }
}
