/*
 * Drives the main screen's trips tab and a trip review page against a LocalApiServer rule whose
 * answers come from a path-matching lambda. A test that needs trips assigns the trips field first,
 * then calls openTrips, which builds MainActivity, switches it to the trips tab with an intent and
 * returns the content fragment once the list request has been seen. The login and logout methods
 * set and clear a static GuestInfo member around every test, so the singleton does not carry into
 * later tests. The review test builds HtripFragmentPageAct directly from an OrderSummary extra and
 * reads the recorded request bodies.
 */
package com.almenex.htrip.htripv2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.almenex.hotel.search.HotelSearchActivityV3;
import com.almenex.htrip.HtripFragmentPageAct;
import com.almenex.main.MainActivity;
import com.pelvevik.Common.AppUtils;
import com.pelvevik.R;
import com.pelvevik.biz.LocalApiServer;
import com.pelvevik.entity.GuestInfo;
import com.pelvevik.entity.OrderSummary;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Calendar;

/** The trips tab of the main screen: no trip offers to book a hotel; a booking and a stay in progress are listed and open their trip page; a stay's review page asks for its form and offers to submit. */
@RunWith(RobolectricTestRunner.class)
public class TripTabTest {

    /**
     * The lambda reads this field each time a request arrives, so a test must assign it before
     * calling openTrips; the default "{}" has no HotelScenarioList and gives the empty-trip page.
     */
    private String trips = "{}";

    /**
     * Paths ending in /GetScenarioList/ get the trips field, the exact comment-form path gets a
     * form with canCommentHotel true and a submit label, and every other path gets null from the
     * lambda.
     */
    @Rule
    public final LocalApiServer server = new LocalApiServer(path -> path.endsWith("/GetScenarioList/") ? trips
            : path.equals("/local/guest/GetCommentForm/") ? "{\"canCommentHotel\":true,\"submitButtonText\":\"提交\"}" : null);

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

