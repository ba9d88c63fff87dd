/*
 * When handed a Dialog through init, builds a vertical layout: the message above a row of buttons,
 * with Cancel first when present. The buttons share the row's width equally. Both buttons share
 * one listener and tell it which was tapped; with a null listener a tap only dismisses.
 * getLayoutResId returns 0 because the views are built in code.
 */
package com.yy.mobile.plugin.homepage.ui.utils.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A message with an OK and, when cancelLabel is not null, a Cancel button, built in code. Either
 * button dismisses the dialog, then calls the listener. A color of 0 keeps the default text color.
 */
public class OkCancelDialog implements IBaseDialog {

    private final String message;
    private final String okLabel;
    private final int okColor;
    private final String cancelLabel;
    private final int cancelColor;
    private final boolean cancelable;
    private final boolean canceledOnTouchOutside;
    private final OkCancelDialogListener listener;

    public OkCancelDialog(String message, String okLabel, String cancelLabel, boolean cancelable,
                          OkCancelDialogListener listener) {
        // The short form keeps both default colors and ties touch-outside cancelling to
        // cancelable.
        this(message, okLabel, 0, cancelLabel, 0, cancelable, cancelable, listener);
    }

    public OkCancelDialog(String message, String okLabel, int okColor, String cancelLabel, int cancelColor,
                          boolean cancelable, boolean canceledOnTouchOutside, OkCancelDialogListener listener) {
        this.message = message;
        this.okLabel = okLabel;
        this.okColor = okColor;
        this.cancelLabel = cancelLabel;
        this.cancelColor = cancelColor;
        this.cancelable = cancelable;
        this.canceledOnTouchOutside = canceledOnTouchOutside;
        this.listener = listener;
    }

    @Override
    public void init(Dialog dialog) {
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        Context context = dialog.getContext();
        // 16dp converted to pixels, for example 32 at density 2.0; the cast truncates any
        // fraction.
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(pad, pad, pad, pad);
        TextView text = new TextView(context);
        text.setText(message);
        root.addView(text);
        LinearLayout buttons = new LinearLayout(context);
        root.addView(buttons);
        if (cancelLabel != null) {
            // Width 0 with weight 1 (height -2 is WRAP_CONTENT) splits the row evenly, so a lone
            // OK button fills the row and two buttons get half each.
            buttons.addView(button(dialog, cancelLabel, cancelColor, false), new LinearLayout.LayoutParams(0, -2, 1));
        }
        buttons.addView(button(dialog, okLabel, okColor, true), new LinearLayout.LayoutParams(0, -2, 1));
        dialog.setContentView(root);
    }

    private Button button(final Dialog dialog, String label, int color, final boolean ok) {
        Button button = new Button(dialog.getContext());
        button.setText(label);
        if (color != 0) {
            button.setTextColor(color);
        }
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing comes before the callback, so it happens even when the listener is
                // null or throws.
                dialog.dismiss();
                if (listener == null) {
                    return;
                }
                // The ok flag is fixed when each button is built, so one listener can tell the two
                // buttons apart.
                if (ok) {
                    listener.onOk();
                } else {
                    listener.onCancel();
                }
            }
        });
        return button;
    }

    @Override
    public int getLayoutResId() {
        return 0;
    }
}
