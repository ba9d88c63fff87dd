package com.yy.mobile.ui.utils.dialog;

import com.yy.mobile.ui.pay.rechargehelper.dialog.SimpleNumberInputDialog;

/**
 * Listener of DialogLinkManager's number input dialog: confirm/cancel as the dialog's own
 * listener, plus onExit() once the dialog has closed.
 */
public interface InputDialogListener extends SimpleNumberInputDialog.InputDialogListener {

    /**
     * Implementations also receive the confirm and cancel calls they inherit from the dialog's
     * listener.
     */
    void onExit();
}
