/*
 * Forwards each touch gesture on the list to the SlideView of the row where the gesture began,
 * then lets the ListView handle it too.
 */
package com.pelvevik.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

/**
 * A ListView whose rows can slide open (SlideView): the touches on a row also go to the row's
 * SlideView, which its item hands over through {@link SlideItem}.
 */
public class ListViewCompat extends ListView {

    /** An item whose row is a SlideView. */
    public interface SlideItem {
        SlideView getSlideView();
    }

    private SlideView focusedItemView;

    public ListViewCompat(Context context) {
        super(context);
    }

    public ListViewCompat(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ListViewCompat(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // The target is chosen once per gesture, on ACTION_DOWN, from the touched row's
            // adapter item. A touch on no row, or on an item that is not a SlideItem, leaves it
            // null, so the rest of that gesture goes to no row.
            focusedItemView = null;
            int position = pointToPosition((int) event.getX(), (int) event.getY());
            if (position != INVALID_POSITION) {
                Object item = getItemAtPosition(position);
                if (item instanceof SlideItem)
                    focusedItemView = ((SlideItem) item).getSlideView();
            }
        }
        if (focusedItemView != null)
            focusedItemView.onRequireTouchEvent(event);
        // The list still gets every event, so scrolling and item clicks keep working alongside the
        // slide.
        return super.onTouchEvent(event);
    }
}
