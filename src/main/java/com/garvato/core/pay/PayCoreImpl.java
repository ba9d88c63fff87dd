/*
 * Runs the client side of recharge and balance flows: each public entry checks the network and its
 * arguments, then either posts a failure event on RxBus at once or sends an HTTP request whose
 * response is parsed and posted as an event. The AliAppPay path takes two round trips: the
 * recharge request returns a pay string, doAliPay runs it on a worker thread, mHandler gets the
 * result on the main thread, and checkSign sends a second request whose answer goes through
 * parseRecharge. Red-diamond and money balances use binary protocol requests whose answers arrive
 * in onProtocolSuccess. Shared fields carry state between these steps: mAct, mUid, needGuideAuth,
 * aliPayByCommon and mIJSCallBack.
 */
package com.garvato.core.pay;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.yy.android.sniper.annotation.inject.BusEvent;
import com.yy.android.sniper.annotation.sneak.DartsRegister;
import com.yy.android.sniper.api.event.EventBinder;
import com.yy.mobile.RxBus;
import com.yy.mobile.bizmodel.login.LoginUtil;
import com.yy.mobile.config.BasicConfig;
import com.yy.mobile.entlive.client.IAliRechargeCore;
import com.yy.mobile.http.RequestError;
import com.yy.mobile.http.RequestManager;
import com.yy.mobile.http.ResponseErrorListener;
import com.yy.mobile.http.ResponseListener;
import com.yy.mobile.plugin.main.events.IAuthClient_onLogout_EventArgs;
import com.yy.mobile.plugin.main.events.IPayClient_onBalance_EventArgs;
import com.yy.mobile.plugin.main.events.IPayClient_onQueryMoneyBalance_EventArgs;
import com.yy.mobile.plugin.main.events.IPayClient_onQueryRedDiamondAmount_EventArgs;
import com.yy.mobile.plugin.main.events.IPayClient_onRecharge_EventArgs;
import com.yy.mobile.plugin.main.events.IPayClient_onRecharge_Risk_Error_EventArgs;
import com.yy.mobile.plugin.main.events.IPayClient_onShowBindPhoneDialog_EventArgs;
import com.yy.mobile.plugin.main.events.IPayClient_onVerifyOrder_EventArgs;
import com.yy.mobile.util.CommonUtils;
import com.yy.mobile.util.FP;
import com.yy.mobile.util.NetworkUtils;
import com.yy.mobile.util.StringUtils;
import com.yy.mobile.util.TimeUtils;
import com.yy.mobile.util.javascript.apiModule.IApiModule;
import com.yy.mobile.util.log.MLog;
import com.yy.mobile.yyprotocol.core.Uint32;
import com.yy.mobile.yyprotocol.core.Uint8;
import com.yy.yypayimpl.R;
import com.garvato.core.AbstractBaseCore;
import com.garvato.core.BaseEnv;
import com.garvato.core.ICoreManagerBase;
import com.garvato.core.ent.ProtosMapper;
import com.garvato.core.ent.event.IEntClient_onReceive_EventArgs;
import com.garvato.core.ent.protos.IEntProtocol;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

/**
 * Pay core that the annotation ties to IPayCore; every result reaches callers as an RxBus event
 * rather than a return value, so a caller must subscribe before it calls a query or recharge
 * method.
 */
@DartsRegister(dependent = IPayCore.class)
public class PayCoreImpl extends AbstractBaseCore implements IPayCoreExt {
    private static final String TAG = "PayCoreImpl";
    /**
     * The what code that doAliPay puts on its message; mHandler acts only on messages carrying it
     * and hands all others to the default handling.
     */
    private static final int MSG_ALIPAY = 291;
    /**
     * Pay-result status that the JS-callback branch and checkSign treat as success; any other
     * status is answered as a failure.
     */
    private static final String ALIPAY_SUCCESS_CODE = "9000";
    /**
     * Production base URL that url() returns when BaseEnv does not ask for the test environment;
     * it is public and not final, so other code can reassign it at runtime.
     */
    public static String PAY_URL = "https://pay-gateway.example";
    /**
     * Base URL that url() returns when BaseEnv.shouldUseTestEnv() is true.
     */
    public static String PAY_URL_TEST = "https://pay-gateway-test.example";
    /**
     * Format template whose two %s slots queryProductList fills, in order, with the app id and the
     * version.
     */
    public static String QUERY_PRODUCT_LIST_URL = "http://product-list.example/iap_list.php?app_id=%s&v=%s";

    /**
     * codeString value that parseBalance, parseRecharge, parseRechargeGetUrl and parseVerifyOrder
     * test first; on a match each posts a risk-error event in place of its normal result event.
     */
    public static final String RISK_ERROR = "RISK_ERROR";
    /**
     * Text carried by every IPayClient_onRecharge_Risk_Error_EventArgs posted here, whichever
     * query type drew the RISK_ERROR.
     */
    public static final String RISK_ERROR_MSG = "您的操作太频繁，请联系客服。";

    /**
     * Activity handed to the recharge core in doAliPay; it is set only while null, by
     * registerAliPayContext or the AliAppPay recharge methods, so the first activity stays until
     * resetAliPayContext clears it.
     */
    private Activity mAct;
    /**
     * Uid of the last AliAppPay or WeiXin recharge that passed validation; checkSign reads it to
     * build the check-sign URL, so it stays -1 if checkSign runs before any such call.
     */
    private long mUid = -1L;
    /**
     * Generic failure text read once from resources in the constructor and used wherever the
     * server or the pay SDK gives no message of its own.
     */
    private String mCommonErrorMsg;
    /**
     * Set only by isInquireActivityRedDiamod; when false, onProtocolSuccess skips the activity
     * rows of a red-diamond answer.
     */
    private boolean isInquireRedDiamod;
    /**
     * Amount from the last successful red-diamond answer; onLogout resets it to 0.
     */
    private long redDiamond;
    /**
     * Opaque string that setLivePayCoreContext stores and getLivePayCoreContext returns; nothing
     * else here reads it.
     */
    private String mPayContext;

    /**
     * Cleared when any Recharge or AliAppPayRechargeGetUrl response arrives and on every request
     * error, and set true only when a pending (-2) answer carries NOT_BIND_MOBILE, so it reflects
     * the latest recharge answer.
     */
    private boolean needGuideAuth = false;

    /**
     * Web-page callback armed by commonPayMethod; mHandler invokes it at most once per armed
     * payment and then sets it to null.
     */
    IApiModule.IJSCallback mIJSCallBack;
    /**
     * When true, mHandler sends the next pay result to mIJSCallBack instead of checkSign; mHandler
     * clears it when it consumes that result.
     */
    private boolean aliPayByCommon = false;

    /**
     * Returns the amount cached by the last successful red-diamond answer, or 0 before one arrives
     * or after logout.
     */
    public long getRedDiamond() {
        return redDiamond;
    }


    /**
     * Loads the common error text before anything else, so every failure path has a message, then
     * binds bus events and registers the pay protocols with ProtosMapper under the
     * MSG_MAX_MOBILE_PAY max type.
     */
    public PayCoreImpl() {
        this.redDiamond = 0L;
        this.mCommonErrorMsg = BasicConfig.getInstance().getAppContext().getString(R.string.str_pay_error_pls_retry);
        onEventBind();
        PayProtocol.registerProtocols();
        ProtosMapper.registerAbstractCore(PayProtocol.MsgMaxType.MSG_MAX_MOBILE_PAY.longValue(), this);
    }

