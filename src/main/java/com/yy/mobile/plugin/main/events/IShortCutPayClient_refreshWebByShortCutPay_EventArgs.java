package com.yy.mobile.plugin.main.events;

/** A shortcut recharge succeeded; web pages showing the balance should reload. */
public class IShortCutPayClient_refreshWebByShortCutPay_EventArgs {
}
