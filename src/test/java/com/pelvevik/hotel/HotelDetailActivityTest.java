package com.pelvevik.hotel;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import com.almenex.hotel.order.bookingsuccess.CreateOrderSuccessActivity;
import com.almenex.hotel.order.bookingsuccess.model.BookingCompleteLocalDataInfo;
import com.almenex.hotel.order.createorder.china.PlaceOrderChinaActivity;
import com.pelvevik.R;
import com.pelvevik.biz.LocalApiServer;
import com.pelvevik.entity.GuestInfo;
import com.pelvevik.entity.HotelQueryEntity;
import com.pelvevik.entity.HotelRoomDetail;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The hotel detail from the list: a room rate is booked, the order page sends the guest's order and the booking-end page opens. */
@RunWith(RobolectricTestRunner.class)
public class HotelDetailActivityTest {

    /** The rate rows of the hotel's one room that /queryhotel/ answers. */
    private String details = "[{\"RoomType\":\"DBL\",\"Price\":299,\"Name\":\"会员价\",\"ShowResv\":true,\"MinStockCount\":5}]";

    @Rule
    public final LocalApiServer server = new LocalApiServer(path -> {
        if (path.endsWith("/queryhotel/")) {
            return "{\"hotelID\":\"H-2\",\"hotelName\":\"人民广场店\",\"hotelStyle\":\"1\",\"resvFlag\":\"1\",\"rooms\":[{\"roomName\":\"大床房\",\"roomType\":\"DBL\","
                    + "\"Details\":" + details + "}],\"StartTime\":\"2026-12-20 20:00:00\",\"ServiceTime\":\"2026-12-20 17:56:55\"}";
        }
        if (path.endsWith("/QueryRentHotelDetails/")) {
            return "{\"hotelID\":\"H-2\",\"hotelName\":\"人民广场店\",\"hotelStyle\":\"1\",\"resvFlag\":\"1\",\"rooms\":[{\"roomName\":\"钟点房\",\"roomType\":\"HR\"}]}";
        }
        if (path.endsWith("/AddOrder/")) {
            return "{\"resno\":\"R-22\",\"hotelName\":\"人民广场店\",\"IsCanPayALL\":false,\"IsCanPayFirstNight\":false}";
        }
        if (path.endsWith("/GetOrderCreate/")) {
            return "{\"hotelID\":\"H-2\",\"hotelName\":\"人民广场店\",\"roomType\":\"DBL\",\"roomTypeName\":\"大床房\",\"startDate\":\"2026-12-20\",\"endDate\":\"2026-12-21\",\"memberCanBookingMaxNum\":3}";
        }
        return null;
    });

    @After
    public void signOut() {
        GuestInfo.setInstance(null);
    }

