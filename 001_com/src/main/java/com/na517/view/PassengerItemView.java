/*
 * Row view inflated from a layout found by name; it shows only a passenger's name and ID number
 * and hides the row's other parts.
 */
package com.na517.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.na517.util.ResourceUtil;

/**
 * One passenger read from an SMS: name and identity card number.
 */
public class PassengerItemView extends LinearLayout {

	private final TextView nameText;
	private final TextView idNumberText;

	public PassengerItemView(Context context) {
		super(context);
		// Inflating with this as the root attaches the layout's views directly under this
		// LinearLayout.
		LayoutInflater.from(context).inflate(
				ResourceUtil.getResId(context, "layout", "create_order_passenger_item"), this);
		nameText = (TextView) findViewById(ResourceUtil.getResId(context, "id", "create_order_pass_name"));
		idNumberText = (TextView) findViewById(ResourceUtil.getResId(context, "id", "create_order_pass_id_num"));
		int[] unused = { ResourceUtil.getResId(context, "id", "create_order_pass_insurance"),
				ResourceUtil.getResId(context, "id", "txt_child_policy"),
				ResourceUtil.getResId(context, "id", "create_order_pass_img_del") };
		// Each of these is hidden only when the layout has it, so layouts that lack some of them
		// still work.
		for (int id : unused) {
			View view = findViewById(id);
			if (view != null) {
				view.setVisibility(View.GONE);
			}
		}
	}

	public void setName(String name) {
		nameText.setText(name);
	}

	public void setIdNumber(String idNumber) {
		idNumberText.setText(idNumber);
	}
}
