package com.almenex.htrip.htripv2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.GridView;
import android.widget.TextView;

import com.almenex.htrip.continuelive.ContinueToLiveActivity;
import com.almenex.htrip.continuelive.complete.ContinueToLiveCompleteActivity;
import com.almenex.hotel.order.createorder.InvoiceCheckActivity;
import com.pelvevik.R;
import com.pelvevik.UI.Order.CancelOrderFragment;
import com.pelvevik.pay.hotelpay.HotelPayActivity;
import com.pelvevik.biz.LocalApiServer;
import com.pelvevik.entity.GuestInfo;
import com.pelvevik.entity.InvoiceTitle;
import com.pelvevik.entity.OrderSummary;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/**
 * The trip page of a stay opened from the trips tab: its self services choose a room, continue the stay, ask for an
 * invoice and pay what the stay owes; a continued stay awaiting payment is cancelled at its hotel.
 */
@RunWith(RobolectricTestRunner.class)
public class TripDetailTest {

    private int roomLogState = 2;

    @Rule
    public final LocalApiServer server = new LocalApiServer(path -> {
        if (path.endsWith("/GetScenarioDetail/")) {
            return "{\"RsvnOrderId\":\"R-1\",\"ReceiveOrderID\":\"C-1\",\"OrderType\":1,\"RoomNo\":\"8101\",\"RoomType\":\"DB\","
                    + "\"CheckInDate\":\"2026-12-13\",\"CheckOutDate\":\"2026-12-16\","
                    + "\"HotelSimpleInfo\":{\"ID\":\"H-1\",\"HotelName\":\"星旅南京路店\",\"CurrencyCode\":\"CNY\"},"
                    + "\"SelfService\":{\"Name\":\"自助服务\","
                    + "\"SelfCheckInModule\":{\"ServiceId\":\"SelfCheckIn\",\"Name\":\"自助选房\",\"Visible\":true,\"AutoRecommendPattern\":1},"
                    + "\"ContinualRoomModule\":{\"ServiceId\":\"ContinualRoom\",\"Name\":\"续住\",\"Visible\":true},"
                    + "\"ArrearagePayModule\":{\"ServiceId\":\"ArrearagePay\",\"Name\":\"补缴\",\"Visible\":true},"
                    + "\"InvoiceModule\":{\"ServiceId\":\"Invoice\",\"Name\":\"发票\",\"Visible\":true,\"InvoiceState\":\"0\",\"TaxPayerText\":\"税号\"}}}";
        }
        if (path.endsWith("/GetContinueRoomLog/")) {
            return "{\"State\":" + roomLogState + ",\"ResvNo\":\"R-1\",\"CheckInDate\":\"2026-12-13\",\"CheckOutDate\":\"2026-12-16\",\"Price\":300}";
        }
        if (path.endsWith("/QueryReceiveTotalArrearage/")) {
            return "{\"TotalArrearage\":123.5}";
        }
        if (path.endsWith("/GetInnerPayments/")) {
            return "{\"Point\":0,\"Wallet\":0,\"ValueCard\":0}";
        }
        if (path.endsWith("/GetMixPayInfo/")) {
            return "{\"PointRate\":100}";
        }
        if (path.endsWith("/GetCheckInUrl/")) {
            return "{\"CheckinUrl\":\"http://127.0.0.1/checkin?resno=R-1\"}";
        }
        return null;
    });

    @Before
    public void login() {
        GuestInfo member = new GuestInfo();
        member.MemberID = "M-1";
        GuestInfo.setInstance(member);
    }

    @After
    public void logout() {
        GuestInfo.setInstance(null);
    }

    private static Intent next(ShadowActivity shadow, Class<?> type) {
        Intent next = shadow.getNextStartedActivity();
        while (next != null && !type.getName().equals(next.getComponent().getClassName())) {
            next = shadow.getNextStartedActivity();
        }
        return next;
    }

