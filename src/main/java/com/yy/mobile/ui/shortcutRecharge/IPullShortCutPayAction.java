/*
 * Opens popups through a FragmentManager. The shortcut recharge popup is keyed either by gift type
 * and count or by web type, price and JSON extras, and the auto-renewal popup is built from JSON.
 */
package com.yy.mobile.ui.shortcutRecharge;

import androidx.fragment.app.FragmentManager;

import org.json.JSONObject;

/**
 * Opens the shortcut recharge and auto-renewal popups.
 */
public interface IPullShortCutPayAction {

    void pullShortCutRechargePopComponent(FragmentManager fragmentManager, int closeLoopOperator, int giftType,
                                          int giftNum, boolean isNeedRecharge);

    void pullShortCutRechargePopComponent(FragmentManager fragmentManager, int closeLoopOperator, int webType,
                                          double price, JSONObject extInfo);

    void pullAutoRenewalPopComponent(FragmentManager fragmentManager, JSONObject jsonObject);
}
