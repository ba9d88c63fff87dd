package com.garvato.core.pay;

/** The pay gateway's answer to a wallet pay-order request, read by Gson. */
public class QqWalletPayBean {
    public int result;
    public String statusCode;
    public String userStatusCode;

    @Override
    public String toString() {
        return "QqWalletPayBean{result=" + result + ", statusCode='" + statusCode
                + "', userStatusCode='" + userStatusCode + "'}";
    }
}
