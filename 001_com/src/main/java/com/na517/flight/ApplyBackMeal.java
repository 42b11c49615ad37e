/*
 * Shows the refund-application screen inside the title-bar frame of BaseActivity, with one button
 * that dials a phone number. The layout, title and ids are looked up by name through ResourceUtil
 * at run time, so a renamed resource only fails when this screen opens.
 */
package com.na517.flight;

import android.os.Bundle;
import android.view.View;

import com.na517.util.PhoneCallUtil;
import com.na517.util.ResourceUtil;

public class ApplyBackMeal extends BaseActivity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(ResourceUtil.getResId(activity, "layout","activity_applybackmeal"));
		// This must come after setContentView, because the titleBar it uses is created there.
		setTitleByRes(ResourceUtil.getResId(activity, "string","backmeal_title"));
		findViewById(ResourceUtil.getResId(activity, "id","backmeal_layout_btn")).setOnClickListener(new ApplyBackMealClickListener(this));
	}

	/** 申请退票 goes through the service desk: the button dials the service number of the string resources. */
	static final class ApplyBackMealClickListener implements View.OnClickListener {
		private final ApplyBackMeal page;

		ApplyBackMealClickListener(ApplyBackMeal page) {
			this.page = page;
		}

		@Override
		public void onClick(View v) {
			PhoneCallUtil.dial(page.activity, page.getResources().getString(
					ResourceUtil.getResId(page.activity, "string", "service_tel")));
		}
	}
}
