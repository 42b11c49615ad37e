/*
 * Inflates a fixed layout into this row and keeps two of its text views, whose text callers write
 * and read through three accessors.
 */
package com.na517.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.na517.util.ResourceUtil;

public class ItemLayoutView extends LinearLayout {

	private TextView mLeftTv;
	private TextView mCenterTv;

	public ItemLayoutView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater inflater = LayoutInflater.from(context);
		// Layout and view ids are looked up by resource name at run time rather than through
		// generated constants.
		int layoutId = ResourceUtil.getResId(context, "layout", "layout_item");
		inflater.inflate(layoutId, this);
		int leftTvId = ResourceUtil.getResId(context, "id", "item_right_tv");
		mLeftTv = (TextView) findViewById(leftTvId);
		int rightTvId = ResourceUtil.getResId(context, "id", "item_center_iv");
		mCenterTv = (TextView) findViewById(rightTvId);
	}

	public void setLeftTvValue(String value) {
		mLeftTv.setText(value);
	}

	public void setCenterTvValue(String value) {
		mCenterTv.setText(value);
	}

	/**
	 * Returns whatever the center setter last wrote, or the layout's initial text if it was never
	 * called.
	 */
	public String getCenterTvValue() {
		return mCenterTv.getText().toString();
	}
}
