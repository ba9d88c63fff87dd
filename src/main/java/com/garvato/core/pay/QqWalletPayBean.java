package com.garvato.core.pay;

/** The pay gateway's answer to a wallet pay-order request, read by Gson. */
public class QqWalletPayBean {
    /**
     * Gson fills fields by name, so these names must match the gateway's JSON keys.
     */
    public int result;
    public String statusCode;
    public String userStatusCode;
    /** The gateway's order that the wallet app is to pay. */
    public String orderId;

    @Override
    public String toString() {
        return "QqWalletPayBean{result=" + result + ", statusCode='" + statusCode
                + "', userStatusCode='" + userStatusCode + "', orderId='" + orderId + "'}";
    }
}