    /**
     * Failures here are only logged and no event is posted; a successful response is handed to
     * PayUtils.parseProductList, and a request error is ignored as the error listener states.
     */
    public void queryProductList(String productListAppId, String productListVersion) {
        String statusMsg = null;
        if (!NetworkUtils.isNetworkStrictlyAvailable(BasicConfig.getInstance().getAppContext())) {
            statusMsg = "network is not available";
        } else if (FP.empty(productListAppId) || FP.empty(productListVersion)) {
            statusMsg = "appId OR version is empty, productListAppId = " + productListAppId + ", productListVersion = " + productListVersion;
        } else {
            // For app id "a1" and version "3" the template yields its base address with app_id=a1
            // and v=3 in the query string.
            String url = String.format(QUERY_PRODUCT_LIST_URL, productListAppId, productListVersion);
            sendRequest(url, QueryType.GetProductList, null);
            return;
        }
        MLog.error(TAG, "YYPay queryProductList error! " + statusMsg);

    }

    @Override
    public void queryBalance(long uid) {
        String appId = appId();
        int code = -1;
        String statusMsg = null;
        if (!NetworkUtils.isNetworkStrictlyAvailable(BasicConfig.getInstance().getAppContext())) {
            code = -3;
            statusMsg = "network is not available";
        } else if (uid <= 0) {
            statusMsg = "invalid uid : " + uid;
        } else if (FP.empty(appId)) {
            statusMsg = "invalid appId : " + appId;
        } else {
            String url = PayUtils.getQueryBalanceUrl(uid, url(), appId);
            sendRequest(url, QueryType.Balance, null);
            return;
        }

        // Carries the caller's uid in this case, unlike the request-error path in sendRequest,
        // which has no uid to send and uses -1.
        RxBus.getDefault().post(new IPayClient_onBalance_EventArgs(code, uid, -1, statusMsg));
        MLog.error(TAG, "YYPay queryBalance error! " + statusMsg);
    }

    /**
     * Builds the request data with the AliaPay type and no ext; recharge then sends it as a
     * Recharge query, so the server answer is handled by parseRecharge.
     */
    public void rechargeByAlipay(String prodName, double payAmount, IPayCore.PayUnit payUnit, String returnUrl, long uid, String source) {
        int code;
        String statusMsg;
        if (!NetworkUtils.isNetworkStrictlyAvailable(BasicConfig.getInstance().getAppContext())) {
            code = -3;
            statusMsg = BasicConfig.getInstance().getAppContext().getString(R.string.str_pay_network_error);
        } else if (checkRechargeArgument(prodName, payAmount, payUnit, returnUrl, uid, source)) {
            String dataContent = PayUtils.getRechargeDataContent(prodName, payAmount, payUnit
                    , returnUrl, uid, source, IPayCore.PayType.AliaPay, null, null);
            recharge(dataContent, IPayCore.PayType.AliaPay);
            return;
        } else {
            code = -1;
            statusMsg = BasicConfig.getInstance().getAppContext().getString(R.string.str_pay_invalid_param_error);
            MLog.info(TAG, "invalid argument, prodName: " + prodName + ", payAmount: " + payAmount + ", payUnit: " + payUnit + ", returnUrl: " + returnUrl + ", uid: " + uid + ", source: " + source);
        }
        // On failure the slot where a success event carries the pay URL holds an error tag
        // instead, "error_1_" followed by the login uid, so a listener can tell which path failed.
        RxBus.getDefault().post(new IPayClient_onRecharge_EventArgs(IPayCore.PayType.AliaPay, code, "", "error_1_" + LoginUtil.getUid(), statusMsg));
        MLog.error(TAG, "YYPay rechargeByAlipay error! " + statusMsg);
    }

    /**
     * Unlike the web Alipay path this one requires an activity, because doAliPay later passes mAct
     * to the recharge core; recharge routes this pay type to AliAppPayRechargeGetUrl.
     */
    public void rechargeByAlipayApp(String prodName, double payAmount, IPayCore.PayUnit payUnit, String returnUrl, long uid, String source, Activity act) {
        int code;
        String statusMsg;
        if (!NetworkUtils.isNetworkStrictlyAvailable(BasicConfig.getInstance().getAppContext())) {
            code = -3;
            statusMsg = BasicConfig.getInstance().getAppContext().getString(R.string.str_pay_network_error);
        } else if (act == null) {
            code = -1;
            statusMsg = this.mCommonErrorMsg;
        } else if (checkRechargeArgument(prodName, payAmount, payUnit, returnUrl, uid, source)) {
            // An activity already registered through registerAliPayContext wins; act only fills
            // the field when none is set.
            if (this.mAct == null) {
                MLog.info(TAG, "zqx mAct支付宝context 未通过registerAliPayContext接口赋值");
                this.mAct = act;
            }
            // Stored for checkSign, which runs after the pay SDK returns and needs this uid in its
            // verification URL.
            this.mUid = uid;
            String dataContent = PayUtils.getRechargeDataContent(prodName, payAmount, payUnit, returnUrl, uid, source, IPayCore.PayType.AliAppPay, null, null);
            recharge(dataContent, IPayCore.PayType.AliAppPay);
            return;
        } else {
            code = -1;
            statusMsg = BasicConfig.getInstance().getAppContext().getString(R.string.str_pay_invalid_param_error);
            MLog.info(TAG, "invalid argument, prodName: " + prodName + ", payAmount: " + payAmount + ", payUnit: " + payUnit + ", returnUrl: " + returnUrl + ", uid: " + uid + ", source: " + source);
        }
        RxBus.getDefault().post(new IPayClient_onRecharge_EventArgs(IPayCore.PayType.AliAppPay, code, "", "error_2_" + LoginUtil.getUid(), statusMsg));
        MLog.error(TAG, "YYPay rechargeByAlipayApp error! " + statusMsg);
    }

    /**
     * act must be non-null to pass, but it is not stored; only mUid is kept, and the server answer
     * goes through parseRecharge as a Recharge query.
     */
    public void rechargeByWeiXin(String prodName, double payAmount, IPayCore.PayUnit payUnit, String returnUrl, long uid, String source, Activity act) {
        int code;
        String statusMsg;
        if (!NetworkUtils.isNetworkStrictlyAvailable(BasicConfig.getInstance().getAppContext())) {
            code = -3;
            statusMsg = BasicConfig.getInstance().getAppContext().getString(R.string.str_pay_network_error);
        } else if (act == null) {
            code = -1;
            statusMsg = this.mCommonErrorMsg;
        } else if (checkRechargeArgument(prodName, payAmount, payUnit, returnUrl, uid, source)) {
            this.mUid = uid;
            String dataContent = PayUtils.getRechargeDataContent(prodName, payAmount, payUnit, returnUrl
                    , uid, source, IPayCore.PayType.WeiXin, null, null);
            recharge(dataContent, IPayCore.PayType.WeiXin);
            return;
        } else {
            code = -1;
            statusMsg = BasicConfig.getInstance().getAppContext().getString(R.string.str_pay_invalid_param_error);
            MLog.info(TAG, "invalid argument, prodName: " + prodName + ", payAmount: " + payAmount + ", payUnit: " + payUnit + ", returnUrl: " + returnUrl + ", uid: " + uid + ", source: " + source);
        }
        RxBus.getDefault().post(new IPayClient_onRecharge_EventArgs(IPayCore.PayType.WeiXin, code, "", "error_3_" + LoginUtil.getUid(), statusMsg));
        MLog.error(TAG, "YYPay rechargeByWeiXin error! " + statusMsg);
    }


