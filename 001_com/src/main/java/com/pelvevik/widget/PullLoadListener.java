/*
 * Callback run when a list wants its next page loaded.
 */
package com.pelvevik.widget;

/**
 * Hears an XListView ask for its next page.
 */
public interface PullLoadListener {
    void onLoadMore();
}
