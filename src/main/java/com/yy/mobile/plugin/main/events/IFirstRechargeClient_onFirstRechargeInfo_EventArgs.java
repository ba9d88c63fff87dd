/*
 * Immutable wrapper that passes the FirstRechargeInfo given to the constructor on through
 * getInfo(); nothing here rejects null.
 */
package com.yy.mobile.plugin.main.events;

import com.yy.mobile.ui.firstrecharge.core.FirstRechargeInfo;

/** Answer to a first-recharge info query. */
public class IFirstRechargeClient_onFirstRechargeInfo_EventArgs {
    private final FirstRechargeInfo info;

    public IFirstRechargeClient_onFirstRechargeInfo_EventArgs(FirstRechargeInfo info) {
        this.info = info;
    }

    public FirstRechargeInfo getInfo() {
        return info;
    }
}
