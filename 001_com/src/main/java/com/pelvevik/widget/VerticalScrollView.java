/*
 * Gives a ScrollView that takes over a touch stream only for gestures that move more vertically
 * than horizontally, which leaves horizontal drags to child views.
 */
package com.pelvevik.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class VerticalScrollView extends ScrollView {
	private GestureDetector mGestureDetector;

	public VerticalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mGestureDetector = new GestureDetector(context, new YScrollDetector());
	}

	/**
	 * Reports a scroll only when the vertical step outweighs the horizontal one. For example,
	 * distanceX 3 and distanceY 10 counts as vertical, while distanceX 10 and distanceY 3 does
	 * not.
	 */
	class YScrollDetector extends GestureDetector.SimpleOnGestureListener {
		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2,
									float distanceX, float distanceY) {
			if (Math.abs(distanceY) > Math.abs(distanceX)) {
				return true;
			}
			return false;
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Interception needs both the normal ScrollView decision and a vertical scroll seen by the
		// detector. Because the detector reports a scroll only once movement begins, a plain
		// finger-down is never intercepted here.
		return super.onInterceptTouchEvent(ev)
				&& mGestureDetector.onTouchEvent(ev);
	}
}
