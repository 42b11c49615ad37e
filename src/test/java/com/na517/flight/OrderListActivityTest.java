package com.na517.flight;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.na517.model.param.OrderBaseInfoParam;
import com.na517.util.LocalOrderStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

/** Without a signed-in user the order list shows the orders booked on this device. */
@RunWith(RobolectricTestRunner.class)
public class OrderListActivityTest {

    private static OrderBaseInfoParam order(String id, int status) {
        OrderBaseInfoParam order = new OrderBaseInfoParam();
        order.id = id;
        order.orderStatus = status;
        order.createTime = "2026-12-14 09:00:00";
        return order;
    }

    @Test
    public void localOrdersAreSplitIntoUnpaidAndPaid() {
        Context context = RuntimeEnvironment.getApplication();
        ArrayList<OrderBaseInfoParam> orders = new ArrayList<OrderBaseInfoParam>();
        orders.add(order("A1", OrderBaseInfoParam.STATUS_WAIT_PAY));
        orders.add(order("A2", OrderBaseInfoParam.STATUS_TICKETED));
        orders.add(order("A3", OrderBaseInfoParam.STATUS_CANCEL));
        LocalOrderStore.saveOrderList(context, orders);

        OrderListActivity activity = Robolectric.buildActivity(OrderListActivity.class).setup().get();

        // Unpaid tab: waiting for payment and cancelled (status 1 and 6), newest stored last first.
        assertEquals(2, activity.noPayAdapter.getCount());
        assertEquals("A3", activity.noPayOrders.get(0).id);
        assertEquals(1, activity.paidOrders.size());
        assertEquals("A2", activity.paidOrders.get(0).id);
    }
}
