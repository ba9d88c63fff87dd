/*
 * Each getter reads one identifier through a system service and turns a missing service, a null
 * value or a SecurityException into "".
 */
package com.yy.mobile.util;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

/** Device identifiers; "" when the device has none or the app may not read them. */
public class TelephonyUtils {
    public static String getMac(Context context) {
        try {
            // The Wi-Fi manager is taken from the application context, not from the given context
            // directly.
            WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = wifi == null ? null : wifi.getConnectionInfo();
            String mac = info == null ? null : info.getMacAddress();
            // The address is returned as the platform reports it, with no reformatting.
            return mac == null ? "" : mac;
        } catch (SecurityException e) {
            return "";
        }
    }

    /**
     * getDeviceId is deprecated, and the annotation silences that warning.
     */
    @SuppressWarnings("deprecation")
    public static String getImei(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String id = tm == null ? null : tm.getDeviceId();
            return id == null ? "" : id;
        } catch (SecurityException e) {
            return "";
        }
    }
}
