/*
 * Singleton that builds return URIs for recharge and recognizes them when the app is reopened.
 * registerURI remembers the business activity class and builds the URI. isRechargeUri matches the
 * yybridge scheme with the recharge_session host, ignoring case, then brings the remembered
 * activity to the front and starts order verification.
 */
package com.yy.mobile.ui.pay;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.yy.mobile.util.log.MLog;

public class YYBridge {
    private static final String TAG = "YYBridge";
    public static final String SCHEME = "yybridge";
    private static YYBridge mInstance = null;
    /**
     * Only the class from the most recent registerURI call is kept. If it is null, no activity is
     * brought forward, but verification still runs.
     */
    private Class<?> mLastBusinessAct = null;

    /**
     * 充值操作的 host
     */
    public static final String RECHARGE_SESSION = "recharge_session";

    /**
     * synchronized makes sure that threads calling this at the same moment get a single shared
     * instance.
     */
    public static synchronized YYBridge getInstance() {
        if (mInstance == null) {
            mInstance = new YYBridge();
        }
        return mInstance;
    }

    private YYBridge() {

    }

    public boolean isRechargeUri(String uri, Context context) {
        boolean isRechargeUri = false;
        Uri curUri = Uri.parse(uri);
        String scheme = curUri.getScheme();
        if (scheme != null && scheme.equalsIgnoreCase(SCHEME)) {
            String host = curUri.getHost();
            if (host != null && host.equalsIgnoreCase(RECHARGE_SESSION)) {
                isRechargeUri = true;

                // 返回App, 需要把之前的Activity带到前台
                bringActivityToFront(context, mLastBusinessAct);

                // 开始确认订单
                YYPayUtils.getInstance().verifyRechargeOrder();
            }
        }

        return isRechargeUri;
    }
    
    /**
     * 注册URI
     * 当业务调用YYPay充值的时候调用该方法，每次只需要注册一个host
     */
    public String registerURI(String businessHost, Class<?> businessActClazz) {
        this.mLastBusinessAct = businessActClazz;
        return SCHEME + "://" + businessHost;
    }

    private void bringActivityToFront(Context context, Class<?> clazz) {
        try {
            if (clazz != null) {
                Intent intent = new Intent(context, clazz);
                // NEW_TASK allows starting from a context that is not an Activity.
                // REORDER_TO_FRONT brings an existing instance forward instead of creating a new
                // one.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                context.startActivity(intent);
            }

        } catch (Throwable t) {
            MLog.error(TAG, t);
        }

    }

}
