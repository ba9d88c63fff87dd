/*
 * Null-safe checks. Null counts as empty, and eq treats two nulls as equal but null never equals
 * non-null.
 */
package com.yy.mobile.util;

import java.util.Collection;

/** Small null-safe helpers. */
public class FP {
    public static boolean empty(String s) {
        return s == null || s.length() == 0;
    }

    public static boolean empty(Collection<?> c) {
        return c == null || c.isEmpty();
    }

    public static boolean eq(Object a, Object b) {
        return a == null ? b == null : a.equals(b);
    }
}
