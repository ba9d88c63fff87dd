// Stand-in for the host app's true-love medal info of the signed-in user.
package com.yy.mobile.ui.truelove;

public class TreasureMedal {
    public static class TrueLoveInfo {
        public int groupLevel;
    }

    private static final TrueLoveInfo INFO = new TrueLoveInfo();

    /** The host (or a test) writes the fields of the returned info. */
    public static TrueLoveInfo getTrueLoveInfo() {
        return INFO;
    }
}
