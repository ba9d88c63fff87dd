package com.yy.mobile.plugin.main.events;

/** The payment app reported a completed payment, with its result code. */
public class IShortCutPayClient_onWXPaySuccess_EventArgs {
    private final int code;

    /**
     * The payment app's result code, stored unchanged.
     */
    public IShortCutPayClient_onWXPaySuccess_EventArgs(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
