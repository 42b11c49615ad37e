/*
 * Reads a list of order summaries and the selected summary from the intent, hands both to
 * AccommodationingFragment, and shows that fragment as the window content. When the list extra is
 * missing, no fragment is added and the screen stays empty.
 */
package com.pelvevik.UI;

import android.content.Intent;
import android.os.Bundle;

import com.pelvevik.UI.fragment.AccommodationingFragment;
import com.pelvevik.entity.OrderSummary;

import java.util.List;

public class ScenarioDetailsActivity extends BaseActivity {
    /** 所有订单列表 */
    private List<OrderSummary> orderSummaryList;
    /** OrderSummary */
    private OrderSummary orderSummary;
    private final int codeThree = 3;
    private final int codeFour = 4;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadOrderSummaries();
    }

    /**
     * 获取数据
     */
    @SuppressWarnings("unchecked")
    private void loadOrderSummaries() {
        Intent intent = getIntent();
        /* 全部OrderSummary的列表 */
        orderSummaryList = (List<OrderSummary>) intent
                .getSerializableExtra("ordersummarylist");
        // The selected summary may be null; it is passed on as is.
        orderSummary = (OrderSummary) intent
                .getSerializableExtra("orderSummary");

        if (orderSummaryList != null) {
            AccommodationingFragment fragment = new AccommodationingFragment();

            // The data reaches the fragment before the transaction is committed, so it is in place
            // before the fragment is attached.
            fragment.selectOrder(orderSummaryList, orderSummary);

            fm.beginTransaction()
                    .replace(android.R.id.content, fragment)
                    .commit();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
