/*
 * Spinner dialog built entirely in code; its message text collapses when null, and touches outside
 * do not dismiss it.
 */
package com.na517.view;

import android.app.Dialog;
import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Modal wait indicator: a spinner with an optional message.
 */
public class LoadingDialog extends Dialog {

	private final TextView messageText;

	public LoadingDialog(Context context) {
		// Theme 0 lets Dialog pick its default theme.
		this(context, 0, null);
	}

	public LoadingDialog(Context context, int theme) {
		this(context, theme, null);
	}

	public LoadingDialog(Context context, int theme, String message) {
		super(context, theme);
		// 16dp converted to pixels for the current screen density, used for the outer padding and
		// for the gap before the text.
		int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16,
				context.getResources().getDisplayMetrics());
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.HORIZONTAL);
		layout.setGravity(Gravity.CENTER_VERTICAL);
		layout.setPadding(padding, padding, padding, padding);
		layout.addView(new ProgressBar(context));
		messageText = new TextView(context);
		messageText.setPadding(padding, 0, 0, 0);
		// messageText must exist before setMessage runs, because setMessage hides it for a null
		// message.
		setMessage(message);
		layout.addView(messageText);
		setContentView(layout);
		setCanceledOnTouchOutside(false);
	}

	public void setMessage(String message) {
		messageText.setText(message);
		// Only null hides the text; "" keeps an empty view visible.
		messageText.setVisibility(message == null ? View.GONE : View.VISIBLE);
	}
}
