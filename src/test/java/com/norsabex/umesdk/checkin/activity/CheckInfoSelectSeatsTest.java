/*
 * Tests the seat page in two ways. In one, the map is fetched through CheckinSdkServer and a seat
 * is chosen by a synthetic touch. In the other, a parsed map is assigned directly and applied with
 * setupSeatMap. Both end with a click on the title's right control, which must start the result
 * page with a C2sPaCheckIns extra whose first message holds the seat. In the map grid, row 0 holds
 * the column letters, each later row starts with its number, and the test expects a chosen '*'
 * cell to become '$'.
 */
package com.norsabex.umesdk.checkin.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.norsabex.umesdk.checkin.data.c2s.C2sPaCheckIns;
import com.norsabex.umesdk.checkin.data.s2c.S2cCheckinTravelInfo;
import com.norsabex.umesdk.checkin.data.s2c.S2cSeatMapList;
import com.google.gson.Gson;
import com.norsabex.umesdk.flightstatus.R;
import com.pelvevik.biz.LocalApiServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Seat choice: the seat map of the trip comes from the server, a tap on a free seat gives it to
 * the passenger, and "完成" sends the check-in with that seat to the result page.
 */
@RunWith(RobolectricTestRunner.class)
public class CheckInfoSelectSeatsTest {

    /**
     * Three rows of three cells: a header, row 31 with two '*' cells, and row 32 with an X and a
     * '*'. The ticket 999-1 is what the check-in must carry.
     */
    private static final String SEAT_MAP = "{\"seatMapInfo\":[[[\"\",\"A\",\"B\"],[\"31\",\"*\",\"*\"],[\"32\",\"X\",\"*\"]]],"
            + "\"passengerInfoForSDK\":{\"passengerName\":\"张三\",\"tktNum\":\"999-1\",\"coupon\":\"1\","
            + "\"flightNum\":\"CA1234\"},\"checkinTravelInfo\":{\"flightNo\":\"CA1234\"},"
            + "\"isAllowedAddPeer\":0,\"isAllowedChooseSeat\":1}";

    @Rule
    public CheckinSdkServer server = new CheckinSdkServer(SEAT_MAP);

    @Test
    public void tappedSeatIsSentWithTheCheckIn() throws Exception {
        S2cCheckinTravelInfo trip = new S2cCheckinTravelInfo();
        trip.setPassengerName("张三");
        trip.setFlightNo("CA1234");
        trip.setFlightDate("2026-12-20");
        trip.setTktNo("999-1");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CheckInfoSelectSeats.class)
                .putExtra("CheckinTravelInfo", trip);
        CheckInfoSelectSeats activity = Robolectric.buildActivity(CheckInfoSelectSeats.class, intent).setup().get();
        // The map arrives from the server asynchronously, so the field is polled until it is set.
        LocalApiServer.waitFor(() -> activity.seatMapList != null);
        assertNotNull(activity.seatMapList);

        View seatView = activity.findViewById(R.id.sv);
        // One cell is a third of the view's width, or of the screen's width when the view has no
        // width yet. Example: a width of 900 gives a cell of 300, so the tap lands at (750, 450).
        // That is column 2 and row 1, meaning header B and row 31, hence 31B.
        float cell = (seatView.getWidth() > 0 ? seatView.getWidth()
                : activity.getResources().getDisplayMetrics().widthPixels) / 3f;
        tap(seatView, cell * 2.5f, cell * 1.5f); // row "31", column "B"

        assertEquals("31B", ((TextView) activity.findViewById(R.id.tv_seatNum)).getText().toString());
        // Index [0][1][2] means the first map, row 31, column B.
        assertEquals("$", activity.seatMapList.getSeatMapInfo().get(0)[1][2]);

        activity.findViewById(R.id.system_title_right).performClick();

        // The click starts the result page directly, so the intent can be read without waiting.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(CheckinfoResultActivity.class.getName(), next.getComponent().getClassName());
        C2sPaCheckIns c2s = (C2sPaCheckIns) next.getSerializableExtra("c2s");
        assertEquals("31B", c2s.getPaCheckInMessages()[0].getSelectedSeatNum());
        assertEquals("999-1", c2s.getPaCheckInMessages()[0].getTktNo());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void reservedSeatIsShownAndSentWithoutItsMarker() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CheckInfoSelectSeats.class);
        CheckInfoSelectSeats activity = Robolectric.buildActivity(CheckInfoSelectSeats.class, intent).setup().get();
        // The reserved seat U31A is spliced into the passenger info. The test expects the leading
        // letter dropped, giving 31A and marking row 31, column A.
        activity.seatMapList = new Gson().fromJson(SEAT_MAP.replace("\"coupon\"", "\"reservedSeatNum\":\"U31A\",\"coupon\""),
                S2cSeatMapList.class);
        // setupSeatMap is called by hand to apply the map assigned just above.
        activity.setupSeatMap();

        assertEquals("31A", ((TextView) activity.findViewById(R.id.tv_seatNum)).getText().toString());
        assertEquals("$", activity.seatMapList.getSeatMapInfo().get(0)[1][1]);

        activity.findViewById(R.id.system_title_right).performClick();

        C2sPaCheckIns c2s = (C2sPaCheckIns) shadowOf(activity).getNextStartedActivity().getSerializableExtra("c2s");
        assertEquals("31A", c2s.getPaCheckInMessages()[0].getSelectedSeatNum());
    }

    /**
     * A down event and an up event at the same point, 10 ms apart, make one tap. Coordinates are
     * relative to the view.
     */
    private static void tap(View view, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0);
        MotionEvent up = MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_UP, x, y, 0);
        view.dispatchTouchEvent(down);
        view.dispatchTouchEvent(up);
    }
}
