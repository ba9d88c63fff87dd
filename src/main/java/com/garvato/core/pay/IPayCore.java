/*
 * Contract of the pay core. Queries and recharges return void, so callers learn the outcome only
 * from the bus events the implementation posts; isNeedGuideAuth is the one direct answer.
 */
package com.garvato.core.pay;

import android.app.Activity;

import org.json.JSONObject;

import java.util.List;

/**
 * Pay service: balance and money queries, recharge orders for each pay way and order checks.
 * Results are posted on the bus as IPayClient_* events.
 */
public interface IPayCore {

    /**
     * Also passed to ILivePluginPayCore.onRecharge to say which way a web recharge used.
     */
    enum PayType { AliaPay, AliAppPay, WeiXin, UnionPay, Sms, QQWallet }

    enum PayUnit { CNY }

    void queryBalance(long uid);

    void queryMoneyBalance(long uid, List<Integer> moneyTypeList);

    void queryRedDiamondAmount(long uid);

    void isInquireActivityRedDiamod(boolean isInquire);

    boolean isNeedGuideAuth();

    void verifyOrder(String orderId);

    /**
     * Recharge methods share one argument order: product name, amount in payUnit, return URL, user
     * id, then source. After that come way-specific extras: an Activity for the Alipay-app and
     * WeiXin ways, and userContact instead of ext for SMS.
     */
    void rechargeByAlipay(String prodName, double payAmount, PayUnit payUnit, String returnUrl, long uid,
                          String source, JSONObject ext);

    void rechargeByAlipayApp(String prodName, double payAmount, PayUnit payUnit, String returnUrl, long uid,
                             String source, Activity act, JSONObject ext);

    void rechargeByWeiXin(String prodName, double payAmount, PayUnit payUnit, String returnUrl, long uid,
                          String source, Activity act, JSONObject ext);

    void rechargeByUnionPay(String prodName, double payAmount, PayUnit payUnit, String returnUrl, long uid,
                            String source, JSONObject ext);

    void rechargeBySms(String prodName, double payAmount, PayUnit payUnit, String returnUrl, long uid,
                       String source, String userContact);
}
