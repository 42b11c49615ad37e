/*
 * Records where each touch goes down and, as the finger moves, compares horizontal and vertical
 * travel from that point. When horizontal travel is larger, it tells its parents not to intercept
 * and claims the gesture itself, so an enclosing scroller cannot take the sideways swipe. The up
 * event resets the result to false.
 */
package com.almenex.new_hotel.view.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 横向滑动时拦截触摸事件的RecyclerView
 */

public class ScrollRecyclerView extends RecyclerView {
    public Context context;//界面上下文
    private float downX, downY;


    public ScrollRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public ScrollRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Starts from RecyclerView's own decision, which the cases below can only raise on a
        // horizontal move or drop on up. getAction is compared unmasked, so extra-pointer events
        // keep this value.
        boolean eat = super.onInterceptTouchEvent(ev);
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                //记录down事件的坐标
                downX = ev.getX();
                downY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                //获得移动距离和方向
                float deltaX = Math.abs(ev.getX() - downX);
                float deltaY = Math.abs(ev.getY() - downY);
                //判断是否是横向滑动，并做出响应
                if ((deltaX > 0 || deltaY > 0) && (deltaX > deltaY)) {
                    //通知其父控件，现在进行的是本控件的操作，不允许拦截
                    requestDisallowInterceptTouchEvent(true);
                    eat = true;
                }
                break;
            case MotionEvent.ACTION_UP:
                eat = false;
                break;
        }
        return eat;
    }
}
