package com.yy.mobile.util;

import android.content.Context;
import android.content.pm.PackageManager;

/** The app's own version, from its package info. */
public class VersionUtil {
    public static Ver getLocalVer(Context context) {
        try {
            // Flags 0: only the version name is read.
            return new Ver(context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName);
        } catch (PackageManager.NameNotFoundException e) {
            // A null name gives "" from getVersionNameWithoutSnapshot.
            return new Ver(null);
        }
    }

    public static class Ver {
        private final String versionName;

        Ver(String versionName) {
            this.versionName = versionName;
        }

        /** The version name without a "-SNAPSHOT" suffix; "" when the package declares none. */
        public String getVersionNameWithoutSnapshot() {
            // replace removes every occurrence, not only a trailing one.
            return versionName == null ? "" : versionName.replace("-SNAPSHOT", "");
        }
    }
}
