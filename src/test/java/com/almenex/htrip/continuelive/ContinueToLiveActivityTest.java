package com.almenex.htrip.continuelive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.almenex.htrip.continuelive.complete.ContinueToLiveCompleteActivity;
import com.almenex.htrip.continuelive.model.ContinueRoomLog;
import com.pelvevik.R;
import com.pelvevik.UI.Order.CancelOrderFragment;
import com.pelvevik.Common.AppUtils;
import com.pelvevik.biz.LocalApiServer;
import com.pelvevik.entity.GuestInfo;
import com.pelvevik.entity.OrderSummary;
import com.pelvevik.pay.hotelpay.HotelPayActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Calendar;
import java.util.Locale;

/** Continued stay: the guest chooses how many more nights, the prices are asked for those dates, and booking hands the new order to payment. */
@RunWith(RobolectricTestRunner.class)
public class ContinueToLiveActivityTest {

    private static final SimpleDateFormat DAY = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);

    private boolean allOverBooked;

    @Rule
    public final LocalApiServer server = new LocalApiServer(path -> {
        if (path.endsWith("/GetContinueToLiveRoomInfo/")) {
            return "{\"IsAllOverBooked\":" + allOverBooked + ",\"RoomInfo\":{\"Cheapest\":{\"Price\":200,\"ActivityID\":\"\"}},"
                    + "\"ResvInfo\":{\"isCanUseECoupon\":0,\"IsCanUseThresholdCoupon\":false,"
                    + "\"dailyPriceList\":[{\"bizDate\":\"d1\",\"currentPrice\":200},{\"bizDate\":\"d2\",\"currentPrice\":220}]}}";
        }
        if (path.endsWith("/CreateContinueToLiveOrder/")) {
            return "{\"resno\":\"R-9\",\"IsCanPayALL\":true,\"totalPrice\":420,\"hotelStyle\":\"1\",\"hotelID\":\"H-1\"}";
        }
        if (path.endsWith("/GetScenarioDetail/")) {
            return "{\"RsvnOrderId\":\"R-2\",\"RoomNo\":\"8101\",\"HotelSimpleInfo\":{\"ID\":\"H-1\",\"HotelStyle\":1}}";
        }
        if (path.endsWith("/GetContinueRoomLog/")) {
            return "{\"State\":0,\"ResvNo\":\"R-2\",\"CheckInDate\":\"2026-12-16\",\"CheckOutDate\":\"2026-12-17\"}";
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

    @Test
    public void choosingNightsAsksTheirPricesAndBookingHandsOnToPayment() throws Exception {
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DATE, 2);
        String checkOut = DAY.format(day.getTime());
        ContinueToLiveActivity activity = openStayUntil(checkOut);
        LocalApiServer.waitFor(() -> server.paths.contains("/local/Resv/GetContinueToLiveRoomInfo/"));
        JSONObject first = new JSONObject(server.bodies.get(server.paths.indexOf("/local/Resv/GetContinueToLiveRoomInfo/")));
        assertEquals(checkOut, first.getString("checkInDate"));
        assertEquals("续住1天", ((TextView) activity.findViewById(R.id.continue_to_live_day_num_tv_id)).getText().toString());

        activity.findViewById(R.id.continue_to_live_act_select_date_view_id).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        assertNotNull(picker);
        day.add(Calendar.DATE, 3);
        picker.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        LocalApiServer.waitFor(() -> server.paths.lastIndexOf("/local/Resv/GetContinueToLiveRoomInfo/")
                > server.paths.indexOf("/local/Resv/GetContinueToLiveRoomInfo/"));
        assertEquals("续住3天", ((TextView) activity.findViewById(R.id.continue_to_live_day_num_tv_id)).getText().toString());
        JSONObject again = new JSONObject(server.bodies.get(server.paths.lastIndexOf("/local/Resv/GetContinueToLiveRoomInfo/")));
        assertEquals(DAY.format(day.getTime()), again.getString("checkOutDate"));

        activity.findViewById(R.id.placeorder_fm_next_btn_id).performClick();
        LocalApiServer.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null
                && HotelPayActivity.class.getName().equals(shadowOf(activity).peekNextStartedActivity().getComponent().getClassName()));
        JSONObject booked = new JSONObject(server.bodies.get(server.paths.indexOf("/local/Resv/CreateContinueToLiveOrder/")));
        assertEquals("R-1", booked.getString("orderId"));
        assertEquals(DAY.format(day.getTime()), booked.getString("checkOutDate"));
        assertEquals(420.0, booked.getDouble("payPrice"), 0.001);
        Intent pay = shadowOf(activity).getNextStartedActivity();
        assertEquals(HotelPayActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals("R-9", pay.getStringExtra("OrderId"));
    }

    @Test
    public void aFullyBookedRoomCannotBeBooked() throws Exception {
        allOverBooked = true;
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DATE, 2);
        ContinueToLiveActivity activity = openStayUntil(DAY.format(day.getTime()));
        LocalApiServer.waitFor(() -> server.paths.contains("/local/Resv/GetContinueToLiveRoomInfo/"));
        server.waitForRequests(server.paths.size());

        AppUtils.setTime(0);
        activity.findViewById(R.id.placeorder_fm_next_btn_id).performClick();
        server.waitForRequests(server.paths.size() + 1);
        assertFalse(server.paths.contains("/local/Resv/CreateContinueToLiveOrder/"));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void aPendingStayCountsItsPaymentTimeDownInMinutes() {
        ContinueRoomLog log = new ContinueRoomLog();
        log.setState(0);
        log.setRoomNum("8101");
        log.setCheckInDate("2026-12-16");
        log.setCheckOutDate("2026-12-17");
        log.setMustOnlinePay(true);
        log.setPrepaidOrderHoldHours(2);
        Intent intent = new Intent().putExtra("continueRoomLog", log);
        ContinueToLiveCompleteActivity activity = Robolectric.buildActivity(ContinueToLiveCompleteActivity.class, intent).setup().get();
        TextView payTime = activity.findViewById(R.id.continue_to_live_complete_header_pay_price_tv_id);
        assertTrue(payTime.getText().toString().contains("02:00"));

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(3));
        assertTrue(payTime.getText().toString(), payTime.getText().toString().contains("01:57"));
    }

    @Test
    public void aStayOpenedByItsOrderNumberIsCancelledAtItsHotel() throws Exception {
        Intent intent = new Intent().putExtra("resno", "R-2").putExtra("receiveOrderId", "RO-2");
        ContinueToLiveCompleteActivity activity = Robolectric.buildActivity(ContinueToLiveCompleteActivity.class, intent).setup().get();
        TextView room = activity.findViewById(R.id.continue_to_live_complete_header_room_info_tv_id);
        LocalApiServer.waitFor(() -> room.getText().length() > 0);

        activity.findViewById(R.id.continue_to_live_complete_header_cancle_order_tv_id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        CancelOrderFragment cancel = (CancelOrderFragment) activity.getSupportFragmentManager().getFragments().get(0);
        cancel.getView().findViewById(R.id.btnCancel).performClick();
        LocalApiServer.waitFor(() -> server.bodyOf("/local/resv/OrderCancel/") != null);

        JSONObject sent = new JSONObject(server.bodyOf("/local/resv/OrderCancel/"));
        assertEquals("R-2", sent.getString("resno"));
        assertEquals("H-1", sent.getString("hotelID"));
    }

    /** Opens the continued stay of order R-1 (room 8101, checked in today) that ends on checkOut. */
    private static ContinueToLiveActivity openStayUntil(String checkOut) {
        OrderSummary order = new OrderSummary();
        order.OrderID = "R-1";
        order.HotelID = "H-1";
        order.RoomType = "DB";
        order.CheckInDate = DAY.format(Calendar.getInstance().getTime());
        order.CheckOutDate = checkOut;
        order.SelectedRoomNum = new String[]{"8101"};
        ContinueRoomLog log = new ContinueRoomLog();
        log.setState(2);
        Intent intent = new Intent()
                .putExtra(ContinueToLiveActivity.orderSummaryExtra, order)
                .putExtra(ContinueToLiveActivity.continueRoomLogExtra, log);
        return Robolectric.buildActivity(ContinueToLiveActivity.class, intent).setup().get();
    }
}
