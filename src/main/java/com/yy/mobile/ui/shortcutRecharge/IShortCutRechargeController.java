package com.yy.mobile.ui.shortcutRecharge;

import android.webkit.WebView;

import org.json.JSONObject;

/**
 * What a shortcut recharge popup takes from the page that opens it.
 */
public interface IShortCutRechargeController {

    /**
     * Paired with setIsShortCutRechargeUIShow, which sets the flag this reports.
     */
    boolean getIsShortCutRechargeUIShow();

    void setIsShortCutRechargeUIShow(boolean isShow);

    void setWebView(WebView webView);

    void setPrices(double price);

    void setRenewal(boolean isRenewal);

    void setWebExtendInfo(JSONObject webExtendInfo);

    void setWebInfo(JSONObject webInfo);
}
