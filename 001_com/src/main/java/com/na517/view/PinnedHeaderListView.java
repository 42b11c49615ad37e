/*
 * A ListView that draws a separate header view over its top. The header's visibility, content and
 * vertical offset come from the adapter's pinned-header state for the first visible position.
 * onMeasure measures the header and caches its size, and onLayout places it at the top and calls
 * updateHeader. dispatchDraw draws the header after the list rows so it covers them.
 */
package com.na517.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

public class PinnedHeaderListView extends ListView {

	private PinnedHeaderAdapter adapter;
	private View headerView;
	private boolean headerVisible;
	private int headerWidth;
	private int headerHeight;

	public PinnedHeaderListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PinnedHeaderListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);

		if (headerView != null) {
			// The header is reset to the top before updateHeader runs, and updateHeader may then
			// shift it up for state 2.
			headerView.layout(0, 0, headerWidth, headerHeight);

			//根据第一个可见位置更新顶部View
			int firstVisibleItem = getFirstVisiblePosition();
			updateHeader(firstVisibleItem);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if (headerView != null) {
			measureChild(headerView, widthMeasureSpec, heightMeasureSpec);
			headerWidth = headerView.getMeasuredWidth();
			headerHeight = headerView.getMeasuredHeight();
		}
	}

	/**
	 * 设置顶部View
	 *
	 * @param headerView
	 */
	public final void setHeaderView(View headerView) {
		this.headerView = headerView;
		if (this.headerView != null) {
			// The fading edge is turned off while a header is set, and requestLayout gets the new
			// header measured and laid out.
			setFadingEdgeLength(0);
		}
		requestLayout();
	}

	/**
	 * 设置适配器
	 *
	 * @param adapter
	 */
	@Override
	public void setAdapter(ListAdapter adapter) {
		super.setAdapter(adapter);
		// The adapter must be a PinnedHeaderAdapter; any other adapter fails this cast.
		this.adapter = (PinnedHeaderAdapter) adapter;
	}

	/**
	 * 根据第一个可见位置更新顶部View
	 */
	public final void updateHeader(int firstVisibleItem) {
		if (headerView != null && adapter != null) {
			int viewType = adapter.getPinnedHeaderState(firstVisibleItem);
			// State 0 hides the header, 1 pins it at the top, and 2 pushes it up by the first row;
			// any other value changes nothing.
			switch (viewType) {
				case 0:
					headerVisible = false;
					break;
				case 1:
					adapter.configurePinnedHeader(headerView, firstVisibleItem, viewType);
					int headerTop = headerView.getTop();
					// Lays the header out again only when an earlier push-up left it off the top.
					if (headerTop != 0) {
						headerView.layout(0, 0, headerWidth, headerHeight);
					}
					headerVisible = true;
					break;
				case 2: {
					View firstView = getChildAt(0);
					// With no child rows, the header keeps its last position and visibility.
					if (firstView != null) {
						int firstViewBottom = firstView.getBottom();
						int height = headerView.getHeight();
						// Example: with a header height of 50 and a first row bottom of 30, top is
						// -20, so the header's bottom meets the row's bottom; a row bottom of 80
						// gives 0.
						int top = firstViewBottom < height ? firstViewBottom - height : 0;
						adapter.configurePinnedHeader(headerView, firstVisibleItem, viewType);
						int currentTop = headerView.getTop();
						if (currentTop != top) {
							headerView.layout(0, top, headerWidth, headerHeight + top);
						}
						headerVisible = true;
					}
					break;
				}
			}
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (headerVisible) {
			drawChild(canvas, headerView, getDrawingTime());
		}
	}

}
