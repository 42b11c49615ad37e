/*
 * RecyclerView that reports vertical swipe direction to a HzListViewListener and leaves horizontal
 * drags to its children. onTouchEvent follows raw screen Y to fire onTouchDown on a press and
 * onSwipeDown or onSwipeUp while dragging, then always passes the event on to RecyclerView's
 * normal handling. onInterceptTouchEvent sums absolute X and Y movement since the press and
 * declines to intercept once horizontal movement is larger. setIntercept(true) switches
 * interception off entirely.
 */
package com.almenex.hotel.hotellistv2.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.pelvevik.Common.StringUtil;

public class HotelListRecycleView extends RecyclerView {

    float totalDeltaX;
    float totalDeltaY;
    boolean intercepted;
    float lastX;
    float lastY;
    private float downRawY;
    private float lastRawY;
    private Context context;
    private HzListViewListener listener;

    public interface HzListViewListener {
        /***
         * 上滑动
         */
        void onSwipeUp();

        /***
         * 下滚动
         */
        void onSwipeDown();

        /***
         * tap
         */
        void onTouchDown();
    }

    public void setHzListViewListener(HzListViewListener listener) {
        this.listener = listener;
    }

    public HotelListRecycleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public HotelListRecycleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downRawY = event.getRawY();
                lastRawY = event.getRawY();
                if (listener != null)
                    listener.onTouchDown();
                break;
            case MotionEvent.ACTION_MOVE:
                // dy is measured from the anchor downRawY. lastRawY holds the previous event's
                // position, so delta is the movement since that event.
                float dy = event.getRawY() - downRawY;
                float delta = event.getRawY() - lastRawY;
                // When the direction reverses, the anchor moves to the current point, so later dy
                // counts from the turn. For example, press at 500 and move to 520, giving dy 20. A
                // move to 515 then gives dy 15 and delta -5, so the anchor becomes 515, and a next
                // move to 505 gives dy -10.
                if (dy > 0 && delta < 0 || (dy < 0 && delta > 0)) {
                    downRawY = event.getRawY();
                }
                lastRawY = event.getRawY();

                // dy was computed before any anchor reset, so the reversing event itself is still
                // judged against the old anchor. Each move past a threshold fires again, not only
                // the first.
                if (listener != null && dy > StringUtil.dip2px(context, 3)) {
                    listener.onSwipeDown();
                } else if (listener != null && dy < StringUtil.dip2px(context, -8)) {
                    listener.onSwipeUp();
                }

                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                lastRawY = event.getRawY();
                // Zeroing the anchor leaves the next ACTION_DOWN to set a real starting point.
                downRawY = 0;
                break;
        }
        return super.onTouchEvent(event);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent mv) {
        // After setIntercept(true) the list never takes a gesture away from its children.
        if (intercepted) {
            return false;
        }
        float currentX;
        float currentY;

        int action = mv.getAction();
        switch (action) {
            // There is no break here, so ACTION_DOWN falls into the ACTION_MOVE code, which adds
            // zero because lastX and lastY were just set. MOVE in turn falls through to the break
            // under ACTION_UP.
            case MotionEvent.ACTION_DOWN:
                totalDeltaX = 0;
                totalDeltaY = 0;
                lastX = mv.getX();
                lastY = mv.getY();
            case MotionEvent.ACTION_MOVE:
                currentX = mv.getX();
                currentY = mv.getY();
                totalDeltaX += Math.abs(currentX - lastX);
                totalDeltaY += Math.abs(currentY - lastY);

                lastX = currentX;
                lastY = currentY;

                // 横向滑动时不拦截事件
                if (totalDeltaX > totalDeltaY) {
                    return false;
                }
            case MotionEvent.ACTION_UP:
                break;
            default:
                break;
        }
        return super.onInterceptTouchEvent(mv);
    }

    public void setIntercept(boolean intercept) {
        this.intercepted = intercept;
    }
}
