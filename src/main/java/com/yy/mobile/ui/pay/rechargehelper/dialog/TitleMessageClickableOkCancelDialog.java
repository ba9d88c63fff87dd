/*
 * Fills a two-button confirm dialog: a title, a message, and OK and Cancel buttons whose labels,
 * alignment and cancel flags come from the constructors. The two short constructors forward to the
 * full one with the title centered and the message not clickable, and the first also centers the
 * message. init sets the layout, fills the views by id, sets a fixed size for long button labels
 * based on screen width, and routes each button click to the listener's onOk or onCancel. The
 * buttons only notify, and nothing here dismisses the dialog.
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
import com.yy.mobile.plugin.homepage.ui.utils.dialog.OkCancelDialogListener;
import com.yy.yypayimpl.R;

/** <p>带标题，消息，确认，取消的Dialog
 */
public class TitleMessageClickableOkCancelDialog implements IBaseDialog {
    private final CharSequence title;
    /**
     * This initial true never survives construction, because every constructor ends in the full
     * one, which assigns it.
     */
    private boolean isTitleCenter = true;
    private final CharSequence message;
    private boolean isMessageCenter = true;
    private boolean isMessageClickable = false;
    private final CharSequence okLabel;
    private final CharSequence cancelLabel;
    private boolean outsideCancelable;
    private boolean backCancelable;
    private final OkCancelDialogListener listener;

    public TitleMessageClickableOkCancelDialog(CharSequence title, boolean isTitleCenter, CharSequence message,
           boolean isMessageCenter, boolean isMessageClickable, CharSequence okLabel, CharSequence cancelLabel,
           boolean outsideCancelable, boolean backCancelable, OkCancelDialogListener listener) {
        this.title = title;
        this.isTitleCenter = isTitleCenter;
        this.isMessageCenter = isMessageCenter;
        this.message = message;
        this.isMessageClickable = isMessageClickable;
        this.okLabel = okLabel;
        this.cancelLabel = cancelLabel;
        this.outsideCancelable = outsideCancelable;
        this.backCancelable = backCancelable;
        this.listener = listener;
    }

    //默认是标题和内容居中，内容不可点击
    public TitleMessageClickableOkCancelDialog(CharSequence title, CharSequence message,
           CharSequence okLabel, CharSequence cancelLabel,
           boolean outsideCancelable, boolean backCancelable, OkCancelDialogListener listener) {
        this(title, true, message,
                true, false, okLabel, cancelLabel,
                outsideCancelable, backCancelable, listener);
    }

    //默认是标题居中，内容可配
    public TitleMessageClickableOkCancelDialog(CharSequence title, CharSequence message, boolean messageCenter,
           CharSequence okLabel, CharSequence cancelLabel,
           boolean outsideCancelable, boolean backCancelable, OkCancelDialogListener listener) {
        this(title, true, message,
                messageCenter, false, okLabel, cancelLabel,
                outsideCancelable, backCancelable, listener);
    }

    @Override
    public void init(final Dialog dialog) {
        dialog.setCancelable(backCancelable);
        dialog.setCanceledOnTouchOutside(outsideCancelable);

        final Window window = dialog.getWindow();
        window.setContentView(getLayoutResId());

        // The title is drawn in the view with id message and the body in message_content. A title
        // that is not centered is left-aligned and vertically centered; a null or empty title
        // leaves the layout's text in place.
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
        if (isMessageCenter) {
            tvMessage.setGravity(Gravity.CENTER);
        } else {
            tvMessage.setGravity(Gravity.LEFT);
        }
        if (!TextUtils.isEmpty(message)) {
            tvMessage.setText(message);
        }
        // Link spans in the message respond to taps only with a movement method set; without it
        // they are drawn but do nothing.
        if (isMessageClickable){
            tvMessage.setMovementMethod(LinkMovementMethod.getInstance());
        }

        TextView btnOk = (TextView) window.findViewById(R.id.btn_ok);
        btnOk.setText(okLabel);
        // okLabel must be non-null, since its length is read. A label over four characters gets a
        // fixed size by screen width: a six-character label on a 480-pixel-wide screen gets 14sp,
        // on a 1080-pixel screen 16sp. Labels of four or fewer characters keep the layout size.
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
        TextView btnCancel = (TextView) window.findViewById(R.id.btn_cancel);
        btnCancel.setText(cancelLabel);
        // The same sizing rule applies to the Cancel label, which must also be non-null.
        if (cancelLabel.length() > 4) {
            final int widthPixels = dialog.getContext().getResources().getDisplayMetrics().widthPixels;
            if (widthPixels <= 480) {
                btnCancel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            } else {
                btnCancel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            }
        }
        // Only this button reaches onCancel. A back-key or outside-touch cancel closes the dialog
        // without telling the listener, because no cancel listener is set.
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onCancel();
                }
            }
        });
    }

    @Override
    public int getLayoutResId() {
        return R.layout.layout_title_ok_cancel_dialog;
    }

}
