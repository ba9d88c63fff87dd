/*
 * Runs WeChat and Alipay payments started from a web page and reports each outcome back to that
 * page as a JSON number, 1 for success and other numbers for failure. WeChat payments go to the
 * WeChat recharge core, and their results arrive later as bus events routed in by the event
 * binder. Alipay payments call the Alipay SDK through YYTaskExecutor and hand its result string to
 * a main-looper Handler. The Handler checks it, asks the pay server to verify the signature and
 * maps the returned code to success or failure. Each channel keeps only the callback from its
 * latest call.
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
import com.yy.mobile.entlive.client.IWXRechargeCore;
import com.yy.mobile.http.RequestError;
import com.yy.mobile.http.RequestManager;
import com.yy.mobile.http.ResponseErrorListener;
import com.yy.mobile.http.ResponseListener;
import com.yy.mobile.plugin.main.events.IPayClient_onRecharge_Risk_Error_EventArgs;
import com.yy.mobile.plugin.main.events.IShortCutPayClient_onWXPayCancel_EventArgs;
import com.yy.mobile.plugin.main.events.IShortCutPayClient_onWXPaySuccess_EventArgs;
import com.yy.mobile.ui.widget.toast.Toast;
import com.yy.mobile.util.FP;
import com.yy.mobile.util.javascript.apiModule.IApiModule;
import com.yy.mobile.util.json.JsonParser;
import com.yy.mobile.util.log.MLog;
import com.yy.mobile.util.taskexecutor.YYTaskExecutor;
import com.yy.yypayimpl.R;
import com.garvato.core.AbstractBaseCore;
import com.garvato.core.BaseEnv;
import com.garvato.core.CoreFactory;
import com.garvato.core.ICoreManagerBase;

import org.json.JSONObject;

/**
 * 直播间支付服务(live plugin)
 */
@DartsRegister(dependent = ILivePluginPayCore.class)
public class LivePluginPayCoreImpl extends AbstractBaseCore implements ILivePluginPayCore {
    public static final String TAG = "ILivePluginPayCore";
    /**
     * alipay handle msg
     */
    private static final int MSG_ALIPAY = 1929;
    /**
     * alipay-sdk result status code: success
     */
    private static final String ALIPAY_SUCCESS_CODE = "9000";

    /**
     * Both URLs are read from PayCoreImpl when this class loads, and url() chooses one of them on
     * each call from BaseEnv.
     */
    public static String PAY_URL = PayCoreImpl.PAY_URL; //正式环境
    public static String PAY_URL_TEST = PayCoreImpl.PAY_URL_TEST; //测试环境

    private IWXRechargeCore mIWXRechargeCore;
    /**
     * There is one pending callback per channel. Each payBy call overwrites it, and every later
     * result for that channel goes to whichever callback is stored at that moment.
     */
    private IApiModule.IJSCallback wxPayJsCallback;
    private IApiModule.IJSCallback aliPayJsCallback;

    /**
     * Read from resources in the constructor and only written to the log when the check-sign
     * request fails.
     */
    private String mCommonErrorMsg;
    private EventBinder mEventBinder;

    /**
     * Only AliAppPayRechargeCheckSign makes sendRequest parse a response; for any other type a
     * non-empty response is just logged.
     */
    private enum QueryType {
        GetProductList, Balance, Recharge, VerifyOrder, AliAppPayRechargeGetUrl, AliAppPayRechargeCheckSign
    }

