// Stand-in for the host app's base activity API (its sign-in prompt).
package com.yy.mobile.ylink.bridge.coreapi;

import android.app.Activity;

public interface BaseActivityApi {
    void showLoginDialog(Activity activity);
}
