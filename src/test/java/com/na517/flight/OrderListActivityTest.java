/*
 * Checks the order list a guest sees in OrderListActivity, built from the orders stored on the
 * device. Each test writes its orders through LocalOrderStore before it builds the activity. The
 * second test also points HttpClient at the rule's local server and clicks a row. It then checks
 * the detail intent that was started and the request sent for the clicked order.
 */
package com.na517.flight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Context;
import android.content.Intent;
import android.widget.ListView;

import org.robolectric.RuntimeEnvironment;

import com.alibaba.fastjson.JSON;
import com.na517.model.param.OrderBaseInfoParam;
import com.na517.net.HttpClient;
import com.na517.util.LocalOrderStore;
import com.pelvevik.biz.LocalApiServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

/** Without a signed-in user the order list shows the orders booked on this device. */
@RunWith(RobolectricTestRunner.class)
public class OrderListActivityTest {

    /**
     * Builds a minimal stored order where only the id and the status vary. Every order gets the
     * same creation time, so the list order can come only from the position each order is stored
     * at.
     */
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
        // The orders are saved before the activity is built so they are already stored when setup
        // runs.
        LocalOrderStore.saveOrderList(context, orders);

        OrderListActivity activity = Robolectric.buildActivity(OrderListActivity.class).setup().get();

        // Unpaid tab: waiting for payment and cancelled (status 1 and 6), newest stored last first.
        assertEquals(2, activity.noPayAdapter.getCount());
        // A3 was stored after A1, so A3 heads the unpaid list and A1 follows it. A2 is the only
        // order that lands in the paid list.
        assertEquals("A3", activity.noPayOrders.get(0).id);
        assertEquals(1, activity.paidOrders.size());
        assertEquals("A2", activity.paidOrders.get(0).id);
    }

    /**
     * As a JUnit rule the server is set up around each test. Its answer function ignores the path
     * and returns an empty OrderInfos array to every request.
     */
    @Rule
    public final LocalApiServer server = LocalApiServer.answering(path -> "{\"OrderInfos\":[]}");

    @Test
    public void theTappedFirstRowOpensItsOrder() throws Exception {
        // HttpClient.baseUrl is static and shared by every test in the run. It is saved here and
        // put back in the finally block even when an assertion fails.
        String savedBaseUrl = HttpClient.baseUrl;
        HttpClient.baseUrl = server.url() + "/na517";
        try {
            ArrayList<OrderBaseInfoParam> orders = new ArrayList<OrderBaseInfoParam>();
            orders.add(order("A1", OrderBaseInfoParam.STATUS_WAIT_PAY));
            orders.add(order("A3", OrderBaseInfoParam.STATUS_WAIT_PAY));
            LocalOrderStore.saveOrderList(RuntimeEnvironment.getApplication(), orders);
            OrderListActivity activity = Robolectric.buildActivity(OrderListActivity.class).setup().get();

            // The list's first row is its pull-to-refresh header; the first order (A3) follows it.
            ListView list = activity.ui.noPayList;
            // Item positions count the header rows too, so passing getHeaderViewsCount() as the
            // position selects the first order row. Position 0 would select the header.
            list.performItemClick(null, list.getHeaderViewsCount(), 0);
            Intent detail = LocalApiServer.waitForStart(activity);
            assertNotNull(detail);
            assertEquals(OrderDetailActivity.class.getName(), detail.getComponent().getClassName());
            assertEquals("A3", detail.getStringExtra("OwnOrderId"));
            // The first request the click sends goes to GetRelativeOrderId, with the clicked
            // order's id as OrderNo in a JSON body.
            assertEquals("/na517/GetRelativeOrderId", server.paths.get(0));
            assertEquals("A3", JSON.parseObject(server.bodies.get(0)).getString("OrderNo"));
        } finally {
            HttpClient.baseUrl = savedBaseUrl;
        }
    }
}
