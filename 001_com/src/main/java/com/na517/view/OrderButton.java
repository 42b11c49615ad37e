/*
 * A header-style control built from an inflated layout. Callers set a tip text and an order text,
 * show or hide a sort area, and choose an up or down arrow image for the sort direction.
 */
package com.na517.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.na517.util.ResourceUtil;

public class OrderButton extends LinearLayout {
	private TextView tipText;
	private TextView orderText;
	private ImageView orderIcon;
	private LinearLayout sortButton;
	private Context context;

	public OrderButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		// The layout is inflated without a parent and then added, so these LayoutParams give it
		// full width and content height.
		addView(LayoutInflater.from(this.context).inflate(ResourceUtil.getResId(context, "layout", "order_button"), null), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		tipText = (TextView) findViewById(ResourceUtil.getResId(this.context, "id", "tip_tv"));
		orderText = (TextView) findViewById(ResourceUtil.getResId(this.context, "id", "order_tv"));
		orderIcon = (ImageView) findViewById(ResourceUtil.getResId(this.context, "id", "order_iv"));
		// The sort area is cast to LinearLayout, so order_btn_sort must be declared as one in the
		// layout or the cast throws.
		sortButton = (LinearLayout) findViewById(ResourceUtil.getResId(this.context, "id", "order_btn_sort"));
	}

	/**
	 * 设置提示文本
	 * 
	 * @param text
	 */
	public final void setTipText(String text) {
		tipText.setText(text);
	}

	/**
	 * 设置排序按钮可见
	 * 
	 * @param visible
	 */
	public final void setSortVisible(boolean visible) {
		if (visible) {
			sortButton.setVisibility(View.VISIBLE);
		} else {
			// INVISIBLE rather than GONE keeps the sort area's space, so nearby views don't shift
			// when it is hidden.
			sortButton.setVisibility(View.INVISIBLE);
		}
	}

	public final void setOrderText(String text) {
		orderText.setText(text);
	}

	// 0显示向下图标，其他值显示向上图标
	public final void setSortDirection(int sort) {
		if (sort == 0) {
			orderIcon.setImageResource(ResourceUtil.getResId(context, "drawable", "down"));
		} else {
			orderIcon.setImageResource(ResourceUtil.getResId(context, "drawable", "up"));
		}
	}
}
