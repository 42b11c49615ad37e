/*
 * A SwipeRefreshLayout whose touch interception can be switched off from outside. While
 * needInterceptTouch is true it never intercepts, so child views receive every event. Otherwise it
 * uses the standard pull-to-refresh handling.
 */
package com.almenex.widget.swiperefresh;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 告诉外层的viewpager 需不需要拦截事件
 */

public class VetialVPSwipeRefreshLayout extends SwipeRefreshLayout {

    public VetialVPSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (needInterceptTouch) {
            return false;
        } else
            return super.onInterceptTouchEvent(ev);
    }


    /**
     * Defaults to false, so the layout acts as a plain SwipeRefreshLayout until this is set.
     */
    private boolean needInterceptTouch = false;

    public void setNeedInterceptTouch(boolean needInterceptTouch) {
        this.needInterceptTouch = needInterceptTouch;
    }

    public boolean getNeedInterceptTouch() {
        return needInterceptTouch;
    }

}
