package com.na517.view;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * ListView that notices a pull down from its top (pulledDown, reported when the finger is lifted)
 * and a scroll to its last row.
 */
public class ScrollOverListView extends ListView implements AbsListView.OnScrollListener {

	/** Set by a pull down from the top until the owner handles it. */
	static boolean pulledDown;

	boolean pullDownEnabled = true;

	private OnScrollOverListener scrollOverListener;
	private float lastY;

	public ScrollOverListView(Context context) {
		super(context);
		setOnScrollListener(this);
	}

	public void setOnScrollOverListener(OnScrollOverListener listener) {
		this.scrollOverListener = listener;
	}

	/** Ends a pull down. */
	public void finishPullDown() {
		pulledDown = false;
	}

	/** Lets the next scroll to the end load more. */
	public void prepareLoadMore() {
		lastY = 0;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (scrollOverListener != null) {
			switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				lastY = ev.getRawY();
				scrollOverListener.onInterceptDown(ev);
				break;
			case MotionEvent.ACTION_MOVE:
				if (pullDownEnabled && !scrollOverListener.shouldInterceptMove(ev)
						&& ev.getRawY() > lastY && isAtTop()) {
					pulledDown = true;
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				scrollOverListener.onScrollStop();
				break;
			default:
				break;
			}
		}
		return super.onTouchEvent(ev);
	}

	private boolean isAtTop() {
		return getFirstVisiblePosition() == 0
				&& (getChildCount() == 0 || getChildAt(0).getTop() >= getPaddingTop());
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
			int totalItemCount) {
		if (scrollOverListener != null && totalItemCount > 0
				&& firstVisibleItem + visibleItemCount >= totalItemCount) {
			scrollOverListener.checkLoadMore();
		}
	}
}
