// Stand-in for the host app's live plug-in command proxy interface.
package com.garvato.core.proxy;

public interface ILivePluginProxy {
    Object operatorByCmd(String cmd, Object... args);
}
