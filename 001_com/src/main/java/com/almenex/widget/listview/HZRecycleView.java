/*
 * RecyclerView that tracks vertical finger movement and reports touch-down, pull-down and pull-up
 * to an optional listener while still passing each event to RecyclerView's own handling. startY
 * marks where the current movement direction began and is reset when the latest step reverses it;
 * currentY holds the previous event's position. The intercept flag, when set, stops this view from
 * claiming touches its children receive.
 */
package com.almenex.widget.listview;

import android.content.Context;
import com.pelvevik.Common.AppUtils;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.pelvevik.Common.StringUtil;

/**
 * 功能：这是一个可以监听滑动方向，上划下拉或者触碰屏幕的监听器<br>
 */
public class HZRecycleView extends RecyclerView {

    //记录起始点坐标
    private float startY;
    //记录当前的Y轴
    private float currentY;

    /**
     * Optional; with none set, positions are still tracked but no callbacks are made.
     */
    private HZRecycleViewListener listener;
    private Context mContext;

    public void setHzListViewListener(HZRecycleViewListener listener) {
        this.listener = listener;
    }

    /**
     * Defaults to false, keeping RecyclerView's normal interception.
     */
    boolean intercept;

    public HZRecycleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
    }

    public HZRecycleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.mContext = context;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                //记录起始的Y轴
                startY = ev.getRawY();
                // Both points start at the press so the first move measures from it.
                currentY = ev.getRawY();

                if (listener != null) {
                    listener.onTouchDown();
                }

                break;

            case MotionEvent.ACTION_MOVE:
                // jianju is measured from the start point, zhenduanjianju from the last
                // recorded position.
                float jianju = ev.getRawY() - startY;
                // Example of a reversal: starting at 500, a move to 530 then 525 gives jianju 25
                // and zhenduanjianju -5, so startY becomes 525, yet this event still reports using
                // jianju 25.
                float zhenduanjianju = ev.getRawY() - currentY;

                // Resets the start point when the latest step moves against the overall direction.
                if ((jianju > 0 && zhenduanjianju < 0) || (jianju < 0 && zhenduanjianju > 0)) {
                    //记录新的起始点坐标
                    startY = ev.getRawY();
                }
                currentY = ev.getRawY();

                // 一定要调试好距离，太小了上拉下拉会很敏感
                if (listener != null) {
                    // Thresholds are asymmetric: more than 3 dp down fires onPullDown, more than 8
                    // dp up fires onPullUp. They fire on every move past the threshold, not once
                    // per gesture.
                    if (jianju > AppUtils.dip2px(mContext, 3.0F)) {
                        listener.onPullDown();
                    } else if (jianju < AppUtils.dip2px(mContext, -8.0F)) {
                        listener.onPullUp();
                    }
                }
                break;

            // startY is zeroed here; the next ACTION_DOWN sets it again before any move reads it.
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                //保存最后的坐标，为坐标更新起始点坐标做准备
                currentY = ev.getRawY();
                //上下滑动完毕后恢复起始点坐标为0
                startY = 0;
                break;
        }

        // The result of RecyclerView's own handling is returned, so scrolling keeps working
        // alongside the callbacks.
        return super.onTouchEvent(ev);
    }

    public interface HZRecycleViewListener {
        void onPullUp();

        void onPullDown();

        void onTouchDown();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // When intercept is true, returning false leaves all touches to the children, including
        // drags that would otherwise scroll this view.
        if (intercept) {
            return false;
        } else {
            return super.onInterceptTouchEvent(ev);
        }
    }

    public void setIntercept(boolean intercept) {
        this.intercept = intercept;
    }
}
