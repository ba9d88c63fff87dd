/*
 * Registers RechargeWayTipsConfigClz in the given map under the RechargeWayTipsData class, so
 * lookups by data class find its config.
 */
package com.yy.mobile.ui.pay.config;

import com.example.configcenter.BaseConfig;
import com.example.configcenter.PluginInitialization;

import java.util.Map;

public class RechargeWayTipsData$$Initializer implements PluginInitialization {
    public void loadInto(Map<Class<?>, BaseConfig<?>> map) {
        map.put(RechargeWayTipsData.class, new RechargeWayTipsConfigClz());
    }
}
