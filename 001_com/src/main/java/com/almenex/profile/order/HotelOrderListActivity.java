/*
 * Shows the hotel order list fragment as the whole page, adding it only on a fresh start because a
 * restored activity already gets its previous fragment back.
 */
package com.almenex.profile.order;

import android.os.Bundle;

import com.pelvevik.Common.AbstractBaseActivity;

/**
 * 酒店订单列表: hosts HotelOrderListFragment (the member's hotel orders by tab).
 */
public class HotelOrderListActivity extends AbstractBaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		prePageNumStr = getIntent().getStringExtra("prePageNumStr");
		if (savedInstanceState == null) {
			fm.beginTransaction().replace(android.R.id.content, HotelOrderListFragment.newInstance(null)).commit();
		}
	}
}
