/*
 * Shows SelfCheckOutFragment full screen for the OrderSummary sent under EXTRA_ORDER_SUMMARY,
 * passing null when that extra is absent.
 */
package com.pelvevik.main;

import android.content.Intent;
import android.os.Bundle;

import com.pelvevik.Common.AbstractBaseActivity;
import com.pelvevik.UI.fragment.SelfCheckOutFragment;
import com.pelvevik.entity.OrderSummary;

public class SelfCheckoutActivity extends AbstractBaseActivity {

    public static String EXTRA_ORDER_SUMMARY = "ordersummary";
    public static String EXTRA_ORDER_SUMMARY_LIST = "ordersummarylist";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        OrderSummary orderup = (OrderSummary) intent
                .getSerializableExtra(EXTRA_ORDER_SUMMARY);
        // The fragment is added only on first creation; after recreation the fragment manager
        // restores the existing one, so no duplicate is stacked.
        if (savedInstanceState == null) {
            SelfCheckOutFragment fragment = SelfCheckOutFragment.newInstance(orderup);
            fm.beginTransaction().replace(android.R.id.content, fragment)
                    .commit();
        }
    }
}
