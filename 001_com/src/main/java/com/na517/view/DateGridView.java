/*
 * A GridView that measures tall enough for all of its rows instead of scrolling within a fixed
 * height.
 */
package com.na517.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class DateGridView extends GridView {

	public DateGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		
				// 重新测量新的高度，且忽略GridView自身带的滚动条
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
		                   MeasureSpec.AT_MOST);
		// Integer.MAX_VALUE >> 2 is the largest size a MeasureSpec can hold, because its top two
		// bits store the mode.
		super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
