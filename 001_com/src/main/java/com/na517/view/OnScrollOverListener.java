package com.na517.view;

import android.view.MotionEvent;

/**
 * Steps of a touch on a ScrollOverListView, answered by its owner.
 */
public interface OnScrollOverListener {

	/** A finger went down. */
	boolean onInterceptDown(MotionEvent ev);

	/** Whether this move is too small to count as a pull. */
	boolean shouldInterceptMove(MotionEvent ev);

	/** The finger was lifted. */
	boolean onScrollStop();

	/** The list reached its end: load more if allowed. */
	boolean checkLoadMore();
}
