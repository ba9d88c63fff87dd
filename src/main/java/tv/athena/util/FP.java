/*
 * Returns true for a null string or for a string with no characters.
 */
package tv.athena.util;

public class FP {
    public static boolean empty(String s) {
        return s == null || s.length() == 0;
    }
}
