/*
 * Measures an upward push on its content while the content is at its bottom, and turns a long
 * enough release into a load. The intercept hook claims a push past the touch slop; onTouchEvent
 * then reports the distance on each move and, on release, shows the footer and calls onLoadMore.
 * The loading flag, set through setLoadMore, blocks all touches until finishLoadMore clears it.
 * Without a listener, touches are ignored altogether.
 */
package com.almenex.widget.swiperefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * Push-to-load-more container of one content view: pushed up while the content is at its
 * bottom, the footer view shows and the listener loads more (onLoadMore); finishLoadMore hides the
 * footer again. Pulling down does nothing unless enabled.
 */
public class SuperSwipeRefreshLayout extends FrameLayout {

    /** Told the push and the loading; override the callbacks used. */
    public abstract static class LoadMoreListener {
        public void onLoadMore() {
        }

        public void onPushDistance(int distance) {
        }

        public void onPullDistance(int distance) {
        }

        public void onPushEnable(boolean enable) {
        }

        public void onLoadMoreStateChanged(boolean canLoadMore) {
        }
    }

    private final int touchSlop;
    private final int threshold;
    private LoadMoreListener listener;
    private View footerView;
    private boolean loading;
    private boolean pullDownEnable = true;
    private float downY;
    private int distance;

    public SuperSwipeRefreshLayout(Context context) {
        this(context, null);
    }

    public SuperSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // The load threshold is 48 dp in pixels, e.g. 96 px at density 2.
        threshold = (int) (48 * context.getResources().getDisplayMetrics().density);
    }

    public void setOnPushLoadMoreListener(LoadMoreListener listener) {
        this.listener = listener;
    }

    /**
     * The previous footer is removed first, so only one is ever attached. The new one starts
     * hidden, full width at the bottom; null leaves no footer.
     */
    public void setFooterView(View footer) {
        if (footerView != null) {
            removeView(footerView);
        }
        footerView = footer;
        if (footer != null) {
            footer.setVisibility(GONE);
            addView(footer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        }
    }

    public void setPullDownEnable(boolean enable) {
        pullDownEnable = enable;
    }

    /** Shows (true) or hides the loading footer. */
    public void setLoadMore(boolean loadMore) {
        // Called from a release before onLoadMore, so the listener always hears the state change
        // first.
        loading = loadMore;
        if (footerView != null) {
            footerView.setVisibility(loadMore ? VISIBLE : GONE);
        }
        if (listener != null) {
            listener.onLoadMoreStateChanged(loadMore);
        }
    }

    public void finishLoadMore() {
        setLoadMore(false);
    }

    /**
     * Takes the first child that is not the footer, so the footer's place among the children does
     * not matter; returns null when there is no such child.
     */
    private View content() {
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) != footerView) {
                return getChildAt(i);
            }
        }
        return null;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        View content = content();
        if (listener == null || loading || content == null) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                return false;
            case MotionEvent.ACTION_MOVE:
                // Claims the gesture only for an upward travel beyond the slop while
                // canScrollVertically(1) is false, so the content is at its bottom.
                return downY - event.getY() > touchSlop && !content.canScrollVertically(1);
            default:
                return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (listener == null || loading) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                // Upward travel in full pixels, clamped at 0 for a downward move; the content
                // itself is not moved. onPushEnable says whether a release now would load, e.g. at
                // density 2 a 100 px push gives true.
                distance = (int) Math.max(0, downY - event.getY());
                listener.onPushDistance(distance);
                listener.onPullDistance(distance);
                listener.onPushEnable(distance >= threshold);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (distance >= threshold) {
                    setLoadMore(true);
                    listener.onLoadMore();
                }
                // Reset on every release, so a later tap without moves cannot reuse the last
                // distance.
                distance = 0;
                return true;
            default:
                return false;
        }
    }
}
