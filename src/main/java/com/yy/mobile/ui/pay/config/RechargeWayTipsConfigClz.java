/*
 * Describes the RechargeWayTipsData config to the config center: its name and business code, which
 * match the @BssConfig annotation on the data class, an empty default, and the parser for raw
 * data.
 */
package com.yy.mobile.ui.pay.config;

import com.example.configcenter.BaseConfig;
import com.example.configcenter.DataParser;

public class RechargeWayTipsConfigClz extends BaseConfig<RechargeWayTipsData> {
    public String getName() {
        return "RechargeWayTipsConfigClz";
    }

    public String getBssCode() {
        return "mobyy-base";
    }

    @Override
    protected RechargeWayTipsData defaultValue() {
        return new RechargeWayTipsData();
    }

    public DataParser<RechargeWayTipsData> dataParser() {
        return new RechargeWayTipsConfigClz$Parser();
    }
}
