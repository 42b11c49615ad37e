/*
 * ListView that reports, on every touch event it handles, whether the finger has moved more than
 * 100 pixels upward from where the movement started. onTouchEvent records a start Y on the first
 * MOVE after a DOWN and computes start Y minus current Y. It stores the threshold result in the
 * public directionScorll field and passes both values to the registered listener before normal
 * ListView handling.
 */
package com.almenex.traval.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

/**
 * Description: 用于 上啦刷新的listview 滚动方向监听，
 */

public class DirectionListView extends ListView
{
    /**
     * Set on DOWN so that the next MOVE captures a fresh start Y.
     */
    private boolean downBoolean;

    private DirectionChangeListener listener;
    public boolean directionScorll;
    boolean localScorll;
    private float x = -1;  //触摸事件中，滑动初始坐标
    private float y;       //触摸事件中，滑动初始坐标

    public DirectionListView(Context context) {
        super(context);
    }
    public DirectionListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    public DirectionListView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }
    /**
     * Delegates with defStyleRes 0 to the four-argument ListView constructor, which Android
     * provides from API 21.
     */
    public DirectionListView(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float currentY;
        if(event.getAction()==MotionEvent.ACTION_DOWN)
        {
            downBoolean=true;
        }
        if (event.getAction()== MotionEvent.ACTION_MOVE) {

            // The y==0 test also forces a capture when no start has been recorded, because the
            // field begins at 0.
            if(downBoolean|| y==0)
            {
                y = event.getY();
                downBoolean=false;
            }
            currentY=event.getY();;
        }else {
            // On any event that is not a move, currentY becomes 0, so y - currentY equals y for down and up.
            currentY=0;
        }
        // Example: a start y of 500 and a move to 380 give 120 > 100, so the result is true. The
        // listener also receives the raw difference.
        directionScorll = y -currentY > 100;
        if (listener != null)
            listener.onScorllDeirectionChange(directionScorll, y - currentY);
        return super.onTouchEvent(event);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return super.onInterceptTouchEvent(ev);
    }

    /**
     * Only one listener is kept; setting a new one replaces the old, and null stops notifications.
     */
    public void setOnScorllDeirectionChangeListener(DirectionChangeListener l)
    {
        listener = l;
    }



    public interface DirectionChangeListener
    {
        void onScorllDeirectionChange(boolean direction, float x);
    }

}
