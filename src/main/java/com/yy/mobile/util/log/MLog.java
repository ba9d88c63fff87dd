package com.yy.mobile.util.log;

import android.util.Log;

import com.yy.mobile.config.BasicConfig;

import java.util.Arrays;
import java.util.IllegalFormatException;

/**
 * Logging over android.util.Log. A tag may be any object: a String is used as is, anything else
 * by its class's simple name. Message forms with args are String.format patterns.
 */
public class MLog {

    /** Debug and verbose output is on in debuggable builds only. */
    private static int level() {
        // Only the two isLogLevel methods read this level; verbose() and debug() write whatever
        // they receive.
        return BasicConfig.getInstance().isDebuggable() ? Log.VERBOSE : Log.INFO;
    }

    /** True when debug messages pass the current level. */
    public static boolean isLogLevelAboveDebug() {
        // Debuggable: VERBOSE (2) <= DEBUG (3) gives true; otherwise INFO (4) gives false.
        return level() <= Log.DEBUG;
    }

    /** True when the current level is above verbose, i.e. verbose messages are dropped. */
    public static boolean isLogLevelAboveVerbose() {
        // False in debuggable builds, true otherwise.
        return level() > Log.VERBOSE;
    }

    public static void verbose(Object tag, String msg) {
        Log.v(tag(tag), msg);
    }

    public static void verbose(Object tag, String format, Object... args) {
        Log.v(tag(tag), format(format, args));
    }

    public static void debug(Object tag, String msg) {
        Log.d(tag(tag), msg);
    }

    public static void debug(Object tag, String format, Object... args) {
        Log.d(tag(tag), format(format, args));
    }

    public static void info(Object tag, String msg) {
        Log.i(tag(tag), msg);
    }

    public static void info(Object tag, String format, Object... args) {
        Log.i(tag(tag), format(format, args));
    }

    public static void error(Object tag, String msg) {
        Log.e(tag(tag), msg);
    }

    public static void error(Object tag, Throwable t) {
        // String.valueOf turns a null throwable into "null", so the message is never null.
        Log.e(tag(tag), String.valueOf(t), t);
    }

    public static void error(Object tag, String msg, Throwable t) {
        Log.e(tag(tag), msg, t);
    }

    public static void error(Object tag, String format, Object... args) {
        Log.e(tag(tag), format(format, args));
    }

    private static String tag(Object tag) {
        // A null tag logs as "MLog"; passing this from a class Foo logs under "Foo", and an
        // anonymous class gives an empty tag.
        return tag instanceof String ? (String) tag : tag == null ? "MLog" : tag.getClass().getSimpleName();
    }

    /** A pattern that does not fit its args is logged raw with the args appended. */
    private static String format(String format, Object... args) {
        try {
            // A mismatched arg fails here too, e.g. ("%d", "x") logs "%d [x]".
            return String.format(format, args);
        } catch (IllegalFormatException e) {
            return format + " " + Arrays.toString(args);
        }
    }
}
