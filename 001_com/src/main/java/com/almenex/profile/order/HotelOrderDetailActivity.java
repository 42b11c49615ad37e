/*
 * Shows a hotel order's details by building HotelOrderDetailFragment from six intent extras and
 * placing it in the activity's root content view.
 */
package com.almenex.profile.order;

import android.os.Bundle;

import com.pelvevik.Common.AbstractBaseActivity;

public class HotelOrderDetailActivity extends AbstractBaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Missing string extras arrive as null, and a missing isSelected defaults to 0.
		HotelOrderDetailFragment mAddJtCustFragment = HotelOrderDetailFragment.newInstanceBasic(
                getIntent().getStringExtra("HOTELORDERDETAIL_orderNumber"),
				getIntent().getStringExtra("HOTELORDERDETAIL_orderId"),
				getIntent().getStringExtra("HOTELORDERDETAIL_prePageName"),
                getIntent().getIntExtra("HOTELORDERDETAIL_isSelected", 0),
                getIntent().getStringExtra("HOTELORDERDETAIL_HotelRegion"),
                getIntent().getStringExtra("HOTELORDERDETAIL_prePageNum"));
		// The fragment replaces android.R.id.content, so no layout is set. Allowing state loss
		// lets the commit run even after state has been saved, in which case the change is not
		// restored later.
		fm.beginTransaction().replace(android.R.id.content, mAddJtCustFragment).commitAllowingStateLoss();
	}
}
