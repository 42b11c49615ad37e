/*
 * Two callbacks separating scrolls that reach a list's bottom from others.
 */
package com.pelvevik.widget;

/**
 * Hears a hotel list scroll: to its bottom, or anywhere else.
 */
public interface ScrollToBottomListener {
    void onScrollingToBottom();

    void onOtherScrolling();
}
