/*
 * Entry points to the recharge screen. Overloads add a request code and web flag, a source value,
 * or a string map of extra info, and one more method opens the recharge helper.
 */
package com.yy.mobile.ui.shortcutRecharge;

import android.content.Context;

import java.util.HashMap;

/**
 * Opens the recharge screens.
 */
public interface IPullPayPageAction {

    void toRechargeActivity(Context context, boolean autoRecharge);

    void toRechargeActivity(Context context, boolean autoRecharge, int requestCode, boolean isFromWeb);

    void toRechargeActivity(Context context, boolean autoRecharge, int from);

    void toRechargeActivityExtendInfo(Context context, HashMap<String, String> info);

    void toRechargeHelperActivity(Context context);
}
