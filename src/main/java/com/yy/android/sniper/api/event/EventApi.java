package com.yy.android.sniper.api.event;

import com.duowan.mobile.entlive.PluginBus;

public class EventApi {

    /** The bus of the named plugin, or null when there is none. */
    public static Object getPluginBus(String pluginName) {
        // Any other name, null included, yields null; with the constant first, null cannot throw.
        return "Live".equals(pluginName) ? PluginBus.get() : null;
    }
}
