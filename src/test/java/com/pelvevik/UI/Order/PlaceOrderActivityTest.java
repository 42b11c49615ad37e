/*
 * Drives the older order form with a signed-in member and a local API server that answers only
 * AddOrder, with a booked order R-77. Each test builds the form from a hotel, a query, a room, a
 * room detail and a CreateOrderResult passed as extras, then idles the main looper. The checks
 * cover the name and mobile checks, the JSON body sent and the page opened next, the room-count
 * list capped by the member limit, and a room without details that must still open. The member is
 * set before and cleared after each test, since GuestInfo holds it as one shared instance.
 */
package com.pelvevik.UI.Order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.ListView;

import com.pelvevik.Common.AppUtils;
import com.pelvevik.R;
import com.pelvevik.biz.LocalApiServer;
import com.pelvevik.entity.CreateOrderResult;
import com.pelvevik.entity.GuestInfo;
import com.pelvevik.entity.HotelDetailInfo;
import com.pelvevik.entity.HotelQueryEntity;
import com.pelvevik.entity.HotelRoomDetail;
import com.pelvevik.entity.HotelRooms;
import com.pelvevik.entity.OrderInfo;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

/**
 * The older order form: a guest without a name or with a bad mobile number is refused; a filled form
 * is sent to /local/resv/AddOrder/ and the order's page opens with the booked order.
 */
@RunWith(RobolectricTestRunner.class)
public class PlaceOrderActivityTest {

    /**
     * Paths ending in /AddOrder/ get a booked order and any other path gets null; the rule records
     * each path and body in order, so indexOf on paths finds the matching body.
     */
    @Rule
    public LocalApiServer api = new LocalApiServer(path -> path.endsWith("/AddOrder/")
            ? "{\"resno\":\"R-77\",\"hotelID\":\"0001234\",\"hotelName\":\"外滩店\"}" : null);

    @Before
    public void signIn() {
        GuestInfo member = new GuestInfo();
        member.MemberID = "M-9";
        // The shared GuestInfo instance makes the form see a signed-in member, M-9.
        GuestInfo.setInstance(member);
    }

    @After
    public void signOut() {
        // Cleared so the member does not reach other tests run in the same JVM.
        GuestInfo.setInstance(null);
    }

    @Test
    public void theGuestFormIsCheckedAndTheOrderSent() throws Exception {
        CreateOrderResult form = new CreateOrderResult();
        form.hotelID = "0001234";
        form.hotelName = "外滩店";
        form.roomType = "DBL";
        form.roomTypeName = "大床房";
        form.startDate = "2026-12-20";
        // Member limit 3 and two nightly prices of 300; the query below spans the same two nights.
        form.memberCanBookingMaxNum = 3;
        form.dailyPriceList = new ArrayList<>();
        for (String day : new String[]{"2026-12-20", "2026-12-21"}) {
            CreateOrderResult.DailyPrice price = new CreateOrderResult.DailyPrice();
            price.bizDate = day + "T00:00:00";
            price.currentPrice = 300;
            form.dailyPriceList.add(price);
        }
        HotelQueryEntity query = new HotelQueryEntity();
        query.checkInDate = "2026-12-20";
        query.checkOutDate = "2026-12-22";
        HotelDetailInfo hotel = new HotelDetailInfo();
        hotel.hotelID = "0001234";
        HotelRoomDetail detail = new HotelRoomDetail();
        HotelRooms room = new HotelRooms();
        room.Details = new ArrayList<>();
        room.Details.add(detail);
        Activity page = open(hotel, query, room, detail, form);
        EditText name = (EditText) page.findViewById(R.id.txtName);
        EditText tel = (EditText) page.findViewById(R.id.txtTel);

        // The name is checked first, so an empty form is refused with the name toast.
        page.findViewById(R.id.btnNext).performClick();
        assertEquals("请填写入住人姓名", ShadowToast.getTextOfLatestToast());

        name.setText("张三<>");
        // The name field drops < and >, so 张三<> reads back as 张三 before anything is sent.
        assertEquals("张三", name.getText().toString());
        // Ten digits fail the mobile check, and the empty paths list shows that no request was
        // sent for either refusal.
        tel.setText("1380013800");
        page.findViewById(R.id.btnNext).performClick();
        assertEquals("手机号格式不正确", ShadowToast.getTextOfLatestToast());
        assertTrue(api.paths.isEmpty());

        tel.setText("13800138000");
        page.findViewById(R.id.btnNext).performClick();
        final Intent[] next = new Intent[1];
        // AddOrder runs asynchronously, so waitFor polls until the form starts its next page; the
        // one-slot array keeps that Intent, because getNextStartedActivity removes it and a lambda
        // can only assign through a captured final reference.
        LocalApiServer.waitFor(() -> (next[0] = shadowOf(page).getNextStartedActivity()) != null);

        JSONObject sent = new JSONObject(api.bodies.get(api.paths.indexOf("/local/resv/AddOrder/")));
        assertEquals("0001234", sent.getString("hotelID"));
        assertEquals("DBL", sent.getString("roomType"));
        assertEquals("张三", sent.getString("name"));
        assertEquals("13800138000", sent.getString("mobile"));
        // bookingNum is 1 because the room count was never changed.
        assertEquals(1, sent.getInt("bookingNum"));
        // The check-out date is the query's, one day past the last nightly price in the list.
        assertEquals("2026-12-22", sent.getString("checkOutDate"));
        assertNotNull(next[0]);
        assertEquals(PlaceOrderNotSupportMixPaySuccessActivity.class.getName(), next[0].getComponent().getClassName());
        // The order page gets an OrderInfo built from the server's answer, so resno R-77 carries
        // over.
        assertEquals("R-77", ((OrderInfo) next[0].getSerializableExtra("OrderInfo")).resno);
    }

