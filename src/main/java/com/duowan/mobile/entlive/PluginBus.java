package com.duowan.mobile.entlive;

import com.yy.mobile.RxBus;

/**
 * The bus of the "Live" plugin (the same instance as EventApi.getPluginBus("Live")).
 */
public class PluginBus {
    /**
     * Never null; every caller shares this instance and its subscribers.
     */
    private static final RxBus LIVE = new RxBus();

    public static RxBus get() {
        return LIVE;
    }
}
