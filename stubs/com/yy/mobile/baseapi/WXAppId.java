// Stand-in for the host app's WeChat app id, which the host sets.
package com.yy.mobile.baseapi;

public class WXAppId {
    private static volatile String appId = "wxstandin0000000";

    public static String getAppId() {
        return appId;
    }

    public static void setAppId(String id) {
        appId = id;
    }
}
