/*
 * Serializable model, filled through Gson field mapping, for one shortcut recharge way, holding
 * its tip text and integer way type.
 */
package com.yy.mobile.ui.pay.config;

import com.google.gson.annotations.SerializedName;
import com.yy.mobile.util.DontProguardClass;

import java.io.Serializable;

@DontProguardClass
public class RechargeShortCutWay implements Serializable {

    // 快捷键描述
    public String shortCutWayTips;
    // 快捷键
    @SerializedName("wayType")
    public int wayType;

    @Override
    public String toString() {
        // Shows up in RechargeWayTipsData's log lines, since that class's toString prints the
        // whole shortcut list.
        return "RechargeShortCutWay{" +
                "shortCutWayTips='" + shortCutWayTips + '\'' +
                ", wayType=" + wayType +
                '}';
    }
}
