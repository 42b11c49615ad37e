/*
 * Detects a pull down from the top and a scroll to the end of a list, and reports both to an
 * OnScrollOverListener. Touch events set the static pulledDown flag and show a header hint. The
 * listener reads the flag in onScrollStop, and the owner clears it with finishPullDown.
 * End-of-list detection runs from the list's own scroll callback.
 */
package com.na517.view;

import android.content.Context;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * ListView that notices a pull down from its top (pulledDown, reported when the finger is lifted)
 * and a scroll to its last row. Its first row is the pull-to-refresh header ("松开刷新" while
 * pulled down, empty otherwise), so the adapter's items start at position 1.
 */
public class ScrollOverListView extends ListView implements AbsListView.OnScrollListener {

	/** Set by a pull down from the top until the owner handles it. */
	static boolean pulledDown;

	boolean pullDownEnabled = true;

	private OnScrollOverListener scrollOverListener;
	private float lastY;

	private final TextView headerText;

	public ScrollOverListView(Context context) {
		super(context);
		LinearLayout header = new LinearLayout(context);
		headerText = new TextView(context);
		headerText.setGravity(Gravity.CENTER);
		headerText.setPadding(0, 20, 0, 20);
		headerText.setText("松开刷新");
		headerText.setVisibility(View.GONE);
		header.addView(headerText, LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		// Added as a non-selectable header, so it sits at position 0 and does not act as a
		// clickable item.
		addHeaderView(header, null, false);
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
				// lastY is set only on ACTION_DOWN, so a move counts as downward relative to where
				// the finger first touched.
				if (pullDownEnabled && !scrollOverListener.shouldInterceptMove(ev)
						&& ev.getRawY() > lastY && isAtTop()) {
					pulledDown = true;
					headerText.setVisibility(View.VISIBLE);
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				headerText.setVisibility(View.GONE);
				scrollOverListener.onScrollStop();
				break;
			default:
				break;
			}
		}
		// The base ListView always gets the event, so normal scrolling goes on while a pull is
		// tracked.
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
		// Fires on every scroll callback while the last row shows, for example first row 5 with 6
		// visible against 11 rows, so checkLoadMore must ignore repeats.
		if (scrollOverListener != null && totalItemCount > 0
				&& firstVisibleItem + visibleItemCount >= totalItemCount) {
			scrollOverListener.checkLoadMore();
		}
	}
}