    @Test
    public void aRoomIsBookedAndTheOrderPageOpens() throws Exception {
        GuestInfo member = new GuestInfo();
        member.MemberID = "M-2";
        GuestInfo.setInstance(member);
        HotelDetailActivity page = Robolectric.buildActivity(HotelDetailActivity.class, open()).setup().get();
        LocalApiServer.waitFor(() -> server.paths.contains("/local/hotel/queryhotel/"));
        LocalApiServer.waitFor(() -> page.findViewById(R.id.main_room_lay) != null);
        Thread.sleep(1000); // taps closer than the fast-click gap are dropped
        page.findViewById(R.id.main_room_lay).performClick();
        List<View> buttons = new ArrayList<>();
        LocalApiServer.waitFor(() -> {
            buttons.clear();
            find(page.getWindow().getDecorView(), buttons);
            return !buttons.isEmpty();
        });
        JSONObject asked = new JSONObject(server.bodies.get(server.paths.indexOf("/local/hotel/queryhotel/")));
        assertEquals("H-2", asked.getString("hotelid"));
        assertEquals("2026-12-20", asked.getString("checkindate"));
        Thread.sleep(1000); // taps closer than the fast-click gap are dropped
        buttons.get(0).performClick();
        LocalApiServer.waitFor(() -> shadowOf(page).peekNextStartedActivity() != null);
        JSONObject form = new JSONObject(server.bodies.get(server.paths.indexOf("/local/resv/GetOrderCreate/")));
        assertEquals("DBL", form.getString("roomType"));
        Intent next = shadowOf(page).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(PlaceOrderChinaActivity.class.getName(), next.getComponent().getClassName());

        PlaceOrderChinaActivity order = Robolectric.buildActivity(PlaceOrderChinaActivity.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) order.findViewById(R.id.placeorder_fm_people_name_et_id)).setText("赵六");
        ((EditText) order.findViewById(R.id.placeorder_fm_phone_num_ed_id)).setText("13600136000");
        Thread.sleep(1000); // taps closer than the fast-click gap are dropped
        order.findViewById(R.id.placeorder_fm_next_btn_id).performClick();
        Intent end = null;
        for (int i = 0; i < 1000 && end == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
            Intent started = shadowOf(order).getNextStartedActivity();
            if (started != null && CreateOrderSuccessActivity.class.getName().equals(started.getComponent().getClassName())) {
                end = started;
            }
        }
        assertNotNull(end);
        assertEquals(CreateOrderSuccessActivity.class.getName(), end.getComponent().getClassName());
        BookingCompleteLocalDataInfo done = (BookingCompleteLocalDataInfo) end.getSerializableExtra("completeBookingDataInfo");
        assertEquals("R-22", done.getOrderInfo().resno);
        JSONObject sent = new JSONObject(server.bodies.get(server.paths.indexOf("/local/resv/AddOrder/")));
        assertEquals("H-2", sent.getString("hotelID"));
        assertEquals("DBL", sent.getString("roomType"));
        assertEquals("赵六", sent.getString("name"));
        assertEquals("13600136000", sent.getString("mobile"));
        assertEquals("2026-12-20", sent.getString("checkInDate"));
    }

    @Test
    public void aPageOpenedForAnActivityShowsOnlyThatActivitysRates() throws Exception {
        details = "[{\"RoomType\":\"DBL\",\"Price\":299,\"Name\":\"会员价\",\"ShowResv\":true,\"MinStockCount\":5},"
                + "{\"RoomType\":\"DBL\",\"Price\":199,\"Name\":\"活动价\",\"ActivityID\":\"A-1\",\"ShowResv\":true,\"MinStockCount\":5}]";
        HotelDetailActivity page = Robolectric.buildActivity(HotelDetailActivity.class,
                open().putExtra("activityid", "A-1")).setup().get();
        LocalApiServer.waitFor(() -> page.findViewById(R.id.main_room_lay) != null);
        Thread.sleep(1000); // taps closer than the fast-click gap are dropped
        page.findViewById(R.id.main_room_lay).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        List<View> buttons = new ArrayList<>();
        find(page.getWindow().getDecorView(), buttons);
        assertEquals(1, buttons.size());
        assertEquals("A-1", ((HotelRoomDetail) buttons.get(0).getTag(R.id.roomDetail)).ActivityID);
    }

    @Test
    public void anHourRoomWithoutARateShowsAsFull() throws Exception {
        HotelDetailActivity page = Robolectric.buildActivity(HotelDetailActivity.class,
                open().putExtra("promotionType", "HourRoom")).setup().get();
        LocalApiServer.waitFor(() -> page.findViewById(R.id.main_room_lay) != null);
        assertEquals(View.VISIBLE, page.findViewById(R.id.btnAction_fullhouse).getVisibility());
    }

    @Test
    public void aNightRoomSaleNotYetOpenCountsDownItsHoursAndMinutes() throws Exception {
        ActivityController<HotelDetailActivity> controller = Robolectric.buildActivity(HotelDetailActivity.class,
                open().putExtra("promotionType", "NightRoom")).setup();
        HotelDetailActivity page = controller.get();
        int[] digits = {R.id.countDownTime1, R.id.countDownTime2, R.id.countDownTime3, R.id.countDownTime4};
        LocalApiServer.waitFor(() -> ((ImageView) page.findViewById(digits[3])).getDrawable() != null);
        int[] shown = new int[4];
        for (int i = 0; i < 4; i++) {
            shown[i] = shadowOf(((ImageView) page.findViewById(digits[i])).getDrawable()).getCreatedFromResId();
        }
        controller.pause().stop();
        // the sale opens 2 h 3 min 5 s after the server's time: 02:03
        assertArrayEquals(new int[] {R.drawable.almenex_1010, R.drawable.almenex_1012, R.drawable.almenex_1010,
                R.drawable.almenex_1013}, shown);
    }

    @Test
    public void aNightRoomPageFromAnEarlierDayAsksAgainForTodayAndStillCountsDown() throws Exception {
        Intent intent = open().putExtra("promotionType", "NightRoom");
        ((HotelQueryEntity) intent.getBundleExtra("bundle").getParcelable("data")).checkInDate = "2020-01-01";
        ActivityController<HotelDetailActivity> controller = Robolectric.buildActivity(HotelDetailActivity.class, intent).setup();
        HotelDetailActivity page = controller.get();
        LocalApiServer.waitFor(() -> Collections.frequency(server.paths, "/local/hotel/queryhotel/") == 2);
        // both answers show the countdown, and it goes on from 02:03:05
        int[] seconds = new int[1];
        LocalApiServer.waitFor(() -> {
            ImageView digit = page.findViewById(R.id.countDownTime6);
            seconds[0] = digit == null || digit.getDrawable() == null ? 0 : shadowOf(digit.getDrawable()).getCreatedFromResId();
            return seconds[0] != 0 && seconds[0] != R.drawable.almenex_1015;
        });
        controller.pause().stop();
        assertNotEquals(0, seconds[0]);
        assertNotEquals(R.drawable.almenex_1015, seconds[0]);
    }

    private static Intent open() {
        HotelQueryEntity query = new HotelQueryEntity();
        query.cityCode = "3101";
        query.cityName = "上海";
        query.checkInDate = "2026-12-20";
        query.checkOutDate = "2026-12-21";
        Bundle bundle = new Bundle();
        bundle.putParcelable("data", query);
        return new Intent().putExtra("bundle", bundle).putExtra("hotelID", "H-2");
    }

    private static void find(View view, List<View> found) {
        if (view.getId() == R.id.txtBookingBtn && view.isShown() && view.getTag(R.id.room) != null) {
            found.add(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                find(((ViewGroup) view).getChildAt(i), found);
            }
        }
    }
}
