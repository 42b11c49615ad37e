/*
 * Watches the scroll position and calls the footer listener once when the bottom of the first
 * child comes into view. Two flags gate the call: footLoadEnabled is set by notFootLoadMore, and
 * footRefreshing is raised when the listener is called and lowered by onFooterRefreshComplete. The
 * host must call onFooterRefreshComplete after each load; until it does, no further load is asked
 * for.
 */
package com.almenex.hotel.order.createorder.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

/**
 * A scroll view that asks its listener for more content when it is scrolled to the bottom ("footer
 * refresh"), while footer loading is on (notFootLoadMore(true)), once until onFooterRefreshComplete().
 */
public class PullToRefreshView extends ScrollView {

    private OnFooterRefreshListener onFooterRefreshListener;
    private boolean footLoadEnabled;
    /**
     * Raised just before the listener is called, and lowered only in onFooterRefreshComplete.
     */
    private boolean footRefreshing;

    public PullToRefreshView(Context context) {
        super(context);
    }

    public PullToRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnFooterRefreshListener(OnFooterRefreshListener onFooterRefreshListener) {
        this.onFooterRefreshListener = onFooterRefreshListener;
    }

    /**
     * Turns footer loading on (true: there is more to load) or off.
     */
    public void notFootLoadMore(boolean enabled) {
        footLoadEnabled = enabled;
    }

    public void onFooterRefreshComplete() {
        footRefreshing = false;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        View content = getChildCount() > 0 ? getChildAt(0) : null;
        // Nothing happens without a child, while loading is off, while a load is pending, or when
        // no listener is set.
        if (content == null || !footLoadEnabled || footRefreshing || onFooterRefreshListener == null) {
            return;
        }
        // Bottom reached when the scroll offset plus the view height meets the child's bottom. For
        // example, t 900 plus height 800 gives 1700, which is at least a child bottom of 1700, so
        // the listener is called.
        if (t + getHeight() >= content.getBottom()) {
            footRefreshing = true;
            onFooterRefreshListener.onFooterRefresh(this);
        }
    }

    public interface OnFooterRefreshListener {
        void onFooterRefresh(PullToRefreshView view);
    }
}
