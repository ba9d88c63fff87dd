// Stand-in for the host app's live module manager: forwards to the live plug-in proxy core.
package com.garvato.core.proxy;

import com.garvato.core.CoreFactory;

public class LiveModuleManagerProxy {
    private static final LiveModuleManagerProxy INSTANCE = new LiveModuleManagerProxy();

    public static LiveModuleManagerProxy getInstance() {
        return INSTANCE;
    }

    public void notifyWebRechargeParamEvent(boolean value) {
        ILivePluginProxy proxy = CoreFactory.getCore(ILivePluginProxy.class);
        if (proxy != null) {
            proxy.operatorByCmd("cmdnotifyWebRechargeParamEvent", value);
        }
    }
}
