/*
 * Starts a QQ wallet recharge and passes the resulting order to the QQ wallet core. qqWalletPay
 * checks that QQ is installed and supports the API, shows a progress dialog and sends a query
 * request carrying the amount, pay method, login ticket and optional chargeInfo. On success the
 * response is parsed into qqWalletPayBean, and a message on the main-looper handler then runs
 * doQqWalletPay. doQqWalletPay shows a bind-phone dialog, a risk dialog or a toast on failure, and
 * otherwise hands the bean to the core. onDisponse drops pending handler messages and the parser
 * task.
 */
package com.yy.mobile.ui.pay;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.os.Message;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.yy.mobile.bizmodel.login.LoginUtil;
import com.yy.mobile.config.BasicConfig;
import com.yy.mobile.entlive.client.IQQWalletRechargeCore;
import com.yy.mobile.http.DefaultRequestParam;
import com.yy.mobile.http.RequestError;
import com.yy.mobile.http.RequestManager;
import com.yy.mobile.http.RequestParam;
import com.yy.mobile.http.ResponseErrorListener;
import com.yy.mobile.http.ResponseListener;
import com.yy.mobile.plugin.homepage.ui.utils.dialog.ProgressDialog;
import com.yy.mobile.sdkwrapper.login.LoginProtocol;
import com.yy.mobile.ui.dialog.DialogLinkManager;
import com.yy.mobile.ui.widget.toast.Toast;
import com.yy.mobile.util.FP;
import com.yy.mobile.util.SafeDispatchHandler;
import com.yy.mobile.util.log.MLog;
import com.yy.mobile.util.taskexecutor.YYTaskExecutor;
import com.yy.mobile.ylink.bridge.CoreApiManager;
import com.garvato.core.BaseEnv;
import com.garvato.core.ICoreManagerBase;
import com.garvato.core.pay.QqWalletPayBean;
import com.garvato.core.recharage.RechargeApi;

import java.lang.reflect.Type;

