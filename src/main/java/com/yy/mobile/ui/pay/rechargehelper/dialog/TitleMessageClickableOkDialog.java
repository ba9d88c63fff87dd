/*
 * Fills a single-button notice dialog with a title, a message and an OK button, all configured
 * through the one constructor. init sets the cancel flags, shows the dialog, then sets the layout
 * and fills the views by id. It uses the same alignment, link and label-size rules as the
 * OK/Cancel variant and sends the OK click to the listener's onOk. Nothing here dismisses the
 * dialog or reports back-key or outside-touch cancels.
 */
package com.yy.mobile.ui.pay.rechargehelper.dialog;

import android.app.Dialog;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.yy.mobile.plugin.homepage.ui.utils.dialog.IBaseDialog;
import com.yy.mobile.plugin.homepage.ui.utils.dialog.OkDialogListener;
import com.yy.yypayimpl.R;

public class TitleMessageClickableOkDialog implements IBaseDialog {

    private final CharSequence title;
    private boolean isTitleCenter;
    private boolean messageCenter;
    private final CharSequence message;
    private boolean messageClickable;
    private final CharSequence okLabel;
    private boolean outsideCancelable;
    private boolean backCancelable;
    private final OkDialogListener listener;

    public TitleMessageClickableOkDialog(CharSequence title, boolean isTitleCenter, boolean messageCenter, CharSequence message,
             boolean messageClickable, CharSequence okLabel, boolean outsideCancelable, boolean backCancelable,OkDialogListener listener) {
        this.title = title;
        this.isTitleCenter = isTitleCenter;
        this.messageCenter = messageCenter;
        this.message = message;
        this.messageClickable = messageClickable;
        this.okLabel = okLabel;
        this.outsideCancelable = outsideCancelable;
        this.backCancelable = backCancelable;
        this.listener = listener;
    }

    @Override
    public void init(Dialog dialog) {
        dialog.setCancelable(backCancelable);
        dialog.setCanceledOnTouchOutside(outsideCancelable);
        // The dialog is shown here, before its content view is set, so calling init also displays
        // it.
        dialog.show();
        Window window = dialog.getWindow();
        window.setContentView(getLayoutResId());

        // The title goes to the view with id message and the body to message_content. Null or
        // empty text leaves the layout's text as is.
        TextView tvTitle = (TextView) window.findViewById(R.id.message);
        if (isTitleCenter) {
            tvTitle.setGravity(Gravity.CENTER);
        } else {
            tvTitle.setGravity(Gravity.CENTER_VERTICAL|Gravity.LEFT);
        }
        if (!TextUtils.isEmpty(title)) {
            tvTitle.setText(title);
        }

        TextView tvMessage = (TextView) window.findViewById(R.id.message_content);
        if (messageCenter) {
            tvMessage.setGravity(Gravity.CENTER);
        } else {
            tvMessage.setGravity(Gravity.LEFT);
        }
        if (!TextUtils.isEmpty(message)) {
            tvMessage.setText(message);
        }
        // Link spans in the message need LinkMovementMethod to respond to taps.
        if (messageClickable){
            tvMessage.setMovementMethod(LinkMovementMethod.getInstance());
        }

        TextView btnOk = (TextView) window.findViewById(R.id.btn_ok);
        btnOk.setText(okLabel);
        // okLabel must be non-null. Over four characters it gets 14sp on screens up to 480 pixels
        // wide and 16sp on wider ones; shorter labels keep the layout size.
        if (okLabel.length() > 4) {
            final int widthPixels = dialog.getContext().getResources().getDisplayMetrics().widthPixels;
            if (widthPixels <= 480) {
                btnOk.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            } else {
                btnOk.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            }
        }
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onOk();
                }
            }
        });
    }

    @Override
    public int getLayoutResId() {
        return R.layout.layout_title_ok_dialog;
    }
}
