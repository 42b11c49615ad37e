/*
 * Installs itself as the ListView's own scroll listener and keeps any listener set by callers
 * aside, forwarding every scroll call to it. A non-selectable footer text acts as both status line
 * and button. pullLoadEnabled and loading form a small state machine: startLoadMore moves to
 * loading, and stopLoadMore or disablePullLoad moves back, so only one request is outstanding at a
 * time.
 */
package com.pelvevik.widget;

import com.pelvevik.Common.StringUtil;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;


/**
 * A list that asks for its next page: when it is scrolled to its end (or its footer is tapped)
 * while loading more is on, the PullLoadListener's onLoadMore runs and the footer says it is
 * loading until {@link #stopLoadMore}.
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {

    private TextView footer;
    private PullLoadListener pullLoadListener;
    private OnScrollListener userScrollListener;
    private boolean pullLoadEnabled;
    private boolean loading;
    /**
     * True while the scroll state is anything but idle.
     */
    private boolean moving;

    public XListView(Context context) {
        super(context);
        initWithContext(context);
    }

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initWithContext(context);
    }

    public XListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initWithContext(context);
    }

    protected void initWithContext(Context context) {
        footer = new TextView(context);
        footer.setGravity(Gravity.CENTER);
        int pad = StringUtil.dip2px(context, 12);
        footer.setPadding(pad, pad, pad, pad);
        footer.setText("查看更多");
        // Hidden until loading more is enabled.
        footer.setVisibility(GONE);
        footer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoadMore();
            }
        });
        // Added as not selectable, so it doesn't behave as a list item.
        addFooterView(footer, null, false);
        // super is used because this class's setOnScrollListener only stores the caller's
        // listener.
        super.setOnScrollListener(this);
    }

    /** Turns loading more on and names who loads. */
    public void setPullLoadEnable(PullLoadListener listener) {
        this.pullLoadListener = listener;
        enablePullLoad();
    }

    public void enablePullLoad() {
        pullLoadEnabled = true;
        footer.setText("查看更多");
        footer.setVisibility(VISIBLE);
    }

    /** All pages are shown: no more loading. */
    public void disablePullLoad() {
        pullLoadEnabled = false;
        loading = false;
        footer.setVisibility(GONE);
    }

    /** The page asked for has come (or failed). */
    public void stopLoadMore() {
        loading = false;
        // With loading more disabled, the footer stays hidden and keeps its text.
        if (pullLoadEnabled)
            footer.setText("查看更多");
    }

    /** Whether the list is being scrolled. */
    public boolean isMoveing() {
        return moving;
    }

    @Override
    public void setOnScrollListener(OnScrollListener l) {
        userScrollListener = l;
    }

    private void startLoadMore() {
        // A second trigger while a page is loading does nothing until stopLoadMore clears loading.
        if (!pullLoadEnabled || loading || pullLoadListener == null)
            return;
        loading = true;
        footer.setText("正在加载...");
        pullLoadListener.onLoadMore();
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        moving = scrollState != SCROLL_STATE_IDLE;
        // Fires once scrolling stops with the footer's row visible and at least one data row
        // present. With one header, one footer and 10 rows the count is 12, so the last visible
        // position must reach 11.
        if (scrollState == SCROLL_STATE_IDLE && getLastVisiblePosition() >= getCount() - 1 && getCount() > getFooterViewsCount() + getHeaderViewsCount())
            startLoadMore();
        if (userScrollListener != null)
            userScrollListener.onScrollStateChanged(view, scrollState);
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (userScrollListener != null)
            userScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
    }
}
