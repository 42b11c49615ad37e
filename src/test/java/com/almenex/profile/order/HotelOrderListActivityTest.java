/*
 * Checks the member's hotel order list. The local server returns the orders field's entries at
 * request time. The detail path always returns the first order. The first test follows the pay
 * button to HotelPayActivity and a row click to the detail fragment. The second test checks that a
 * row reused for another order stops the held order's countdown text.
 */
package com.almenex.profile.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.pelvevik.R;
import com.pelvevik.biz.LocalApiServer;
import com.pelvevik.entity.GuestInfo;
import com.pelvevik.pay.hotelpay.HotelPayActivity;
import com.pelvevik.widget.XListView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/**
 * The member's hotel orders: the list loads, an unpaid order's pay button fetches the order's pay data
 * and opens the hotel cashier with it, a row opens the order's detail page.
 */
@RunWith(RobolectricTestRunner.class)
public class HotelOrderListActivityTest {

    /**
     * An unpaid order that must be paid online, for 398.
     */
    private static final String ORDER = "{\"resno\":\"R-1\",\"hotelID\":\"0001234\",\"hotelName\":\"外滩店\","
            + "\"status\":\"\",\"statusMsg\":\"待支付\",\"isMustOnlinePay\":true,\"totalPrice\":398}";
    /**
     * A held order; its hold hours make its row show a countdown.
     */
    private static final String HELD_ORDER = "{\"resno\":\"R-2\",\"hotelID\":\"0001234\",\"hotelName\":\"外滩店\","
            + "\"status\":\"\",\"statusMsg\":\"\",\"isMustOnlinePay\":true,\"totalPrice\":298,\"PrepaidOrderHoldHours\":30}";
    /**
     * Volatile because the server thread reads it while the test thread sets it.
     */
    private volatile String orders = ORDER;

    @Rule
    public LocalApiServer api = new LocalApiServer(path -> {
        if (path.endsWith("/GetOrderList/")) {
            // The list is built from orders when the request arrives, so a test sets orders before
            // opening the activity.
            return "null,\"list\":[" + orders + "]";
        }
        if (path.endsWith("/GetOrderDetail/")) {
            // The pay button's detail fetch always gets the unpaid order.
            return ORDER;
        }
        return null;
    });

    @Before
    public void signIn() {
        GuestInfo member = new GuestInfo();
        member.MemberID = "M-9";
        GuestInfo.setInstance(member);
    }

    @After
    public void signOut() {
        GuestInfo.setInstance(null);
    }

    @Test
    public void anUnpaidOrderGoesToTheCashierAndARowToItsDetail() throws Exception {
        HotelOrderListActivity activity = Robolectric.buildActivity(HotelOrderListActivity.class).setup().get();
        // Runs the queued main-thread work that starts the first list request.
        shadowOf(Looper.getMainLooper()).idle();
        XListView list = (XListView) activity.findViewById(R.id.list_view);
        // each first-page load detaches the list's adapter until its answer arrives: read the one shown then
        LocalApiServer.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() - list.getFooterViewsCount() == 1);
        // Read only after the wait, since an adapter taken earlier may be the detached one.
        ListAdapter adapter = list.getAdapter();
        // The first request asks for type 0 and page 1.
        JSONObject sent = new JSONObject(api.bodies.get(api.paths.indexOf("/local/resv/GetOrderList/")));
        assertEquals(0, sent.getInt("type"));
        assertEquals(1, sent.getInt("pageIndex"));

        // The row comes from the adapter directly, so its buttons can be clicked without a layout
        // pass.
        android.view.View row = adapter.getView(0, null, list);
        row.findViewById(R.id.btnToPay).performClick();
        final Intent[] next = new Intent[1];
        // A one-element array lets the lambda keep the intent it found.
        LocalApiServer.waitFor(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        assertEquals("R-1", new JSONObject(api.bodies.get(api.paths.indexOf("/local/resv/GetOrderDetail/"))).getString("resno"));
        assertEquals(HotelPayActivity.class.getName(), next[0].getComponent().getClassName());
        assertEquals("R-1", next[0].getStringExtra("OrderId"));
        // The price comes from the detail's totalPrice, 398.
        assertEquals(398f, next[0].getFloatExtra("payTotalPrice", 0), 0.001f);

        // The row's content area opens the detail fragment in the content view.
        row.findViewById(R.id.content_lay).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(android.R.id.content) instanceof HotelOrderDetailFragment);
    }

    @Test
    public void aRowShownAgainForAnotherOrderStopsTheFirstOrdersCountdown() throws Exception {
        // The unpaid order is row 0 and the held order is row 1.
        orders = ORDER + "," + HELD_ORDER;
        HotelOrderListActivity activity = Robolectric.buildActivity(HotelOrderListActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        XListView list = (XListView) activity.findViewById(R.id.list_view);
        LocalApiServer.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() - list.getFooterViewsCount() == 2);
        ListAdapter adapter = list.getAdapter();

        // the held order's row is scrolled away and the same row is shown again for the other order
        android.view.View row = adapter.getView(1, null, list);
        TextView statusMsg = (TextView) row.findViewById(R.id.text_order_statusmsg);
        // Idling lets the countdown write its first text.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("待支付(仅剩30分钟)", statusMsg.getText().toString());
        // The adapter reuses the same view for order 0, as a scrolled list would.
        assertSame(row, adapter.getView(0, row, list));
        // Two minutes later the text is plain 待支付, so the held order's countdown no longer writes
        // to this row.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(2));
        assertEquals("待支付", statusMsg.getText().toString());
    }
}
