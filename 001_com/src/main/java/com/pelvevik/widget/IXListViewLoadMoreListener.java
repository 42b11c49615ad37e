package com.pelvevik.widget;

/**
 * The load-more listener under the name some screens use; see {@link PullLoadListener}.
 */
public interface IXListViewLoadMoreListener extends PullLoadListener {
}
