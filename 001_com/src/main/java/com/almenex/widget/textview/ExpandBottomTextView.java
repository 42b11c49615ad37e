/*
 * Fits a text into two lines of a given width by ellipsizing it to the room left after the mark,
 * then appending the mark. The width comes from initWidth, or from the laid-out width when none
 * was given. The mark must be set before setExpandText, because that method reads it when building
 * the text.
 */
package com.almenex.widget.textview;

import android.content.Context;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * TextView for a name in a fixed width: the text is cut to two lines with "…" and the expand
 * mark appended (setTEXT_EXPAND); initWidth gives the width to fit when it is not laid out yet.
 */
public class ExpandBottomTextView extends TextView {
    private static final int MAX_LINES = 2;
    private int width;
    private CharSequence expandMark = "";

    public ExpandBottomTextView(Context context) {
        super(context);
    }

    public ExpandBottomTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The width (px) the text must fit in. */
    public void initWidth(int width) {
        this.width = width;
    }

    /** The mark put after the text; a mark with a clickable span (an icon that opens details) takes taps. */
    public void setTEXT_EXPAND(CharSequence mark) {
        expandMark = mark == null ? "" : mark;
        if (mark instanceof Spanned) {
            setMovementMethod(LinkMovementMethod.getInstance());
        }
    }

    /** Shows the text with the expand mark, cut so that both fit in two lines. */
    public void setExpandText(String text) {
        if (text == null) {
            text = "";
        }
        // Without a usable width (no initWidth and not laid out yet), the text is shown whole with
        // the mark, uncut.
        int available = (width > 0 ? width : getWidth()) - getPaddingLeft() - getPaddingRight();
        if (available <= 0) {
            setText(TextUtils.concat(text, expandMark));
            return;
        }
        // The two lines are measured as one run of twice the width, less the width of the mark
        // plus an ellipsis; e.g. 300 px available and 40 px for the mark and ellipsis leave 560 px
        // for the text.
        float room = available * MAX_LINES - getPaint().measureText(expandMark + "…");
        CharSequence cut = TextUtils.ellipsize(text, getPaint(), room, TextUtils.TruncateAt.END);
        setText(TextUtils.concat(cut, expandMark));
    }
}
