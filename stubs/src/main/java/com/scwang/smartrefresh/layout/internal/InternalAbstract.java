/*
 * Stand-in for SmartRefreshLayout 1.1's base of headers: a RelativeLayout that a SmartRefreshLayout
 * holding it as a child tells of each state change and of the end of a refresh.
 */
package com.scwang.smartrefresh.layout.internal;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;

public abstract class InternalAbstract extends RelativeLayout {

    protected InternalAbstract(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void onStateChanged(RefreshLayout refreshLayout, RefreshState oldState, RefreshState newState) {
    }

    /** Ends a refresh; answers how many ms the layout keeps the header open before closing it. */
    public int onFinish(RefreshLayout refreshLayout, boolean success) {
        return 0;
    }
}
