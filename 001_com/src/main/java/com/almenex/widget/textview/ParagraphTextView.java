/*
 * TextView with one call that applies size, colour, line and letter spacing, then the text itself.
 */
package com.almenex.widget.textview;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * TextView for paragraphs: size, colour, line spacing and letter spacing set with the text.
 */
public class ParagraphTextView extends TextView {

    public ParagraphTextView(Context context) {
        super(context);
    }

    public ParagraphTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The text in sizeSp, in the colour resource, with lineSpacing times the line height and
     * letterSpacing (em) between characters.
     */
    public void setText(CharSequence text, float sizeSp, int colorRes, float lineSpacing, float letterSpacing) {
        setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeSp);
        setTextColor(ContextCompat.getColor(getContext(), colorRes));
        // No extra spacing is added and lineSpacing is the multiplier, e.g. 1.5 makes lines one
        // and a half times their normal height. A letterSpacing of 0.05 adds 5% of the text size
        // between characters.
        setLineSpacing(0, lineSpacing);
        setLetterSpacing(letterSpacing);
        setText(text);
    }
}
