/*
 * Callback that receives a new vertical scroll position together with the previous one.
 */
package com.almenex.widget.scrollview;

/**
 * Told when a CommonScrollView scrolls: the new and the old vertical scroll position.
 */
public interface ScrollChangedListener {
    void onScrollChanged(int scrollY, int oldScrollY);
}
