// Stand-in for the host app's per-app pay variations: settable flags, the pay app id, and
// text views that open the module's recharge helper screen.
package com.yy.mobile.entlive.pay;

import android.app.Activity;
import android.widget.TextView;

import com.yy.mobile.ui.pay.rechargehelper.util.RechargeUtils;

import java.util.concurrent.atomic.AtomicReference;

public class StandInBalanceDiversity implements IBalanceDiversity {
    public static final String DEFAULT_PAY_APPID = "1";
    private final AtomicReference<String> payAppid = new AtomicReference<>(DEFAULT_PAY_APPID);
    private volatile boolean needQQWallet = true;
    private volatile boolean nickWithYYNum = true;

    public void setNeedQQWallet(boolean value) {
        needQQWallet = value;
    }

    public void setNickWithYYNum(boolean value) {
        nickWithYYNum = value;
    }

    @Override
    public boolean isNeedQQWallet() {
        return needQQWallet;
    }

    @Override
    public boolean isNickWithYYNum() {
        return nickWithYYNum;
    }

    @Override
    public void setIconTextViewJumpAction(final Activity activity, TextView view) {
        view.setOnClickListener(v -> RechargeUtils.toRechargeHelperActivity(activity));
    }

    @Override
    public void setRechargeHelperBottom(final Activity activity, TextView view) {
        view.setOnClickListener(v -> RechargeUtils.toRechargeHelperActivity(activity));
    }

    @Override
    public AtomicReference<String> getPayAppid() {
        return payAppid;
    }
}