    /** alipay handler */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        // Runs on the main looper. A result message with an empty string reports 4, otherwise the
        // string goes to checkSign. Messages with any other what value get the default handling.
        @Override
        public void handleMessage(Message msg) {
            if (MLog.isLogLevelAboveDebug()) {
                MLog.debug(TAG, "mAlipayHander handleMessage " + msg);
            }

            if (msg != null && msg.what == MSG_ALIPAY) {
                String payResult = (String) (msg.obj);
                if (FP.empty(payResult)) {
                    invokeAliPayFailedCallback(4);
                    MLog.error(TAG, "YYPay parseRechargeGetUrl the result from alipay-app-pay is empty or null");
                } else {
                    checkSign(payResult); //返回支付宝App支付结果，由服务端校验签名
                }
            } else {
                super.handleMessage(msg);
            }
        }
    };

    public LivePluginPayCoreImpl() {
        // Binding first means the WeChat result events are subscribed before the recharge core and
        // the error text are fetched.
        onEventBind();
        mIWXRechargeCore = ICoreManagerBase.getCore(IWXRechargeCore.class);
        mCommonErrorMsg = BasicConfig.getInstance().getAppContext().getString(R.string.str_pay_error_pls_retry);
    }

    @Override
    public boolean isSupportWXPay() {
        // Returns false when no WeChat recharge core was found, so callers need no null check.
        return null != mIWXRechargeCore ? mIWXRechargeCore.isWXAppInstalled() : false;
    }

    @Override
    public void payByWX(String payUrl, IApiModule.IJSCallback jsCallback) {
        MLog.info(TAG, "[payByWX] payUrl=" + payUrl);
        // The callback is stored first, so a fast result event and a bad body both reach this page;
        // a later call replaces it and an earlier pending page gets no answer.
        wxPayJsCallback = jsCallback;
        try {
            JSONObject json = new JSONObject(payUrl);
            // A body that holds a retcode key starts no recharge and gets no callback here; only
            // an exception below reports 3.
            if (null != json && !json.has("retcode")) {
                setLivePayContext();

                mIWXRechargeCore.recharge(payUrl);

                MLog.info(TAG, "[payByWX] winxinPay start success");
            }
        } catch (Exception e) {
            // Any exception while parsing or starting the recharge, including a body that is not
            // JSON, reports 3.
            invokeWXPayFailedCallback(3);
            MLog.info(TAG, "[payByWX] winxinPay start error");
        }
    }

    //微信支付成功（服务器校验签名之前暂定为成功）
    @BusEvent
    public void onWXPaySuccess(IShortCutPayClient_onWXPaySuccess_EventArgs e) {
        int code = e.getCode();
        MLog.info(TAG, "[onWXPaySuccess] onWXPaySuccess code=%d", code);
        // Reports 1 to the WeChat callback; the event code is only logged.
        invokeWXPaySuccessCallback();
        MLog.info(TAG, "[onWXPaySuccess] success");
    }

    //微信支付失败|取消
    @BusEvent
    public void onWXPayCancel(IShortCutPayClient_onWXPayCancel_EventArgs e) {
        int code = e.getCode();
        MLog.info(TAG, "[onWXPayCancel] onWXPayCancel code=%d", code);

        // Maps the event code to the page's code: -2 becomes 6 and -1 becomes 100. Any other
        // value, for example -5, is passed on unchanged.
        switch(code) {
            case -2:
                code = 6;
                break;
            case -1:
                code = 100;
                break;
        }
        invokeWXPayFailedCallback(code);
    }

    private void invokeWXPaySuccessCallback() {
        if (wxPayJsCallback != null) {
            MLog.info(TAG, "[invokeWXPaySuccessCallback]");

            // JsonParser turns the number into the JSON text handed to the page, for example 1 for
            // success.
            String result = JsonParser.toJson(1);
            wxPayJsCallback.invokeCallback(result);
        }
    }

    private void invokeWXPayFailedCallback(int errorCode) {
        if (wxPayJsCallback != null) {
            MLog.info(TAG, "[invokeWXPayFailedCallback]");

            String result = JsonParser.toJson(errorCode);
            wxPayJsCallback.invokeCallback(result);
        }
    }

    @Override
    public void payByAli(final Activity activity, final String orderUrl, final IApiModule.IJSCallback jsCallback) {
        MLog.info(TAG, "[payByAli] mActivity=" + activity);
        aliPayJsCallback = jsCallback;
        if (activity != null) {
            // The SDK call runs through YYTaskExecutor, and the Handler then brings its result
            // back to the main looper before any check or request.
            YYTaskExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        //step2: 调用支付宝SDK客户端支付
                        setLivePayContext();

                        // The SDK result string may be null or empty, which handleMessage reports
                        // as 4.
                        String result = ICoreManagerBase.getCore(IAliRechargeCore.class).recharge(activity, orderUrl, true);

                        //step3: 交给主线程处理支付结果
                        Message msg = Message.obtain();
                        msg.what = MSG_ALIPAY;
                        msg.obj = result;
                        // Posting to mHandler keeps checkSign and the request that follows on the
                        // main looper.
                        mHandler.sendMessage(msg);

                        MLog.info(TAG, "[payByAli] YYPay alipay result: %s", result);
                    } catch (Exception e) {
                        // Reports 3 from the executor's thread when setting the context or the SDK
                        // call throws.
                        invokeAliPayFailedCallback(3);
                        MLog.error(TAG, "[payByAli] parseRechargeGetUrl error! " + e.toString());
                    }
                }
            }, 0);
        } else {
            // A null Activity reports code 2 at once to this page's callback.
            invokeAliPayFailedCallback(2);
            MLog.error(TAG, "[payByAli] mActivity is null");
        }
    }

    /**
     * 检查签名
     * @param resultStr 支付宝支付返回的结果字符串
     */
    private void checkSign(final String resultStr) {
        MLog.info(TAG, "[checkSign] aliPay checkSigh(String resultStr) " + resultStr);

        PayUtils.AliPayResult ret = PayUtils.parseAliPayResult(resultStr);
        if (ret == null) {
            invokeAliPayFailedCallback(4);
            MLog.error(TAG, "YYPay checkSign parse alipay app pay content error");
            return;
        }

        // uid stays 0 only on the not-logged-in path, which reports 5 before any request is built.
        long uid = 0;
        if (LoginUtil.isLogined()) {
            uid = LoginUtil.getUid();
            try {
                // The checks run in this order: an empty status reports 6, and a status other than
                // 9000 (compared ignoring case) reports 7. Only 9000 goes on to the server check;
                // for example, status 6001 reports 7.
                if (FP.empty(ret.resultStatus)) {
                    invokeAliPayFailedCallback(6);
                    MLog.error(TAG, "YYPay error resultStatus from AliPay is null or empty");
                    return;
                }

                if (!ret.resultStatus.equalsIgnoreCase(ALIPAY_SUCCESS_CODE)) {
                    // 判断resultStatus 为非"9000"则代表可能支付失败
                    invokeAliPayFailedCallback(7);
                    MLog.error(TAG, "YYPay recharge error resultStatus:%s, meno: %s", ret.resultStatus, ret.memo);
                    return;
                }

                //请求服务端校验签名
                String url = PayUtils.getCheckSignUrl(ret, uid, appId(), url());
                // The check-sign URL combines the parsed result, uid, app id and the test or
                // production base URL, and the reply is handled as AliAppPay.
                sendRequest(url, QueryType.AliAppPayRechargeCheckSign, IPayCore.PayType.AliAppPay);
            } catch (Exception e) {
                // An exception while building or sending the request reports 4.
                invokeAliPayFailedCallback(4);
                MLog.error(TAG, "YYPay checkSign error: %s", e);
            }
        } else {
            invokeAliPayFailedCallback(5);
            MLog.error(TAG, "YYPay recharge error, not login");
        }
    }

    /**
     * 区分版本的appid
     * @return {@link PayConfig#getAppId()}
     */
    public String appId() {
        return PayConfig.getInstance().getAppId();
    }

    /**
     * Delegates to PayUtils with the caller's content, base URL and app id.
     */
    public String getRechargeUrl(String dataContent, String url, String appId) {
        return PayUtils.getRechargeUrl(dataContent, url, appId);
    }

    private String url() {
        if (BaseEnv.instance().shouldUseTestEnv()) {
            return PAY_URL_TEST;  // test
        } else {
            return PAY_URL;      // production
        }
    }

    /**
     * 发请求
     * @param url             请求url
     * @param queryType       请求类型
     * @param payType         支付类型
     */
    public void sendRequest(final String url, final QueryType queryType, final IPayCore.PayType payType) {
        if (MLog.isLogLevelAboveDebug()) {
            MLog.debug(TAG, "[sendRequest] YYPay sendRequest url: " + url);
        }

        // The listeners answer only the Alipay callback, never the WeChat one.
        RequestManager.instance().submitStringQueryRequest(url, null, new ResponseListener<String>() {
            @Override
            public void onResponse(String response) {
                MLog.info(TAG, "onResponse url:" + url + ", response:" + response);
                // An empty body reports 4 whatever the query type.
                if (FP.empty(response)) {
                    invokeAliPayFailedCallback(4);
                    return;
                }

                if (queryType == QueryType.AliAppPayRechargeCheckSign) {
                    parseRecharge(response, payType);
                }
            }
        }, new ResponseErrorListener() {
            @Override
            public void onErrorResponse(RequestError error) {
                // Any request error reports 0; mCommonErrorMsg is only logged.
                invokeAliPayFailedCallback(0);
                MLog.error(TAG, "onErrorResponse url:" + url + ", error:" + mCommonErrorMsg);
            }
        }, true);
    }

    /**
     * 解析checkSign的结果
     * @param result     do CheckSign 请求返回的结果
     * @param payType    YY支付的支付方式
     */
    private void parseRecharge(final String result, IPayCore.PayType payType) {
        // A null body and an unparsable body both report 4.
        if (result == null) {
            invokeAliPayFailedCallback(4);
            MLog.info(TAG, "[parseRecharge] pay result Is Null!");
            return;
        }

        PayUtils.RechargeResult ret = PayUtils.parseRechargeResult(result);
        if(ret == null) {
            invokeAliPayFailedCallback(4);
            MLog.error(TAG, "[parseRecharge] YYPay parseRecharge error! result.content parse error");
            return;
        }

        // A RISK_ERROR result posts a risk event carrying a user-facing message and returns
        // without answering the page callback.
        if ("RISK_ERROR".equals(ret.codeString)) {
            MLog.error(TAG, "RISK_ERROR parseRecharge uid = " + LoginUtil.getUid());
            RxBus.getDefault().post(new IPayClient_onRecharge_Risk_Error_EventArgs("您的操作太频繁，请联系客服。"));
            return;
        }
        onRecharge(payType, ret.code, ret.orderId, ret.payUrl, ret.statusMsg);
    }

    private void setLivePayContext() {
        // The live-pay context is replaced only when the pay core exists and already has a
        // context, and the core must be an IPayCoreExt for the casts to succeed.
        if (null != CoreFactory.getCore(IPayCore.class)
                && null != ((IPayCoreExt) CoreFactory.getCore(IPayCore.class)).getLivePayCoreContext()) {
            ((IPayCoreExt) CoreFactory.getCore(IPayCore.class)).setLivePayCoreContext("pay_context_from_plugin");
        }
    }

    @Override
    public void onRecharge(IPayCore.PayType payType, int code, String orderId, String payUrl, String statusMsg) {
        MLog.info(TAG, "[onRecharge] payType:" + payType + ", code: " + code
                        + ", orderId: " + orderId + ", payUrl: " + payUrl + ", statusMsg: " + statusMsg);
        handleRecharge(payType, code, orderId, payUrl, statusMsg);

    }

    /**
     * Maps the server code: -2 means the payment started and only logs, -1 reports 4, -3 reports 2
     * and shows a network toast, and 1 reports success. Any other code, for example 0, answers
     * nothing.
     */
    private void handleRecharge(IPayCore.PayType payType, int code, String orderId, String payUrl, String statusMsg) {
        MLog.info(TAG, "[handleRecharge]");
        if (code == -2) {
            if (payType == IPayCore.PayType.AliAppPay) {
                MLog.info(TAG, "[handleRecharge] aliappPay start success");
            }
        } else if(code == -1) {
            invokeAliPayFailedCallback(4);
            MLog.info(TAG, "[handleRecharge] code:" + code + " statusMsg:" + statusMsg);
        } else if (code == -3) {
            invokeAliPayFailedCallback(2);
            Toast.makeText(getContext().getApplicationContext(), "网络异常", android.widget.Toast.LENGTH_LONG).show();
        } else if (code == 1) {
            invokeAliPaySuccessCallback();
            MLog.info(TAG, "[handleRecharge] pay success ! payType=" +payType);
        }
    }

    private void invokeAliPaySuccessCallback() {
        if (aliPayJsCallback != null) {
            MLog.info(TAG, "[invokeAliPaySuccessCallback]");

            String result = JsonParser.toJson(1);
            aliPayJsCallback.invokeCallback(result);
        }
    }

    private void invokeAliPayFailedCallback(int errorCode) {
        if (aliPayJsCallback != null) {
            MLog.info(TAG, "[invokeAliPayFailedCallback]");

            String result = JsonParser.toJson(errorCode);
            aliPayJsCallback.invokeCallback(result);
        }
    }

    @Override
    public void onEventBind() {
        super.onEventBind();
        // The binder is created once and reused, and its own flag keeps a second bindEvent from
        // registering twice.
        if (mEventBinder == null) {
            mEventBinder = new LivePluginPayCoreImpl$$EventBinder();
        }
        mEventBinder.bindEvent(this);
    }

    @Override
    public void onEventUnBind() {
        super.onEventUnBind();
        // Does nothing until onEventBind has created the binder.
        if (mEventBinder != null) {
            mEventBinder.unBindEvent();
        }
    }
}
