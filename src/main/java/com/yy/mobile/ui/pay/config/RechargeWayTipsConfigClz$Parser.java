/*
 * Maps the config center's raw key-value data to a RechargeWayTipsData, copying the
 * rechargeWayTipsConfig string unparsed into rechargeWayJson; turning it into fields is left to
 * RechargeWayTipsData.parseConfig.
 */
package com.yy.mobile.ui.pay.config;

import com.example.configcenter.DataParser;
import com.example.configcenter.Publess;

import java.util.Map;

public class RechargeWayTipsConfigClz$Parser implements DataParser<RechargeWayTipsData> {
    @Override
    public RechargeWayTipsData parse(Map<String, String> data) {
        Publess.gson();
        RechargeWayTipsData result = new RechargeWayTipsData();
        String rechargeWayTipsConfig = data.get("rechargeWayTipsConfig");
        // Without the key, rechargeWayJson keeps its null default.
        if (rechargeWayTipsConfig != null) {
            result.rechargeWayJson = rechargeWayTipsConfig;
        }
        return result;
    }
}
