package com.pelvevik.widget;

/**
 * The scroll listener under the name some screens use; see {@link ScrollToBottomListener}.
 */
public interface IsScrollToBottomListener extends ScrollToBottomListener {
}
