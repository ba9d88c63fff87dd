/*
 * Immutable carrier of a kick-off's two reasons, a text one and a numeric one, each passed
 * unchanged from the constructor to its getter.
 */
package com.yy.mobile.plugin.main.events;

/** The signed-in account was kicked off. */
public class IAuthClient_onKickOff_EventArgs {
    private final String strReason;
    private final int uReason;

    public IAuthClient_onKickOff_EventArgs(String strReason, int uReason) {
        this.strReason = strReason;
        this.uReason = uReason;
    }

    public String getStrReason() {
        return strReason;
    }

    public int getUReason() {
        return uReason;
    }
}
