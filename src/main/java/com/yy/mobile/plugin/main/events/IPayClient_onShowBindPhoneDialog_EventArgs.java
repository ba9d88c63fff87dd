package com.yy.mobile.plugin.main.events;

/** The account must bind a phone before paying; content is the text to show. */
public class IPayClient_onShowBindPhoneDialog_EventArgs {
    /**
     * A public final field, with no getter.
     */
    public final String content;

    public IPayClient_onShowBindPhoneDialog_EventArgs(String content) {
        this.content = content;
    }
}
