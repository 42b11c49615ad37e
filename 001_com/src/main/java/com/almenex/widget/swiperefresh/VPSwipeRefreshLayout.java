/*
 * Extends SwipeRefreshLayout so horizontal swipes inside it reach the child instead of starting a
 * refresh. On each gesture it records the down point. Once a move exceeds the touch slop
 * horizontally and is more horizontal than vertical, it stops intercepting until the gesture ends.
 */
package com.almenex.widget.swiperefresh;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

/**
 * 说明：解决viewpager滑动的时候整个layout都会刷新
 */

public class VPSwipeRefreshLayout extends SwipeRefreshLayout {

    /**
     * Platform distance in pixels below which finger movement is not treated as a drag.
     */
    private final int touchSlop;
    private float touchDownY;
    private float touchDownX;
    /**
     * True once the current gesture has been judged horizontal. It is reset on down, up and
     * cancel.
     */
    private boolean isDragging;

    public VPSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        ViewConfiguration viewConfig = ViewConfiguration.get(context);
        touchSlop = viewConfig.getScaledTouchSlop();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                isDragging = false;
                touchDownY = event.getY();
                touchDownX = event.getX();
                break;

            case MotionEvent.ACTION_MOVE: {
                if (isDragging) {
                    // A horizontal swipe is in progress; leave it to the child.
                    return false;
                }

                float y = event.getY();
                float x = event.getX();
                float yDiff = Math.abs(y - touchDownY);
                float xDiff = Math.abs(x - touchDownX);

                // With a slop of 16, moving 20 px sideways and 5 px down gives xDiff 20 > 16 and
                // 20 > 5. The gesture is then marked horizontal and left to the child.
                if (xDiff > touchSlop && xDiff > yDiff) {
                    isDragging = true;
                    return false;
                }
                break;
            }
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                isDragging = false;
                break;
        }
        return super.onInterceptTouchEvent(event);
    }
}