    @Test
    public void theStaysSelfServicesChooseARoomContinueTheStayAndAskForAnInvoice() throws Exception {
        Intent intent = new Intent().putExtra("orderId", "R-1").putExtra("receiveOrderId", "C-1");
        ACTHtripV2 activity = Robolectric.buildActivity(ACTHtripV2.class, intent).setup().get();
        GridView services = (GridView) activity.findViewById(R.id.htripDetaiSelfServiceGv);
        LocalApiServer.waitFor(() -> services.getAdapter().getCount() == 4);
        assertEquals("/local/Scenario/GetScenarioDetail/", server.paths.get(0));
        JSONObject asked = new JSONObject(server.bodies.get(0));
        assertEquals("R-1", asked.getString("resvOrderId"));
        assertEquals("C-1", asked.getString("receiveOrderId"));
        assertEquals("自助服务", ((TextView) activity.findViewById(R.id.htripDetaiSelfServiceTitleNameTv)).getText().toString());
        ShadowActivity shadow = shadowOf(activity);

        services.performItemClick(null, 0, 0);
        LocalApiServer.waitFor(() -> server.paths.contains("/local/Resv/GetCheckInUrl/"));
        LocalApiServer.waitFor(() -> server.paths.size() > 99);
        Intent chooseRoom = next(shadow, com.pelvevik.UI.SelectCheckInRoomActivity.class);
        assertEquals("http://127.0.0.1/checkin?resno=R-1&frompg=3&isMapCheckin=1", chooseRoom.getStringExtra("URL"));
        assertEquals("R-1", chooseRoom.getStringExtra("orderId"));

        services.performItemClick(null, 1, 1);
        LocalApiServer.waitFor(() -> server.paths.contains("/local/Resv/GetContinueRoomLog/"));
        LocalApiServer.waitFor(() -> server.paths.size() > 99);
        Intent stay = next(shadow, ContinueToLiveActivity.class);
        OrderSummary summary = (OrderSummary) stay.getSerializableExtra(ContinueToLiveActivity.orderSummaryExtra);
        assertEquals("R-1", summary.OrderID);
        assertEquals("H-1", summary.HotelID);
        assertEquals("8101", summary.SelectedRoomNum[0]);

        services.performItemClick(null, 3, 3);
        Intent invoice = next(shadow, InvoiceCheckActivity.class);
        assertEquals("R-1", invoice.getStringExtra("orderId"));
        assertEquals("H-1", invoice.getStringExtra("hotelId"));
        assertTrue(invoice.getBooleanExtra("isShowSwitchInvoice", false));

        InvoiceTitle title = new InvoiceTitle();
        title.Title = "星旅科技";
        title.Type = 0;
        shadow.receiveResult(invoice, Activity.RESULT_OK, new Intent().putExtra("currentSelectInvoice", title));
        LocalApiServer.waitFor(() -> server.paths.contains("/local/Resv/SubmitInvoiceInfo/"));
        JSONObject submitted = new JSONObject(server.bodies.get(server.paths.indexOf("/local/Resv/SubmitInvoiceInfo/")));
        assertEquals("R-1", submitted.getString("OrderId"));
        assertEquals("H-1", submitted.getString("HotelID"));
        assertEquals("星旅科技", submitted.getString("Title"));
    }

    @Test
    public void aContinuedStayAwaitingPaymentIsCancelledAtItsHotel() throws Exception {
        roomLogState = 0;
        Intent intent = new Intent().putExtra("orderId", "R-1").putExtra("receiveOrderId", "C-1");
        ACTHtripV2 activity = Robolectric.buildActivity(ACTHtripV2.class, intent).setup().get();
        GridView services = (GridView) activity.findViewById(R.id.htripDetaiSelfServiceGv);
        LocalApiServer.waitFor(() -> services.getAdapter().getCount() == 4);
        services.performItemClick(null, 1, 1);
        Intent[] done = new Intent[1];
        LocalApiServer.waitFor(() -> (done[0] = next(shadowOf(activity), ContinueToLiveCompleteActivity.class)) != null);

        ContinueToLiveCompleteActivity complete = Robolectric.buildActivity(ContinueToLiveCompleteActivity.class, done[0]).setup().get();
        complete.findViewById(R.id.continue_to_live_complete_header_cancle_order_tv_id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((CancelOrderFragment) complete.getSupportFragmentManager().getFragments().get(0)).getView().findViewById(R.id.btnCancel).performClick();
        LocalApiServer.waitFor(() -> server.bodyOf("/local/resv/OrderCancel/") != null);
        assertEquals("H-1", new JSONObject(server.bodyOf("/local/resv/OrderCancel/")).getString("hotelID"));
    }

    @Test
    public void whatTheStayOwesIsPaidInTheHotelCashier() throws Exception {
        Intent intent = new Intent().putExtra("orderId", "R-1").putExtra("receiveOrderId", "C-1");
        ACTHtripV2 activity = Robolectric.buildActivity(ACTHtripV2.class, intent).setup().get();
        GridView services = (GridView) activity.findViewById(R.id.htripDetaiSelfServiceGv);
        LocalApiServer.waitFor(() -> services.getAdapter().getCount() == 4);

        services.performItemClick(null, 2, 2);
        LocalApiServer.waitFor(() -> server.paths.contains("/local/Resv/QueryReceiveTotalArrearage/"));
        LocalApiServer.waitFor(() -> server.paths.size() > 99);
        Intent pay = next(shadowOf(activity), HotelPayActivity.class);
        assertEquals("PayArrears", pay.getStringExtra("businessId"));

        HotelPayActivity cashier = Robolectric.buildActivity(HotelPayActivity.class, pay).setup().get();
        LocalApiServer.waitFor(() -> server.paths.contains("/local/pay/GetUserBindBankCard/"));
        LocalApiServer.waitFor(() -> server.paths.size() > 99);
        assertEquals("应付金额：¥123.5", ((TextView) cashier.findViewById(R.id.common_pay_totle_price_tv_id)).getText().toString());
        cashier.findViewById(R.id.common_pay_bank_list_footer_alipay_layout_id).performClick();
        cashier.findViewById(R.id.common_pay_pay_btn_id).performClick();
        LocalApiServer.waitFor(() -> server.paths.contains("/local/Pay/ReceiveArrearagePay/"));
        JSONObject paid = new JSONObject(server.bodies.get(server.paths.indexOf("/local/Pay/ReceiveArrearagePay/")));
        assertEquals("C-1", paid.getString("receiveOrderId"));
        assertEquals("R-1", paid.getString("OrderId"));
        assertEquals("H-1", paid.getString("hotelid"));
        assertEquals("123.5", paid.getString("payAmount"));
        assertEquals(0, paid.getInt("type"));
    }
}
