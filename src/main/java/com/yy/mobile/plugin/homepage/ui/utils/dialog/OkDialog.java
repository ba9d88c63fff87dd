package com.yy.mobile.plugin.homepage.ui.utils.dialog;

/**
 * A message with a single OK button; tapping it dismisses the dialog, then calls the listener.
 */
public class OkDialog extends OkCancelDialog {

    public OkDialog(String message, boolean cancelable, final OkDialogListener listener) {
        // Uses a fixed OK label and default colours. With no cancel label only OK is built, so
        // onCancel is never reached.
        super(message, "确定", 0, null, 0, cancelable, cancelable, new OkCancelDialogListener() {
            @Override
            public void onOk() {
                if (listener != null) {
                    listener.onOk();
                }
            }

            @Override
            public void onCancel() {
            }
        });
    }
}
