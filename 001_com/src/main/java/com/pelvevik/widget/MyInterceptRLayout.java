/*
 * RelativeLayout that intercepts every touch event, so touches go to the layout itself instead of
 * its children and it works as a covering mask.
 */
package com.pelvevik.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

/**
 * @class_name MyInterceptRLayout
 * @description 覆盖物遮罩
 */
public class MyInterceptRLayout extends RelativeLayout {

	public MyInterceptRLayout(Context context) {
		super(context);
	}

	public MyInterceptRLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyInterceptRLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Returning true takes each gesture from the children at its first DOWN event, so they get
		// no touch input.
		return true;
	}

}
