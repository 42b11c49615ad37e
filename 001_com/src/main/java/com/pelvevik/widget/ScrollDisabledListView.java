/*
 * Filters touch events before the ListView sees them so the list cannot scroll: moves are consumed
 * without being passed on. mPosition records the row under the finger on down. On up or cancel it
 * is compared with the row under the finger then, which decides whether the release reaches the
 * list unchanged or as a cancel.
 */
package com.pelvevik.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

/**
 * 不向列表分发移动事件；抬起或取消时若已离开按下的条目，则取消按压状态
 */
public class ScrollDisabledListView extends ListView {
	private int mPosition;

	public ScrollDisabledListView(Context context) {
		super(context);
	}

	public ScrollDisabledListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ScrollDisabledListView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		int action = ev.getActionMasked() & MotionEvent.ACTION_MASK;
		boolean result = true;

		switch (action) {
		case MotionEvent.ACTION_DOWN:
			// Get the current position
			mPosition = pointToPosition((int) ev.getX(), (int) ev.getY());
			result = super.dispatchTouchEvent(ev);
			break;

		case MotionEvent.ACTION_MOVE:
			// Returning true without calling super consumes the move, so the list never scrolls or
			// sees the drag.
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// A release away from the pressed row clears the pressed state and reaches super only as
			// a cancel, so no item click fires.
			if (pointToPosition((int) ev.getX(), (int) ev.getY()) != mPosition) {
				// A copy is turned into the cancel so the caller's event is untouched, and the
				// copy is recycled once dispatched.
				MotionEvent cancel = MotionEvent.obtain(ev);
				cancel.setAction(MotionEvent.ACTION_CANCEL);
				super.dispatchTouchEvent(cancel);
				cancel.recycle();
				setPressed(false);
				invalidate();
				return result;
			}
			super.dispatchTouchEvent(ev);
			result = super.dispatchTouchEvent(ev);
			break;
		default:
			result = super.dispatchTouchEvent(ev);
			break;
		}

		return result;
	}

}