    /**
     * Same validation and flow as rechargeByAlipay, with the UnionPay type and the "error_4_" tag
     * on failure.
     */
    public void rechargeByUnionPay(String prodName, double payAmount, IPayCore.PayUnit payUnit, String returnUrl, long uid, String source) {
        int code;
        String statusMsg;
        if (!NetworkUtils.isNetworkStrictlyAvailable(BasicConfig.getInstance().getAppContext())) {
            code = -3;
            statusMsg = BasicConfig.getInstance().getAppContext().getString(R.string.str_pay_network_error);
        } else if (checkRechargeArgument(prodName, payAmount, payUnit, returnUrl, uid, source)) {
            String dataContent = PayUtils.getRechargeDataContent(prodName, payAmount, payUnit
                    , returnUrl, uid, source, IPayCore.PayType.UnionPay, null, null);
            recharge(dataContent, IPayCore.PayType.UnionPay);
            return;
        } else {
            code = -1;
            statusMsg = BasicConfig.getInstance().getAppContext().getString(R.string.str_pay_invalid_param_error);
            MLog.info(TAG, "invalid argument, prodName: " + prodName + ", payAmount: " + payAmount + ", payUnit: " + payUnit + ", returnUrl: " + returnUrl + ", uid: " + uid + ", source: " + source);
        }
        RxBus.getDefault().post(new IPayClient_onRecharge_EventArgs(IPayCore.PayType.UnionPay, code, "", "error_4_" + LoginUtil.getUid(), statusMsg));
        MLog.error(TAG, "YYPay rechargeByUnionPay error! " + statusMsg);
    }

    @Override
    public void rechargeBySms(String prodName, double payAmount, IPayCore.PayUnit payUnit, String returnUrl, long uid, String source, String userContact) {
        int code;
        String statusMsg;
        if (!NetworkUtils.isNetworkStrictlyAvailable(BasicConfig.getInstance().getAppContext())) {
            code = -3;
            statusMsg = BasicConfig.getInstance().getAppContext().getString(R.string.str_pay_network_error);
        } else if (checkRechargeArgument(prodName, payAmount, payUnit, returnUrl, uid, source)) {
            String dataContent = PayUtils.getRechargeDataContent(prodName, payAmount, payUnit
                    , returnUrl, uid, source, IPayCore.PayType.Sms, userContact, null);
            recharge(dataContent, IPayCore.PayType.Sms);
            return;
        } else {
            code = -1;
            statusMsg = BasicConfig.getInstance().getAppContext().getString(R.string.str_pay_invalid_param_error);
            MLog.info(TAG, "invalid argument, prodName: " + prodName + ", payAmount: " + payAmount + ", payUnit: " + payUnit + ", returnUrl: " + returnUrl + ", uid: " + uid + ", source: " + source);
        }
        RxBus.getDefault().post(new IPayClient_onRecharge_EventArgs(IPayCore.PayType.Sms, code, "", "error_5_" + LoginUtil.getUid(), statusMsg));
        MLog.error(TAG, "YYPay rechargeBySms error! " + statusMsg);
    }

    @Override
    public void queryRedDiamondAmount(long uid) {
        PayProtocol.PayRedDiamodAmountReq payRedDiamodAmountReq = new PayProtocol.PayRedDiamodAmountReq();
        payRedDiamodAmountReq.uid = new Uint32(uid);
        payRedDiamodAmountReq.accounttype = new Uint8(0);
        payRedDiamodAmountReq.appData = "yy_xiaomi";
        sendEntRequest(payRedDiamodAmountReq);
        MLog.info(TAG, "[mori][mipay][queryRedDiamondAmount] uid = " + uid);
    }

    /**
     * Requests the default money types 8, 9, 10 and 7, which are the types whose amounts the
     * SHARE_MOB_QUERY_RSP branch adds into MoneyBalance.amount; type 29, which sets balance, is
     * not in this list.
     */
    public void queryMoneyBalance(long uid) {
        List<Integer> list = new ArrayList<>();
        list.add(8);
        list.add(9);
        list.add(10);
        list.add(7);
        queryMoneyBalance(uid, list);
    }

    @Override
    public void queryMoneyBalance(long uid,List<Integer> moneyTypeList){
        if (uid == 0){
            MLog.info(TAG, "zqx queryMoneyBalance uid is 0!");
            return;
        }
        PayProtocol.PayMobQueryMoneyReq queryMoneyReq = new PayProtocol.PayMobQueryMoneyReq();
        queryMoneyReq.uid = new Uint32(uid);
        queryMoneyReq.accounttype = new Uint8(0);
        queryMoneyReq.appData = "yy_xiaomi";
        // Types are added in list order, and a duplicate type in the list is sent twice.
        for(Integer type:moneyTypeList) {
            queryMoneyReq.moneyTypes.add(new Uint32(type));
        }
        sendEntRequest(queryMoneyReq);
        MLog.info(TAG, "[mori][mipay][queryMoneyAmount] uid = " + uid +" max = "+PayProtocol.MsgMaxType.MSG_MAX_MOBILE_PAY.intValue() + " min = " + PayProtocol.MsgMinType.SHARE_MOB_QUERY_REQ.intValue());
    }

    /**
     * The last check before any recharge request: an empty app id posts a failure tagged
     * "error_17_" with the given pay type.
     */
    private void recharge(String dataContent, IPayCore.PayType payType) {
        String appId = appId();
        String statusMsg;
        if (FP.empty(appId)) {
            statusMsg = BasicConfig.getInstance().getAppContext().getString(R.string.str_pay_invalid_param_error) + "\ninvalid appId: " + appId;
            RxBus.getDefault().post(new IPayClient_onRecharge_EventArgs(payType, -1, "", "error_17_" + LoginUtil.getUid(), statusMsg));
            MLog.error(TAG, "YYPay recharge error! invalid appId: " + appId);
        } else {
            String url = PayUtils.getRechargeUrl(dataContent, url(), appId);
            // AliAppPay answers carry a pay string for the SDK and go to parseRechargeGetUrl;
            // every other pay type is answered in the form parseRecharge expects.
            sendRequest(url, payType == IPayCore.PayType.AliAppPay ? QueryType.AliAppPayRechargeGetUrl : QueryType.Recharge, payType);
        }
    }

    /**
     * Returns true only when all six values pass: non-empty prodName, returnUrl and source, a
     * positive payAmount and uid, and a non-null payUnit. For example, a payAmount of 0 or a uid
     * of -1 gives false.
     */
    private boolean checkRechargeArgument(String prodName, double payAmount, IPayCore.PayUnit payUnit
            , String returnUrl, long uid, String source) {
        if (FP.empty(prodName)) {
            return false;
        } else if (payAmount <= 0) {
            return false;
        } else if (payUnit == null) {
            return false;
        } else if (FP.empty(returnUrl)) {
            return false;
        } else if (uid <= 0) {
            return false;
        } else if (FP.empty(source)) {
            return false;
        }
        return true;
    }

