// Stand-in for the host app's live plug-in core: hands out a first-recharge banner that queries
// the first-recharge core.
package com.garvato.core.mobilelive;

import android.app.Activity;
import android.view.View;

import com.garvato.core.CoreFactory;
import com.garvato.core.firstrecharge.IFirstRechargeCore;
import com.yy.mobile.ui.firstrecharge.core.IFirstRechargeBanner;

public class StandInLivePluginCore implements ILivePluginCore {
    @Override
    public IFirstRechargeBanner getFirstRechargeBanner() {
        return new IFirstRechargeBanner() {
            private View root;

            @Override
            public void init(Activity activity, View rootView, int from) {
                root = rootView;
            }

            @Override
            public void rechargeRequest() {
                IFirstRechargeCore core = CoreFactory.getCore(IFirstRechargeCore.class);
                if (root != null && core != null) {
                    core.queryFirstRechargeInfo();
                }
            }

            @Override
            public void onDestroy() {
                root = null;
            }
        };
    }
}
