// Stand-in for the host app's first-recharge banner interface.
package com.yy.mobile.ui.firstrecharge.core;

import android.app.Activity;
import android.view.View;

public interface IFirstRechargeBanner {
    void init(Activity activity, View rootView, int from);

    void rechargeRequest();

    void onDestroy();
}
