/*
 * Claims drags that are mostly vertical. On a move whose vertical distance from the down point
 * exceeds the horizontal one, it asks its parents not to intercept and intercepts the gesture
 * itself. Otherwise it returns the superclass result.
 */
package com.almenex.widget.recycleview;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class FoundRecyclerView extends RecyclerView {


    /**
     * Position of the last ACTION_DOWN; each move is measured against this point, not against the
     * previous move.
     */
    private float lastTouchX;
    private float lastTouchY;
    private boolean canIntercept;

    public FoundRecyclerView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FoundRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        int action = ev.getAction();
        // The superclass sees every event first, even when its answer is overridden below.
        boolean superHandled = super.onInterceptTouchEvent(ev);

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                canIntercept = true;
                lastTouchY = ev.getY();
                lastTouchX = ev.getX();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                canIntercept = true;
                // An ending gesture is never intercepted.
                superHandled = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Take over mostly vertical drags so parents do not steal them
                if(canIntercept) {
                    float dy = Math.abs(ev.getY() -  lastTouchY);
                    float dx = Math.abs(ev.getX() -  lastTouchX);
                    // Down at (100,100) then move to (110,140) gives dy 40 > dx 10, so the drag is
                    // claimed; a move to (140,110) is not.
                    if (dy > dx) {
                        requestDisallowInterceptTouchEvent(true);
                        superHandled = true;
                    }
                }
                break;
        }

        return superHandled;
    }
}
