// Stand-in for the host app's live plug-in proxy: records each command as "cmd[args]".
package com.garvato.core.proxy;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class StandInLivePluginProxy implements ILivePluginProxy {
    public final List<String> commands = new CopyOnWriteArrayList<>();

    @Override
    public Object operatorByCmd(String cmd, Object... args) {
        commands.add(cmd + Arrays.toString(args));
        return null;
    }
}
