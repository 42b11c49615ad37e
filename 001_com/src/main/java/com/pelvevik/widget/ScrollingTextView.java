/*
 * Keeps a TextView's marquee running by always reporting focus and passing only focus gains on to
 * TextView.
 */
package com.pelvevik.widget;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

/**
 * 说明：使用ScrollingTextView显示TextView 可以实现TextView滚动的效果
 * <p/>
 * ScrollingTextView
 */
public class ScrollingTextView extends AppCompatTextView {

	public ScrollingTextView(Context context) {
		super(context);
	}

	public ScrollingTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ScrollingTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public boolean isFocused() {
		// TextView runs a marquee only when focused, so returning true lets an ellipsize marquee
		// scroll without real focus.
		return true;
	}

	@Override
	protected void onFocusChanged(boolean focused, int direction,
			Rect previouslyFocusedRect) {
		// Focus losses are dropped so they cannot stop the marquee.
		if (focused)
			super.onFocusChanged(focused, direction, previouslyFocusedRect);
	}

	@Override
	public void onWindowFocusChanged(boolean focused) {
		if (focused)
			super.onWindowFocusChanged(focused);
	}
}
