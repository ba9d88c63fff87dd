// Stand-in for the host app's WeChat pay SDK wrapper interface.
package com.yy.mobile.entlive.client;

public interface IWXRechargeCore {
    boolean isWXAppInstalled();

    void recharge(String payUrl);
}
