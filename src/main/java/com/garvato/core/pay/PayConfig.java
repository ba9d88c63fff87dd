/*
 * Keeps one lazily created PayConfig whose app id lives in the IBalanceDiversity core's pay-app-id
 * holder, so every get and set goes through that holder rather than a field here.
 */
package com.garvato.core.pay;

import com.yy.mobile.entlive.pay.IBalanceDiversity;
import com.garvato.core.ICoreManagerBase;

/**
 * app的支付配置，由各个app决定
 */
public class PayConfig {

    public static final String DEFAULT_APP_ID_WEREWOLF = "217";
    public static final String DEFAULT_PRODUCT_LIST_APP_ID = "com.yy.iap.universal.wap-zhifubao";
    public static final String DEFAULT_PRODUCT_LIST_VERSION = "1.0.0";

    private static PayConfig sInst;

    /**
     * synchronized keeps two first callers from building separate instances.
     */
    public static synchronized PayConfig getInstance() {
        if (sInst == null) {
            sInst = new PayConfig();
        }
        return sInst;
    }

    public String getAppId() {
        return ICoreManagerBase.getCore(IBalanceDiversity.class).getPayAppid().get();
    }

    public void setAppId(String appId) {
        ICoreManagerBase.getCore(IBalanceDiversity.class).getPayAppid().set(appId);
    }
}
