/*
 * Immutable carrier of an order verification answer: a result code, the order id it concerns and a
 * status message, each set once and returned as given.
 */
package com.yy.mobile.plugin.main.events;

/** Answer to an order verification. */
public class IPayClient_onVerifyOrder_EventArgs {
    private final int code;
    private final String orderId;
    private final String statusMsg;

    public IPayClient_onVerifyOrder_EventArgs(int code, String orderId, String statusMsg) {
        this.code = code;
        this.orderId = orderId;
        this.statusMsg = statusMsg;
    }

    public int getCode() {
        return code;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getStatusMsg() {
        return statusMsg;
    }
}
