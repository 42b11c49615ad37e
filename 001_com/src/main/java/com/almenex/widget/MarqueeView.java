/*
 * A ViewFlipper filled with one single-line TextView per notice. Flipping every 3000 ms starts
 * only when there are at least two. Each view's click listener reports its index and the view
 * itself.
 */
package com.almenex.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;
import android.widget.ViewFlipper;

import java.util.List;

/**
 * Shows the notices one line at a time, turning to the next every 3 s; a tap reports the shown one.
 */
public class MarqueeView extends ViewFlipper {

    public interface OnItemClickListener {
        void onItemClick(int position, TextView textView);
    }

    private OnItemClickListener listener;

    public MarqueeView(Context context) {
        this(context, null);
    }

    public MarqueeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFlipInterval(3000);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    /** Shows the notices (each one's text) and starts turning when there is more than one. */
    public void startWithList(List<?> notices) {
        // Stops and clears first so a second call replaces the old notices instead of appending to
        // them.
        stopFlipping();
        removeAllViews();
        if (notices == null) {
            return;
        }
        for (int i = 0; i < notices.size(); i++) {
            final int position = i;
            final TextView textView = new TextView(getContext());
            textView.setSingleLine(true);
            // String.valueOf turns each item into text through toString, and a null item into
            // "null".
            textView.setText(String.valueOf(notices.get(i)));
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is read at click time, so one set after startWithList still
                    // works.
                    if (listener != null) {
                        listener.onItemClick(position, textView);
                    }
                }
            });
            addView(textView);
        }
        if (notices.size() > 1) {
            startFlipping();
        }
    }
}
