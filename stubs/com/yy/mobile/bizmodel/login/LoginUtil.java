// Stand-in for the host app's sign-in state. The host signs a user in or out; the module reads it.
package com.yy.mobile.bizmodel.login;

import com.yy.mobile.RxBus;
import com.yy.mobile.plugin.main.events.IAuthClient_onLoginSucceed_EventArgs;
import com.yy.mobile.plugin.main.events.IAuthClient_onLogout_EventArgs;

public class LoginUtil {
    private static volatile long uid;

    public static long getUid() {
        return uid;
    }

    public static boolean isLogined() {
        return uid != 0;
    }

    public static void signIn(long userId) {
        uid = userId;
        RxBus.getDefault().post(new IAuthClient_onLoginSucceed_EventArgs(userId));
    }

    public static void signOut() {
        uid = 0;
        RxBus.getDefault().post(new IAuthClient_onLogout_EventArgs());
    }
}
