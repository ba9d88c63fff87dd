package com.yy.mobile.util.pref;

import android.content.Context;
import android.content.SharedPreferences;

import com.yy.mobile.config.BasicConfig;

/** Preferences of one account: each uid has its own file. */
public class AccountPref {
    private final SharedPreferences prefs;

    private AccountPref(SharedPreferences prefs) {
        this.prefs = prefs;
    }

    /**
     * A new wrapper on each call; the platform caches SharedPreferences per file name, so uid
     * 12345 always shares "AccountPref_12345".
     */
    public static AccountPref instance(long uid) {
        return new AccountPref(BasicConfig.getInstance().getAppContext()
                .getSharedPreferences("AccountPref_" + uid, Context.MODE_PRIVATE));
    }

    /** The stored value, or null when none. */
    public String getString(String key) {
        return prefs.getString(key, null);
    }

    public void putString(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }
}
