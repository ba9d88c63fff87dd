/*
 * getBuilder starts a Builder with a first piece. Each append records where its piece starts, and
 * setBold or setForegroundColor spans from that point to the current end.
 */
package com.yy.mobile.livebizwrapper.nobleseat.core;

import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;

/**
 * Builds styled text piece by piece: each style call applies to the piece appended last.
 */
public class SpannableStringUtils {

    public static Builder getBuilder(CharSequence text) {
        return new Builder().append(text);
    }

    public static class Builder {

        private final SpannableStringBuilder mText = new SpannableStringBuilder();
        /**
         * Start offset of the newest piece: after append("ab") and then append("cd") it is 2, so a
         * style covers only "cd".
         */
        private int mPieceStart;

        public Builder append(CharSequence text) {
            mPieceStart = mText.length();
            mText.append(text);
            return this;
        }

        public Builder setBold() {
            return span(new StyleSpan(Typeface.BOLD));
        }

        public Builder setForegroundColor(int color) {
            return span(new ForegroundColorSpan(color));
        }

        private Builder span(Object what) {
            // Exclusive at both ends, so text appended later does not extend the span.
            mText.setSpan(what, mPieceStart, mText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            return this;
        }

        public CharSequence create() {
            // Returns the builder's own mutable text, so appends made later still change it.
            return mText;
        }
    }
}
