/*
 * Drives the overseas order activity end to end. A signed-in member is set, and a booking form
 * with one JPY night plus a query are passed in through the intent. The test adds one room, enters
 * the guest's name, phone and email, ticks the guarantee agreement and taps next. The AddOrder
 * request body must carry the hotel, guest, email, the raised room count and the check-in date,
 * and the next started activity must be the booking success page with the resno from the answer.
 */
package com.almenex.hotel.order.createorder.oversea;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;

import com.almenex.hotel.order.bookingsuccess.CreateOrderSuccessActivity;
import com.almenex.hotel.order.bookingsuccess.model.BookingCompleteLocalDataInfo;
import com.almenex.hotel.order.createorder.model.BookingFormDto;
import com.almenex.hotel.order.createorder.model.OverseaDailyPrice;
import com.almenex.hotel.order.createorder.model.OverseaPriceItem;
import com.pelvevik.R;
import com.pelvevik.biz.LocalApiServer;
import com.pelvevik.entity.GuestInfo;
import com.pelvevik.entity.HotelQueryEntity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

/** The older overseas order page: the guest's booking is sent and the booking-end page opens. */
@RunWith(RobolectricTestRunner.class)
public class PlaceOrderOverseaActivityTest {

    /**
     * Only AddOrder gets an answer, a bare order object with resno R-33; the lambda returns null
     * for every other path.
     */
    @Rule
    public final LocalApiServer server = new LocalApiServer(path -> path.endsWith("/AddOrder/")
            ? "{\"resno\":\"R-33\",\"hotelName\":\"东京店\",\"IsCanPayALL\":false,\"IsCanPayFirstNight\":false}"
            : null);

    /**
     * GuestInfo holds the signed-in member statically, so clearing it after each test keeps the
     * member from leaking into other tests.
     */
    @After
    public void signOut() {
        GuestInfo.setInstance(null);
    }

    @Test
    public void theGuestsBookingIsSentAndTheBookingEndPageOpens() throws Exception {
        GuestInfo member = new GuestInfo();
        member.MemberID = "M-3";
        GuestInfo.setInstance(member);
        BookingFormDto form = new BookingFormDto();
        form.hotelID = "H-9";
        form.hotelName = "东京店";
        form.roomType = "TWN";
        form.roomTypeName = "双床房";
        form.startDate = "2026-12-20";
        form.endDate = "2026-12-21";
        form.memberCanBookingMaxNum = 2;
        OverseaPriceItem price = new OverseaPriceItem();
        price.CurrencyCode = "JPY";
        price.currentPrice = 9000;
        OverseaDailyPrice night = new OverseaDailyPrice();
        night.bizDate = "2026-12-20";
        night.Prices = Collections.singletonList(price);
        form.dailyPriceList = Collections.singletonList(night);
        HotelQueryEntity query = new HotelQueryEntity();
        query.checkInDate = "2026-12-20";
        query.checkOutDate = "2026-12-21";
        // The query travels inside its own Bundle under hotelQueryEntityBundle, while the form and
        // the guests per room are direct extras.
        Bundle bundle = new Bundle();
        bundle.putParcelable("hotelQueryEntity", query);
        Intent open = new Intent().putExtra("hotelQueryEntityBundle", bundle).putExtra("BookingFormDto", form)
                .putExtra("guestPerRoom", "2");
        PlaceOrderOverseaActivity page = Robolectric.buildActivity(PlaceOrderOverseaActivity.class, open).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        // One tap on the add-room control raises the count from 1 to 2, the form's maximum, which
        // is why bookingNum 2 is expected below.
        page.findViewById(R.id.placeorder_fm_add_room_num_iv_id).performClick();
        ((EditText) page.findViewById(R.id.placeorder_fm_people_name_et_id)).setText("LI SI");
        ((EditText) page.findViewById(R.id.placeorder_fm_phone_num_ed_id)).setText("8613900139000");
        ((EditText) page.findViewById(R.id.placeorder_fm_email_ed_id)).setText("li.si@example.com");
        ((CheckBox) page.findViewById(R.id.placeorder_fm_oversea_danbao_agreen_cb_id)).setChecked(true);
        Thread.sleep(1000); // taps closer than the fast-click gap are dropped
        page.findViewById(R.id.placeorder_fm_next_btn_id).performClick();
        // peekNextStartedActivity leaves the intent queued, so getNextStartedActivity below still
        // returns it.
        LocalApiServer.waitFor(() -> shadowOf(page).peekNextStartedActivity() != null);
        // The body is looked up at the index of the exact AddOrder path, since other requests may
        // have been recorded before it.
        JSONObject sent = new JSONObject(server.bodies.get(server.paths.indexOf("/local/resv/AddOrder/")));
        assertEquals("H-9", sent.getString("hotelID"));
        assertEquals("LI SI", sent.getString("name"));
        assertEquals("li.si@example.com", sent.getString("email"));
        assertEquals(2, sent.getInt("bookingNum"));
        assertEquals("2026-12-20", sent.getString("checkInDate"));
        Intent next = shadowOf(page).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(CreateOrderSuccessActivity.class.getName(), next.getComponent().getClassName());
        BookingCompleteLocalDataInfo done = (BookingCompleteLocalDataInfo) next.getSerializableExtra("completeBookingDataInfo");
        assertEquals("R-33", done.getOrderInfo().resno);
    }
}
