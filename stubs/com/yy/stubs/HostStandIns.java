// Plays the host app's part of wiring: registers every host service stand-in with the module's
// core registries, and holds the host's plain dialogs and navigation stand-ins.
package com.yy.stubs;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;

import com.garvato.core.CoreFactory;
import com.garvato.core.firstrecharge.IFirstRechargeCore;
import com.garvato.core.firstrecharge.StandInFirstRechargeCore;
import com.garvato.core.gift.IGiftCore;
import com.garvato.core.gift.StandInGiftCore;
import com.garvato.core.mobilelive.ILivePluginCore;
import com.garvato.core.mobilelive.StandInLivePluginCore;
import com.garvato.core.proxy.ILivePluginProxy;
import com.garvato.core.proxy.StandInLivePluginProxy;
import com.garvato.core.recharage.RechargeApi;
import com.garvato.core.rechargebanner.IBannerSwitchCore;
import com.garvato.core.rechargebanner.IRechargeBannerCore;
import com.garvato.core.rechargebanner.StandInBannerCores;
import com.garvato.core.statistic.IHiidoStatisticCore;
import com.garvato.core.statistic.StandInHiidoStatisticCore;
import com.garvato.core.user.IUserCore;
import com.garvato.core.user.StandInUserCore;
import com.yy.mobile.config.BasicConfig;
import com.yy.mobile.entlive.client.IAliRechargeCore;
import com.yy.mobile.entlive.client.IQQWalletRechargeCore;
import com.yy.mobile.entlive.client.IWXRechargeCore;
import com.yy.mobile.entlive.client.StandInAliRechargeCore;
import com.yy.mobile.entlive.client.StandInQQWalletRechargeCore;
import com.yy.mobile.entlive.client.StandInWXRechargeCore;
import com.yy.mobile.entlive.pay.IBalanceDiversity;
import com.yy.mobile.entlive.pay.StandInBalanceDiversity;
import com.yy.mobile.plugin.homeapi.ui.utils.NavigationUtils;
import com.yy.mobile.ylink.bridge.CoreApiManager;
import com.yy.mobile.ylink.bridge.coreapi.BaseActivityApi;
import com.yy.mobile.ylink.bridge.coreapi.NavigationUtilApi;
import com.yy.mobile.ylink.bridge.coreapi.StandInWebViewFragment;
import com.yy.mobile.ylink.bridge.coreapi.WebViewFragmentApi;

public final class HostStandIns {
    /** The WeChat SDK wrapper is one per process: the live-room pay core keeps the one it gets first. */
    private static final StandInWXRechargeCore WX = new StandInWXRechargeCore();

    private HostStandIns() {
    }

    /** Hands the module the app context and registers fresh stand-ins (fetch them back by type). */
    public static void registerAll(Context context) {
        BasicConfig.getInstance().setAppContext(context.getApplicationContext());

        StandInBannerCores banners = new StandInBannerCores();
        CoreFactory.registerCore(IBannerSwitchCore.class, banners);
        CoreFactory.registerCore(IRechargeBannerCore.class, banners);
        CoreFactory.registerCore(IFirstRechargeCore.class, new StandInFirstRechargeCore());
        CoreFactory.registerCore(IGiftCore.class, new StandInGiftCore());
        CoreFactory.registerCore(ILivePluginCore.class, new StandInLivePluginCore());
        CoreFactory.registerCore(ILivePluginProxy.class, new StandInLivePluginProxy());
        CoreFactory.registerCore(IHiidoStatisticCore.class, new StandInHiidoStatisticCore());
        CoreFactory.registerCore(IUserCore.class, new StandInUserCore());
        CoreFactory.registerCore(IBalanceDiversity.class, new StandInBalanceDiversity());
        CoreFactory.registerCore(IAliRechargeCore.class, new StandInAliRechargeCore());
        WX.reset();
        CoreFactory.registerCore(IWXRechargeCore.class, WX);
        CoreFactory.registerCore(IQQWalletRechargeCore.class, new StandInQQWalletRechargeCore());

        CoreApiManager apis = CoreApiManager.getInstance();
        apis.registerApi(NavigationUtilApi.class, NavigationUtils::toJSSupportedWebView);
        apis.registerApi(WebViewFragmentApi.class, (url, showTitleBar, transparent) -> StandInWebViewFragment.newInstance(url));
        apis.registerApi(BaseActivityApi.class, activity -> alert(activity, "登录", "请先登录"));
        apis.registerApi(RechargeApi.class, new RechargeApi() {
            @Override
            public void showBindPhoneDialog(Activity activity, String message) {
                alert(activity, null, message);
            }

            @Override
            public void showRiskErrorDialog(Context context, String message) {
                alert(context, null, message);
            }
        });
    }

    private static void alert(Context context, String title, String message) {
        new AlertDialog.Builder(context).setTitle(title).setMessage(message)
                .setPositiveButton(android.R.string.ok, null).show();
    }
}
