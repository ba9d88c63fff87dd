// Stand-in for the host app's QQ wallet SDK wrapper. Billing: the user cancels (pay result -1)
// unless a test calls setPays(true); then it pays (0) and tells onPaid.
package com.yy.mobile.entlive.client;

import com.garvato.core.pay.QqWalletPayBean;
import com.garvato.core.pay.event.PayEvent;
import com.yy.mobile.RxBus;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

public class StandInQQWalletRechargeCore implements IQQWalletRechargeCore {
    public final List<QqWalletPayBean> beans = new CopyOnWriteArrayList<>();
    /** Called with each paid order's bean (the gateway marks it paid). */
    public volatile Consumer<QqWalletPayBean> onPaid;
    private volatile boolean pays;
    private volatile boolean installed = true;
    private volatile boolean supportApi = true;

    public void setPays(boolean pays) {
        this.pays = pays;
    }

    public void setMobileQQInstalled(boolean installed) {
        this.installed = installed;
    }

    public void setMobileQQSupportApi(boolean supportApi) {
        this.supportApi = supportApi;
    }

    @Override
    public boolean isMobileQQInstalled() {
        return installed;
    }

    @Override
    public boolean isMobileQQSupportApi() {
        return supportApi;
    }

    @Override
    public void doQqWalletPay(QqWalletPayBean bean) {
        beans.add(bean);
        if (!pays) {
            RxBus.getDefault().post(new PayEvent(-1));
            return;
        }
        Consumer<QqWalletPayBean> listener = onPaid;
        if (listener != null) {
            listener.accept(bean);
        }
        RxBus.getDefault().post(new PayEvent(0));
    }
}
