/*
 * Drives the hotel list page against a local server that counts QueryHotelList calls. The first
 * call returns ten hotels of a total of eleven, and later calls return the eleventh. The first
 * test triggers "more" the way the footer does and checks the second page's index and the added
 * row. The second test sends the query through a parcel, as the system would, and checks that the
 * chosen filters reach the search request.
 */
package com.pelvevik.hotel;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcel;
import android.widget.ListView;

import com.pelvevik.R;
import com.pelvevik.biz.LocalApiServer;
import com.pelvevik.entity.HotelQueryEntity;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicInteger;

/** The hotel list pages: "more" asks the next page and adds its hotels under the first ones. */
@RunWith(RobolectricTestRunner.class)
public class HotelListActivityTest {

    /**
     * Shared with the server's lambda, so each request knows whether it is the first page.
     */
    private final AtomicInteger pages = new AtomicInteger();

    /**
     * The first call gets H-1 to H-10 and every later call gets H-11; both report TotalCount 11,
     * so one hotel remains after page one.
     */
    @Rule
    public final LocalApiServer server = new LocalApiServer(path -> !path.endsWith("/QueryHotelList/") ? null
            : pages.incrementAndGet() == 1
            ? "{\"TotalCount\":11,\"HotelList\":" + hotels(1, 10) + "}"
            : "{\"TotalCount\":11,\"HotelList\":" + hotels(11, 11) + "}");

    /** A full page is 10 hotels; a shorter one is the last. */
    private static String hotels(int from, int to) {
        // For example, hotels(1, 10) builds ten objects H-1 to H-10, and hotels(11, 11) builds
        // only H-11.
        StringBuilder list = new StringBuilder("[");
        for (int i = from; i <= to; i++) {
            // A comma goes before every entry except the first, so the array stays valid JSON.
            list.append(i > from ? "," : "").append("{\"hotelID\":\"H-").append(i).append("\",\"hotelName\":\"店").append(i)
                    .append("\",\"resvFlag\":\"1\"}");
        }
        return list.append("]").toString();
    }

    @Test
    public void moreAsksTheNextPageAndAddsItsHotels() throws Exception {
        HotelQueryEntity query = new HotelQueryEntity();
        query.cityCode = "3101";
        query.cityName = "上海";
        query.checkInDate = "2026-12-20";
        query.checkOutDate = "2026-12-21";
        Bundle bundle = new Bundle();
        // The list page reads the query under the uppercase key "DATA".
        bundle.putParcelable("DATA", query);
        Intent open = new Intent().putExtra(HotelListActivity.QUERY_TYPE_KEY, 1).putExtra("bundle", bundle);
        HotelListActivity page = Robolectric.buildActivity(HotelListActivity.class, open).setup().get();
        ListView rows = page.findViewById(R.id.list_view);
        // The adapter count includes the "more" footer, so the footer is subtracted to count
        // hotels alone.
        LocalApiServer.waitFor(() -> rows.getAdapter().getCount() - rows.getFooterViewsCount() == 10);

        page.onLoadMore(); // what the list's "more" footer calls
        LocalApiServer.waitFor(() -> rows.getAdapter().getCount() - rows.getFooterViewsCount() == 11);

        // Exactly two list requests prove that "more" asked once and did not reload page one.
        assertEquals(2, server.paths.size());
        assertEquals(1, new JSONObject(server.bodies.get(0)).getInt("pageIndex"));
        assertEquals(2, new JSONObject(server.bodies.get(1)).getInt("pageIndex"));
        assertEquals(11, rows.getAdapter().getCount() - rows.getFooterViewsCount());
        // Position 10 is the eleventh row, the hotel added by page two; the list has no header
        // rows ahead of it.
        rows.performItemClick(null, 10, 10);
        // Tapping a hotel starts its detail page with that hotel's id.
        assertEquals("H-11", org.robolectric.Shadows.shadowOf(page).getNextStartedActivity().getStringExtra("hotelID"));
    }

    @Test
    public void theChosenFiltersReachTheSearch() throws Exception {
        HotelQueryEntity query = new HotelQueryEntity();
        query.cityCode = "3101";
        query.cityName = "上海";
        // Filters set on the query, which the search request must carry.
        query.isVatOnly = "1";
        query.priceRange = "200-300";
        Bundle bundle = new Bundle();
        bundle.putParcelable("DATA", query);
        Intent open = new Intent().putExtra(HotelListActivity.QUERY_TYPE_KEY, 1).putExtra("bundle", bundle);
        // the system hands the intent over as a parcel
        Parcel parcel = Parcel.obtain();
        // Writing and reading the intent back makes HotelQueryEntity pass through its parcel code,
        // so a filter not carried by that code would arrive missing.
        open.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Intent received = Intent.CREATOR.createFromParcel(parcel);
        // Frees the parcel; the received intent is already built from it.
        parcel.recycle();
        Robolectric.buildActivity(HotelListActivity.class, received).setup();
        // One request is the initial search carrying the filters.
        LocalApiServer.waitFor(() -> server.paths.size() == 1);

        JSONObject sent = new JSONObject(server.bodies.get(0));
        // optString yields an empty string for a missing key, so a lost filter fails on the value
        // rather than throwing.
        assertEquals("1", sent.optString("isVatOnly"));
        assertEquals("200-300", sent.optString("priceRange"));
    }
}
