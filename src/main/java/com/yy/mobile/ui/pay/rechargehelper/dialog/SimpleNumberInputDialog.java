/*
 * Builds a one-field input dialog whose settings come from the constructor and whose actions are
 * reported through InputDialogListener. init fills the dialog window: it applies the cancel flags,
 * lays out a full-width window with the soft keyboard forced up, caps the field length, and wires
 * both the OK button and the keyboard's Done key to confirm with the current text. Cancel can
 * reach the listener by two routes, a tap on the root view or the dialog's own cancel event.
 */
package com.yy.mobile.ui.pay.rechargehelper.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.yy.mobile.plugin.homepage.ui.utils.dialog.IBaseDialog;
import com.yy.yypayimpl.R;

/**
 * <p>仅支持数字的输入框dialog。
 *
 */
public class SimpleNumberInputDialog implements IBaseDialog {

    private String message;
    private boolean backCancelable;
    private boolean outsideCancelable;
    private final InputDialogListener listener;

    /**
     * Passed straight to a LengthFilter, so typed or pasted input is cut at this many characters;
     * with 0 nothing can be entered.
     */
    private int maxLength;

    public SimpleNumberInputDialog(String message, boolean backCancelable,
           boolean outsideCancelable, int maxLength, InputDialogListener listener) {
        this.message = message;
        this.backCancelable = backCancelable;
        this.outsideCancelable = outsideCancelable;
        this.maxLength = maxLength;
        this.listener = listener;
    }

    @Override
    public void init(final Dialog dialog) {
        // The back key cancels only when backCancelable is true, and a touch outside the window
        // only when outsideCancelable is true; either cancel then goes through the
        // OnCancelListener set at the end of init.
        dialog.setCancelable(backCancelable);
        dialog.setCanceledOnTouchOutside(outsideCancelable);

        final Window window = dialog.getWindow();
        window.setContentView(getLayoutResId());

        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width= WindowManager.LayoutParams.MATCH_PARENT;
        window.setBackgroundDrawableResource(R.color.transparent);
        window.getDecorView().setBackgroundResource(
                R.color.transparent);
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // Clearing FLAG_ALT_FOCUSABLE_IM lets the field in this window take the soft keyboard.
        // With the ALWAYS_VISIBLE and ADJUST_PAN modes below, the keyboard opens with the dialog
        // and the window pans rather than resizes.
        window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        lp.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN
                | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE;
        // The width, height and soft-input edits on lp take effect only once they are written back
        // here.
        window.setAttributes(lp);

        //点击外部区域时回调取消
        window.findViewById(R.id.rl_root).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null){
                            listener.cancel();
                        }
                    }
                });

        final EditText etInput = ((EditText) window
                .findViewById(R.id.et_input_text));
        // With a null or empty message the layout's own hint is kept.
        if (!TextUtils.isEmpty(message)) {
            etInput.setHint(message);
        }
        etInput.requestFocus();
        etInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(
                maxLength)}); //设置最大长度
        etInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) { //done键
                    if (listener != null) {
                        final String input = etInput.getText().toString();
                        listener.confirm(input);
                    }
                }
                // Returning false lets the editor go on with its default Done handling. As with
                // the button, the boolean from confirm is not used.
                return false;
            }
        });

        window.findViewById(R.id.btn_ok).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            final String input = etInput.getText().toString();
                            listener.confirm(input);
                        }
                    }
                });

        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (listener != null){
                    listener.cancel();
                }
            }
        });
    }

    @Override
    public int getLayoutResId() {
        return R.layout.layout_input_number;
    }

    /**
     * 对话框点击回调
     * 
     */
    public interface InputDialogListener {
        /**
         * 点击确认按钮或完成键时回调
         *
         * @param msg
         *            输入的内容
         */
        boolean confirm(String msg);

        /**
         * 取消对话框消息
         */
        void cancel();
    }

}
