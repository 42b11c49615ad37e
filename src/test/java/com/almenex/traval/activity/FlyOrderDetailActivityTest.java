/*
 * Checks the flight order detail page against LocalApiServer, a JUnit rule that answers each path
 * through the given function and records paths and bodies. detail builds the QueryOrderDetail
 * answer from a user order status and a refund flag. openListedOrder passes a listed OrderInfo, as
 * the order list would. Each test may change the volatile orderDetail before opening, then waits
 * with LocalApiServer.waitFor until the page has bound the answer.
 */
package com.almenex.traval.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.almenex.traval.entity.Order;
import com.almenex.traval.entity.OrderInfo;
import com.pelvevik.R;
import com.pelvevik.biz.LocalApiServer;
import com.pelvevik.pay.commonpay.CommonPayActivityV2;
import com.pelvevik.pay.commonpay.model.CommonOrderInfo;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * A flight order opened from the order list: its detail is asked for; an unpaid order's pay button opens the payment of
 * that order, a ticketed order shows its tickets and its refund button shows the ticket notice and then the refund form.
 */
@RunWith(RobolectricTestRunner.class)
public class FlyOrderDetailActivityTest {

    /**
     * Only the status and CanRefund vary, and the flag also adds the ticket number list; for
     * example, detail(300, true) gives CanRefund true, one ticket line and UserOrderStatus 300.
     */
    private static String detail(int userStatus, boolean canRefund) {
        return "{\"CanRefund\":" + canRefund + ",\"CanChange\":false,\"CanDelivery\":false,\"Order\":{\"MainOrderId\":\"M100\","
                + "\"TotalPayAmount\":980,\"HZTotalPrice\":980,\"PayResidueTime\":600000,\"CreateTime\":\"2026-12-14 10:00:00\","
                + "\"FlightList\":[{\"CarrierCode\":\"MU\",\"FlightNo\":\"MU5101\",\"DepCityName\":\"上海\",\"ArrCityName\":\"北京\","
                + "\"TakeOffTime\":\"2026-12-20 08:00:00\",\"ArriveTime\":\"2026-12-20 10:15:00\"}],"
                + (canRefund ? "\"AirTicketNoList\":[{\"PassengerName\":\"张三\",\"TicketNo\":\"781-2345678901\"}]," : "")
                + "\"AirTicketOrderList\":[{\"OrderStatus\":10,\"UserOrderStatus\":" + userStatus + ",\"UserOrderStatusDesc\":\"状态\"}]}}";
    }

    /**
     * Volatile because the rule's server thread reads it when it answers; the default, status 100
     * without refund, is the unpaid order of the pay test.
     */
    private volatile String orderDetail = detail(100, false);

    @Rule
    public final LocalApiServer api = new LocalApiServer(path -> path.endsWith("/QueryOrderDetail/") ? orderDetail
            : path.endsWith("/QueryTicketAlert/") ? "{\"AlertType\":2,\"AlertList\":[\"退票提示\",\"客服电话\",\"请先致电\"]}"
            : null);

    private FlyOrderDetailActivity openListedOrder() {
        OrderInfo listed = new OrderInfo();
        listed.MainOrderId = "M100";
        listed.AgentNo = "A1";
        Intent intent = new Intent();
        intent.putExtra("flight_order_list_info", listed);
        return Robolectric.buildActivity(FlyOrderDetailActivity.class, intent).setup().get();
    }

    @Test
    public void theUnpaidOrderIsPaidFromItsDetail() throws Exception {
        FlyOrderDetailActivity activity = openListedOrder();
        TextView pay = activity.findViewById(R.id.flight_pay_tv);
        LocalApiServer.waitFor(() -> pay.getVisibility() == View.VISIBLE);

        // The detail request is the first call and must carry the listed MainOrderId.
        assertEquals("/local/Flight/QueryOrderDetail/", api.paths.get(0));
        assertEquals("M100", new JSONObject(api.bodies.get(0)).getString("MainOrderId"));
        assertEquals("M100", ((TextView) activity.findViewById(R.id.flight_order_id_tv)).getText().toString());

        pay.performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(CommonPayActivityV2.class.getName(), next.getComponent().getClassName());
        CommonOrderInfo payOrder = (CommonOrderInfo) next.getSerializableExtra("commonOrderInfo");
        assertNotNull(payOrder);
        // Still only one call: paying starts CommonPayActivityV2 with a CommonOrderInfo instead of
        // asking the server.
        assertEquals(1, api.paths.size());
    }

    @Test
    public void anOrderWithoutTicketOrdersShowsItsDetail() throws Exception {
        // The regex empties the AirTicketOrderList array, so the page must still bind the order id
        // without any ticket order.
        orderDetail = detail(100, false).replaceAll("\"AirTicketOrderList\":\\[[^\\]]*\\]", "\"AirTicketOrderList\":[]");
        FlyOrderDetailActivity activity = openListedOrder();
        TextView orderId = activity.findViewById(R.id.flight_order_id_tv);
        LocalApiServer.waitFor(() -> orderId.getText().length() > 0);
        assertEquals("M100", orderId.getText().toString());
    }

    @Test
    public void aTicketedOrderIsRefundedAfterTheTicketNotice() throws Exception {
        orderDetail = detail(300, true);
        FlyOrderDetailActivity activity = openListedOrder();
        TextView refund = activity.findViewById(R.id.flight_pay_tv);
        // For a ticketed order the same flight_pay_tv button carries the refund label.
        LocalApiServer.waitFor(() -> "申请退票".contentEquals(refund.getText()));
        // The ticket line is the passenger name, one space, then the ticket number.
        assertEquals("张三 781-2345678901", ((TextView) activity.findViewById(R.id.flight_ticketno_tv)).getText().toString());

        refund.performClick();
        // Refund first asks QueryTicketAlert and shows its answer in a dialog.
        LocalApiServer.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("/local/Flight/QueryTicketAlert/", api.paths.get(api.paths.size() - 1));
        // Confirming the dialog must open FlyReturnTravelActivity with the whole Order in the
        // flightOrder extra.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(FlyReturnTravelActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("M100", ((Order) next.getSerializableExtra("flightOrder")).MainOrderId);
    }
}
