package com.yy.mobile.plugin.main.events;

/** The account signed out. */
public class IAuthClient_onLogout_EventArgs {
}
