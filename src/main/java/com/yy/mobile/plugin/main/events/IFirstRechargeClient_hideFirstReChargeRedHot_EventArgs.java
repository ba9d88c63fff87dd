package com.yy.mobile.plugin.main.events;

/** Asks the first-recharge red dot to hide. */
public class IFirstRechargeClient_hideFirstReChargeRedHot_EventArgs {
}
