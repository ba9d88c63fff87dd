package com.yy.mobile.ui;

import androidx.fragment.app.FragmentActivity;

/**
 * Base of the module's screens: a FragmentActivity, so subclasses get getSupportFragmentManager().
 */
public class BaseActivity extends FragmentActivity {
}
