/*
 * Fits a TextView's text onto one line by stepping its size down from a maximum until the painted
 * width fits the width inside the padding.
 */
package com.almenex.util;

import android.util.TypedValue;
import android.widget.TextView;

/**
 * Text sizes that fit the text into its view.
 */
public class TextSizeUtil {

    /** The width the view's text takes in pixels. */
    public static float measureTextWidth(TextView textView) {
        return textView.getPaint().measureText(textView.getText().toString());
    }

    /**
     * The largest size (sp) from maxSize down to minSize at which the text fits the view's width
     * on one line; minSize when none fits or the view has no width yet.
     */
    public static void adjustTextSize(TextView textView, int maxSize, int minSize) {
        int width = textView.getWidth() - textView.getPaddingLeft() - textView.getPaddingRight();
        int size = maxSize;
        // Sizes are tried from maxSize down to minSize + 1, and minSize itself is never measured.
        // With max 18, min 12 and text that fits at 15, the sizes set are 18, 17, 16 and 15, and
        // the method returns at 15.
        while (size > minSize && width > 0) {
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
            if (measureTextWidth(textView) <= width) {
                return;
            }
            size--;
        }
        // Reached when nothing above minSize fits, and then the size becomes minSize. It is also
        // reached when the view has not been laid out yet (width 0 or less), and then the size
        // becomes maxSize.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, width > 0 ? minSize : maxSize);
    }

    public static void setAdaptiveTextSize(TextView textView, int maxSize, int minSize) {
        adjustTextSize(textView, maxSize, minSize);
    }
}
