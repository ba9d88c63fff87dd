/*
 * Runs a test-only recharge against a test gateway. init shows an amount field and a button, and a
 * click starts a mock order for the logged-in uid. rechargeByMockPay checks the network and the
 * arguments. getRechargeDataContent then fills a JSON template with encrypted device ids, the
 * channel, the version and any extra key/value pairs. recharge turns that into a gateway URL with
 * the configured app id, and sendRequest fetches it, takes payUrl from the reply and opens it in a
 * web view on the main thread. mActivity is shared state: toasts and navigation are skipped once
 * onDestroy has nulled it.
 */
package com.yy.mobile.ui.pay;

import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.yy.mobile.bizmodel.login.LoginUtil;
import com.yy.mobile.config.BasicConfig;
import com.yy.mobile.http.RequestError;
import com.yy.mobile.http.RequestManager;
import com.yy.mobile.http.ResponseErrorListener;
import com.yy.mobile.http.ResponseListener;
import com.yy.mobile.ui.utils.AesUtils;
import com.yy.mobile.util.AppMetaDataUtil;
import com.yy.mobile.util.FP;
import com.yy.mobile.util.NetworkUtils;
import com.yy.mobile.util.StringUtils;
import com.yy.mobile.util.TelephonyUtils;
import com.yy.mobile.util.VersionUtil;
import com.yy.mobile.util.log.MLog;
import com.yy.mobile.util.taskexecutor.YYTaskExecutor;
import com.yy.mobile.ylink.bridge.CoreApiManager;
import com.yy.mobile.ylink.bridge.coreapi.NavigationUtilApi;
import com.yy.yypayimpl.R;
import com.garvato.core.pay.IPayCore;
import com.garvato.core.pay.PayConfig;
import com.garvato.core.pay.PayUtils;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class RechargeTest {
    private static final String TAG = "RechargeTest";

    // -----测试环境
    private static final String PAY_URL = "https://pay-gateway-test.example";
    private static final String NOTIFYURL = "http://pay-notify-test.example/deposit/mobilePayCallBack.action";

    /**
     * There are sixteen placeholders, in this order: userContact, chId, payMethod, prodName,
     * amount (two decimals), source, payUnit, returnUrl, userId (integer), category source,
     * userAgent, y1, y0, channelSource, yyversion and notifyUrl. The arguments to String.format
     * must keep this order.
     */
    private static final String RECHARGE_DATA = "{" + "\"userContact\":\"%s\"," + "\"chId\":\"%s\","
            + "\"payMethod\":\"%s\"," + "\"prodId\":\"ANDYB\"," + "\"prodName\":\"%s\"," + "\"amount\":\"%.2f\","
            + "\"yyOper\":\"a\"," + "\"source\":\"%s\"," + "\"payUnit\":\"%s\"," + "\"returnUrl\":\"%s\","
            + "\"userId\":\"%d\"," + "\"category\":{" + "\"source\":\"%s\"," + "\"userAgent\":\"%s\","
            + "\"desc\":\"\"," + "\"y1\":\"%s\"," + "\"y0\":\"%s\"," + "\"channelSource\":\"%s\","
            + "\"yyversion\":\"%s\"," + "\"scenceType\":\"1\"" + "},\"notifyUrl\":\"%s\"}";

    /**
     * Key given to AesUtils.aesEncrypt for both the MAC and the IMEI values.
     */
    private static final String AES_KEY = "AES_KEY_16_BYTES";

    private Activity mActivity;
    private String mReturnUri;
    private ArrayList<String> mExtraKVList;

    /**
     * called when mock pay module loaded
     */
    public void init(final Activity activity, View rootView, String returnUri) {
        this.mActivity = activity;
        this.mReturnUri = returnUri;
        rootView.findViewById(R.id.test_recharge_input).setVisibility(View.VISIBLE);
        rootView.findViewById(R.id.test_recharge_btn).setVisibility(View.VISIBLE);

        rootView.findViewById(R.id.test_recharge_btn).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // The amount is read through the activity rather than rootView and parsed as a
                // float. A parsed value of zero or less is rejected by checkRechargeArgument, and
                // that rejection shows the invalid-parameter toast.
                String input = ((EditText) activity.findViewById(R.id.test_recharge_input)).getText().toString()
                        .trim();

                // 具体用户登录的逻辑看自己业务逻辑
                rechargeByMockPay("测试充值", StringUtils.safeParseFloat(input), IPayCore.PayUnit.CNY,
                        RechargeTest.this.mReturnUri, LoginUtil.getUid(), "kuainan");
            }
        });

    }
    
    /**
     * 额外参数，按 key、value 交替排列，会被加入到下单数据的 "category" 对象中。
     *
     *         示例：
     *         ArrayList<String> extraParams = new ArrayList();
     *         extraParams.add("appenv");
     *         extraParams.add("prd");
     *         extraParams.add("usefraudcontrol");
     *         extraParams.add("true");
     */
    public void setmExtraKVList(ArrayList<String> extraParams){
    	// The caller's list is stored as is, so later changes to it affect the next order. null
    	// turns the extra-parameter step off.
    	this.mExtraKVList = extraParams; 
    }
    
    public void onDestroy() {
        // After this, toast and the response handler find mActivity null and do nothing visible,
        // though a request already sent still completes.
        mActivity = null;
    }


    /**
     * mock pay request
     * 
     * @param prodName
     *            产品名称
     * @param payAmount
     *            下单金额数, 当payunit为CNY时， 单位是RMB
     * @param payUnit
     *            金额单位
     * @param returnUrl
     *            充值结束后返回的App首页，或者充值发起方的Uri
     * @param uid
     *            充值用户ID
     * @param source
     *            充值来源
     */
    public void rechargeByMockPay(String prodName, double payAmount, final IPayCore.PayUnit payUnit, String returnUrl,
            long uid, String source) {
        // There are three outcomes: no network gives the network-error message; valid arguments
        // build and send the order and return before any toast; anything else logs every argument
        // and gives the invalid-parameter message.
        String msg = null;
        if (!NetworkUtils.isNetworkStrictlyAvailable(BasicConfig.getInstance().getAppContext())) {
            msg = BasicConfig.getInstance().getAppContext().getString(R.string.str_pay_network_error);
        } else if (checkRechargeArgument(prodName, payAmount, payUnit, returnUrl, uid, source)) {
            // source is passed into the productListAppId slot and userContact is null, which
            // String.format writes as the text "null" in the userContact field.
            String dataContent = getRechargeDataContent(prodName, payAmount, payUnit, returnUrl, uid, source, null);
            recharge(dataContent);
            return;
        } else {
            MLog.info(TAG, "invalid argument, prodName: " + prodName + ", payAmount: " + payAmount + ", payUnit: "
                    + payUnit + ", returnUrl: " + returnUrl + ", uid: " + uid + ", source: " + source);
            msg = BasicConfig.getInstance().getAppContext().getString(R.string.str_pay_invalid_param_error);
        }

        toast(msg);
        MLog.error(TAG, "YYPay rechargeByUnionPay error! " + msg);
    }

    private void toast(String msg) {
        if (null != mActivity) {
            Toast.makeText(mActivity, msg, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Each argument must be present and positive. For example, payAmount 0 or -5, uid 0, or an
     * empty prodName, returnUrl or source each return false.
     */
    private boolean checkRechargeArgument(String prodName, double payAmount, IPayCore.PayUnit payUnit,
            String returnUrl, long uid, String source) {
        if (FP.empty(prodName)) {
            return false;
        }

        if (payAmount <= 0) {
            return false;
        }

        if (payUnit == null) {
            return false;
        }

        if (FP.empty(returnUrl)) {
            return false;
        }

        if (0 >= uid) {
            return false;
        }

        if (FP.empty(source)) {
            return false;
        }

        return true;
    }

    private String getRechargeDataContent(String prodName, double payAmount, IPayCore.PayUnit payUnit,
            String returnUrl, long uid, String productListAppId, String userContact) {
        String ret = null;
        String mac = "";
        String imei = "";

        // If either encryption throws, both values are reset to empty, so a MAC that did encrypt
        // is still dropped whenever the IMEI fails.
        try {
            mac = AesUtils.aesEncrypt(TelephonyUtils.getMac(BasicConfig.getInstance().getAppContext()), AES_KEY);
            imei = AesUtils.aesEncrypt(TelephonyUtils.getImei(BasicConfig.getInstance().getAppContext()), AES_KEY);
        } catch (Exception e) {
            mac = "";
            imei = "";
            MLog.error(TAG, "[加密失败]" + e.getMessage());
        }

        // The app channel ID fills channelSource, while the caller's source fills both source
        // fields through productListAppId.
        String source = AppMetaDataUtil.getChannelID(BasicConfig.getInstance().getAppContext());
        String version = VersionUtil.getLocalVer(BasicConfig.getInstance().getAppContext())
                .getVersionNameWithoutSnapshot();
        // Locale.US keeps a dot as the decimal separator: an amount of 6 becomes "6.00" here,
        // where a comma-decimal locale would give "6,00".
        ret = String.format(Locale.US, RECHARGE_DATA, userContact, "Mock", "Balance", prodName, payAmount,
                productListAppId, // source
                payUnit.name(), returnUrl, uid,
                productListAppId, // source
                userAgent(), mac, imei, source, version, NOTIFYURL);
        
        // The formatted text is parsed again so that extras can be added to the category object.
        if(mExtraKVList != null){
        	try {
				JSONObject rootJson = new JSONObject(ret);
				JSONObject catObj = rootJson.getJSONObject("category");
				if(catObj != null){
					int len = mExtraKVList.size();
					for (int i = 0; i < len; i++) {
						// The list must have an even length: each key at an even index takes its
						// value from the next index. A repeated key keeps the last value.
						if(i%2 == 0){
							int vIndex = i + 1;
							String k = mExtraKVList.get(i);
							String v = mExtraKVList.get(vIndex);
							catObj.put(k, v);
						}
					}	
					// payinfo is written after the extras, so an extra named payinfo is replaced.
					// Its value is stored as a string that holds JSON, not as a nested object.
					catObj.put("payinfo", "{\"orderPage\":\"2\"}");
					ret = rootJson.toString();
				}
			} catch (JSONException e) {
				// When parsing fails, ret keeps the template output without extras.
				MLog.error(TAG, e);
			}
        }

        if (MLog.isLogLevelAboveDebug()) {
            MLog.debug("YYPayUtils", "YYPay getDataContent ret: %s", ret);
        }
        return ret;
    }

    /**
     * With a release string of "13", the result is "Android 13".
     */
    private String userAgent() {
        StringBuilder sb = new StringBuilder();
        sb.append("Android");
        sb.append(" ");
        sb.append(Build.VERSION.RELEASE);
        return sb.toString();
    }

    private void recharge(String dataContent) {
        String appId = appId();
        // With no configured app id, the user gets a toast and no request is sent.
        if (FP.empty(appId)) {
            String msg = BasicConfig.getInstance().getAppContext().getString(R.string.str_pay_invalid_param_error)
                    + "\ninvalid appId: " + appId;
            toast(msg);

            MLog.error(TAG, "YYPay recharge error! invalid appId: " + appId);
        } else {
            String url = PayUtils.getRechargeUrl(dataContent, PAY_URL, appId);
            sendRequest(url);
        }
    }

    public void sendRequest(final String url) {
        if (MLog.isLogLevelAboveDebug()) {
            MLog.debug(TAG, "YYPay sendRequest url: " + url);
        }
        RequestManager.instance().submitStringQueryRequest(url, null, new ResponseListener<String>() {

            @Override
            public void onResponse(String content) {
                if (MLog.isLogLevelAboveDebug()) {
                    MLog.debug(TAG, "onResponse url:" + url + ", response:" + content);
                }

                // An empty reply is ignored without any toast.
                if (FP.empty(content)) {
                    return;
                }

                if (null != mActivity) {
                    try {
                        final String prefix = "data=";
                        // The body is URL-decoded and the text after the first "data=" is read as
                        // JSON. If "data=" is missing, indexOf gives -1 and the substring starts
                        // at -1 + 5 = 4; the JSON parse that follows usually fails and is logged
                        // below.
                        String decodeStr = URLDecoder.decode(content, "utf-8");
                        int startIndex = decodeStr.indexOf(prefix);
                        String jsonStr = decodeStr.substring(startIndex + prefix.length());

                        JSONObject jsonObject = new JSONObject(jsonStr);
                        // optString gives an empty string when payUrl is missing, and that empty
                        // value is still passed to the web view.
                        final String payurl = jsonObject.optString("payUrl");
                        // Navigation is posted to the main thread. mActivity is checked again
                        // inside run because onDestroy may null it before the task runs.
                        YYTaskExecutor.postToMainThread(new Runnable() {

                            @Override
                            public void run() {
                                if (null != mActivity) {
                                    CoreApiManager.getInstance().getApi(NavigationUtilApi.class)
                                            .toJSSupportedWebView(mActivity, payurl);
                                }
                            }
                        });
                    } catch (Throwable t) {
                        MLog.error(TAG, t);
                    }
                }
            }

        }, new ResponseErrorListener() {

            @Override
            public void onErrorResponse(RequestError error) {
                // On a request error the user only sees the error message as a toast; nothing is
                // logged.
                toast(error.getMessage());
            }
        });
    }

    private String appId() {
        return PayConfig.getInstance().getAppId();
    }

}
