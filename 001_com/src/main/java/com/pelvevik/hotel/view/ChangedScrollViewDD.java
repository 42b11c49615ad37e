/*
 * Extends ScrollView with one optional listener for scroll changes. oldYY holds the last vertical
 * offset passed on and starts at 0, so a horizontal-only change, or a first move that ends at y 0,
 * never reaches the listener.
 */
package com.pelvevik.hotel.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class ChangedScrollViewDD extends ScrollView {

	public ChangedScrollViewDD(Context context) {
		super(context);

	}

	public ChangedScrollViewDD(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ChangedScrollViewDD(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	private ScrollViewListener scrollViewListener = null;
	public void setScrollViewListener(ScrollViewListener scrollViewListener) {
		this.scrollViewListener = scrollViewListener;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (scrollViewListener != null) {
			// 仅在纵向位置变化时通知
			if(oldYY!=t){
				oldYY = t;
				// The first argument is always 0; the rest are ScrollView's new and old offsets,
				// unchanged.
				scrollViewListener.onScrollChanged(0,l, t, oldl, oldt);
			}
		}
	}
	int oldYY = 0;
}
