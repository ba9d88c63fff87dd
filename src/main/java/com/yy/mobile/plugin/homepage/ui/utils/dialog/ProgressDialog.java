/*
 * Holds the message and cancel settings until init applies them to the given Dialog. init then
 * fills the dialog with a row holding a default indeterminate ProgressBar followed by the message.
 */
package com.yy.mobile.plugin.homepage.ui.utils.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A spinner with a message, built in code. The dismiss listener runs however the dialog closes.
 */
public class ProgressDialog implements IBaseDialog {

    private final String message;
    private final boolean cancelable;
    private final boolean canceledOnTouchOutside;
    private final DialogInterface.OnDismissListener dismissListener;

    public ProgressDialog(String message, boolean cancelable, boolean canceledOnTouchOutside,
                          DialogInterface.OnDismissListener dismissListener) {
        // Delegates with style 0, the default spinner.
        this(message, cancelable, canceledOnTouchOutside, 0, dismissListener);
    }

    /** style: only the default spinner (0) exists, so any value shows it. */
    public ProgressDialog(String message, boolean cancelable, boolean canceledOnTouchOutside, int style,
                          DialogInterface.OnDismissListener dismissListener) {
        this.message = message;
        this.cancelable = cancelable;
        this.canceledOnTouchOutside = canceledOnTouchOutside;
        this.dismissListener = dismissListener;
    }

    @Override
    public void init(Dialog dialog) {
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        // Replaces any dismiss listener set earlier on this Dialog; passing null leaves it with
        // none.
        dialog.setOnDismissListener(dismissListener);
        Context context = dialog.getContext();
        // 16dp converted to pixels and truncated; used around the row and as the gap before the
        // text.
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(context);
        // A LinearLayout is horizontal by default, so the spinner and the text sit side by side,
        // centred vertically.
        root.setGravity(Gravity.CENTER_VERTICAL);
        root.setPadding(pad, pad, pad, pad);
        root.addView(new ProgressBar(context));
        TextView text = new TextView(context);
        text.setText(message);
        text.setPadding(pad, 0, 0, 0);
        root.addView(text);
        dialog.setContentView(root);
    }

    @Override
    public int getLayoutResId() {
        // 0 means no layout resource, because init builds the views in code.
        return 0;
    }
}