    @Override
    public void verifyOrder(String orderId) {
        String appId = appId();
        int code = -1;
        String statusMsg = null;
        if (!NetworkUtils.isNetworkStrictlyAvailable(BasicConfig.getInstance().getAppContext())) {
            code = -3;
            statusMsg = "network is not available";
        } else if (FP.empty(orderId)) {
            statusMsg = "invalid orderId : " + orderId;
        } else if (FP.empty(appId)) {
            statusMsg = "invalid appId : " + appId;
        } else {
            String url = PayUtils.getVerifyOrderUrl(orderId, url(), appId);
            sendRequest(url, QueryType.VerifyOrder, null);
            return;
        }
        RxBus.getDefault().post(new IPayClient_onVerifyOrder_EventArgs(code, orderId, statusMsg));
        MLog.error(TAG, "YYPay verifyOrder error! " + statusMsg);
    }

    /**
     * Single HTTP exit point for the class; queryType decides which parser handles the body or
     * which event reports an error, and payType is captured so recharge events report the method
     * that started them.
     */
    public void sendRequest(final String url, final QueryType queryType, final IPayCore.PayType payType) {
        MLog.info(TAG, "YYPay sendRequest url: " + url);
        RequestManager.instance().submitStringQueryRequest(url, null
                , new ResponseListener<String>() {
                    @Override
                    public void onResponse(String response) {
                        MLog.info(TAG, "onResponse url:" + url + ", response:" + response);
                        // An empty body returns without posting any event, so a listener waiting
                        // on this query gets no answer.
                        if (FP.empty(response)) {
                            return;
                        }
                        if (queryType == QueryType.GetProductList) {
                            parseProductList(response);
                        } else if (queryType == QueryType.Balance) {
                            parseBalance(response);
                        } else if (queryType == QueryType.Recharge) {
                            // Cleared before parsing so that only this answer can set the flag
                            // again.
                            PayCoreImpl.this.needGuideAuth = false;
                            parseRecharge(response, payType);
                        } else if (queryType == QueryType.VerifyOrder) {
                            parseVerifyOrder(response);
                        } else if (queryType == QueryType.AliAppPayRechargeGetUrl) {
                            PayCoreImpl.this.needGuideAuth = false;
                            parseRechargeGetUrl(response, payType);
                        } else if (queryType == QueryType.AliAppPayRechargeCheckSign) {
                            // The second AliAppPay round trip ends in the same parser as a plain
                            // recharge, but needGuideAuth is left as the first round trip set it.
                            parseRecharge(response, payType);
                        }
                    }
                }
                , new ResponseErrorListener() {
                    @Override
                    public void onErrorResponse(RequestError error) {
                        // Every request error clears the flag and reports code -1 with the common
                        // message, whatever the server returned.
                        PayCoreImpl.this.needGuideAuth = false;
                        String statusMsg = PayCoreImpl.this.mCommonErrorMsg;
                        MLog.error(TAG, "onErrorResponse url:" + url + ", error:" + statusMsg);
                        int code = -1;
                        if (queryType == QueryType.GetProductList) {
                            // product list failures are not reported
                        } else if (queryType == QueryType.Balance) {
                            // The listener has no uid to report, so the event carries -1 for both
                            // uid and balance.
                            RxBus.getDefault().post(new IPayClient_onBalance_EventArgs(code, -1, -1, statusMsg));
                        } else if (queryType == QueryType.Recharge) {
                            RxBus.getDefault().post(new IPayClient_onRecharge_EventArgs(payType, code, "", "error_6_" + LoginUtil.getUid(), statusMsg));
                        } else if (queryType == QueryType.VerifyOrder) {
                            RxBus.getDefault().post(new IPayClient_onVerifyOrder_EventArgs(code, "", statusMsg));
                        } else if (queryType == QueryType.AliAppPayRechargeGetUrl) {
                            RxBus.getDefault().post(new IPayClient_onRecharge_EventArgs(payType, code, "", "error_7_" + LoginUtil.getUid(), statusMsg));
                        } else if (queryType == QueryType.AliAppPayRechargeCheckSign) {
                            RxBus.getDefault().post(new IPayClient_onRecharge_EventArgs(payType, code, "", "error_8_" + LoginUtil.getUid(), statusMsg));
                        }
                    }
                }
        );
    }

    /**
     * The parsed list is not posted as an event here; whatever PayUtils does with it is the whole
     * effect.
     */
    private void parseProductList(String result) {
        if (result == null) {
            return;
        }
        PayUtils.parseProductList(result);
    }

    /**
     * Posts one of three events: a -1 onBalance when the body does not parse, a risk event on
     * RISK_ERROR, or onBalance with the parsed code, uid, balance and message.
     */
    private void parseBalance(String result) {
        if (result == null) {
            return;
        }

        PayUtils.BalanceResult ret = PayUtils.parseBalanceResult(result);
        if (ret == null) {
            String statusMsg = "result.content parse error";
            RxBus.getDefault().post(new IPayClient_onBalance_EventArgs(-1, -1, -1, statusMsg));
            MLog.error(TAG, "YYPay parseBalance error! " + statusMsg);
        } else if (RISK_ERROR.equals(ret.codeString)) {
            MLog.error(TAG, "RISK_ERROR parseBalance uid = " + LoginUtil.getUid());
            RxBus.getDefault().post(new IPayClient_onRecharge_Risk_Error_EventArgs(RISK_ERROR_MSG));
        } else {
            RxBus.getDefault().post(new IPayClient_onBalance_EventArgs(ret.code, ret.uid, ret.balance, ret.statusMsg));
        }
    }

    /**
     * On success the order id and pay URL go to listeners unchanged; code -4 posts only the
     * bind-phone event, and a pending (-2) answer with NOT_BIND_MOBILE still posts onRecharge
     * after it sets needGuideAuth.
     */
    private void parseRecharge(String result, IPayCore.PayType payType) {
        if (result == null) {
            MLog.info(TAG, "zqx pay result Is Null!");
            return;
        }

        PayUtils.RechargeResult ret = PayUtils.parseRechargeResult(result);
        if (ret == null) {
            String statusMsg = "result.content parse error";
            // Reports the common message, not the parse-error text, which goes to the log only.
            RxBus.getDefault().post(new IPayClient_onRecharge_EventArgs(payType
                    , -1, "", "error_9_" + LoginUtil.getUid(), this.mCommonErrorMsg));
            MLog.error(TAG, "YYPay parseRecharge error! " + statusMsg);
        } else if (RISK_ERROR.equals(ret.codeString)) {
            MLog.error(TAG, "RISK_ERROR parseRecharge uid = " + LoginUtil.getUid());
            RxBus.getDefault().post(new IPayClient_onRecharge_Risk_Error_EventArgs(RISK_ERROR_MSG));
        } else {
            MLog.info(TAG, "parseRecharge.rechargeResult: " + ret.toString());
            if (ret.code == -4) {
                MLog.info(TAG, "code is CODE_NOT_BIND_PHONE. codeString : " + ret.codeString);
                showBindPhoneDialog();
            } else {
                if(ret.code == -2 && ret.userStatusCode.equals(PayUtils.NOT_BIND_MOBILE)) {
                    this.needGuideAuth = true;
                }
                RxBus.getDefault().post(new IPayClient_onRecharge_EventArgs(payType, ret.code, ret.orderId, ret.payUrl, ret.statusMsg));
            }
        }
    }

