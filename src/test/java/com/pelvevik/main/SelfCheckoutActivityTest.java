/*
 * Tests SelfCheckoutActivity for a cached member whose record holds an id number, given an
 * OrderSummary extra. The rule answers GetOutRoomInfo with a stay record and every other path with
 * a cost record. The test first waits for the check-out label. It then checks the first request's
 * path and body fields, taken from the order and the member, and the label built from the hotel
 * name and room number. Tapping next must send the result request with the room number, put the
 * success fragment in the content frame, and set MyApplication.refreshFlag from 0 to 1.
 */
package com.pelvevik.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.TextView;

import com.pelvevik.Common.MyApplication;
import com.pelvevik.R;
import com.pelvevik.UI.fragment.SelfCheckOutSuccessFragment;
import com.pelvevik.biz.LocalApiServer;
import com.pelvevik.entity.GuestInfo;
import com.pelvevik.entity.OrderSummary;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * Self check-out: the stay of the member (known by the id number of the sign-in) is shown from the
 * server's answer, and confirming checks the room out.
 */
@RunWith(RobolectricTestRunner.class)
public class SelfCheckoutActivityTest {

    /**
     * Paths are matched on their ending. GetOutRoomInfoResult does not end with
     * "/GetOutRoomInfo/", so it gets the cost answer.
     */
    @Rule
    public final LocalApiServer server = new LocalApiServer(path -> path.endsWith("/GetOutRoomInfo/")
            ? "{\"HotalName\":\"星旅南京路店\",\"RoomNum\":\"8101\",\"RoomTypeName\":\"大床房\",\"Name\":\"张三\","
                    + "\"Total\":300,\"InDate\":\"2026-12-12\",\"OutDate\":\"2026-12-14\",\"CurrentDate\":\"2026-12-14\","
                    + "\"InvoiceType\":0,\"InvoiceTitle\":\"\"}"
            : "{\"RoomCost\":120,\"OutRoomCost\":20,\"Coupon\":\"10元券\"}");

    @After
    public void signOut() {
        GuestInfo.SaveCache(null);
    }

    @Test
    public void theStayIsShownAndConfirmingChecksTheRoomOut() throws Exception {
        OrderSummary order = new OrderSummary();
        order.ReceiveOrderID = "R-1";
        order.HotelID = "H-9";
        order.OrderID = "O-5";
        order.HotelName = "星旅南京路店";
        // The idCode in the cached member JSON is the value the first request must send as idCode.
        GuestInfo.SaveCache("{\"Name\":\"张三\",\"MemberID\":\"M100\",\"idCode\":\"310101199001011234\"}");
        Intent intent = new Intent().putExtra(SelfCheckoutActivity.EXTRA_ORDER_SUMMARY, order);
        ActivityController<SelfCheckoutActivity> controller = Robolectric.buildActivity(SelfCheckoutActivity.class, intent).setup();
        SelfCheckoutActivity activity = controller.get();

        TextView checkout = (TextView) activity.findViewById(R.id.txtCheckout);
        // The label fills only after the asynchronous answer is handled; waitFor polls until it is
        // non-empty.
        LocalApiServer.waitFor(() -> checkout.getText().length() > 0);
        assertEquals("/local/OutRoom/GetOutRoomInfo/", server.paths.get(0));
        JSONObject first = new JSONObject(server.bodies.get(0));
        // orderId comes from the order's ReceiveOrderID, and resvNo from its OrderID.
        assertEquals("R-1", first.getString("orderId"));
        assertEquals("O-5", first.getString("resvNo"));
        assertEquals("310101199001011234", first.getString("idCode"));
        // The label is the hotel name, a tab, the RoomNum from the answer, then fixed text.
        assertEquals("星旅南京路店\t8101 房间办理自助退房", checkout.getText().toString());

        // Reset to 0 first, so the later check of 1 shows that confirming set it.
        MyApplication.refreshFlag = 0;
        activity.findViewById(R.id.btnNext).performClick();
        LocalApiServer.waitFor(() -> activity.getSupportFragmentManager().findFragmentById(android.R.id.content) instanceof SelfCheckOutSuccessFragment);
        assertEquals("/local/OutRoom/GetOutRoomInfoResult/", server.paths.get(1));
        // roomNo 8101 is the RoomNum of the first answer, carried into the second request.
        assertEquals("8101", new JSONObject(server.bodies.get(1)).getString("roomNo"));
        Fragment shown = activity.getSupportFragmentManager().findFragmentById(android.R.id.content);
        assertTrue(shown instanceof SelfCheckOutSuccessFragment);
        assertEquals(1, MyApplication.refreshFlag);
    }
}
