// Stand-in for the host app's first-recharge core: answers queries on the default bus with the
// info the host set.
package com.garvato.core.firstrecharge;

import com.yy.mobile.RxBus;
import com.yy.mobile.plugin.main.events.IFirstRechargeClient_onFirstRechargeInfo_EventArgs;
import com.yy.mobile.ui.firstrecharge.core.FirstRechargeInfo;

public class StandInFirstRechargeCore implements IFirstRechargeCore {
    private volatile FirstRechargeInfo info = new FirstRechargeInfo();

    @Override
    public void queryFirstRechargeInfo() {
        RxBus.getDefault().post(new IFirstRechargeClient_onFirstRechargeInfo_EventArgs(info));
    }

    public void setInfo(FirstRechargeInfo info) {
        this.info = info;
    }
}