    /**
     * The one-element array hands the activity back to the caller, which needs it for
     * shadowOf(...).getNextStartedActivity(); the return value is the fragment in tab1's
     * fm_htrip_content container.
     */
    private Fragment openTrips(MainActivity[] out) throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        out[0] = controller.get();
        controller.newIntent(new Intent("changeHtripPage"));
        // Runs the main-looper tasks queued by the changeHtripPage intent, so the tab1 fragment
        // exists before it is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        Fragment tab = out[0].getSupportFragmentManager().findFragmentByTag("tab1");
        // Both conditions are needed: a recorded list path shows only that the request went out,
        // while a fragment in fm_htrip_content shows the tab has chosen its content.
        LocalApiServer.waitFor(() -> server.paths.contains("/local/Scenario/GetScenarioList/")
                && tab.getChildFragmentManager().findFragmentById(R.id.fm_htrip_content) != null);
        return tab.getChildFragmentManager().findFragmentById(R.id.fm_htrip_content);
    }

    @Test
    public void noTripOffersToBookAHotel() throws Exception {
        MainActivity[] activity = new MainActivity[1];
        Fragment shown = openTrips(activity);
        // With the default "{}" answer there is no trip list, so the content is FMHtripEmpty.
        assertTrue(shown instanceof FMHtripEmpty);
        assertEquals("订酒店", ((TextView) shown.getView().findViewById(R.id.htripEmptyOrderHotelTv)).getText().toString());
        shown.getView().findViewById(R.id.htripEmptyOrderHotelTv).performClick();
        // Started activities are queued, so the loop drains them until it reaches the hotel search
        // page; if that page is never started, next ends as null and the test fails.
        Intent next = shadowOf(activity[0]).getNextStartedActivity();
        while (next != null && !HotelSearchActivityV3.class.getName().equals(next.getComponent().getClassName())) {
            next = shadowOf(activity[0]).getNextStartedActivity();
        }
        assertEquals(HotelSearchActivityV3.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void aBookingAndAStayInProgressAreListedAndOpenTheirTrip() throws Exception {
        // The answer lists the booking (OrderType 0, OrderSeq1 2) before the stay (OrderType 1,
        // OrderSeq1 1, RoomNo 8101), yet the asserts below expect the stay at position 0, so the
        // list does not keep the answer's order.
        trips = "{\"HotelScenarioList\":["
                + "{\"RsvnOrderId\":\"R-2\",\"ReceiveOrderID\":\"\",\"OrderType\":0,\"OrderSeq1\":2,"
                + "\"CheckInDate\":\"2026-12-20\",\"CheckOutDate\":\"2026-12-22\","
                + "\"HotelSimpleInfo\":{\"ID\":\"H-2\",\"HotelName\":\"星旅西湖店\",\"HotelAddressShort\":\"西湖路1号\"}},"
                + "{\"RsvnOrderId\":\"R-1\",\"ReceiveOrderID\":\"C-1\",\"OrderType\":1,\"OrderSeq1\":1,\"RoomNo\":\"8101\","
                + "\"CheckInDate\":\"2026-12-13\",\"CheckOutDate\":\"2026-12-16\","
                + "\"HotelSimpleInfo\":{\"ID\":\"H-1\",\"HotelName\":\"星旅南京路店\",\"HotelAddressShort\":\"南京路8号\"}}]}";
        MainActivity[] activity = new MainActivity[1];
        Fragment shown = openTrips(activity);
        assertTrue(shown instanceof FMHtripListV2);
        // The content fragment's root view is a SwipeRefreshLayout; the loop keeps the last
        // ListView among its direct children.
        SwipeRefreshLayout refresh = (SwipeRefreshLayout) shown.getView();
        ListView list = null;
        for (int i = 0; i < refresh.getChildCount(); i++) {
            if (refresh.getChildAt(i) instanceof ListView) {
                list = (ListView) refresh.getChildAt(i);
            }
        }
        assertEquals(2, list.getAdapter().getCount());

        // A null convertView makes the adapter inflate a fresh row, so the row's texts can be read
        // without laying out the ListView.
        View stay = list.getAdapter().getView(0, null, list);
        assertEquals("星旅南京路店", ((TextView) stay.findViewById(R.id.htripListHotelNameTv)).getText().toString());
        assertEquals("房间8101", ((TextView) stay.findViewById(R.id.htripListHotelRoomNumTv)).getText().toString());
        // The night count comes from the dates: check-in on day 13 and check-out on day 16 of the
        // same month make three nights.
        assertEquals("3晚", ((TextView) stay.findViewById(R.id.htripListNightNumTv)).getText().toString());
        View booking = list.getAdapter().getView(1, null, list);
        assertEquals("星旅西湖店", ((TextView) booking.findViewById(R.id.htripListHotelNameTv)).getText().toString());
        // The booking has no RoomNo and an empty ReceiveOrderID, and its room field shows the
        // not-checked-in text instead of a room number.
        assertEquals("未入住", ((TextView) booking.findViewById(R.id.htripListHotelRoomNumTv)).getText().toString());

        stay.performClick();
        Intent next = shadowOf(activity[0]).getNextStartedActivity();
        while (next != null && !ACTHtripV2.class.getName().equals(next.getComponent().getClassName())) {
            next = shadowOf(activity[0]).getNextStartedActivity();
        }
        assertEquals(ACTHtripV2.class.getName(), next.getComponent().getClassName());
        // Both ids of the clicked row reach the trip page: orderId is the stay's RsvnOrderId and
        // receiveOrderId is its ReceiveOrderID.
        assertEquals("R-1", next.getStringExtra("orderId"));
        assertEquals("C-1", next.getStringExtra("receiveOrderId"));
    }

    @Test
    public void aBookingOnTheSameDayOfALaterMonthIsNotLabelledToday() throws Exception {
        Calendar today = Calendar.getInstance();
        Calendar later;
        // Calendar.add(MONTH) clamps to the target month's last day, so from the 31st one month
        // ahead can land on the 30th; the loop then tries one month further until the day number
        // matches.
        int months = 1;
        do { // the same day number in a later month; a 31st skips the shorter months
            later = Calendar.getInstance();
            later.add(Calendar.MONTH, months++);
        } while (later.get(Calendar.DAY_OF_MONTH) != today.get(Calendar.DAY_OF_MONTH));
        // The check-in uses AppUtils.dateFormat, the same format the final assert parses back; the
        // check-out is the next day.
        String checkIn = AppUtils.dateFormat.format(later.getTime());
        later.add(Calendar.DATE, 1);
        trips = "{\"HotelScenarioList\":[{\"RsvnOrderId\":\"R-2\",\"ReceiveOrderID\":\"\",\"OrderType\":0,\"OrderSeq1\":1,"
                + "\"CheckInDate\":\"" + checkIn + "\",\"CheckOutDate\":\"" + AppUtils.dateFormat.format(later.getTime()) + "\","
                + "\"HotelSimpleInfo\":{\"ID\":\"H-2\",\"HotelName\":\"星旅西湖店\",\"HotelAddressShort\":\"西湖路1号\"}}]}";
        MainActivity[] activity = new MainActivity[1];
        SwipeRefreshLayout refresh = (SwipeRefreshLayout) openTrips(activity).getView();
        ListView list = null;
        for (int i = 0; i < refresh.getChildCount(); i++) {
            if (refresh.getChildAt(i) instanceof ListView) {
                list = (ListView) refresh.getChildAt(i);
            }
        }

        View booking = list.getAdapter().getView(0, null, list);
        String label = ((TextView) booking.findViewById(R.id.htripListHotelCheckinDateTv)).getText().toString();
        // The expected prefix is the check-in re-formatted with displayDateFormat; the check-in
        // shares today's day number but not its month, and the assert message shows the label
        // actually produced.
        assertTrue(label, label.startsWith(AppUtils.displayDateFormat.format(AppUtils.dateFormat.parse(checkIn))));
    }

    @Test
    public void theReviewPageAsksForTheFormOfItsOrderAndOffersSubmit() throws Exception {
        OrderSummary order = new OrderSummary();
        order.OrderID = "R-1";
        order.HotelID = "H-1";
        order.HotelName = "星旅南京路店";
        order.CheckInDate = "2026-12-13";
        order.CheckOutDate = "2026-12-16";
        order.SelectedRoomNum = new String[0];
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HtripFragmentPageAct.class);
        intent.putExtra("orderSummary", order);
        // pageType 3 is the value under which this test expects the evaluate module and its
        // confirm bar to be visible.
        intent.putExtra("pageType", 3);
        HtripFragmentPageAct page = Robolectric.buildActivity(HtripFragmentPageAct.class, intent).setup().get();
        TextView submit = page.findViewById(R.id.evaluate_fm_btn_confirm_id);
        // The wait ends only when the button shows the submitButtonText from the form answer, so
        // the asserts below run after that answer has been applied.
        LocalApiServer.waitFor(() -> "提交".contentEquals(submit.getText()));

        // paths and bodies are read at the same index, so the body checked belongs to the
        // comment-form request, and its ResvOrderID must be the OrderSummary's OrderID.
        int form = server.paths.indexOf("/local/guest/GetCommentForm/");
        assertTrue(form >= 0);
        assertTrue(server.bodies.get(form).contains("\"ResvOrderID\":\"R-1\""));
        assertEquals("提交", submit.getText().toString());
        assertEquals(View.VISIBLE, page.findViewById(R.id.fragment_evaluate_module_id).getVisibility());
        assertEquals(View.VISIBLE, page.findViewById(R.id.evaluate_fm_confirm_rl_id).getVisibility());
    }
}
