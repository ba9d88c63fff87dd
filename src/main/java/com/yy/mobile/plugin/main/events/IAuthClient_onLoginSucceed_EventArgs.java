/*
 * Immutable carrier of the signed-in account's uid, set once in the constructor.
 */
package com.yy.mobile.plugin.main.events;

/** An account signed in. */
public class IAuthClient_onLoginSucceed_EventArgs {
    private final long uid;

    public IAuthClient_onLoginSucceed_EventArgs(long uid) {
        this.uid = uid;
    }

    public long getUid() {
        return uid;
    }
}
