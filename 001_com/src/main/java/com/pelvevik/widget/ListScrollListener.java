package com.pelvevik.widget;

/**
 * A hotel list's host: it loads the next page and hears the list scroll.
 */
public interface ListScrollListener extends PullLoadListener, ScrollToBottomListener {
}