public class QQWalletPayManager {
    public static final String TAG = "QQWalletPayManager";
    public static final String NOT_BIND_MOBILE = "NOT_BIND_MOBILE";
    public static final String RISK_ERROR = "RISK_ERROR";
    private final int qqWalletPayMessage = 1;
    public boolean isNeedGuideAuth = false;
    ParserQwalletPayInfo parserQwalletPayInfo = new ParserQwalletPayInfo("");
    private Context context;
    private QqWalletPayBean qqWalletPayBean;
    private SafeDispatchHandler handler = new SafeDispatchHandler(Looper.getMainLooper()) {
        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            switch (msg.what) {
                case qqWalletPayMessage:
                    doQqWalletPay();
                    break;
            }
        }
    };

    private static final String qqWalletPayUrl = "https://m.pay.example/earn/qrcharge/getPayUrl.action";
    private static final String qqWalletPayUrlTest = "https://earntest.pay.example/earn/qrcharge/getPayUrl.action";

    /**
     * Picks the test host when the base environment asks for it, otherwise the production host.
     */
    public static String getQQWalletPayUrl() {
        if (BaseEnv.instance().shouldUseTestEnv()) {
            return qqWalletPayUrlTest;
        }
        return qqWalletPayUrl;
    }

    Gson gson = new Gson();
    Type type = new TypeToken<QqWalletPayBean>() {
    }.getType();

    private IQQWalletRechargeCore qqCore;
    private DialogLinkManager mDialogManager;
    private String chargeInfo = "";

    public QQWalletPayManager(Context ctx) {
        context = ctx;
        mDialogManager = new DialogLinkManager(context);
    }

    /**
     * Clears every pending handler message, so a parse that finished after disposal does not start
     * doQqWalletPay.
     */
    public void onDisponse() {
        if (handler != null)
            handler.removeCallbacksAndMessages(null);
        if (parserQwalletPayInfo != null)
            YYTaskExecutor.removeTask(parserQwalletPayInfo);
    }

    public void qqWalletPay(int amount) {
        // assertQQCoreNotNull also fetches the core on first use. If no core can be obtained, the
        // user gets the not-installed toast.
        if (!(assertQQCoreNotNull() && qqCore.isMobileQQInstalled())) {
            Toast.makeText(BasicConfig.getInstance().getAppContext(), "手机未安装qq", android.widget.Toast.LENGTH_SHORT).show();
            return;
        }

        if (!(assertQQCoreNotNull() && qqCore.isMobileQQSupportApi())) {
            Toast.makeText(BasicConfig.getInstance().getAppContext(), "qq不支持钱包支付", android.widget.Toast.LENGTH_SHORT).show();
            return;
        }

        mDialogManager.showDialog(new ProgressDialog("正在生成支付订单，请稍候", false, false, 0, null));

        StringBuilder qqWalletPayUri = new StringBuilder();
        qqWalletPayUri.append(getQQWalletPayUrl());
        qqWalletPayUri.append("?");
        qqWalletPayUri.append("amount=");
        qqWalletPayUri.append(amount);
        qqWalletPayUri.append("&");
        qqWalletPayUri.append("payMethod=Qq");
        String webToken = "";
        // When not logged in, the ticket parameter is sent with an empty value.
        if (LoginUtil.isLogined()) {
            webToken = LoginProtocol.Factory.get().getWebToken();
        }
        qqWalletPayUri.append("&ticket=").append(webToken);

        RequestParam params = new DefaultRequestParam();
        // chargeInfo starts as an empty string and is only added to the request once setChargeInfo
        // has set a non-empty value.
        if (!FP.empty(chargeInfo)) {
            params.put("chargeInfo", chargeInfo);
        }

        if (MLog.isLogLevelAboveDebug()) {
            // 日志中不输出登录票据
            MLog.debug(TAG, "qqWalletPayUri: %s", qqWalletPayUri.substring(0, qqWalletPayUri.indexOf("&ticket=")));
        }

        RequestManager.instance().submitStringQueryRequest(qqWalletPayUri.toString(), params, successListener, errorListener);

    }

    ResponseErrorListener errorListener = new ResponseErrorListener() {

        @Override
        public void onErrorResponse(RequestError error) {
            // The guide flag is reset on both the error and the success path, so it only reflects
            // the latest order.
            isNeedGuideAuth = false;
            mDialogManager.dismissDialog();
            MLog.info(TAG, "yyRechargeCenter: qwallet pay error！");
        }

    };

    ResponseListener successListener = new ResponseListener<String>() {
        @Override
        public void onResponse(String response) {
            MLog.info(TAG, "yyRechargeCenter:" + response);
            isNeedGuideAuth = false;
            parserQwalletPayInfo.setPayInfo(response);
            // run is called directly, so parsing happens on the thread that delivers the response;
            // only doQqWalletPay and the dialog dismissal are moved to the main thread.
            parserQwalletPayInfo.run();
            YYTaskExecutor.postToMainThread(new Runnable() {
                @Override
                public void run() {
                    if (mDialogManager != null) {
                        mDialogManager.dismissDialog();
                    }
                }
            });
        }

    };

    private class ParserQwalletPayInfo implements Runnable {
        // 返回的响应json串
        private String payInfo;

        ParserQwalletPayInfo(String payInfo) {
            this.payInfo = payInfo;
        }

        public void setPayInfo(String payInfo) {
            this.payInfo = payInfo;
        }

        @Override
        public void run() {
            try {
                // If fromJson throws, no message is sent and qqWalletPayBean keeps its earlier
                // value. If Gson returns null, for example for an empty body, the message is still
                // sent and doQqWalletPay stops at its null check.
                qqWalletPayBean = gson.fromJson(payInfo, type);
                handler.sendEmptyMessage(qqWalletPayMessage);
            } catch (Throwable e) {
                MLog.info(TAG, "yyRechargeCenter gson parser error!");
            }
        }
    }

    private void doQqWalletPay() {
        // 支付下单异常情况处理
        if (qqWalletPayBean == null) {
            return;
        }
        MLog.info(TAG, "doQqWalletPay qqWalletPayBean = " + qqWalletPayBean.toString());

        // 支付是否成功
        if (qqWalletPayBean.result != 0) {
            if (NOT_BIND_MOBILE.equals(qqWalletPayBean.statusCode)) {
                RechargeApi rechargeApi = CoreApiManager.getInstance().getApi(RechargeApi.class);
                if (rechargeApi != null) {
                    // The cast requires the Context passed to the constructor to be an Activity;
                    // otherwise it throws ClassCastException.
                    rechargeApi.showBindPhoneDialog((Activity) context, "您的账户存在安全风险，请您先绑定手机再在YY消费");
                    return;
                }
            } else if (RISK_ERROR.equals(qqWalletPayBean.statusCode)) {
                RechargeApi rechargeApi = CoreApiManager.getInstance().getApi(RechargeApi.class);
                if (rechargeApi != null) {
                    rechargeApi.showRiskErrorDialog(context, "您的操作太频繁，请联系客服。");
                    return;
                }
            }
            
            Toast.makeText(context, "支付异常", android.widget.Toast.LENGTH_SHORT).show();
            return;
        }

        // Only the flag is set, and payment still proceeds.
        if (NOT_BIND_MOBILE.equals(qqWalletPayBean.userStatusCode)) {
            isNeedGuideAuth = true;
        }

        MLog.info(TAG, "yyRechargeCenter:" + qqWalletPayBean.toString());
        // If the core cannot be obtained here, the order is dropped without any message to the
        // user.
        if (assertQQCoreNotNull()) {
            qqCore.doQqWalletPay(qqWalletPayBean);
        }
    }

    public void setChargeInfo(String chargeInfo) {
        this.chargeInfo = chargeInfo;
    }

    /**
     * Caches the core on the first successful fetch. While the lookup keeps returning null, every
     * call tries again.
     */
    private boolean assertQQCoreNotNull() {
        if (qqCore == null) {
            qqCore = ICoreManagerBase.getCore(IQQWalletRechargeCore.class);
        }

        return qqCore != null;
    }
}
