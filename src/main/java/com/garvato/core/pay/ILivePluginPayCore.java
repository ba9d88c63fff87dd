package com.garvato.core.pay;

import android.app.Activity;

import com.yy.mobile.util.javascript.apiModule.IApiModule;

/** Live-room web pay: starts payments for a web page and answers it through JS callbacks. */
public interface ILivePluginPayCore {

    boolean isSupportWXPay();

    void payByWX(String payUrl, IApiModule.IJSCallback jsCallback);

    void payByAli(Activity activity, String orderUrl, IApiModule.IJSCallback jsCallback);

    /**
     * Carries one recharge's outcome: its pay way, result code, order, page URL and status text.
     */
    void onRecharge(IPayCore.PayType payType, int code, String orderId, String payUrl, String statusMsg);
}
