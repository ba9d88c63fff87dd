package com.yy.mobile.plugin.main.events;

/** The gateway refused a recharge for risk reasons. */
public class IPayClient_onRecharge_Risk_Error_EventArgs {
    private final String riskErrorMsg;

    /**
     * The message is stored as given, and nothing here rules out null.
     */
    public IPayClient_onRecharge_Risk_Error_EventArgs(String riskErrorMsg) {
        this.riskErrorMsg = riskErrorMsg;
    }

    public String getRiskErrorMsg() {
        return riskErrorMsg;
    }
}
