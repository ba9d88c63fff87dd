/*
 * Owns at most one Dialog on mContext. Each showDialog call dismisses and drops the old dialog,
 * hands a fresh title-less Dialog to the IBaseDialog's init, then shows it. The helper methods
 * build specific dialog bodies and pass them to showDialog.
 */
package com.yy.mobile.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Window;

import com.yy.mobile.plugin.homepage.ui.utils.dialog.IBaseDialog;
import com.yy.mobile.plugin.homepage.ui.utils.dialog.OkDialogListener;
import com.yy.mobile.ui.pay.rechargehelper.dialog.SimpleNumberInputDialog;
import com.yy.mobile.ui.pay.rechargehelper.dialog.TitleMessageClickableOkDialog;
import com.yy.mobile.ui.utils.dialog.InputDialogListener;

/**
 * Shows one IBaseDialog at a time in a plain Dialog: showing a new one dismisses the current one.
 */
public class DialogLinkManager {

    private final Context mContext;
    private Dialog mDialog;

    public DialogLinkManager(Context context) {
        mContext = context;
    }

    public void showDialog(IBaseDialog baseDialog) {
        // Dismissing first keeps only one dialog showing, and it also clears mDialog.
        dismissDialog();
        mDialog = new Dialog(mContext);
        // Must come before init, because requesting a window feature after the content is set
        // throws.
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // init sets the content (from getLayoutResId() or built in code); some dialogs also
        // show themselves there.
        baseDialog.init(mDialog);
        // Avoids calling show() a second time on a dialog that init already showed.
        if (!mDialog.isShowing()) {
            mDialog.show();
        }
    }

    public void dismissDialog() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
        // Cleared even when the dialog was already closed, so the next call starts fresh.
        mDialog = null;
    }

    public void showTitleAndMessageOkDialog(String title, String message, boolean cancelable,
                                            boolean canceledOnTouchOutside, OkDialogListener listener) {
        // Uses the same OK label as OkDialog.
        showTitleAndMessageOkDialog(title, message, "确定", cancelable, canceledOnTouchOutside, listener);
    }

    public void showTitleAndMessageOkDialog(CharSequence title, CharSequence message, CharSequence okLabel,
                                            boolean cancelable, boolean canceledOnTouchOutside, OkDialogListener listener) {
        showDialog(new TitleMessageClickableOkDialog(title, true, true, message, false, okLabel,
                canceledOnTouchOutside, cancelable, listener));
    }

    public void showSimpleNumberInputDialog(String hint, boolean cancelable, boolean canceledOnTouchOutside,
                                            int maxLength, final InputDialogListener listener) {
        showDialog(new SimpleNumberInputDialog(hint, cancelable, canceledOnTouchOutside, maxLength, listener));
        // Set after showDialog, so it replaces any dismiss listener set by init. onExit runs on
        // every dismissal, including when a later showDialog call dismisses this dialog.
        mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                listener.onExit();
            }
        });
    }
}
