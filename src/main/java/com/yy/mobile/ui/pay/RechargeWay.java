/*
 * Describes one payment channel in the recharge list: its pay type, display name and an enable
 * flag. Sms is the only custom entry.
 */
package com.yy.mobile.ui.pay;

import com.garvato.core.pay.IPayCore;

public class RechargeWay implements IRechargeInfo {
    public IPayCore.PayType payType = IPayCore.PayType.AliAppPay; // 充值类型
    public String name = ""; // 充值渠道名称
    /**
     * Changed by RechargeWayAdapter.setItemState and read there for whether a row can be clicked
     * and for grey styling.
     */
    public boolean enable = true;

    public RechargeWay(IPayCore.PayType payType, String name) {
        this.payType = payType;
        this.name = name;
    }

    @Override
    public String getDisplayName() {
        return name;
    }

    @Override
    public boolean isCustom() {
        return payType == IPayCore.PayType.Sms;
    }
}
