/*
 * Draws the adapter's header view over the top of the list as a pinned group header. The list
 * registers itself as its own scroll listener. Each scroll and layout maps the first visible row
 * to a group and child, asks the adapter for the header state and lets it fill the header. The
 * header is shifted up when the next group is pushing it. An outside scroll listener is still
 * served by forwarding.
 */
package com.almenex.widget.expandlistview;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

/**
 * ExpandableListView that keeps the header of the current group pinned at its top while the
 * group's children scroll under it; the next group's header pushes it up.
 */
public class PinnedExpandableListView extends ExpandableListView implements AbsListView.OnScrollListener {

    /** What the adapter gives for the pinned header. */
    public interface PinnedExpandableHeaderAdapter {
        int PINNED_HEADER_GONE = 0;
        int PINNED_HEADER_VISIBLE = 1;
        int PINNED_HEADER_PUSHED_UP = 2;

        /** 0 hidden, 1 shown, 2 pushed up by the next group. */
        int getPinnedExpandableHeaderState(int groupPosition, int childPosition);

        void configurePinnedExpandableHeader(View headerView, int groupPosition, int childPosition, int alpha);

        View getHeaderView();
    }

    private PinnedExpandableHeaderAdapter headerAdapter;
    private OnScrollListener scrollListener;
    private View headerView;
    private boolean headerVisible;

    public PinnedExpandableListView(Context context) {
        this(context, null);
    }

    public PinnedExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // super is called so the list hears scrolls itself; the overridden setOnScrollListener
        // only stores the outside listener.
        super.setOnScrollListener(this);
    }

    @Override
    public void setAdapter(ExpandableListAdapter adapter) {
        super.setAdapter(adapter);
        if (adapter instanceof PinnedExpandableHeaderAdapter) {
            headerAdapter = (PinnedExpandableHeaderAdapter) adapter;
            headerView = headerAdapter.getHeaderView();
            // An adapter that also listens to scrolls becomes the forwarded listener, replacing
            // any set before.
            if (adapter instanceof OnScrollListener) {
                scrollListener = (OnScrollListener) adapter;
            }
            requestLayout();
        }
    }

    @Override
    public void setOnScrollListener(OnScrollListener listener) {
        scrollListener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (headerView != null) {
            // The header is never added as a child, so it is measured and laid out here by hand.
            measureChild(headerView, widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (headerView != null) {
            headerView.layout(0, 0, headerView.getMeasuredWidth(), headerView.getMeasuredHeight());
            // Layout can move rows without a scroll event, so the header is refreshed here too.
            updateHeader(getFirstVisiblePosition());
        }
    }

    private void updateHeader(int position) {
        if (headerView == null || headerAdapter == null) {
            return;
        }
        long packed = getExpandableListPosition(position);
        int group = getPackedPositionGroup(packed);
        int child = getPackedPositionChild(packed);
        // A negative group, as for a row that belongs to no group, hides the header without asking
        // the adapter.
        int state = group < 0 ? PinnedExpandableHeaderAdapter.PINNED_HEADER_GONE
                : headerAdapter.getPinnedExpandableHeaderState(group, child);
        headerVisible = state != PinnedExpandableHeaderAdapter.PINNED_HEADER_GONE;
        if (!headerVisible) {
            return;
        }
        int top = 0;
        if (state == PinnedExpandableHeaderAdapter.PINNED_HEADER_PUSHED_UP && getChildCount() > 0) {
            View first = getChildAt(0);
            int bottom = first.getBottom();
            int height = headerView.getHeight();
            // The header's bottom follows the first row's bottom once that is above the header's
            // height, e.g. row bottom 30 with header height 50 gives top -20.
            top = bottom < height ? bottom - height : 0;
        }
        // Alpha is always passed as 255.
        headerAdapter.configurePinnedExpandableHeader(headerView, group, child, 255);
        // The header is laid out again only when its top has moved.
        if (headerView.getTop() != top) {
            headerView.layout(0, top, headerView.getMeasuredWidth(), top + headerView.getMeasuredHeight());
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (headerVisible && headerView != null) {
            // Drawn after the rows so it covers them.
            drawChild(canvas, headerView, getDrawingTime());
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollListener != null) {
            scrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // The header is updated before the outside listener hears the scroll.
        updateHeader(firstVisibleItem);
        invalidate();
        if (scrollListener != null) {
            scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }
}
