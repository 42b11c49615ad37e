/*
 * Adds nothing to WebView: all three constructors pass their arguments straight through, and the
 * two-argument one is the one layout inflation calls.
 */
package com.pelvevik.hotel.view;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * The web view of the ad dialog (layout ad_dialog_fragment); the dialog uses it as a plain
 * WebView.
 */
public class MyWebViewHScrollDD extends WebView {

	public MyWebViewHScrollDD(Context context) {
		super(context);
	}

	public MyWebViewHScrollDD(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyWebViewHScrollDD(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
