/*
 * Clickable span that draws in a fixed colour without underline and passes taps to a
 * View.OnClickListener; taps are ignored when the listener is null.
 */
package com.almenex.widget.textview;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

/**
 * A clickable part of a text in its own colour (a colour resource), not underlined.
 */
public class ColorClickableSpan extends ClickableSpan {
    private final View.OnClickListener listener;
    private final int color;

    public ColorClickableSpan(Context context, View.OnClickListener listener, int colorRes) {
        this.listener = listener;
        // The colour resource is resolved once here, so updateDrawState only applies the stored
        // value each time the text is drawn.
        this.color = ContextCompat.getColor(context, colorRes);
    }

    @Override
    public void onClick(View widget) {
        if (listener != null) {
            listener.onClick(widget);
        }
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setColor(color);
        ds.setUnderlineText(false);
    }
}
