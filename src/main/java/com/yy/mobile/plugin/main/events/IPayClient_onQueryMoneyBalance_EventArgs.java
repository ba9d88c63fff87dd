/*
 * Immutable carrier of a money query's result code, its MoneyBalance and an optional tips string,
 * each returned unchanged by its getter.
 */
package com.yy.mobile.plugin.main.events;

import com.garvato.core.pay.MoneyBalance;

/** Answer to a money query; result 0 means the balance is set. */
public class IPayClient_onQueryMoneyBalance_EventArgs {
    private final int result;
    private final MoneyBalance moneyBalance;
    private final String ipatips;

    public IPayClient_onQueryMoneyBalance_EventArgs(int result, MoneyBalance moneyBalance) {
        // The two-argument form sets ipatips to null, so readers must allow for missing tips.
        this(result, moneyBalance, null);
    }

    public IPayClient_onQueryMoneyBalance_EventArgs(int result, MoneyBalance moneyBalance, String ipatips) {
        this.result = result;
        this.moneyBalance = moneyBalance;
        this.ipatips = ipatips;
    }

    public int getResult() {
        return result;
    }

    public MoneyBalance getMoneyBalance() {
        return moneyBalance;
    }

    public String getIpatips() {
        return ipatips;
    }
}
