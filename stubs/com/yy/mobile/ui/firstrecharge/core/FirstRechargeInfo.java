// Stand-in for the host app's first-recharge info.
package com.yy.mobile.ui.firstrecharge.core;

public class FirstRechargeInfo {
    public boolean isFirstPay;
}
