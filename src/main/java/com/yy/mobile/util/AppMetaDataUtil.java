package com.yy.mobile.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/** Reads values the app declares as meta-data in its manifest. */
public class AppMetaDataUtil {
    /** Manifest meta-data key holding the distribution channel id. */
    public static final String CHANNEL_KEY = "CHANNEL_ID";

    /** The channel id, or "" when the manifest declares none. */
    public static String getChannelID(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // metaData is null when the manifest declares no meta-data at all; String.valueOf also
            // covers values the manifest stores as numbers.
            Object value = info.metaData == null ? null : info.metaData.get(CHANNEL_KEY);
            return value == null ? "" : String.valueOf(value);
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
