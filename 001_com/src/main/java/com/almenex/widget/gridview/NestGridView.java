/*
 * Measures the grid with a height spec of AT_MOST a very large size, so GridView sizes itself to
 * the full height of all its rows rather than to the space its parent offers.
 */
package com.almenex.widget.gridview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 嵌套 使用
 */
public class NestGridView extends GridView {
	public NestGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public NestGridView(Context context) {
		super(context);
	}
	
	public NestGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The shift by 2 keeps the size inside the bits a MeasureSpec reserves for size, because
		// its top two bits carry the mode.
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
				MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
