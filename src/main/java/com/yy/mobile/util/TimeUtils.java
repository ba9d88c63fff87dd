package com.yy.mobile.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeUtils {
    /**
     * Formats millis with a word pattern: "year", "mon", "day", "hour", "min" and "sec" stand for
     * yyyy, MM, dd, HH, mm and ss; other characters are kept, e.g. "year-mon-day" gives "2024-05-01".
     */
    public static String getFormatTimeString(long millis, String pattern) {
        // Each letter run is quoted as literal text first, so only the six words become pattern
        // letters, e.g. "year" becomes "'year'", then "yyyy"; other words stay quoted.
        String p = pattern.replaceAll("([A-Za-z]+)", "'$1'")
                .replace("'year'", "yyyy").replace("'mon'", "MM").replace("'day'", "dd")
                .replace("'hour'", "HH").replace("'min'", "mm").replace("'sec'", "ss");
        return new SimpleDateFormat(p, Locale.getDefault()).format(new Date(millis));
    }
}
