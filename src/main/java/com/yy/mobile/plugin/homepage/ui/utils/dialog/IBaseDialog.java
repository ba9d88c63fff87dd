package com.yy.mobile.plugin.homepage.ui.utils.dialog;

import android.app.Dialog;

/**
 * A dialog body shown by DialogLinkManager: init(dialog) sets the given dialog's content and
 * behaviour. getLayoutResId() names the layout init sets, or 0 when it builds its views in code.
 */
public interface IBaseDialog {

    /**
     * Called before the dialog is shown. The caller shows the dialog if init did not.
     */
    void init(Dialog dialog);

    int getLayoutResId();
}
