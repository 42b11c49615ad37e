/*
 * Builds RoomListLayI in a bare Activity for a hotel with one room and reads the prices its rows
 * show. It then touches the room name and checks the arguments the touch listener receives. The
 * helpers room, rate and night build the data tree: a room holds rates, a rate holds nights, and
 * each night holds one JPY price with an amount and a tax.
 */
package com.almenex.home.homeview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.almenex.base.HotelDetailDto;
import com.almenex.base.HotelRoom;
import com.almenex.base.HotelRoomActivity;
import com.almenex.base.RoomActivityPrice;
import com.almenex.base.RoomPrice;
import com.pelvevik.Common.AppUtils;
import com.pelvevik.Common.MyApplication;
import com.pelvevik.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;

/**
 * The overseas hotel detail's room list: a room's rate row shows the average nightly price and tax of
 * the stay in the hotel's currency (here two nights of 500 and 700 JPY, tax 50 and 70).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MyApplication.class)
public class RoomListLayITest {

    @Test
    public void rateRowShowsTheAveragePriceAndTax() {
        // The nights 500 and 700 average to (500 + 700) / 2 = 600, shown as "600.0". The taxes 50
        // and 70 average to 60, shown after the currency code and two spaces as "JPY  60.0".
        RoomListLayI list = listShowing(room(rate("含早", night(500, 50), night(700, 70))));

        View rateRow = list.findViewById(R.id.other_room_lay);
        assertEquals("600.0", ((TextView) rateRow.findViewById(R.id.txtPrice)).getText().toString());
        assertEquals("JPY  60.0", ((TextView) rateRow.findViewById(R.id.txtServicePrice)).getText().toString());
    }

    @Test
    public void roomRowShowsTheLowestRateWhenTheFirstRateHasNoPrice() {
        // The first rate has no nights. The room row still shows 600.0, the average of the second
        // rate, and not the room's HotelRoomLowPrice of "500".
        RoomListLayI list = listShowing(room(rate("无早"), rate("含早", night(500, 50), night(700, 70))));

        View roomRow = list.findViewById(R.id.main_room_lay);
        assertEquals("600.0", ((TextView) roomRow.findViewById(R.id.txtPrice)).getText().toString());
    }

    @Test
    public void aTapOnTheRoomNameOpensTheRoom() {
        HotelRoom room = room(rate(null, night(500, 50)));
        RoomListLayI list = listShowing(room);
        final Object[] touched = new Object[3];
        list.setOnItemTouchListener((r, detail, isPoint, bookingType) -> {
            touched[0] = r;
            touched[1] = detail;
            touched[2] = bookingType;
        });

        AppUtils.setTime(0);
        // The tap is a bare ACTION_UP touch event at (0, 0), not a click. The listener must
        // receive the very same room object, a null detail and booking type 0.
        list.findViewById(R.id.txtRoomName).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));

        assertSame(room, touched[0]);
        assertNull(touched[1]);
        assertEquals(0, touched[2]);
    }

    private static RoomListLayI listShowing(HotelRoom room) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RoomListLayI list = new RoomListLayI(activity, null);
        HotelDetailDto hotel = new HotelDetailDto();
        hotel.HotelRooms = Collections.singletonList(room);
        // Sets hotel code "J001", the same moment for both dates, and "JPY" as the currency that
        // prefixes the tax text.
        list.setData("J001", hotel, null, null, new Date(), new Date(), false, "JPY");
        return list;
    }

    private static HotelRoom room(HotelRoomActivity... rates) {
        HotelRoom room = new HotelRoom();
        room.HotelRoomName = "双人房";
        room.HotelIsRoomOpenResv = true;
        room.HotelRoomLowPrice = "500";
        // HotelRoomLowPrice "500" differs from every average, so the checks show which figure a
        // row really uses.
        room.HotelRoomActivity = Arrays.asList(rates);
        return room;
    }

    private static HotelRoomActivity rate(String desc, RoomActivityPrice... nights) {
        HotelRoomActivity rate = new HotelRoomActivity();
        rate.HotelRoomActivityDesc = desc;
        // The nights go into a mutable ArrayList, whereas the room's rates stay in the fixed-size
        // list from Arrays.asList.
        rate.HotelRoomActivityPrice = new ArrayList<>(Arrays.asList(nights));
        return rate;
    }

    private static RoomActivityPrice night(float amount, float tax) {
        RoomPrice price = new RoomPrice();
        price.CurrencyCode = "JPY";
        price.Amount = amount;
        price.TaxAmount = tax;
        RoomActivityPrice night = new RoomActivityPrice();
        night.Prices = Collections.singletonList(price);
        return night;
    }
}
