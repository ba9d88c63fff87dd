package com.yy.mobile.plugin.main.events;

/** The payment app reported a cancelled payment, with its result code. */
public class IShortCutPayClient_onWXPayCancel_EventArgs {
    private final int code;

    /**
     * The payment app's result code, stored unchanged.
     */
    public IShortCutPayClient_onWXPayCancel_EventArgs(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
