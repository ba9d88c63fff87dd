/*
 * Holds the recharge way tips config in two forms: the raw JSON string that the config center puts
 * in rechargeWayJson, and the fields that parseConfig reads from such a string into a new
 * instance. The two forms share the class but not the object, so a parsed instance carries the
 * switch, tips and shortcut list, while the holder built by the parser carries only the raw
 * string.
 */
package com.yy.mobile.ui.pay.config;

import com.example.configcenterannotation.BssConfig;
import com.example.configcenterannotation.BssValue;
import com.google.gson.annotations.SerializedName;
import com.yy.mobile.util.DontProguardClass;
import com.yy.mobile.util.json.JsonParser;
import com.yy.mobile.util.log.MLog;

import java.util.ArrayList;
import java.util.List;

import tv.athena.util.FP;

@DontProguardClass
@BssConfig(name = "RechargeWayTipsConfigClz", bssCode = "mobyy-base")
public class RechargeWayTipsData {

    private static final String TAG = "RechargeWayTipsData";

    @BssValue(property = "rechargeWayTipsConfig")
    public String rechargeWayJson = null;

    //是否支持快捷键充值
    @SerializedName("serviceSwitch")
    public boolean serviceSwitch = false;

    @SerializedName("payWayTips")
    public String payWayTips;

    @SerializedName("shortCutWay")
    public List<RechargeShortCutWay> rechargeShortCutWayList = new ArrayList<>();


    @Override
    public String toString() {
        return "RechargeWayTipsConfig{" +
                "rechargeWayJson=" + rechargeWayJson +
                " serviceSwitch=" + serviceSwitch +
                " payWayTips=" + payWayTips +
                " rechargeShortCutWayList=" + rechargeShortCutWayList +
                '}';
    }

    /**
     * Returns null for null or empty input and for any Throwable thrown while parsing, which is
     * logged, so callers must check for null; the input and the result are both logged.
     */
    public static RechargeWayTipsData parseConfig(String result) {
        RechargeWayTipsData rechargeWayTipsData = null;
        try {

            MLog.info(TAG, "parseConfig result = [" + result + "]");

            if (!FP.empty(result)) {
                rechargeWayTipsData = JsonParser.parseJsonObject(result, RechargeWayTipsData.class);
            }
        } catch (Throwable throwable) {
            MLog.error(TAG, throwable);
        }
        MLog.info(TAG, "parseConfig rechargeWayTipsData = [" + rechargeWayTipsData + "]");
        return rechargeWayTipsData;
    }
}
