/*
 * Opens the hotel search filter dialog for a city, with a local server that answers every path
 * with one city-area reply. The test checks the request path and the cityId in its body. It counts
 * the three filter groups built from the reply, picks the first choice of the activity and
 * district groups, and presses the book button. The callback fields then hold the chosen district
 * area, a query with the activity code and distance sorting, and a count of two choices.
 */
package com.almenex.hotel.filter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ExpandableListAdapter;

import com.almenex.hotel.filter.callback.FilterResultCallback;
import com.almenex.widget.expandlistview.PinnedExpandableListView;
import com.pelvevik.R;
import com.pelvevik.biz.LocalApiServer;
import com.pelvevik.entity.City;
import com.pelvevik.entity.CityArea;
import com.pelvevik.entity.HotelQueryEntity;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The hotel search filter: the city's filter groups load, and the chosen ones reach the listener. */
@RunWith(RobolectricTestRunner.class)
public class HotelSearchFilterFragmentTest {

    /**
     * One business area (SQ) and one district (XZ), plus a service group holding one activity,
     * give the three groups checked below.
     */
    private static final String CITY_AREAS = "{"
            + "\"CityAreas\":[{\"areaCode\":\"SQ01\",\"areaName\":\"外滩\",\"areaType\":\"SQ\"},"
            + "{\"areaCode\":\"XZ02\",\"areaName\":\"黄浦区\",\"areaType\":\"XZ\"}],"
            + "\"ServiceAndSelects\":[{\"DisplayTitleCode\":\"1\",\"DisplayTitle\":\"活动\","
            + "\"Items\":[{\"SearchCode\":\"A7\",\"DisplayName\":\"连住优惠\"}]}]}";

    /**
     * The same reply serves every request path, so only the recorded paths and bodies tell the
     * requests apart.
     */
    @Rule
    public LocalApiServer api = new LocalApiServer(path -> CITY_AREAS);

    /**
     * These fields are filled only by the callback; resultCount starts at −1 so a callback that
     * never runs cannot pass as zero.
     */
    private CityArea resultArea;
    private HotelQueryEntity resultQuery;
    private int resultCount = -1;

    /** Taps the first choice of the group at groupPosition. */
    private static void tapFirstChoice(PinnedExpandableListView list, int groupPosition) {
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        // The child view is built straight from the adapter with no convertView, so the tap needs
        // no expanded group and no scrolling in the list.
        View child = adapter.getChildView(groupPosition, 0, false, null, list);
        child.findViewById(R.id.hotelSearchChildTitleTv).performClick();
    }

    @Test
    public void chosenActivityAndDistrictReachTheListener() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        City city = new City();
        city.cityCode = "2101";
        city.cityName = "上海";
        HotelSearchFilterFragment fragment = new HotelSearchFilterFragment();
        fragment.setSearchCondition(city, new HotelQueryEntity(), new FilterResultCallback() {
            @Override
            public void onFilterResult(CityArea area, HotelQueryEntity queryEntity, int selectedCount) {
                resultArea = area;
                resultQuery = queryEntity;
                resultCount = selectedCount;
            }

            @Override
            public void onFilterDismiss() {
            }
        });
        // executePendingTransactions commits the show at once, so the fragment's view exists
        // before the request wait and getView below.
        fragment.show(activity.getSupportFragmentManager(), "filter");
        activity.getSupportFragmentManager().executePendingTransactions();
        api.waitForRequests(1);

        assertEquals("/local/City/CityArea/", api.paths.get(0));
        // The cityId sent is the city's code, not its name.
        assertEquals("2101", new JSONObject(api.bodies.get(0)).getString("cityId"));

        View root = fragment.getView();
        PinnedExpandableListView list = root.findViewById(R.id.pinnedExpandListView);
        // groups: activities, business areas, districts
        assertEquals(3, list.getExpandableListAdapter().getGroupCount());
        // Group 0's first choice is activity A7; group 2's first choice is district XZ02.
        tapFirstChoice(list, 0);
        tapFirstChoice(list, 2);
        root.findViewById(R.id.hotelSearchFilterBookTv).performClick();

        assertNotNull(resultArea);
        // Two choices were made, one activity and one district, so the count is 2; the area
        // reported is the district's.
        assertEquals(2, resultCount);
        assertEquals("XZ02", resultArea.areaCode);
        assertEquals("黄浦区", resultArea.areaName);
        assertEquals("XZ", resultArea.areaType);
        assertEquals("A7", resultQuery.ActivityCode);
        // Only the district and activity were chosen here, yet the listener receives SortBy
        // "Distance".
        assertEquals("Distance", resultQuery.SortBy);
    }
}
