package com.yy.mobile.plugin.main.events;

/** Asks the first-recharge dialog to close. */
public class IFirstRechargeClient_closeFirstReChargeDialog_EventArgs {
}
