/*
 * Extends ListView with a tappable text header and footer that start a refresh or a next-page load
 * through the listener. Each start sets a busy flag and shows a busy text; the screen must call
 * stopRefresh or stopLoadMore when its request ends, or no further start is accepted. The list
 * hears its own scroll events, which both trigger loading at the end of the list and track the top
 * row, so a refresh can return to it.
 */
package com.pelvevik.Common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * The refreshable list of the first-generation screens: its header (with the time of the last
 * refresh) refreshes when tapped, and with loading more on it asks for the next page when it is
 * scrolled to its end (or its footer is tapped). The IXListViewListener does the work;
 * stopRefresh/stopLoadMore end each.
 */
public class DRTL_ListViewUtil extends ListView implements AbsListView.OnScrollListener {

    /** Hears the list ask for a refresh or for its next page. */
    public interface IXListViewListener {
        void onRefresh();

        void onLoadMore();
    }

    /** The time of the last refresh, as shown in the header. */
    public String LastRefreshTime = "";
    /** How the screens write LastRefreshTime. */
    public final SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
    /** The row to show again after a refresh. */
    public int position;

    private final TextView header;
    private final TextView footer;
    private IXListViewListener listener;
    /**
     * True only while setPullLoadEnable(true) is in force; it gates both the footer tap and the
     * scroll-to-end load.
     */
    private boolean pullLoadEnabled;
    /**
     * refreshing and loading are the busy flags; each is cleared only by stopRefresh or
     * stopLoadMore.
     */
    private boolean refreshing;
    private boolean loading;

    public DRTL_ListViewUtil(Context context) {
        this(context, null);
    }

    public DRTL_ListViewUtil(Context context, AttributeSet attrs) {
        super(context, attrs);
        int pad = StringUtil.dip2px(context, 12);
        header = new TextView(context);
        header.setGravity(Gravity.CENTER);
        header.setPadding(pad, pad, pad, pad);
        header.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startRefresh();
            }
        });
        // The header and footer are added as unselectable rows, so they count in getCount() and in
        // the row positions but are not list items.
        addHeaderView(header, null, false);
        footer = new TextView(context);
        footer.setGravity(Gravity.CENTER);
        footer.setPadding(pad, pad, pad, pad);
        footer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoadMore();
            }
        });
        addFooterView(footer, null, false);
        // Load more starts off; the footer stays GONE until a screen enables it.
        setPullLoadEnable(false);
        showHeader();
        // The list registers itself as its scroll listener; a later setOnScrollListener call would
        // replace it and stop both the end-of-list load and the tracking of position.
        super.setOnScrollListener(this);
    }

    public void setXListViewListener(IXListViewListener listener) {
        this.listener = listener;
    }

    public void setPullLoadEnable(boolean enable) {
        pullLoadEnabled = enable;
        footer.setText("查看更多");
        footer.setVisibility(enable ? VISIBLE : GONE);
    }

    public void stopRefresh() {
        refreshing = false;
        showHeader();
    }

    /** @param restore whether the list goes back to {@link #position} */
    public void stopRefresh(boolean restore) {
        stopRefresh();
        // position is the top row from the last onScroll, counting the header as row 0.
        if (restore)
            setSelection(position);
    }

    public void stopLoadMore() {
        loading = false;
        // The idle footer text comes back only while loading more is enabled, because the footer
        // is hidden otherwise.
        if (pullLoadEnabled)
            footer.setText("查看更多");
    }

    private void showHeader() {
        // LastRefreshTime is read here, so a screen that wants the new time shown must set it
        // before calling stopRefresh; an empty time leaves only the tap hint.
        header.setText(refreshing ? "正在刷新..." : "点击刷新" + (StringUtil.isEmpty(LastRefreshTime) ? "" : "  上次更新：" + LastRefreshTime));
    }

    private void startRefresh() {
        // A second tap during a refresh, or a tap with no listener set, does nothing.
        if (refreshing || listener == null)
            return;
        refreshing = true;
        showHeader();
        listener.onRefresh();
    }

    private void startLoadMore() {
        // This single guard covers both the footer tap and the scroll trigger, so a load already
        // running is never asked for twice.
        if (!pullLoadEnabled || loading || listener == null)
            return;
        loading = true;
        footer.setText("正在加载...");
        listener.onLoadMore();
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // getCount() includes the header and footer: with 10 items it is 12, so the load starts
        // when the list stops with row 11, the footer row, in view.
        if (scrollState == SCROLL_STATE_IDLE && getLastVisiblePosition() >= getCount() - 1)
            startLoadMore();
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Called on every scroll, so position always holds the current top row for
        // stopRefresh(true).
        position = firstVisibleItem;
    }
}
