/*
 * Builds both TextViews in code rather than inflating a layout, so callers style the bar only
 * through setTitlte and setLeftBtn. All spacing comes from one 12 dp value.
 */
package com.yy.mobile.ui.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Title bar built in code: a left button (its icon and the word "返回") and a centred title.
 */
public class SimpleTitleBar extends FrameLayout {

    private final TextView mLeftBtn;
    private final TextView mTitle;

    public SimpleTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 12 dp in pixels, for example 36 at density 3.0. The icon gap is a third of it, 12 px at
        // that density.
        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        mLeftBtn = new TextView(context);
        mLeftBtn.setText("返回");
        mLeftBtn.setGravity(Gravity.CENTER_VERTICAL);
        mLeftBtn.setCompoundDrawablePadding(pad / 3);
        mLeftBtn.setPadding(pad, 0, pad, 0);
        // Uses the full height, so the whole height of the bar's start edge is clickable.
        addView(mLeftBtn, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT,
                Gravity.START | Gravity.CENTER_VERTICAL));
        mTitle = new TextView(context);
        mTitle.setTextSize(18);
        mTitle.setSingleLine();
        mTitle.setEllipsize(TextUtils.TruncateAt.END);
        // Centred in the whole bar regardless of the button's width. The title stays on one line
        // and ends in an ellipsis.
        addView(mTitle, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    public void setTitlte(String title) {
        mTitle.setText(title);
    }

    public void setLeftBtn(int resId, OnClickListener listener) {
        // Places the icon before the text. A resId of 0 clears it.
        mLeftBtn.setCompoundDrawablesWithIntrinsicBounds(resId, 0, 0, 0);
        mLeftBtn.setOnClickListener(listener);
    }
}