    /**
     * Only a pending (-2) answer with a non-empty payUrl moves on to doAliPay; -4 asks for phone
     * binding, and every other code or an empty payUrl posts an AliAppPay failure.
     */
    private void parseRechargeGetUrl(String result, IPayCore.PayType payType) {
        if (result == null) {
            return;
        }

        PayUtils.AliAppPayRechargeResult ret = PayUtils.parseAliAppPayRechargeGetUrl(result);

        if (ret == null) {
            MLog.info(TAG, "parse json error");
            String statusMsg = this.mCommonErrorMsg;
            RxBus.getDefault().post(new IPayClient_onRecharge_EventArgs(payType
                    , -1, "", "error_10_" + LoginUtil.getUid(), statusMsg));
            MLog.error(TAG, "YYPay parseRechargeGetUrl error! " + statusMsg);
        } else if (RISK_ERROR.equals(ret.codeString)) {
            MLog.error(TAG, "RISK_ERROR parseRechargeGetUrl uid = " + LoginUtil.getUid());
            RxBus.getDefault().post(new IPayClient_onRecharge_Risk_Error_EventArgs(RISK_ERROR_MSG));
        } else {
            MLog.info(TAG, "parseRechargeGetUrl.rechargeResult: " + ret.toString());
            // Here -2 is the expected success state, because the server has created the order and
            // is waiting for the SDK payment.
            if (ret.code != -2) {
                MLog.info(TAG, "code is not CODE_PENDING. code : " + ret.codeString);
                if (ret.code == -4) {
                    showBindPhoneDialog();
                    return;
                } else {
                    // The server's own message is shown when present, so a user sees the specific
                    // reason; otherwise the common text is used.
                    String statusMsg = StringUtils.isNullOrEmpty(ret.statusMsg) ? this.mCommonErrorMsg : ret.statusMsg;
                    RxBus.getDefault().post(new IPayClient_onRecharge_EventArgs(IPayCore.PayType.AliAppPay
                            , -1, "", "error_11_" + LoginUtil.getUid(), statusMsg));
                    MLog.error(TAG, "YYPay parseRechargeGetUrl error! " + statusMsg);
                }
            } else {
                // Checked before payUrl, so the flag is set even when the empty-URL branch then
                // reports a failure.
                if(ret.userStatusCode.equals(PayUtils.NOT_BIND_MOBILE)) {
                    this.needGuideAuth = true;
                }
                if (FP.empty(ret.payUrl)) {
                    MLog.info(TAG, "payUrl is empty or null. payUrl : " + ret.payUrl);
                    String statusMsg = this.mCommonErrorMsg;
                    RxBus.getDefault().post(new IPayClient_onRecharge_EventArgs(IPayCore.PayType.AliAppPay
                            , -1, "", "error_12_" + LoginUtil.getUid(), statusMsg));
                    MLog.error(TAG, "YYPay parseRechargeGetUrl error! " + statusMsg);
                } else {
                    doAliPay(ret.payUrl);
                }
            }
        }
    }

    /**
     * Posts the bind-phone prompt in place of a recharge result; code -4 in both recharge parsers
     * leads here.
     */
    private void showBindPhoneDialog() {
        RxBus.getDefault().post(new IPayClient_onShowBindPhoneDialog_EventArgs("您的账户存在安全风险，请您先绑定手机再充值"));
    }

    /**
     * The recharge core call returns only when payment ends, so it runs on a new thread and passes
     * its result to mHandler on the main thread. Every call starts its own thread, and mAct is
     * read when the thread runs.
     */
    private void doAliPay(final String url) {
        new Thread("pluginentlive doAlipay") {
            @Override
            public void run() {
                try {
                    IAliRechargeCore aliRechargeCore = ICoreManagerBase.getCore(IAliRechargeCore.class);
                    String result = aliRechargeCore.recharge(mAct, url, true);//同步返回需要验证的信息
                    Message msg = Message.obtain();
                    msg.what = MSG_ALIPAY;
                    msg.obj = result;
                    mHandler.sendMessage(msg);
                    MLog.info(TAG, "zqx YYPay alipay result: %s", result);
                }  catch (Exception e) {
                    // A missing or throwing recharge core hands an empty result to the handler, which
                    // reports the failure like any other empty result.
                    MLog.error(TAG, "parseRechargeGetUrl error! " + e.toString());
                    mHandler.sendEmptyMessage(MSG_ALIPAY);
                }
            }
        }.start();
    }

    /**
     * Bound to the main looper, so events posted and requests sent from here run on the main
     * thread. A result goes to the web callback when armed, otherwise to checkSign, or is reported
     * as a failure when empty.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(Message msg) {
            if(MLog.isLogLevelAboveDebug()){
                MLog.debug(TAG, "mAlipayHander handleMessage " + msg);
            }

            if (msg != null && msg.what == MSG_ALIPAY) {
                String payResult = (String) msg.obj;
                // An empty result posts a failure here, unless the payment came from a web page,
                // which gets its answer through the JS callback below.
                if (FP.empty(payResult) && !aliPayByCommon) {
                    RxBus.getDefault().post(new IPayClient_onRecharge_EventArgs(IPayCore.PayType.AliAppPay, -1, "", "error_13_" + LoginUtil.getUid(), mCommonErrorMsg));
                    MLog.error(TAG, "YYPay parseRechargeGetUrl the result from alipay-app-pay is empty or null");
                } else if (aliPayByCommon) {
                    // Cleared before parsing, so a later app payment goes back to checkSign even
                    // if this callback is missing.
                    aliPayByCommon = false;
                    PayUtils.AliPayResult ret = PayUtils.parseAliPayResult(payResult);
                    if (mIJSCallBack != null) {
                        MLog.info(TAG, "mIJSCallBackRef invokeCallback error=" + (ret == null ? null : ret.memo));
                        // Here the status is compared case-sensitively, while checkSign uses
                        // equalsIgnoreCase. A result that does not parse answers failure.
                        if (ret != null && ret.resultStatus.equals(ALIPAY_SUCCESS_CODE)) {
                            mIJSCallBack.invokeCallback("'{\"result\":0}'");
                        } else {
                            mIJSCallBack.invokeCallback("'{\"result\":-1}'");
                        }
                        // Dropped after one answer, so a later result cannot reach the same page
                        // twice.
                        mIJSCallBack = null;
                    } else {
                        MLog.info(TAG, "mIJSCallBackRef is null");
                    }
                } else {
                    checkSign(payResult);
                }
            } else {
                super.handleMessage(msg);
            }
        }
    };

    /**
     * Created on the first onEventBind and reused on every later bind.
     */
    private EventBinder mEventBinder;

