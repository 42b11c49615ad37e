/*
 * A LinearLayout subclass with only the three standard view constructors, each passing its
 * arguments straight to the superclass, so it inflates and lays out like a plain LinearLayout.
 */
package com.pelvevik.hotel.hotellist.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class CVCheckImageTv extends LinearLayout {
	public CVCheckImageTv(Context context) {
		super(context);
	}

	public CVCheckImageTv(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CVCheckImageTv(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
