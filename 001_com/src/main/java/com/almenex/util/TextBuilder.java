/*
 * Builds styled text one part at a time: each append records where its part starts, and withColor
 * puts a foreground colour span from that start to the current end. A colour therefore always
 * belongs to the last part appended, so calls must alternate append then withColor.
 */
package com.almenex.util;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

/**
 * Builds a text in parts; withColor colours the part appended just before it.
 */
public class TextBuilder {
    private final SpannableStringBuilder builder = new SpannableStringBuilder();
    private int lastStart;

    public static TextBuilder create(CharSequence text) {
        return new TextBuilder().append(text);
    }

    public TextBuilder append(CharSequence text) {
        // The start is recorded even for null text, so a later withColor covers no new text.
        lastStart = builder.length();
        if (text != null) {
            builder.append(text);
        }
        return this;
    }

    public TextBuilder withColor(int color) {
        builder.setSpan(new ForegroundColorSpan(color), lastStart, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return this;
    }

    public SpannableStringBuilder build() {
        // Returns the builder itself, so any later append changes the text already handed out.
        return builder;
    }
}
