/*
 * Shows ContinuedliveFragment full screen for an order, taken from a serialized OrderSummary extra
 * or from an order id string alone.
 */
package com.pelvevik.main;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.pelvevik.Common.AbstractBaseActivity;
import com.pelvevik.UI.fragment.ContinuedliveFragment;
import com.pelvevik.entity.OrderSummary;

public class ContinueLiveActivity extends AbstractBaseActivity {

	public static String EXTRA_ORDER_SUMMARY = "ordersummary";
	private OrderSummary orderSummary;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();

		orderSummary = (OrderSummary) intent
				.getSerializableExtra(EXTRA_ORDER_SUMMARY);
		String orderID = intent.getStringExtra("ReceiveOrderID");
		// With only an id, e.g. "ReceiveOrderID" set and no summary, a bare OrderSummary carrying
		// just that id is built. If both are absent, the fragment gets null.
		if (orderSummary == null && !TextUtils.isEmpty(orderID)) {
			orderSummary = new OrderSummary();
			orderSummary.ReceiveOrderID = orderID;
		}
		if (savedInstanceState == null) {
			ContinuedliveFragment fragment = ContinuedliveFragment.newInstance(orderSummary);
			fm.beginTransaction().replace(android.R.id.content, fragment)
					.commit();
		}

	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A result for request code 55 closes this screen whatever the result code.
		if(requestCode==55){
			this.finish();
		}
	}
}