    /**
     * Checks the SDK result on the device, then asks the server to confirm the sign with mUid and
     * the current app id; the server answer comes back through sendRequest as
     * AliAppPayRechargeCheckSign and ends in parseRecharge.
     */
    private void checkSign(String resultStr) {
        MLog.info(TAG, "zqx aliPay checkSigh(String resultStr) " + resultStr);
        PayUtils.AliPayResult ret = PayUtils.parseAliPayResult(resultStr);
        if (ret == null) {
            RxBus.getDefault().post(new IPayClient_onRecharge_EventArgs(IPayCore.PayType.AliAppPay
                    , -1, "", "error_14_" + LoginUtil.getUid(), mCommonErrorMsg));
            MLog.error(TAG, "YYPay checkSign parse alipay app pay content error");
            return;
        }

        try {
            // An empty status reports the common message under "error_15_"; a status other than
            // the success code reports the SDK's memo under "error_16_".
            if (FP.empty(ret.resultStatus)) {
                RxBus.getDefault().post(new IPayClient_onRecharge_EventArgs(IPayCore.PayType.AliAppPay
                        , -1, "", "error_15_" + LoginUtil.getUid(), mCommonErrorMsg));
                MLog.error(TAG, "YYPay recharge error resultStatus from AliPay is null or empty");
            } else if (!ret.resultStatus.equalsIgnoreCase(ALIPAY_SUCCESS_CODE)) {
                RxBus.getDefault().post(new IPayClient_onRecharge_EventArgs(IPayCore.PayType.AliAppPay
                        , -1, "", "error_16_" + LoginUtil.getUid(), ret.memo));
                MLog.error(TAG, "YYPay recharge error resultStatus:%s, meno: %s", ret.resultStatus, ret.memo);
            } else {
                String url = PayUtils.getCheckSignUrl(ret, this.mUid, appId(), url());
                sendRequest(url, QueryType.AliAppPayRechargeCheckSign, IPayCore.PayType.AliAppPay);
            }
        } catch (Exception e) {
            android.util.Log.e(TAG, "Empty Catch on checkSign", e);
            MLog.error(TAG, "YYPay checkSign error: %s", e);
        }
    }

    /**
     * Unlike the other parsers it also returns on an empty body; the outcomes are a parse failure,
     * a risk event, or onVerifyOrder with the parsed values.
     */
    private void parseVerifyOrder(String result) {
        if (FP.empty(result)) {
            return;
        }

        PayUtils.VerifyOrderResult ret = PayUtils.parseVerifyOrderResult(result);
        if (ret == null) {
            String statusMsg = "YYPay parseVerifyOrder result.content parse error";
            RxBus.getDefault().post(new IPayClient_onVerifyOrder_EventArgs(-1, "", statusMsg));
            MLog.error(TAG, statusMsg);
        } else if (RISK_ERROR.equals(ret.codeString)) {
            MLog.error(TAG, "RISK_ERROR parseVerifyOrder uid = " + LoginUtil.getUid());
            RxBus.getDefault().post(new IPayClient_onRecharge_Risk_Error_EventArgs(RISK_ERROR_MSG));
        } else {
            RxBus.getDefault().post(new IPayClient_onVerifyOrder_EventArgs(ret.code, ret.orderId, ret.statusMsg));
        }
    }

    /**
     * Read from PayConfig on each call, so a changed app id applies to the next request.
     */
    private String appId() {
        return PayConfig.getInstance().getAppId();
    }

    /**
     * Decided on each call, so switching BaseEnv to the test environment takes effect without
     * rebuilding requests.
     */
    private String url() {
        if (BaseEnv.instance().shouldUseTestEnv()) {
            return PAY_URL_TEST;
        }
        return PAY_URL;
    }

    /**
     * Handles two answer kinds by min type, the red-diamond amount and the money-type query;
     * answers with any other min type are ignored.
     */
    public void onProtocolSuccess(IEntClient_onReceive_EventArgs busEventArgs) {
        IEntProtocol entProtocol = busEventArgs.getProtocol();
        if (entProtocol.getMinType().equals(PayProtocol.MsgMinType.RED_DIAMOND_AMOUNT_RSP)) {
            PayProtocol.PayRedDiamodAmountRsp rsp = (PayProtocol.PayRedDiamodAmountRsp) entProtocol;
            long result = rsp.result.longValue();
            long amount = 0L;
            long activityRedDiamond = 0L;
            int idx = 0;
            long expiredRedDiamod = 0L;
            Date expiredDate = null;
            // Activity rows carry their end date in key 4 in this day-only form.
            DateFormat df = CommonUtils.getSimpleDateFormat("yyyy-MM-dd");
            boolean isShowExpiredTips = false;
            // A result of 0 is success; any other value posts a failed red-diamond event with
            // amount 0.
            if (result == 0L) {
                // Scans rows in order until the first row whose key 1 equals the RED_DIAMOD type
                // "9"; idx counts the rows visited, including that one. For rows typed 7, 9, 7 the
                // loop stops with idx 2, and the second loop handles the last row.
                for (Map<Uint32, String> item : rsp.payRsp) {
                    idx++;
                    if (item.get(new Uint32(1)).equals(RedDiamodInquireType.RED_DIAMOD.toRedDiamodType())) {
                        // Key 2 holds the count, read with safeParseLong.
                        amount = StringUtils.safeParseLong(item.get(new Uint32(2)));
                        break;
                    } else {
                        if (this.isInquireRedDiamod && item.get(new Uint32(1)).equals(RedDiamodInquireType.ACTIVITY_RED_DIAMOD.toRedDiamodType())) {
                            String timeStr = item.get(new Uint32(4));
                            long redCount = StringUtils.safeParseLong(item.get(new Uint32(2)));
                            try {
                                // Keeps the earliest end date and its count: the first row sets
                                // them, an earlier date replaces them, and the same date adds to
                                // them. For example, two rows sharing one date with counts 5 and 3
                                // give 8.
                                if (expiredDate == null) {
                                    isShowExpiredTips = false;
                                    expiredDate = df.parse(timeStr);
                                    expiredRedDiamod = redCount;
                                } else {
                                    Date date = df.parse(timeStr);
                                    if (date.getTime() - expiredDate.getTime() < 0L) {
                                        if (!isShowExpiredTips) {
                                            isShowExpiredTips = true;
                                        }
                                        expiredRedDiamod = redCount;
                                        expiredDate = date;
                                    } else {
                                        if (date.getTime() - expiredDate.getTime() == 0L) {
                                            expiredRedDiamod += redCount;
                                        } else {
                                            if (date.getTime() - expiredDate.getTime() > 0L && !isShowExpiredTips) {
                                                isShowExpiredTips = true;
                                            }
                                        }
                                    }
                                }
                            } catch (Exception e) {
                                android.util.Log.e(TAG, "Empty Catch on onReceive", e);
                            }
                            // Added even when the date fails to parse, because the add sits
                            // outside the try.
                            activityRedDiamond += redCount;
                        }
                    }
                }
                // Runs only when the first loop stopped on a "9" row before the end; with no such
                // row idx equals the size and this loop is skipped.
                if (this.isInquireRedDiamod && idx < rsp.payRsp.size()) {
                    for (int index = idx; index < rsp.payRsp.size(); index++) {
                        Map<Uint32, String> item = rsp.payRsp.get(index);
                        if (item.get(new Uint32(1)).equals(RedDiamodInquireType.ACTIVITY_RED_DIAMOD.toRedDiamodType())) {
                            String timeStr = item.get(new Uint32(4));
                            long redCount = StringUtils.safeParseLong(item.get(new Uint32(2)));
                            try {
                                if (expiredDate == null) {
                                    isShowExpiredTips = false;
                                    expiredDate = df.parse(timeStr);
                                    expiredRedDiamod = redCount;
                                } else {
                                    Date date = df.parse(timeStr);
                                    if (date.getTime() - expiredDate.getTime() < 0L) {
                                        if (!isShowExpiredTips) {
                                            isShowExpiredTips = true;
                                        }
                                        expiredRedDiamod = redCount;
                                        expiredDate = date;
                                    } else {
                                        if (date.getTime() - expiredDate.getTime() == 0L) {
                                            expiredRedDiamod += redCount;
                                        } else {
                                            if (date.getTime() - expiredDate.getTime() > 0L && !isShowExpiredTips) {
                                                isShowExpiredTips = true;
                                            }
                                        }
                                    }
                                }
                            } catch (Exception e) {
                                android.util.Log.e(TAG, "Empty Catch on onReceive", e);
                            }
                            activityRedDiamond += redCount;
                        }
                    }
                }

                // Caches the amount for getRedDiamond; it is 0 when no "9" row was found.
                if (this.redDiamond != amount) {
                    this.redDiamond = amount;
                }

                // The event carries only the "9" row amount; the activity totals computed above
                // are not included.
                RxBus.getDefault().post(new IPayClient_onQueryRedDiamondAmount_EventArgs(true, amount));
            } else {
                RxBus.getDefault().post(new IPayClient_onQueryRedDiamondAmount_EventArgs(false, 0L));
            }
        } else if(entProtocol.getMinType().equals(PayProtocol.MsgMinType.SHARE_MOB_QUERY_RSP)){
            MLog.info(TAG, "EntCore [mori][mipay][PayMobQueryMoneyRsp] ");
            PayProtocol.PayMobQueryMoneyRsp rsp = (PayProtocol.PayMobQueryMoneyRsp) entProtocol;
            long result = rsp.result.longValue();
            MLog.info(TAG, "[PayMobQueryMoneyRsp]  rsp = "+rsp.payRsp);
            if(result == 0L){
                MoneyBalance moneyBalance = new MoneyBalance();
                String systime = rsp.extendInfo.get("SYSTIME");
                String ipaTips = rsp.extendInfo.get("iaptips");
                for (Map<Uint32, String> item : rsp.payRsp){
                    // Row keys are 1 type, 2 amount, 3 start time, 4 end time, 5 status and 6 sub
                    // type, each parsed as a string.
                    int type = StringUtils.safeParseInt(item.get(new Uint32(1)));
                    List<PayMoneyInfo> list = moneyBalance.infos.get(type);
                    // Rows of the same type share one list, so every row stays in infos.
                    if (list == null) {
                        list = new ArrayList<>();
                        moneyBalance.infos.put(type, list);
                    }

                    PayMoneyInfo info = new PayMoneyInfo();
                    info.moneyType = type;
                    info.amount = StringUtils.safeParseLong(item.get(new Uint32(2)));
                    info.startTime = item.get(new Uint32(3));
                    info.endTime = item.get(new Uint32(4));
                    info.status = StringUtils.safeParseInt(item.get(new Uint32(5)));
                    info.subMoneyType = StringUtils.safeParseInt(item.get(new Uint32(6)));
                    // Without a server time the device clock is used, so the expiry check then
                    // depends on the phone's date.
                    if(StringUtils.isEmpty(systime)){
                        info.systime = TimeUtils.getFormatTimeString(System.currentTimeMillis(),"year-mon-day");
                    }else{
                        info.systime = systime;
                    }
                    list.add(info);
                    // 红钻券 8  红钻 9 活动红钻 7
                    if(type == 9){
                        moneyBalance.amount += info.amount;
                        moneyBalance.redDiamondList.add(info);
                    }
                    if(type == 8){
                        long t = getTimeMillis(info.endTime);
                        // A voucher is counted only while its end date is after systime. If
                        // endTime fails to parse, t is 0 and the voucher is left out.
                        if(t > getTimeMillis(info.systime)){
                            moneyBalance.amount += info.amount;
                            moneyBalance.redDiamondVoucherList.add(info);
                        }
                    }
                    // Type 7 follows the same rule as type 8: only rows whose end date is after
                    // systime are added.
                    if(type == 7){
                        long t = getTimeMillis(info.endTime);
                        if(t > getTimeMillis(info.systime)){
                            moneyBalance.amount += info.amount;
                            moneyBalance.actionRedDiamondList.add(info);
                        }
                    }
                    // Type 10 adds ten times its amount and goes to no list; for an amount of 3 it
                    // adds 30.
                    if (type == 10) {
                        moneyBalance.amount = moneyBalance.amount + (info.amount * 10);
                    }
                    // Type 29 sets balance instead of adding to amount, so if several type 29 rows
                    // arrive, the last one wins.
                    if(type == 29) {
                        moneyBalance.balance = StringUtils.safeParseLong(item.get(new Uint32(2)));
                    }
                }
                // Code 0 with the balance and tips on success; the failure event below has code 1,
                // no balance and no tips.
                RxBus.getDefault().post(new IPayClient_onQueryMoneyBalance_EventArgs(0, moneyBalance, ipaTips));
            }else{
                RxBus.getDefault().post(new IPayClient_onQueryMoneyBalance_EventArgs(1, null));
            }
        }
    }

