// Stand-in for the host app's Alipay SDK wrapper. Billing: the user cancels (6001) unless a test
// calls setPays(true); then it pays (9000) and tells onPaid which order it paid.
package com.yy.mobile.entlive.client;

import android.app.Activity;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

public class StandInAliRechargeCore implements IAliRechargeCore {
    public final List<String> orders = new CopyOnWriteArrayList<>();
    /** Called with the order info of each paid order (the gateway marks it paid). */
    public volatile Consumer<String> onPaid;
    private volatile boolean pays;

    public void setPays(boolean pays) {
        this.pays = pays;
    }

    @Override
    public String recharge(Activity activity, String orderInfo, boolean showLoading) {
        orders.add(orderInfo);
        if (!pays) {
            return "resultStatus={6001};memo={user cancelled};result={}";
        }
        Consumer<String> listener = onPaid;
        if (listener != null) {
            listener.accept(orderInfo);
        }
        return "resultStatus={9000};memo={};result={" + orderInfo + "}";
    }
}
