// Stand-in for the host app's statistics SDK: a device id that is stable for the app's package.
package com.yy.hiidostatis.api;

import android.content.Context;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class HiidoSDK {
    private static final HiidoSDK INSTANCE = new HiidoSDK();

    public static HiidoSDK instance() {
        return INSTANCE;
    }

    public String getDeviceId(Context context) {
        return UUID.nameUUIDFromBytes(context.getPackageName().getBytes(StandardCharsets.UTF_8)).toString();
    }
}
