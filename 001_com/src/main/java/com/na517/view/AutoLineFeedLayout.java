/*
 * Lays out children left to right and wraps them onto new rows when the next one would reach the
 * container width. onMeasure places each visible child, stores its box in childBounds keyed by the
 * child view, and sets its own height to the bottom of the last placed child. onLayout only
 * applies those stored boxes, so it depends on a measure pass having run first.
 */
package com.na517.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import java.util.Hashtable;

/**
 * 功能：自动换行容器
 */
public class AutoLineFeedLayout extends ViewGroup {
	public AutoLineFeedLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AutoLineFeedLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Filled by onMeasure and read by onLayout; the entry for each visible child is replaced on
	 * every measure pass.
	 */
	Hashtable childBounds = new Hashtable();

	@SuppressLint("DrawAllocation")
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

		int viewWidth = MeasureSpec.getSize(widthMeasureSpec);

		int totalWidth = 0;
		int lastTop = 0;	//上一个子View的顶部位置
		// The shared coordinate fields are reset here, so nothing carries over from the previous
		// pass.
		left = top = right = bottom = 0;
		top = 5;
		int line_start = 0;
		int childCount = this.getChildCount();
		for (int i = 0; i < childCount; i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == View.GONE)
				continue;
			// Measure specs of 0 mean UNSPECIFIED, so each child takes its own preferred size
			// whatever the container width is.
			child.measure(0, 0);
			int width = child.getMeasuredWidth();
			int height = child.getMeasuredHeight();
			totalWidth += width;
			ChildBounds bounds = new ChildBounds(this, (byte) 0);
			left = computeLeft(i - line_start, i);
			right = left + child.getMeasuredWidth();
			// A child wraps once its right edge, gaps and padding included, reaches the container
			// width. It then opens a new line at x 0, placed its own height plus 5px below the
			// previous row's top.
			if (right >= viewWidth) {
				totalWidth = width;
				left = 0;
				right = left + child.getMeasuredWidth();
				top = lastTop + height + 5;	//每行间距
				line_start = i;

			}

			bottom = top + child.getMeasuredHeight();
			lastTop = top;
			bounds.left = left;
			bounds.top = top + 3;
			bounds.right = right;
			bounds.bottom = bottom;
			childBounds.put(child, bounds);
		}
		// The height is the bottom of the last visible child; with no visible children it stays 0.
		setMeasuredDimension(viewWidth, bottom );
	}

	@Override
	protected LayoutParams generateDefaultLayoutParams() {
		return new ViewGroup.LayoutParams(1, 1);
	}

	@Override
	protected void onLayout(boolean selfSizeChanged, int l, int t, int r, int b) {
		int childCount = this.getChildCount();
		for (int i = 0; i < childCount; i++) {
			View child = getChildAt(i);
			ChildBounds childbound = (ChildBounds) childBounds.get(child);
			if (childbound != null) {
				child.layout(childbound.left, childbound.top, childbound.right, childbound.bottom);
			} else {
				Log.i("MyLayout", "error");
			}
		}
	}

	/**
	 * Scratch coordinates used by onMeasure while placing children.
	 */
	int left, right, top, bottom;

	/**
	 * Returns the left padding plus, for each of the length children before child_index on the
	 * same row, its measured width and an 8px gap. For example, with padding 0 and earlier widths
	 * 40 and 60, computeLeft(2, i) gives 40 + 8 + 60 + 8 = 116.
	 */
	private int computeLeft(int length, int child_index){
		int ret = 0;
		if (length > 0) {
        	ret  = computeLeft(length-1, child_index-1)+ getChildAt(child_index-1).getMeasuredWidth() + 8;
		}else {
			ret = getPaddingLeft();
		}
		return ret;
	}

	/** Where onMeasure placed a child. */
	static final class ChildBounds {
		int left;
		int top;
		int right;
		int bottom;

		ChildBounds(AutoLineFeedLayout layout, byte unused) {
		}
	}
}
