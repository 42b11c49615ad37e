/*
 * Lays out a week as seven TextViews of equal width by giving each one width 0 and weight 1. The
 * plain constructor adds the cells at once; the XML constructor waits for onFinishInflate and adds
 * them only when the layout supplied no children. MonthView casts each of the seven children to
 * TextView, so a row built any other way must keep that shape.
 */
package com.pelvevik.calendar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A row of seven equal cells (a week of the date picker, or the week-day titles above it).
 * A row inflated without children gets its seven text cells itself.
 */
public class CalendarRowView extends LinearLayout {

    public CalendarRowView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        addCells();
    }

    public CalendarRowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (getChildCount() == 0)
            addCells();
    }

    private void addCells() {
        // Ten density-independent pixels, for example 20 pixels at density 2.0.
        int padding = (int) (10 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < 7; i++) {
            TextView cell = new TextView(getContext());
            cell.setGravity(Gravity.CENTER);
            cell.setPadding(0, padding, 0, padding);
            addView(cell, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
    }
}
