// Stand-in for the host app's WeChat pay SDK wrapper. Billing: the user cancels (-2) unless a test
// calls setPays(true); then it pays (0), tells onPaid, and posts the success event.
package com.yy.mobile.entlive.client;

import com.yy.mobile.RxBus;
import com.yy.mobile.plugin.main.events.IShortCutPayClient_onWXPayCancel_EventArgs;
import com.yy.mobile.plugin.main.events.IShortCutPayClient_onWXPaySuccess_EventArgs;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

public class StandInWXRechargeCore implements IWXRechargeCore {
    public final List<String> payUrls = new CopyOnWriteArrayList<>();
    /** Called with the pay url of each paid order (the gateway marks it paid). */
    public volatile Consumer<String> onPaid;
    private volatile boolean pays;
    private volatile boolean installed = true;

    public void setPays(boolean pays) {
        this.pays = pays;
    }

    /** Back to a fresh install: installed, unpaid, no hook, no orders. */
    public void reset() {
        payUrls.clear();
        onPaid = null;
        pays = false;
        installed = true;
    }

    public void setWXAppInstalled(boolean installed) {
        this.installed = installed;
    }

    @Override
    public boolean isWXAppInstalled() {
        return installed;
    }

    @Override
    public void recharge(String payUrl) {
        payUrls.add(payUrl);
        if (!pays) {
            RxBus.getDefault().post(new IShortCutPayClient_onWXPayCancel_EventArgs(-2));
            return;
        }
        Consumer<String> listener = onPaid;
        if (listener != null) {
            listener.accept(payUrl);
        }
        RxBus.getDefault().post(new IShortCutPayClient_onWXPaySuccess_EventArgs(0));
    }
}
