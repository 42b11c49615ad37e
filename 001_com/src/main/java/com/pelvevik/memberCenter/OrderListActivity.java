package com.pelvevik.memberCenter;

import android.os.Bundle;

import com.pelvevik.Common.AbstractBaseActivity;
import com.pelvevik.UI.fragment.OrderListFragment;

/**
 * Shows the order list fragment as the whole content of the activity.
 */
public class OrderListActivity extends AbstractBaseActivity {   
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Base class setup runs before the fragment is added.
		super.onCreate(savedInstanceState);
		
		OrderListFragment f = new OrderListFragment();
		// The fragment goes into android.R.id.content, the activity's root view, so no layout is
		// set with setContentView.
		fm.beginTransaction().replace(android.R.id.content, f).commit();
	}
}
