/*
 * Immutable carrier of one recharge update: the pay way, result code, order id, pay URL and status
 * message, all set once in the constructor and returned unchanged.
 */
package com.yy.mobile.plugin.main.events;

import com.garvato.core.pay.IPayCore;

/** State of a recharge order for one pay way. */
public class IPayClient_onRecharge_EventArgs {
    /**
     * The pay way this update concerns, taken from IPayCore's PayType.
     */
    private final IPayCore.PayType payType;
    private final int code;
    private final String orderId;
    private final String payUrl;
    private final String statusMsg;

    public IPayClient_onRecharge_EventArgs(IPayCore.PayType payType, int code, String orderId, String payUrl,
                                           String statusMsg) {
        this.payType = payType;
        this.code = code;
        this.orderId = orderId;
        this.payUrl = payUrl;
        this.statusMsg = statusMsg;
    }

    public IPayCore.PayType getPayType() {
        return payType;
    }

    public int getCode() {
        return code;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getPayUrl() {
        return payUrl;
    }

    public String getStatusMsg() {
        return statusMsg;
    }
}