    /**
     * Parses the leading "yyyy-MM-dd" part of the string as midnight in the default time zone;
     * DateFormat.parse ignores trailing text, and any failure, including null, returns 0.
     */
    private long getTimeMillis(String dateString) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        try {
            Date date = simpleDateFormat.parse(dateString);
            return date.getTime();
        } catch (Exception e) {
            MLog.error(TAG,e);
            return 0;
        }
    }

    /**
     * Rounds a millisecond time down to midnight of its day by formatting and reparsing it in the
     * same pattern.
     */
    private long getTimeMillis(long millis){
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        String s = sdf.format(new Date(millis));
        return getTimeMillis(s);
    }

    @BusEvent
    public void onLogout(IAuthClient_onLogout_EventArgs busEventArgs) {
        this.redDiamond = 0;
    }

    @Override
    public void isInquireActivityRedDiamod(boolean isInquire) {
        this.isInquireRedDiamod = isInquire;
    }

    /**
     * Chooses both the parser and the error event in sendRequest; AliAppPay uses two values, one
     * per round trip.
     */
    private enum QueryType {
        GetProductList,
        Balance,
        Recharge,
        VerifyOrder,
        AliAppPayRechargeGetUrl,
        AliAppPayRechargeCheckSign;
    }

    /**
     * redDiamodType is the string compared with key 1 of red-diamond rows; typename is only
     * returned by toTypename.
     */
    private enum RedDiamodInquireType {
        RED_DIAMOD("红钻", "9"),
        ACTIVITY_RED_DIAMOD("活动红钻", "7");

        private String typename;
        private String redDiamodType;

        private RedDiamodInquireType(String typename, String type) {
            this.typename = typename;
            this.redDiamodType = type;
        }

        public String toTypename() {
            return typename;
        }

        public String toRedDiamodType() {
            return redDiamodType;
        }
    }

    /**
     * Lets the next registerAliPayContext or AliAppPay recharge install a new activity, since both
     * set mAct only while it is null.
     */
    public void resetAliPayContext() {
        if (this.mAct != null) {
            MLog.info(TAG, "zqx mAct支付宝context 被置空!");
            this.mAct = null;
        }
    }

    /**
     * Ignored while another activity is set; call resetAliPayContext first to replace it.
     */
    public void registerAliPayContext(Activity activity) {
        if (mAct == null) {
            MLog.info(TAG, "zqx mAct支付宝context 通过registerAliPayContext接口赋值");
            this.mAct = activity;
        }
    }

    @Override
    public String getLivePayCoreContext() {
        return this.mPayContext;
    }

    @Override
    public boolean isNeedGuideAuth() {
       return this.needGuideAuth;
    }

    @Override
    public void setLivePayCoreContext(String payContext) {
        this.mPayContext = payContext;
    }

    @Override
    public void rechargeByAlipay(String prodName, double payAmount, IPayCore.PayUnit payUnit, String returnUrl, long uid,
            String source, JSONObject ext) {
        int code;
        String statusMsg;
        if (!NetworkUtils.isNetworkStrictlyAvailable(BasicConfig.getInstance().getAppContext())) {
            code = -3;
            statusMsg = BasicConfig.getInstance().getAppContext().getString(R.string.str_pay_network_error);
        } else if (checkRechargeArgument(prodName, payAmount, payUnit, returnUrl, uid, source)) {
            String dataContent = PayUtils.getRechargeDataContent(prodName, payAmount, payUnit
                    , returnUrl, uid, source, IPayCore.PayType.AliaPay, null, ext);
            recharge(dataContent, IPayCore.PayType.AliaPay);
            return;
        } else {
            code = -1;
            statusMsg = BasicConfig.getInstance().getAppContext().getString(R.string.str_pay_invalid_param_error);
            MLog.info(TAG, "invalid argument, prodName: " + prodName + ", payAmount: " + payAmount + ", payUnit: " + payUnit + ", returnUrl: " + returnUrl + ", uid: " + uid + ", source: " + source);
        }
        RxBus.getDefault().post(new IPayClient_onRecharge_EventArgs(IPayCore.PayType.AliaPay, code, "", "error_1_" + LoginUtil.getUid(), statusMsg));
        MLog.error(TAG, "YYPay rechargeByAlipay error! " + statusMsg);
    }

    @Override
    public void rechargeByAlipayApp(String prodName, double payAmount, IPayCore.PayUnit payUnit, String returnUrl, long uid,
            String source, Activity act, JSONObject ext) {
        int code;
        String statusMsg;
        if (!NetworkUtils.isNetworkStrictlyAvailable(BasicConfig.getInstance().getAppContext())) {
            code = -3;
            statusMsg = BasicConfig.getInstance().getAppContext().getString(R.string.str_pay_network_error);
        } else if (act == null) {
            code = -1;
            statusMsg = this.mCommonErrorMsg;
        } else if (checkRechargeArgument(prodName, payAmount, payUnit, returnUrl, uid, source)) {
            if (this.mAct == null) {
                MLog.info(TAG, "zqx mAct支付宝context 未通过registerAliPayContext接口赋值");
                this.mAct = act;
            }
            this.mUid = uid;
            String dataContent = PayUtils.getRechargeDataContent(prodName, payAmount, payUnit, returnUrl, uid, source, IPayCore.PayType.AliAppPay, null, ext);
            recharge(dataContent, IPayCore.PayType.AliAppPay);
            return;
        } else {
            code = -1;
            statusMsg = BasicConfig.getInstance().getAppContext().getString(R.string.str_pay_invalid_param_error);
            MLog.info(TAG, "invalid argument, prodName: " + prodName + ", payAmount: " + payAmount + ", payUnit: " + payUnit + ", returnUrl: " + returnUrl + ", uid: " + uid + ", source: " + source);
        }
        RxBus.getDefault().post(new IPayClient_onRecharge_EventArgs(IPayCore.PayType.AliAppPay, code, "", "error_2_" + LoginUtil.getUid(), statusMsg));
        MLog.error(TAG, "YYPay rechargeByAlipayApp error! " + statusMsg);
    }

    @Override
    public void rechargeByWeiXin(String prodName, double payAmount, IPayCore.PayUnit payUnit, String returnUrl, long uid,
            String source, Activity act, JSONObject ext) {
        int code;
        String statusMsg;
        if (!NetworkUtils.isNetworkStrictlyAvailable(BasicConfig.getInstance().getAppContext())) {
            code = -3;
            statusMsg = BasicConfig.getInstance().getAppContext().getString(R.string.str_pay_network_error);
        } else if (act == null) {
            code = -1;
            statusMsg = this.mCommonErrorMsg;
        } else if (checkRechargeArgument(prodName, payAmount, payUnit, returnUrl, uid, source)) {
            this.mUid = uid;
            String dataContent = PayUtils.getRechargeDataContent(prodName, payAmount, payUnit, returnUrl
                    , uid, source, IPayCore.PayType.WeiXin, null, ext);
            recharge(dataContent, IPayCore.PayType.WeiXin);
            return;
        } else {
            code = -1;
            statusMsg = BasicConfig.getInstance().getAppContext().getString(R.string.str_pay_invalid_param_error);
            MLog.info(TAG, "invalid argument, prodName: " + prodName + ", payAmount: " + payAmount + ", payUnit: " + payUnit + ", returnUrl: " + returnUrl + ", uid: " + uid + ", source: " + source);
        }
        RxBus.getDefault().post(new IPayClient_onRecharge_EventArgs(IPayCore.PayType.WeiXin, code, "", "error_3_" + LoginUtil.getUid(), statusMsg));
        MLog.error(TAG, "YYPay rechargeByWeiXin error! " + statusMsg);
    }

    @Override
    public void rechargeByUnionPay(String prodName, double payAmount, IPayCore.PayUnit payUnit, String returnUrl, long uid,
            String source, JSONObject ext) {
        int code;
        String statusMsg;
        if (!NetworkUtils.isNetworkStrictlyAvailable(BasicConfig.getInstance().getAppContext())) {
            code = -3;
            statusMsg = BasicConfig.getInstance().getAppContext().getString(R.string.str_pay_network_error);
        } else if (checkRechargeArgument(prodName, payAmount, payUnit, returnUrl, uid, source)) {
            String dataContent = PayUtils.getRechargeDataContent(prodName, payAmount, payUnit
                    , returnUrl, uid, source, IPayCore.PayType.UnionPay, null, ext);
            recharge(dataContent, IPayCore.PayType.UnionPay);
            return;
        } else {
            code = -1;
            statusMsg = BasicConfig.getInstance().getAppContext().getString(R.string.str_pay_invalid_param_error);
            MLog.info(TAG, "invalid argument, prodName: " + prodName + ", payAmount: " + payAmount + ", payUnit: " + payUnit + ", returnUrl: " + returnUrl + ", uid: " + uid + ", source: " + source);
        }
        RxBus.getDefault().post(new IPayClient_onRecharge_EventArgs(IPayCore.PayType.UnionPay, code, "", "error_4_" + LoginUtil.getUid(), statusMsg));
        MLog.error(TAG, "YYPay rechargeByUnionPay error! " + statusMsg);
    }

    /**
     * Entry for payments started from a web page: a non-null callback arms aliPayByCommon so the
     * SDK result goes back to the page. Only type 0 runs doAliPay, with result as the pay string;
     * other types only store the callback and flag.
     */
    public void commonPayMethod(int type,String result,IApiModule.IJSCallback ijsCallback){
        MLog.info(TAG, "commonPayMethod paytype="+type+"  respone="+result);
        // With no callback the flag stays as it was, so a type 0 payment is checked through
        // checkSign like the app path.
        if (ijsCallback == null) {
            MLog.info(TAG, "ijsCallback is null");
        }else {
            aliPayByCommon = true;
            mIJSCallBack = ijsCallback;
        }
        if (type == 0){
            doAliPay(result);//type 0 表示支付宝支付
        }
    }


    @Override
    public void onEventBind() {
        super.onEventBind();
        if (this.mEventBinder == null) {
            this.mEventBinder = new PayCoreImpl$$EventBinder();
        }
        this.mEventBinder.bindEvent(this);
    }


    @Override
    public void onEventUnBind() {
        super.onEventUnBind();
        if (this.mEventBinder != null) {
            this.mEventBinder.unBindEvent();
        }
    }

}