    @Test
    public void roomCountListStopsAtTheMembersLimitWhenStockIsHigher() {
        CreateOrderResult form = new CreateOrderResult();
        form.hotelID = "0001234";
        // With member limit 2 and MinStockCount 3 below, the list must offer min(2, 3) = 2 room
        // counts.
        form.memberCanBookingMaxNum = 2;
        form.dailyPriceList = new ArrayList<>();
        HotelQueryEntity query = new HotelQueryEntity();
        query.checkInDate = "2026-12-20";
        query.checkOutDate = "2026-12-21";
        HotelRoomDetail detail = new HotelRoomDetail();
        detail.MinStockCount = 3;
        HotelRooms room = new HotelRooms();
        room.Details = new ArrayList<>();
        room.Details.add(detail);
        Activity page = open(new HotelDetailInfo(), query, room, detail, form);

        AppUtils.setTime(0);
        // The room-count row is opened by a raw ACTION_UP touch, not a click, so a touch event is
        // dispatched to it.
        page.findViewById(R.id.layoutRoomCount).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        ListView rooms = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.night_list);
        assertEquals(2, rooms.getAdapter().getCount());
    }

    @Test
    public void aRoomWithoutDetailsStillOpensTheForm() {
        HotelDetailInfo hotel = new HotelDetailInfo();
        hotel.hotelID = "0001234";
        CreateOrderResult form = new CreateOrderResult();
        form.hotelID = "0001234";
        form.dailyPriceList = new ArrayList<>();
        // An empty HotelRooms and query, with none of the fields the other tests fill, must still
        // let the form inflate.
        Activity page = open(hotel, new HotelQueryEntity(), new HotelRooms(), new HotelRoomDetail(), form);

        assertNotNull(page.findViewById(R.id.txtName));
    }

    /** The order form of the room, as the room list opens it, laid out. */
    private static Activity open(HotelDetailInfo hotel, HotelQueryEntity query, HotelRooms room, HotelRoomDetail detail,
                                 CreateOrderResult form) {
        Intent intent = new Intent()
                .putExtra("HOTEL", hotel)
                .putExtra("QueryEntity", query)
                .putExtra("ROOM", room)
                .putExtra("currentSelectRoomDetail", detail)
                .putExtra("CREATEORDERRESULT", form);
        Activity page = Robolectric.buildActivity(PlaceOrderActivity.class, intent).setup().get();
        // Drains work posted during setup, so the form is fully set up when returned.
        shadowOf(Looper.getMainLooper()).idle();
        return page;
    }
}
