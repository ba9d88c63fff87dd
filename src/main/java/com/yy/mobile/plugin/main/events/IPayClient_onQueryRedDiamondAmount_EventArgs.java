/*
 * Immutable pair of a success flag and the red diamond amount, set once in the constructor and
 * read back through the getters.
 */
package com.yy.mobile.plugin.main.events;

/** Answer to a red diamond query. */
public class IPayClient_onQueryRedDiamondAmount_EventArgs {
    private final boolean success;
    private final long amount;

    public IPayClient_onQueryRedDiamondAmount_EventArgs(boolean success, long amount) {
        this.success = success;
        this.amount = amount;
    }

    public boolean isSuccess() {
        return success;
    }

    public long getAmount() {
        return amount;
    }
}
