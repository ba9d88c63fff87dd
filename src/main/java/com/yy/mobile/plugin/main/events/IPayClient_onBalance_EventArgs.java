/*
 * Immutable carrier of a balance answer: the result code, the account uid, the balance and a
 * status message, each returned as given.
 */
package com.yy.mobile.plugin.main.events;

/** Answer to a balance query. */
public class IPayClient_onBalance_EventArgs {
    private final int code;
    private final long uid;
    /**
     * A double, so a fractional balance passes through unrounded.
     */
    private final double balance;
    private final String statusMsg;

    public IPayClient_onBalance_EventArgs(int code, long uid, double balance, String statusMsg) {
        this.code = code;
        this.uid = uid;
        this.balance = balance;
        this.statusMsg = statusMsg;
    }

    public int getCode() {
        return code;
    }

    public long getUid() {
        return uid;
    }

    public double getBalance() {
        return balance;
    }

    public String getStatusMsg() {
        return statusMsg;
    }
}
