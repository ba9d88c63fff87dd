/*
 * Builds intents for the recharge screens and launches them through two helpers that delegate to
 * NavigationUtils. Each RechargeActivity launcher sets extra_tab_index to 1 and adds its own mix
 * of auto-recharge, source, return-refresh and phone extras. One of them reads these from a string
 * map and uses the parsed request code to choose between a plain start and a start for result.
 * Every entry point that builds an intent, except the four-argument toRechargeActivity, logs and
 * returns early when context is null.
 */
package com.yy.mobile.ui.pay.rechargehelper.util;

import android.content.Context;
import android.content.Intent;

import com.yy.mobile.baseapi.NavigationUtils;
import com.yy.mobile.ui.pay.RechargeActivity;
import com.yy.mobile.ui.pay.rechargehelper.RechargeHelperActivity;
import com.yy.mobile.util.StringUtils;
import com.yy.mobile.util.log.MLog;

import java.util.HashMap;

public class RechargeUtils {

    /** 跳转新版充值中心：RechargeActivity */
    public static void toRechargeActivity(Context context, boolean autoRecharge) {
        if (context == null) {
            MLog.info("toRechargeActivity", "dev toRechargeActivity context is null!");
            return;
        }
        Intent intent = new Intent(context, RechargeActivity.class);
        intent.putExtra(RechargeActivity.EXTRA_AUTO_RECHARGE, autoRecharge);
        // The tab index is passed under a literal key and is 1 in every RechargeActivity launch in
        // this class.
        intent.putExtra("extra_tab_index", 1);
        slideStartActivity(context, intent);
    }

    /**
     * 新版充值中心：RechargeActivity
     *
     * @param fromType 从哪里进入充值中心
     * @see RechargeActivity
     */
    public static void toRechargeActivity(Context context, boolean autoRecharge, int fromType) {
        if (context == null) {
            MLog.info("toRechargeActivity", "dev toRechargeActivity context is null!");
            return;
        }
        Intent intent = new Intent(context, RechargeActivity.class);
        intent.putExtra(RechargeActivity.EXTRA_AUTO_RECHARGE, autoRecharge);
        intent.putExtra("extra_tab_index", 1);
        // fromType is written as an int under EXTRA_FROM.
        intent.putExtra(RechargeActivity.EXTRA_FROM, fromType);
        slideStartActivity(context, intent);
    }

    public static void toRechargeHelperActivity(Context context) {
        if (context == null) {
            MLog.info("toRechargeHelperActivity", "context is null!");
            return;
        }
        Intent intent = new Intent(context, RechargeHelperActivity.class);
        slideStartActivity(context, intent);
    }

    /**
     *
     * @param info
     *            extra_requestCode：值为request_code<br>
     *            extra_auto_recharge：值为auto_recharge<br>
     *            extra_from:值为from<br>
     *            extra_return_refresh:值为return_refresh<br>
     *            extra_china_tel:值为china_tel<br>
     * @see RechargeActivity
     */
    public static void toRechargeActivityExtendInfo(Context context, HashMap<String, String> info) {
        if (context == null) {
            MLog.info("toRechargeActivity", "dev toRechargeActivity context is null!");
            return;
        }
        Intent intent = new Intent(context, RechargeActivity.class);
        intent.putExtra("extra_tab_index", 1);

        // A value of -1 marks "no request code" and leads to a plain start below.
        int requestCode = -1;
        // With a null map, RechargeActivity still starts with only the tab index. Each key is read
        // only if present, and string values are parsed with the StringUtils helpers.
        if (info != null) {
            if(info.containsKey("extra_requestCode")){
                requestCode = StringUtils.safeParseInt(
                        info.get("extra_requestCode"));
            }
            if (info.containsKey("extra_auto_recharge")) {
                boolean auto = StringUtils.safeParseBoolean(
                        info.get("extra_auto_recharge"));
                intent.putExtra(RechargeActivity.EXTRA_AUTO_RECHARGE, auto);
            }
            if(info.containsKey("extra_from")){
                int from = StringUtils.safeParseInt(
                        info.get("extra_from"));
                intent.putExtra(RechargeActivity.EXTRA_FROM, from);
            }
            if (info.containsKey("extra_return_refresh")) {
                boolean isFromWeb = StringUtils.safeParseBoolean(info.get("extra_return_refresh"));
                //是否从web请求跳转
                intent.putExtra(RechargeActivity.EXTRA_RETURN_REFRESH, isFromWeb ? 1 : 0);
            }
            if (info.containsKey("extra_china_tel")) {
                // The phone value is passed on as the raw string, unparsed.
                intent.putExtra(RechargeActivity.EXTRA_CHINATEL, info.get("extra_china_tel"));
            }
        }

        // Example: {"extra_requestCode":"100","extra_from":"3"} starts for result with code 100
        // and EXTRA_FROM 3. A missing key, or a parsed code below 0, takes the plain start.
        if (requestCode > -1) {
            slideStartActivityForResult(context, intent, requestCode);
        } else {
            slideStartActivity(context, intent);
        }

    }

    /**
     * 新版充值中心：RechargeActivity
     *
     * @see RechargeActivity
     * @param requestCode 请求code
     */
    public static void toRechargeActivity(Context context, boolean autoRecharge, int requestCode, boolean isFromWeb) {
        // The caller must pass a non-null context, because there is no early return here. This
        // overload always starts for result with requestCode exactly as given.
        Intent intent = new Intent(context, RechargeActivity.class);
        intent.putExtra(RechargeActivity.EXTRA_AUTO_RECHARGE, autoRecharge);
        //是否从web请求跳转
        intent.putExtra(RechargeActivity.EXTRA_RETURN_REFRESH, isFromWeb ? 1 : 0);
        intent.putExtra("extra_tab_index", 1);
        slideStartActivityForResult(context, intent, requestCode);
    }

    /**
     * Every launch in this class goes through this helper or the one below, and each hands the
     * intent and code to NavigationUtils unchanged.
     */
    public static void slideStartActivity(Context context, Intent intent) {
        NavigationUtils.slideStartActivity(context, intent);
    }

    public static void slideStartActivityForResult(Context context, Intent intent, int requestCode) {
        NavigationUtils.slideStartActivityForResult(context, intent, requestCode);
    }

}
