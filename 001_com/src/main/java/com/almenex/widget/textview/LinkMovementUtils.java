/*
 * Shared LinkMovementMethod that looks for a clickable span under a press or release and clicks it
 * on release. A touch outside any span returns false without calling the parent class, so the
 * TextView treats it as an ordinary touch and nothing scrolls or selects.
 */
package com.almenex.widget.textview;

import android.text.Layout;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * LinkMovementMethod that handles only taps on links; a tap elsewhere goes to the TextView's own
 * click listener (and the text does not scroll).
 */
public class LinkMovementUtils extends LinkMovementMethod {
    private static LinkMovementUtils instance;

    public static synchronized LinkMovementUtils getInstance() {
        if (instance == null) {
            instance = new LinkMovementUtils();
        }
        return instance;
    }

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        int action = event.getAction();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_DOWN) {
            // Touch coordinates become layout coordinates: minus the total padding, plus the
            // current scroll.
            int x = (int) event.getX() - widget.getTotalPaddingLeft() + widget.getScrollX();
            int y = (int) event.getY() - widget.getTotalPaddingTop() + widget.getScrollY();
            Layout layout = widget.getLayout();
            if (layout == null) {
                return false;
            }
            int offset = layout.getOffsetForHorizontal(layout.getLineForVertical(y), x);
            ClickableSpan[] links = buffer.getSpans(offset, offset, ClickableSpan.class);
            // A press over a span is consumed so the release comes back here. Only the release
            // clicks, and only the first span found at that offset.
            if (links.length > 0) {
                if (action == MotionEvent.ACTION_UP) {
                    links[0].onClick(widget);
                }
                return true;
            }
        }
        return false;
    }
}
