/*
 * Builds signed request URLs for the payment server and turns its URL-encoded "data=" responses
 * into small result objects. Each request builder formats a JSON payload, hashes the raw
 * "data=<json>" text with SHA-1, exchanges that hash for a token through LoginProtocol under the
 * app id "payplf", and appends "sign=<token>&data=<url-encoded json>" to a path under the caller's
 * base url. Each response parser URL-decodes the body, reads the JSON after "data=", and maps its
 * statusCode string through getCode to an int. chid and payMethod turn a PayType into the channel
 * and method strings that payloads carry. The only mutable shared state is the debug flag, held in
 * an AtomicBoolean.
 */
package com.garvato.core.pay;

import android.os.Build;

import com.duowan.mobile.basemedia.api.channel.ChannelApi;
import com.yy.abtest.utils.AesUtils;
import com.yy.hiidostatis.api.HiidoSDK;
import com.yy.mobile.baseapi.WXAppId;
import com.yy.mobile.config.BasicConfig;
import com.yy.mobile.encrypt.EncryptManager;
import com.yy.mobile.sdkwrapper.login.LoginProtocol;
import com.yy.mobile.util.AppMetaDataUtil;
import com.yy.mobile.util.FP;
import com.yy.mobile.util.SHAUtils;
import com.yy.mobile.util.TelephonyUtils;
import com.yy.mobile.util.VersionUtil;
import com.yy.mobile.util.log.MLog;
import com.garvato.core.BaseEnv;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class PayUtils {

    private static final String TAG = "PayUtils";

    /**
     * Channel id and pay method strings, paired per PayType by chid and payMethod; several
     * PayTypes share the same method string, so only the channel id tells AliaPay, AliAppPay and
     * WeiXin apart from UnionPay and the SMS fallback.
     */
    private static final String CHID_ALIPAY = "Zfb";
    private static final String PAYMETHOD_ALIPAY = "WapApp";
    private static final String CHID_UNIONPAY = "Unionpay";
    private static final String PAYMETHOD_UNIONPAY = "WapAdvance";
    private static final String CHID_SMS = "Vpay";
    private static final String PAYMETHOD_SMS = "Sms";
    private static final String PAYMETHOD_ALIPAY_APP = "WapApp";
    private static final String CHID_WEIXIN = "Weixin";
    private static final String PAYMETHOD_WEIXIN = "WapApp";


    private static final String PRODUCT_ID = "product_id";
    private static final String NAME = "name";
    private static final String DATE = "date";
    private static final String STORE = "store";
    private static final String PRICE = "price";
    private static final String CURRENCY_CODE = "currency_code";

    /**
     * Marker every response parser looks for; only the text after it is treated as the JSON body.
     */
    private static final String DATA_PREFIX = "data=";
    private static final String PAYURL = "payUrl";

    private static final String DATA_STATUS_CODE = "statusCode";
    private static final String DATA_STATUS_MSG = "statusMsg";

    private static final String DATA_USER_STATUSCODE = "userStatusCode";

    /**
     * Public so callers can compare a result's codeString against it; getCode also maps it to -4.
     */
    public static final String NOT_BIND_MOBILE = "NOT_BIND_MOBILE";

    /**
     * Check-sign payload; userId is itself a JSON string holding an escaped object, so after
     * formatting uid 7 the field reads "{\"yyuid\":\"7\"}" and result must already have its double
     * quotes escaped (see parseAliPayResult).
     */
    private static final String RECHARGE_CHECK_SIGN_DATA = "{\"chId\":\"%s\",\"payMethod\":\"%s\",\"resultStatus\":\"%s\",\"memo\":\"%s\",\"result\":\"%s\", \"userId\":\"{\\\"yyuid\\\":\\\"%s\\\"}\"}";
    /**
     * All request URL templates take the base url, the appId, and the already built
     * "sign=...&data=..." query tail, in that order.
     */
    private static final String RECHARGE_CHECK_SIGN_URL = "%s/ut/ch/util/checkSign.do?appId=%s&%s";
    /**
     * First slot is the URL-encoded token, second is "data=" followed by the URL-encoded JSON; the
     * token is computed over the unencoded form of the same data.
     */
    private static final String SIGN = "sign=%s&%s";
    private static final String DATA = "data=%s";
    /**
     * App id passed to getToken2 for every signature built here, independent of the appId placed
     * in the URL.
     */
    private static final String DEFAULT_UDB_APP_ID = "payplf";
    private static final String ORDERID = "orderId";
    /**
     * Fallback key read by parseRechargeResult when the response carries no orderId.
     */
    private static final String ORDERID_FOR_ALI_APP_PAY = "appOrderId";

    private static final String DATA_BALANCE = "balance";
    private static final String DATA_YY_UID = "yyuid";
    private static final String QUERY_BALANCE_URL = "%s/ut/yb/balance/query.do?appId=%s&%s";
    /**
     * Formatted with %d, so the uid is written as a decimal long inside quotes, e.g. 123 becomes
     * {"yyuid":"123"}.
     */
    private static final String BALANCE_DATA = "{\"yyuid\":\"%d\"}";
    /**
     * Deliberately left without its final closing brace: getRechargeDataContent appends the
     * notifyUrl field and then the "}" itself. The 19 placeholders are filled in the exact order
     * of the format call, so adding a field means adding an argument at the matching position.
     */
    private static final String RECHARGE_DATA = "{\"userContact\":\"%s\",\"chId\":\"%s\",\"payMethod\":\"%s\",\"prodId\":\"ANDYB\",\"prodName\":\"%s\",\"amount\":\"%.2f\",\"yyOper\":\"a\",\"source\":\"%s\",\"payUnit\":\"%s\",\"returnUrl\":\"%s\",\"userId\":\"%d\",\"category\":{\"source\":\"%s\",\"userAgent\":\"%s\",\"desc\":\"\",\"y1\":\"%s\",\"y0\":\"%s\",\"channelSource\":\"%s\",\"yyversion\":\"%s\",\"topCid\":\"%s\",\"subCid\":\"%s\",\"isCrossPKVersion\":\"true\"},\"orderAddiInfo\":{\"appId\":\"%s\",\"hdid\":\"%s\"}";
    private static final String RECHARGE_DATA_SMS = "{\"userContact\":\"%s\",\"chId\":\"%s\",\"payMethod\":\"%s\",\"prodId\":\"ANDYB\",\"prodName\":\"%s\",\"amount\":\"%.2f\",\"yyOper\":\"a\",\"source\":\"%s\",\"payUnit\":\"%s\",\"returnUrl\":\"%s\",\"userId\":\"%d\",\"category\":{\"source\":\"%s\",\"userAgent\":\"%s\",\"desc\":\"\",\"mac\":\"%s\",\"imei\":\"%s\",\"channelSource\":\"%s\",\"yyversion\":\"%s\"}}";
    private static final String NOTIFYURL = "https://payment.example/deposit/mobilePayCallBack.action";
    private static final String RECHARGE_URL = "%s/ut/pay.do?appId=%s&%s";
    private static final String VERIFY_ORDER_URL = "%s/ut/query.do?appId=%s&%s";
    private static final String VERIFY_DATA = "{\"orderId\":\"%s\"}";
    /**
     * Test variant that already carries notifyUrl and closes itself, so getRechargeDataContentTest
     * needs no suffix; it also has no orderAddiInfo block.
     */
    private static final String RECHARGE_TEST_DATA = "{\"userContact\":\"%s\",\"chId\":\"%s\",\"payMethod\":\"%s\",\"prodId\":\"ANDYB\",\"prodName\":\"%s\",\"amount\":\"%.2f\",\"yyOper\":\"a\",\"source\":\"%s\",\"payUnit\":\"%s\",\"returnUrl\":\"%s\",\"userId\":\"%d\",\"category\":{\"source\":\"%s\",\"userAgent\":\"%s\",\"desc\":\"\",\"y1\":\"%s\",\"y0\":\"%s\",\"channelSource\":\"%s\",\"yyversion\":\"%s\",\"topCid\":\"%s\",\"subCid\":\"%s\",\"isCrossPKVersion\":\"true\"},\"notifyUrl\":\"%s\"}";
    private static final String NOTIFYURL_TEST = "http://payment-test.example/deposit/mobilePayCallBack.action";

    /**
     * Process-wide debug switch; AtomicBoolean lets enableDebug and debug be called from different
     * threads without extra locking.
     */
    private static AtomicBoolean mDebug = new AtomicBoolean();
    private static final String AES_KEY = "AES_KEY_PLACEHOLDER";

    /**
     * Null or empty input returns "" rather than null, so callers can always concatenate; if
     * encoding throws, the unencoded text is returned unchanged after the error is logged.
     */
    static String encode(String text) {
        if (FP.empty(text)) {
            MLog.error("YYPayUtils", "YYPay YYPayUtils encode text is null");
            return "";
        }
        try {
            text = URLEncoder.encode(text, "UTF-8");
        } catch (Throwable e) {
            MLog.error("YYPayUtils", "YYPay YYPayUtils encode exception: " + e);
        }
        return text;
    }

    /**
     * Same contract as encode: null or empty gives "", and a decoding failure returns the input as
     * it was.
     */
    static String decode(String text) {
        if (FP.empty(text)) {
            MLog.error("YYPayUtils", "YYPay YYPayUtils decode text is null");
            return "";
        }
        try {
            text = URLDecoder.decode(text, "UTF-8");
        } catch (Throwable e) {
            MLog.error("YYPayUtils", "YYPay YYPayUtils decode exception: " + e);
        }
        return text;
    }

    /**
     * Any PayType not listed falls through to the SMS channel id, so a newly added PayType
     * silently gets that channel until a branch is added here.
     */
    static String chid(IPayCore.PayType payType) {
        if (payType == IPayCore.PayType.AliaPay) {
            return CHID_ALIPAY;
        } else if (payType == IPayCore.PayType.UnionPay) {
            return CHID_UNIONPAY;
        } else if (payType == IPayCore.PayType.AliAppPay) {
            return CHID_ALIPAY;
        } else if (payType == IPayCore.PayType.WeiXin) {
            return CHID_WEIXIN;
        } else
            return CHID_SMS;
    }

    /**
     * Must stay in step with chid: the two results are always written side by side into the
     * payload, and an unlisted PayType falls back to the SMS method.
     */
    static String payMethod(IPayCore.PayType payType) {
        if (payType == IPayCore.PayType.AliaPay) {
            return PAYMETHOD_ALIPAY;
        } else if (payType == IPayCore.PayType.UnionPay) {
            return PAYMETHOD_UNIONPAY;
        } else if (payType == IPayCore.PayType.AliAppPay) {
            return PAYMETHOD_ALIPAY_APP;
        } else if (payType == IPayCore.PayType.WeiXin) {
            return PAYMETHOD_WEIXIN;
        } else {
            return PAYMETHOD_SMS;
        }
    }

    /**
     * Case-insensitive mapping of the server status string: CODE_SUCCESS gives 1, CODE_PENDING
     * gives -2, NOT_BIND_MOBILE gives -4, and anything else, including "", gives -1, the same
     * value the result classes start with.
     */
    static int getCode(String codeString) {
        int code;
        if (codeString.equalsIgnoreCase("CODE_SUCCESS"))
            code = 1;
        else if (codeString.equalsIgnoreCase("CODE_PENDING"))
            code = -2;
        else if (codeString.equalsIgnoreCase(NOT_BIND_MOBILE))
            code = -4;
        else
            code = -1;
        return code;
    }

    /**
     * Returns null only for null input; malformed JSON yields an empty list, and a parse error
     * partway through keeps the products read before it, because the catch sits outside the loop.
     */
    public static List<ProductInfo> parseProductList(String result) {
        if (result == null) {
            return null;
        }
        List<ProductInfo> list = new ArrayList<ProductInfo>();
        JSONArray jsonArr = null;
        JSONObject json = null;
        try {
            jsonArr = new JSONArray(result);
            int len = jsonArr.length();
            ProductInfo productInfo;
            // Missing keys become "" through optString, so each ProductInfo field is non-null for
            // every element that is read.
            for (int i = 0; i < len; ++i) {
                json = jsonArr.getJSONObject(i);
                if (json != null) {
                    productInfo = new ProductInfo();
                    productInfo.productId = json.optString(PRODUCT_ID);
                    productInfo.name = json.optString(NAME);
                    productInfo.date = json.optString(DATE);
                    productInfo.store = json.optString(STORE);
                    productInfo.price = json.optString(PRICE);
                    productInfo.currencyCode = json.optString(CURRENCY_CODE);
                    list.add(productInfo);
                }
            }
        } catch (Throwable e) {
            MLog.error("YYPayUtils", "YYPay parseProductList JSONException error: %s", e);
        }
        return list;
    }

    /**
     * Returns the text between the first startTag and the next endTag, or to the end when endTag
     * is null; if substring throws, the whole src is returned rather than "".
     */
    private static String getContent(String src, String startTag, String endTag) {
        if (null == src || null == startTag)
            return "";

        String content = src;

        // Search for endTag starts after the tag, so with src "a=1;b=2;" and startTag "b=", s is 5
        // and the result is "2".
        int s = src.indexOf(startTag);
        s += startTag.length();
        try {
            if (null != endTag) {
                int e = src.indexOf(endTag, s);
                content = src.substring(s, e);
            } else {
                content = src.substring(s);
            }
        } catch (Throwable e) {
            MLog.error(TAG, "Empty Catch on getContent", e);
        }
        return content;
    }

    /**
     * Produces "Android " followed by the OS release string, used as the payload's userAgent
     * field.
     */
    static String userAgent() {
        StringBuilder sb = new StringBuilder("Android");
        sb.append(" ");
        sb.append(Build.VERSION.RELEASE);
        return sb.toString();
    }

    /**
     * Returns null for empty input, for an empty body after "data=", and for any exception while
     * parsing; codeString is "" when statusCode is absent, which getCode turns into -1.
     */
    public static AliAppPayRechargeResult parseAliAppPayRechargeGetUrl(String content) {
        if (FP.empty(content))
            return null;

        AliAppPayRechargeResult ret = null;

        // The whole body is URL-decoded before searching for "data=", so the JSON must not rely on
        // encoded characters surviving.
        content = PayUtils.decode(content);

        // Everything after the first "data=" is taken as JSON, so trailing parameters after the
        // JSON would make parsing fail and return null.
        int idx = content.indexOf(DATA_PREFIX);
        String sub = content.substring(idx + DATA_PREFIX.length());

        if (!FP.empty(sub)) {
            JSONObject json = null;
            try {
                ret = new AliAppPayRechargeResult();
                json = new JSONObject(sub);
                ret.payUrl = json.optString(PAYURL);
                ret.codeString = json.optString(DATA_STATUS_CODE);
                ret.code = PayUtils.getCode(ret.codeString);
                ret.statusMsg = json.optString(DATA_STATUS_MSG);
                ret.userStatusCode = json.optString(DATA_USER_STATUSCODE);

                if (MLog.isLogLevelAboveDebug()) {
                    MLog.debug("YYPayUtils", "YYPay parseAliAppPayRechargeGetUrl code: %s, statusMsg: %s", ret.codeString,
                            ret.statusMsg);
                }

            } catch (Throwable e) {
                ret = null;
                MLog.error("YYPayUtils", "YYPay parseAliAppPayRechargeGetUrl JSONException error: %s", e);
            }
        }
        return ret;
    }

    /**
     * Parses a "key=value;" style result string rather than JSON; each field is taken with
     * getContent, so a missing key yields the text following the match position instead of null.
     */
    public static AliPayResult parseAliPayResult(String content) {
        if (FP.empty(content)) {
            return null;
        }

        AliPayResult ret = new AliPayResult();

        // Braces are stripped first so values wrapped like key={value}; come out as bare text;
        // this also removes any braces inside result itself.
        content = content.replace("{", "");
        content = content.replace("}", "");

        ret.resultStatus = getContent(content, "resultStatus=", ";");
        ret.memo = getContent(content, "memo=", ";");
        ret.result = getContent(content, "result=", null);
        // Escapes double quotes so result can be dropped into the quoted "result" field of the
        // check-sign JSON template without breaking it.
        ret.result = ret.result.replace("\"", "\\\"");
        return ret;
    }

    /**
     * Always uses the AliAppPay channel id and method, whatever channel produced the result.
     */
    private static String getCheckSignDataContent(AliPayResult aliPayResult, long uid) {
        return String.format(RECHARGE_CHECK_SIGN_DATA, PayUtils.chid(IPayCore.PayType.AliAppPay),
                PayUtils.payMethod(IPayCore.PayType.AliAppPay), aliPayResult.resultStatus, aliPayResult.memo,
                aliPayResult.result, uid(uid));
    }

    static String sign(String sign) {
        return sign;
    }

    static long uid(long uid) {
        return uid;
    }

    /**
     * Stores the flag read by debug(); setting it affects later callers in the whole process.
     */
    public static void enableDebug(boolean debug) {
        PayUtils.mDebug.set(debug);
    }

    static boolean debug() {
        return PayUtils.mDebug.get();
    }

    /**
     * Signs the check-sign payload in the same way as the other builders: the token covers "data="
     * plus the raw JSON, while the URL carries the encoded JSON.
     */
    public static String getCheckSignUrl(AliPayResult ret, long uid, String appId, String url) {
        String dataContent = PayUtils.getCheckSignDataContent(ret, uid);
        String dataContentEncode = PayUtils.encode(dataContent);

        // The unencoded form is what gets hashed; hashing dataEncode instead would yield a token
        // computed over different bytes.
        String data = String.format(DATA, dataContent);
        String dataEncode = String.format(DATA, dataContentEncode);

        // getToken runs a synchronous call into LoginProtocol, so every URL builder depends on the
        // login component being available.
        String token = getToken(data);
        String encodedToken = PayUtils.encode(token);

        // Token is URL-encoded before insertion because it may contain characters that are
        // reserved in a query string.
        String signUrl = String.format(SIGN, PayUtils.sign(encodedToken), dataEncode);

        return String.format(RECHARGE_CHECK_SIGN_URL, url, appId, signUrl);
    }

    /**
     * Hashes text with SHA-1 and asks LoginProtocol for a token over that hash under "payplf"; the
     * result depends on the current login state, so the same text may give different tokens over
     * time.
     */
    public static String getToken(String text) {
        String sha1 = SHAUtils.getSHA1(text);
        return LoginProtocol.Factory.get().getToken2(DEFAULT_UDB_APP_ID, sha1);
    }

    /**
     * Same decode-and-extract steps as the other parsers, but only a JSONException is caught; ret
     * is null when the body after "data=" is empty or is not valid JSON.
     */
    public static VerifyOrderResult parseVerifyOrderResult(String content) {
        if (FP.empty(content))
            return null;

        VerifyOrderResult ret = null;

        content = PayUtils.decode(content);

        int idx = content.indexOf(DATA_PREFIX);
        String sub = content.substring(idx + DATA_PREFIX.length());

        if (!FP.empty(sub)) {
            JSONObject json = null;
            try {
                ret = new VerifyOrderResult();
                json = new JSONObject(sub);
                ret.orderId = json.optString(ORDERID);
                ret.codeString = json.optString(DATA_STATUS_CODE);
                ret.code = PayUtils.getCode(ret.codeString);
                ret.statusMsg = json.optString(DATA_STATUS_MSG);
            } catch (JSONException e) {
                ret = null;
                MLog.error("YYPayUtils", "YYPay parseVerifyOrder JSONException error: %s", e);
            }
        }
        return ret;
    }

    /**
     * Produces the recharge reply with pay url, order id and status; null is returned for empty
     * input or invalid JSON, and missing fields become "".
     */
    public static RechargeResult parseRechargeResult(String content) {
        if (FP.empty(content))
            return null;

        RechargeResult ret = null;

        content = PayUtils.decode(content);

        int idx = content.indexOf(DATA_PREFIX);
        String sub = content.substring(idx + DATA_PREFIX.length());

        if (!FP.empty(sub)) {
            JSONObject json = null;
            try {
                ret = new RechargeResult();
                json = new JSONObject(sub);
                ret.payUrl = json.optString(PAYURL);
                ret.codeString = json.optString(DATA_STATUS_CODE);
                ret.code = PayUtils.getCode(ret.codeString);
                ret.orderId = json.optString(ORDERID);
                // Some replies carry the id under appOrderId instead of orderId; this reads it
                // only when orderId is missing or empty, so orderId wins when both are present.
                if (FP.empty(ret.orderId)){
                    ret.orderId = json.optString(ORDERID_FOR_ALI_APP_PAY);
                }
                ret.statusMsg = json.optString(DATA_STATUS_MSG);
                ret.userStatusCode = json.optString(DATA_USER_STATUSCODE);
            } catch (JSONException e) {
                ret = null;
                MLog.error("YYPayUtils", "YYPay parseRecharge JSONException error: %s", e);
            }
        }
        return ret;
    }

    /**
     * balance is read as a double and yyuid as an int; missing keys give NaN and 0 respectively,
     * since that is what optDouble and optInt return by default.
     */
    public static BalanceResult parseBalanceResult(String content) {
        if (FP.empty(content))
            return null;

        BalanceResult ret = null;

        content = PayUtils.decode(content);

        int idx = content.indexOf(DATA_PREFIX);
        String sub = content.substring(idx + DATA_PREFIX.length());

        if (!FP.empty(sub)) {
            JSONObject json = null;
            try {
                ret = new BalanceResult();
                json = new JSONObject(sub);
                ret.balance = json.optDouble(DATA_BALANCE);
                ret.uid = json.optInt(DATA_YY_UID);
                ret.codeString = json.optString(DATA_STATUS_CODE);
                ret.code = PayUtils.getCode(ret.codeString);
                ret.statusMsg = json.optString(DATA_STATUS_MSG);
            } catch (JSONException e) {
                ret = null;
                MLog.error("YYPayUtils", "YYPay parseBalance JSONException error: %s", e);
            }
        }
        return ret;
    }

    /**
     * Example: uid 123 gives the payload {"yyuid":"123"}, and the URL ends with
     * "&sign=<token>&data=%7B%22yyuid%22%3A%22123%22%7D" after URLEncoder encodes the braces,
     * quotes and colon.
     */
    public static String getQueryBalanceUrl(long uid, String url, String appId) {
        String dataContent = String.format(BALANCE_DATA, PayUtils.uid(uid));
        String dataContentEncode = PayUtils.encode(dataContent);

        String data = String.format(DATA, dataContent);
        String dataEncode = String.format(DATA, dataContentEncode);

        String token = getToken(data);
        String encodedToken = PayUtils.encode(token);

        String signUrl = String.format(SIGN, encodedToken, dataEncode);

        return String.format(QUERY_BALANCE_URL, url, appId, signUrl);
    }

    /**
     * Builds the full recharge JSON for a live order: device, channel and version details go into
     * category, the ext entries are merged into category, and the notifyUrl follows the test-env
     * switch in BaseEnv. On a JSON error during the merge, the unmerged formatted string is
     * returned.
     */
    public static String getRechargeDataContent(String prodName, double payAmount, IPayCore.PayUnit payUnit,
                                                String returnUrl, long uid, String productListAppId, IPayCore.PayType payType, String userContact, JSONObject ext) {
        uid = uid(uid);
        String ret = null;
        String mac = "";
        String imei = "";
        // mac and imei are AES-encrypted with the default key before going into the payload; if
        // either step throws, both are set to "" so the request can still be built.
        try {
            mac = AesUtils.aesEncrypt(TelephonyUtils.getMac(BasicConfig.getInstance().getAppContext()), EncryptManager.INSTANCE.getDefaultAESKey());
            imei = AesUtils.aesEncrypt(TelephonyUtils.getImei(BasicConfig.getInstance().getAppContext()), EncryptManager.INSTANCE.getDefaultAESKey());
        } catch (Exception e) {
            mac = "";
            imei = "";
            MLog.error(TAG, "[加密失败]" + e.getMessage());
        }
        String source = AppMetaDataUtil.getChannelID(BasicConfig.getInstance().getAppContext());
        String version = VersionUtil.getLocalVer(BasicConfig.getInstance().getAppContext()).getVersionNameWithoutSnapshot();
        long topSid = 0;
        long subSid = 0;
        String appId = "";
        // Without current channel info, topCid and subCid are sent as 0; the info is fetched again
        // for each field rather than cached.
        if (ChannelApi.Factory.get().getCurrentChannelInfo() != null) {
            topSid = ChannelApi.Factory.get().getCurrentChannelInfo().topSid;
            subSid = ChannelApi.Factory.get().getCurrentChannelInfo().subSid;
        }
        // appId in orderAddiInfo is filled only for WeiXin; every other PayType sends "".
        if (payType == IPayCore.PayType.WeiXin)
            appId = WXAppId.getAppId();
        // Locale.US fixes the decimal point for the %.2f amount, so 6.5 always becomes "6.50" and
        // never "6,50" under a comma-decimal locale. productListAppId fills both source fields,
        // and mac and imei go into y1 and y0.
        ret = String.format(Locale.US,RECHARGE_DATA, userContact, PayUtils.chid(payType), PayUtils.payMethod(payType),
                prodName, payAmount, productListAppId, payUnit.name(), returnUrl, uid, productListAppId, PayUtils.userAgent(),
                mac, imei, source, version, topSid, subSid, appId, HiidoSDK.instance().getDeviceId(BasicConfig.getInstance().getAppContext()));
        // Completes the JSON left open by RECHARGE_DATA; the order of these two appends matters,
        // because the brace must come last.
        ret += ",\"notifyUrl\":\"" + (BaseEnv.instance().shouldUseTestEnv() ? NOTIFYURL_TEST : NOTIFYURL) + "\"";
        ret += "}";

        // Re-parsing is needed to merge ext into the nested category object; when ext is null the
        // string is returned exactly as formatted.
        try {
            JSONObject retObj = new JSONObject(ret);
            if (retObj != null && ext != null) {
                JSONObject categoryObj = retObj.getJSONObject("category");
                if (categoryObj != null) {
                    // Each ext key is written into category with put, so a key that category
                    // already has, such as source, is overwritten by the ext value.
                    Iterator iterator = ext.keys();
                    if (iterator != null) {
                        while (iterator.hasNext()) {
                            String key = (String) iterator.next();
                            String value = ext.getString(key);
                            categoryObj.put(key, value);
                        }
                    }
                    ret = retObj.toString();
                }
            }
        } catch (JSONException e) {
            MLog.error(TAG, e);
        }

        if (MLog.isLogLevelAboveDebug()) {
            MLog.debug("YYPayUtils", "YYPay getDataContent ret: %s", ret);
        }
        return ret;
    }

    public static String getRechargeUrl(String dataContent, String url, String appId) {
        String dataContentEncode = PayUtils.encode(dataContent);

        String data = String.format(DATA, dataContent);
        String dataEncode = String.format(DATA, dataContentEncode);
        String token = getToken(data);
        String encodedToken = PayUtils.encode(token);
        String signUrl = String.format(SIGN, PayUtils.sign(encodedToken), dataEncode);

        return String.format(RECHARGE_URL, url, appId, signUrl);
    }

    public static String getVerifyOrderUrl(String orderId, String url, String appId) {
        String dataContent = String.format(VERIFY_DATA, orderId);
        String dataContentEncode = PayUtils.encode(dataContent);

        String data = String.format(DATA, dataContent);
        String dataEncode = String.format(DATA, dataContentEncode);
        String token = getToken(data);
        String encodedToken = PayUtils.encode(token);
        String signUrl = String.format(SIGN, encodedToken, dataEncode);

        return String.format(VERIFY_ORDER_URL, url, appId, signUrl);
    }

    /**
     * Test-order variant: the channel and method are fixed to "Mock" and "Balance", the test
     * notify URL is always used, no appId or device id block is sent, and uid is used as given.
     * Any Throwable during the ext merge leaves the formatted string in place.
     */
    public static String getRechargeDataContentTest(String prodName, double payAmount, IPayCore.PayUnit payUnit,
                                                    String returnUrl, long uid, String productListAppId, String userContact, JSONObject ext) {
        String ret = null;
        String mac = "";
        String imei = "";
        try {
            mac = AesUtils.aesEncrypt(TelephonyUtils.getMac(BasicConfig.getInstance().getAppContext()), EncryptManager.INSTANCE.getDefaultAESKey());
            imei = AesUtils.aesEncrypt(TelephonyUtils.getImei(BasicConfig.getInstance().getAppContext()), EncryptManager.INSTANCE.getDefaultAESKey());
        } catch (Exception e) {
            mac = "";
            imei = "";
            MLog.error(TAG, "[加密失败]" + e.getMessage());
        }

        String source = AppMetaDataUtil.getChannelID(BasicConfig.getInstance().getAppContext());
        String version = VersionUtil.getLocalVer(BasicConfig.getInstance().getAppContext()).getVersionNameWithoutSnapshot();
        long topSid = 0;
        long subSid = 0;
        if (ChannelApi.Factory.get().getCurrentChannelInfo() != null) {
            topSid = ChannelApi.Factory.get().getCurrentChannelInfo().topSid;
            subSid = ChannelApi.Factory.get().getCurrentChannelInfo().subSid;
        }

        // Uses the same Locale.US formatting as the live builder, so the amount keeps two decimals
        // with a dot.
        ret = String.format(Locale.US, RECHARGE_TEST_DATA, userContact, "Mock", "Balance", prodName, payAmount,
                productListAppId, payUnit.name(), returnUrl, uid, productListAppId, PayUtils.userAgent(), mac,
                imei, source, version, topSid, subSid, NOTIFYURL_TEST);

        // Merges ext in the same way as getRechargeDataContent, so ext keys override category
        // fields of the same name.
        try {
            JSONObject retObj = new JSONObject(ret);
            if (retObj != null && ext != null) {
                JSONObject categoryObj = retObj.getJSONObject("category");
                if (categoryObj != null) {
                    Iterator iterator = ext.keys();
                    if (iterator != null) {
                        while (iterator.hasNext()) {
                            String key = (String) iterator.next();
                            String value = ext.getString(key);
                            categoryObj.put(key, value);
                        }
                    }
                    ret = retObj.toString();
                }
            }
        } catch (Throwable e) {
            MLog.error(TAG, e);
        }

        if (MLog.isLogLevelAboveDebug()) {
            MLog.debug("YYPayUtils", "YYPay getDataContent ret: %s", ret);
        }
        return ret;
    }

    /**
     * Parsed reply to an AliAppPay recharge request; code starts at -1 and is set from codeString
     * by getCode.
     */
    public static class AliAppPayRechargeResult {
        int code = -1;
        String codeString;
        String payUrl;
        String statusMsg;
        String userStatusCode;

        @Override
        public boolean equals(Object o) {
            if (this == o)
                return true;
            if (!(o instanceof AliAppPayRechargeResult))
                return false;

            AliAppPayRechargeResult lhs = (AliAppPayRechargeResult) o;

            // userStatusCode is not part of equality, and hashCode leaves it out too, so the two
            // stay consistent.
            return code == lhs.code && FP.eq(codeString, lhs.codeString) && FP.eq(statusMsg, lhs.statusMsg) && FP.eq(payUrl, lhs.payUrl);
        }

        @Override
        public int hashCode() {
            // Standard 17/31 hash over the same four fields that equals compares, with null
            // strings counted as 0.
            int result = 17;
            result = 31 * result + code;
            result = 31 * result + (null == codeString ? 0 : codeString.hashCode());
            result = 31 * result + (null == statusMsg ? 0 : statusMsg.hashCode());
            result = 31 * result + (null == payUrl ? 0 : payUrl.hashCode());
            return result;
        }

        @Override
        public String toString() {
            final StringBuilder sb = new StringBuilder("AliAppPayRechargeResult{");
            sb.append("code=").append(code);
            sb.append(", codeString='").append(codeString).append('\'');
            sb.append(", payUrl='").append(payUrl).append('\'');
            sb.append(", statusMsg='").append(statusMsg).append('\'');
            sb.append(", userStatusCode='").append(userStatusCode).append('\'');
            sb.append('}');
            return sb.toString();
        }
    }


    /**
     * Holds the three fields split from the pay result text by parseAliPayResult; result is stored
     * with its quotes already escaped.
     */
    public static class AliPayResult {
        String resultStatus;
        String memo;
        String result;

        @Override
        public boolean equals(Object o) {
            if (this == o)
                return true;
            if (!(o instanceof AliPayResult))
                return false;

            AliPayResult lhs = (AliPayResult) o;

            return FP.eq(resultStatus, lhs.resultStatus) && FP.eq(memo, lhs.memo) && FP.eq(result, lhs.result);
        }

        @Override
        public int hashCode() {
            int ret = 17;
            ret = 31 * ret + (null == resultStatus ? 0 : resultStatus.hashCode());
            ret = 31 * ret + (null == memo ? 0 : memo.hashCode());
            ret = 31 * ret + (null == result ? 0 : result.hashCode());
            return ret;
        }

        @Override
        public String toString() {
            return "AliPayResult [resultStatus=" + resultStatus + ", memo=" + memo + ", result=" + result + "]";
        }
    }

    /**
     * Parsed order-verification reply; code stays -1 unless getCode matches a known status.
     */
    public static class VerifyOrderResult {
        String orderId;
        int code = -1;
        String codeString;
        String statusMsg;

        @Override
        public boolean equals(Object o) {
            if (this == o)
                return true;
            if (!(o instanceof VerifyOrderResult))
                return false;

            VerifyOrderResult lhs = (VerifyOrderResult) o;

            return code == lhs.code
                    && (orderId == null ? lhs.orderId == null : orderId.equals(lhs.orderId))
                    && FP.eq(codeString, lhs.codeString) && FP.eq(statusMsg, lhs.statusMsg);
        }

        @Override
        public int hashCode() {
            int result = 17;
            result = 31 * result + code;
            result = 31 * result + (null == orderId ? 0 : orderId.hashCode());
            result = 31 * result + (null == codeString ? 0 : codeString.hashCode());
            result = 31 * result + (null == statusMsg ? 0 : statusMsg.hashCode());
            return result;
        }

        @Override
        public String toString() {
            return "VerifyOrderResult [orderId=" + orderId + ", code=" + code + ", codeString=" + codeString
                    + ", statusMsg=" + statusMsg + "]";
        }
    }

    /**
     * Parsed recharge reply; orderId may come from appOrderId, and userStatusCode is kept for
     * display but left out of equals and hashCode.
     */
    public static class RechargeResult {
        String orderId;
        int code = -1;
        String codeString;
        String statusMsg;
        String payUrl;
        String userStatusCode;

        @Override
        public boolean equals(Object o) {
            if (this == o)
                return true;
            if (!(o instanceof RechargeResult))
                return false;

            RechargeResult lhs = (RechargeResult) o;

            // orderId is compared null-safely inline, while the other strings use FP.eq; equality
            // holds only when code and all four strings match.
            return code == lhs.code
                    && (orderId == null ? lhs.orderId == null : orderId.equals(lhs.orderId))
                    && FP.eq(codeString, lhs.codeString) && FP.eq(statusMsg, lhs.statusMsg) && FP.eq(payUrl, lhs.payUrl);
        }

        @Override
        public int hashCode() {
            int result = 17;
            result = 31 * result + code;
            result = 31 * result + (null == orderId ? 0 : orderId.hashCode());
            result = 31 * result + (null == codeString ? 0 : codeString.hashCode());
            result = 31 * result + (null == statusMsg ? 0 : statusMsg.hashCode());
            result = 31 * result + (null == payUrl ? 0 : payUrl.hashCode());
            return result;
        }

        @Override
        public String toString() {
            final StringBuilder sb = new StringBuilder("RechargeResult{");
            sb.append("orderId='").append(orderId).append('\'');
            sb.append(", code=").append(code);
            sb.append(", codeString='").append(codeString).append('\'');
            sb.append(", statusMsg='").append(statusMsg).append('\'');
            sb.append(", payUrl='").append(payUrl).append('\'');
            sb.append(", userStatusCode='").append(userStatusCode).append('\'');
            sb.append('}');
            return sb.toString();
        }
    }

    /**
     * Parsed balance reply; uid is held as an int, and equals compares balance with ==, so two NaN
     * balances are not equal.
     */
    public static class BalanceResult {
        int uid;
        double balance;
        int code = -1;
        String codeString;
        String statusMsg;

        @Override
        public boolean equals(Object o) {
            if (this == o)
                return true;
            if (!(o instanceof BalanceResult))
                return false;

            BalanceResult lhs = (BalanceResult) o;

            return uid == lhs.uid && balance == lhs.balance && code == lhs.code && FP.eq(codeString, lhs.codeString)
                    && FP.eq(statusMsg, lhs.statusMsg);
        }

        @Override
        public int hashCode() {
            int result = 12;
            result = 31 * result + uid;
            result = 31 * result + code;
            // Folds the 64-bit pattern of balance into 32 bits in the same way Double.hashCode
            // does, so equal balances hash alike.
            long doubleFieldBits = Double.doubleToLongBits(balance);
            result = 31 * result + (int) (doubleFieldBits ^ (doubleFieldBits >>> 32));
            result = 31 * result + (null == codeString ? 0 : codeString.hashCode());
            result = 31 * result + (null == statusMsg ? 0 : statusMsg.hashCode());
            return result;
        }

        @Override
        public String toString() {
            return "BalanceResult [uid=" + uid + ", balance=" + balance + ", code=" + code + ", codeString=" + codeString
                    + ", statusMsg=" + statusMsg + "]";
        }
    }
}
