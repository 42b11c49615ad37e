/*
 * Hosts the like-live fragment in a bare activity, against a local server that answers two paths.
 * One gives basic info: the city list, the default city and, when showDate is set, the date bar.
 * The other gives a hotel list with one hotel. The page loads basic info, then asks for the hotels
 * of the default city, and the tests poll until the RecyclerView has bound that hotel at adapter
 * position 1. The first test clicks the row and checks the started activity and its hotelId. The
 * second opens the child date picker, taps two days and checks the reload's dates and the
 * check-out text.
 */
package com.almenex.homern.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.pelvevik.Common.AppUtils;
import com.pelvevik.R;
import com.pelvevik.biz.LocalApiServer;
import com.pelvevik.calendar.CalendarPickerView;
import com.pelvevik.hotel.fragment.SelectDateFragmentTest;
import com.pelvevik.hotel.fragment.SelectRoomDateFragment;

import org.json.JSONObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;

/** The home tab's like-live page: it lists the city's hotels from the server and a tap on one opens its link. */
@RunWith(RobolectricTestRunner.class)
public class FMHomeV3LikeTest {

    /**
     * Read by the server lambda each time it answers, so a test sets it before building the page
     * to change the basic-info answer for that test only.
     */
    private boolean showDate;

    @Rule
    public final LocalApiServer server = new LocalApiServer(path -> {
        // Matched by suffix, so the /local prefix the assertions use is not needed here.
        if (path.endsWith("/WantToLive/GetBasicInfo/"))
            return "{\"cityList\":[{\"cityName\":\"上海\"}],\"defaultCityName\":\"上海\",\"beShowCityList\":true"
                    + (showDate ? ",\"beShowDate\":true}" : "}");
        if (path.endsWith("/WantToLive/GetHotels/"))
            return "{\"hotels\":[{\"hotelId\":\"H-1\",\"hotelName\":\"外滩店\","
                    + "\"redirectUrl\":\"hanting://hotel/hoteldetail?hotelId=H-1\"}]}";
        return null;
    });

    @Test
    public void theCitysHotelsAreListedAndOpenTheirPage() throws Exception {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FMHomeV3Like page = new FMHomeV3Like("#ffffff");
        // commitNow attaches the fragment synchronously, so getView() is non-null on the next
        // line.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();

        RecyclerView list = page.getView().findViewById(R.id.tabLiveRv);
        // The count must exceed 1 because the hotel sits at position 1. The holder must also be
        // laid out and bound with a non-empty name, since the list fills asynchronously.
        LocalApiServer.waitFor(() -> list.getAdapter().getItemCount() > 1 && list.findViewHolderForAdapterPosition(1) != null
                && list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.likeLiveHotelNameTV) != null
                && ((TextView) list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.likeLiveHotelNameTV)).length() > 0);

        assertEquals("上海", ((TextView) page.getView().findViewById(R.id.likeLiveTopCityTV)).getText().toString());
        // The hotels request body must carry the default city name from the basic-info answer.
        assertTrue(server.bodies.get(server.paths.indexOf("/local/WantToLive/GetHotels/")).contains("上海"));
        View row = list.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("外滩店", ((TextView) row.findViewById(R.id.likeLiveHotelNameTV)).getText().toString());

        // The click is taken by the content layout, not by the row's root view.
        row.findViewById(R.id.likeLiveConentRL).performClick();
        Intent next = shadowOf(host).getNextStartedActivity();
        assertNotNull(next);
        // The hotel's redirectUrl opens the React activity, with the hotel id from the link's
        // query passed as an extra.
        assertEquals("com.pelvevik.reactnative.MyReactActivity", next.getComponent().getClassName());
        assertEquals("H-1", next.getStringExtra("hotelId"));
    }

    @Test
    public void aPickedStayReloadsTheHotelsForThoseDates() throws Exception {
        showDate = true;
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FMHomeV3Like page = new FMHomeV3Like("#ffffff");
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        View dates = page.getView().findViewById(R.id.likeLiveDateLayout);
        // Waits for both the visible date bar and the first hotels request, so the count taken
        // next is a settled baseline.
        LocalApiServer.waitFor(() -> dates.getVisibility() == View.VISIBLE && server.paths.contains("/local/WantToLive/GetHotels/"));
        // After the dates are picked, exactly one more request than this baseline is awaited.
        int requests = server.paths.size();

        AppUtils.setTime(0);
        dates.performClick();
        // The picker is a child fragment; running its pending transaction makes it appear in
        // getFragments().
        page.getChildFragmentManager().executePendingTransactions();
        SelectRoomDateFragment picker = null;
        for (android.support.v4.app.Fragment f : page.getChildFragmentManager().getFragments())
            if (f instanceof SelectRoomDateFragment) picker = (SelectRoomDateFragment) f;
        CalendarPickerView calendar = picker.getView().findViewById(R.id.calendar_view);
        // The first tap is check-in, two days ahead; the second is check-out, five days ahead, as
        // the assertions below expect.
        SelectDateFragmentTest.tap(calendar, dayFromToday(2));
        SelectDateFragmentTest.tap(calendar, dayFromToday(5));
        server.waitForRequests(requests + 1);

        JSONObject body = new JSONObject(server.bodyOf("/local/WantToLive/GetHotels/"));
        // Both sides go through AppUtils.dateFormat, so the test follows whatever format the
        // request uses rather than fixing one.
        assertEquals(AppUtils.dateFormat.format(dayFromToday(2).getTime()), body.getString("checkInDate"));
        assertEquals(AppUtils.dateFormat.format(dayFromToday(5).getTime()), body.getString("checkOutDate"));
        // The shown check-out date uses the display format, not the request format.
        assertEquals(AppUtils.displayDateFormat.format(dayFromToday(5).getTime()),
                ((TextView) page.getView().findViewById(R.id.likeLiveCheckOutDateTv)).getText().toString());
    }

    /**
     * Counts from the current clock; Calendar.add rolls over month ends, so the 30th of a 30-day
     * month plus 2 gives the 2nd of the next month.
     */
    private static Calendar dayFromToday(int days) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, days);
        return c;
    }
}
