package com.almenex.traval.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.ListView;
import android.widget.TextView;

import com.almenex.traval.entity.FlyQueryData;
import com.almenex.traval.fragment.AirBerthCheckFragment;
import com.almenex.traval.fragment.AirTravalCityCheckFragment;
import com.almenex.traval.fragment.FlySelectFragment;
import com.pelvevik.Common.AppUtils;
import com.pelvevik.entity.City;
import com.pelvevik.entity.GuestInfo;
import com.pelvevik.R;
import com.pelvevik.biz.LocalApiServer;
import com.pelvevik.widget.stickylistheader.StickyListHeadersListView;

import java.time.Duration;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The travel flight search: the search page hands its cities on, the list asks for them and shows the flights,
 * cheapest first; a cabin booked by the signed-in member opens the order form, whose order opens in the order detail.
 */
@RunWith(RobolectricTestRunner.class)
public class FlyTravalListActivityTest {

    private static String flight(String no, double price) {
        return "{\"FlightNumber\":\"" + no + "\",\"CarrierCode\":\"MU\",\"CarrierName\":\"东航\","
                + "\"DeptCityName\":\"上海\",\"ArrvCityName\":\"北京\",\"DeptAirportName\":\"虹桥\",\"ArrvAirportName\":\"首都\","
                + "\"DeptDateTime\":\"2026-12-20 08:00:00\",\"ArrvDateTime\":\"2026-12-20 10:15:00\","
                + "\"LowestPriceCabin\":{\"SeatCount\":9,\"PriceInfo_Adult\":{\"Price\":" + price + ",\"SalePrice\":" + price + ",\"HZPrice\":" + (int) price + "}}}";
    }

    @Rule
    public final LocalApiServer api = new LocalApiServer(path -> {
        if (path.endsWith("/SearchFlight/")) {
            return "{\"IsCompleted\":true,\"FlightListGroupList\":[{\"OrigDestSeqID\":1,\"FlightInfoList\":["
                    + flight("MU5101", 900) + "," + flight("MU5103", 700) + "]}]}";
        }
        if (path.endsWith("/QueryCabinList/")) {
            return "{\"FlightNumber\":\"MU5103\",\"CarrierCode\":\"MU\",\"DataSource\":1,"
                    + "\"DeptDateTime\":\"2026-12-20 08:00:00\",\"ArrvDateTime\":\"2026-12-20 10:15:00\","
                    + "\"CabinInfoList\":[{\"ProductID\":\"PR1\",\"CabinClass\":\"经济舱\",\"SeatClass\":0,\"SeatCount\":9,\"TagList\":[],"
                    + "\"PriceInfo_Adult\":{\"SalePrice\":700,\"HZPrice\":700}}]}";
        }
        if (path.endsWith("/QueryUserInfo/")) {
            return "{\"Name\":\"张三\",\"IDNo\":\"110105199003071239\",\"Mobile\":\"13800138000\"}";
        }
        if (path.endsWith("/CreateOrder/")) {
            return "{\"MainOrderId\":\"M200\"}";
        }
        if (path.endsWith("/QueryCityAirport/")) {
            return "{\"HotCityList\":[{\"CityName\":\"北京\",\"CityCode\":\"BJS\"}],\"CityGroupList\":["
                    + "{\"Key\":\"B\",\"CityList\":[{\"CityName\":\"北京\",\"CityCode\":\"BJS\",\"AirportCode\":\"PEK\"}]},"
                    + "{\"Key\":\"S\",\"CityList\":[{\"CityName\":\"上海\",\"CityCode\":\"SHA\",\"AirportCode\":\"SHA\"}]}]}";
        }
        return null;
    });

    @After
    public void signOut() {
        GuestInfo.setInstance(null);
        AppUtils.currentLocation = null;
    }

    private FlyTravalListActivity openList() throws Exception {
        FlyTravalActivity search = Robolectric.buildActivity(FlyTravalActivity.class, new Intent()).setup().get();
        search.findViewById(R.id.search_submit).performClick();
        Intent next = shadowOf(search).getNextStartedActivity();
        FlyTravalListActivity list = Robolectric.buildActivity(FlyTravalListActivity.class, next).setup().get();
        LocalApiServer.waitFor(() -> list.listFragment.listAdapter != null && list.listFragment.listView.getAdapter() != null
                && list.listFragment.listView.getAdapter().getCount() > 0);
        return list;
    }

    @Test
    public void aBookedCabinOfTheSignedInMemberBecomesAnOrder() throws Exception {
        GuestInfo.setInstance(new GuestInfo());
        FlyTravalListActivity list = openList();
        ListView flights = list.listFragment.listView;
        flights.getAdapter().getView(0, null, flights).findViewById(R.id.flight_item_rl).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AirBerthCheckFragment cabins = (AirBerthCheckFragment) list.getSupportFragmentManager().findFragmentById(R.id.fly_fragment_list_content);
        LocalApiServer.waitFor(() -> cabins.listView != null && cabins.listView.getAdapter() != null && cabins.listView.getAdapter().getCount() > 0);
        assertTrue(api.paths.contains("/local/Flight/QueryCabinList/"));
        cabins.listView.getAdapter().getView(0, null, cabins.listView).findViewById(R.id.flight_berth_booking).performClick();

        Intent form = null;
        for (int i = 0; i < 500 && form == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
            form = shadowOf(list).getNextStartedActivity();
        }
        assertEquals(FlyOrderEditActivity.class.getName(), form.getComponent().getClassName());
        FlyOrderEditActivity edit = Robolectric.buildActivity(FlyOrderEditActivity.class, form).setup().get();
        assertEquals("张三", edit.nameEdit.getText().toString());
        edit.createOrder();
        LocalApiServer.waitFor(() -> edit.isFinishing());

        assertEquals("/local/Flight/CreateOrder/", api.paths.get(api.paths.size() - 1));
        JSONObject order = new JSONObject(api.bodies.get(api.bodies.size() - 1));
        assertEquals("PR1", order.getString("ProductID"));
        assertEquals("110105199003071239", order.getJSONArray("TravelerInfoList").getJSONObject(0).getString("IDCardNo"));
        Intent detail = shadowOf(edit).getNextStartedActivity();
        assertEquals(FlyOrderDetailActivity.class.getName(), detail.getComponent().getClassName());
    }

    @Test
    public void theSearchedCitiesAreAskedForAndTheFlightsListed() throws Exception {
        FlyTravalActivity search = Robolectric.buildActivity(FlyTravalActivity.class, new Intent()).setup().get();
        search.findViewById(R.id.search_submit).performClick();
        Intent next = shadowOf(search).getNextStartedActivity();
        assertEquals(FlyTravalListActivity.class.getName(), next.getComponent().getClassName());
        FlyQueryData query = (FlyQueryData) next.getSerializableExtra("FlightQueryData");
        assertEquals("上海", query.goFlightBase_CityAirport.CityName);
        assertEquals("北京", query.toFlightBase_CityAitrport.CityName);

        FlyTravalListActivity list = Robolectric.buildActivity(FlyTravalListActivity.class, next).setup().get();
        LocalApiServer.waitFor(() -> list.listFragment.listAdapter != null && list.listFragment.listView.getAdapter() != null
                && list.listFragment.listView.getAdapter().getCount() > 0);

        assertEquals("/local/Flight/SearchFlight/", api.paths.get(api.paths.size() - 1));
        JSONObject body = new JSONObject(api.bodies.get(api.bodies.size() - 1));
        assertTrue(body.toString(), body.toString().contains("SHA"));
        assertEquals(2, list.listFragment.listView.getAdapter().getCount());
        assertEquals("MU5103", ((com.almenex.traval.entity.FlightInfo) list.listFragment.listView.getAdapter().getItem(0)).FlightNumber);
    }

    @Test
    public void aNewerSearchRestartsTheTimeUntilThePricesExpire() throws Exception {
        FlyTravalListActivity list = openList();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5));
        int requests = api.paths.size();
        list.findViewById(R.id.flight_check_after_day).performClick();
        api.waitForRequests(requests + 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(6));
        assertNull(list.expiredDialog);
    }

    @Test
    public void theCityPickerListsItsCitiesWhenTheLocatedCityIsNotOneOfThem() throws Exception {
        City located = new City();
        located.cityName = "上海市";
        AppUtils.currentLocation = located;
        FlyTravalActivity search = Robolectric.buildActivity(FlyTravalActivity.class, new Intent()).setup().get();
        ListView cities = openCityPicker(search);

        // Row 0 is the located city, then the hot cities and the letter groups B and S.
        assertEquals(4, cities.getAdapter().getCount());
        assertEquals("上海市", ((TextView) cities.getAdapter().getView(0, null, cities).findViewById(R.id.location_city)).getText().toString());
        TextView shanghai = (TextView) cities.getAdapter().getView(3, null, cities).findViewById(R.id.city_name);
        assertEquals("上海", shanghai.getText().toString());
        cities.performItemClick(null, 2, 2);
        assertEquals("北京", ((TextView) search.findViewById(R.id.to_city_name_text)).getText().toString());
    }

    @Test
    public void theLocatedCityKeepsItsOwnRowInItsLetterGroup() throws Exception {
        City located = new City();
        located.cityName = "北京";
        AppUtils.currentLocation = located;
        FlyTravalActivity search = Robolectric.buildActivity(FlyTravalActivity.class, new Intent()).setup().get();
        ListView cities = openCityPicker(search);

        // Row 0 is the located city, then the hot cities and the letter groups B and S.
        assertEquals("北京", ((TextView) cities.getAdapter().getView(0, null, cities).findViewById(R.id.location_city)).getText().toString());
        assertEquals("北京", ((TextView) cities.getAdapter().getView(2, null, cities).findViewById(R.id.city_name)).getText().toString());

        // Locating again finds Shanghai, by its city code.
        System.setProperty("amap.location.city", "上海市");
        System.setProperty("amap.location.cityCode", "SHA");
        try {
            cities.getAdapter().getView(0, null, cities).findViewById(R.id.refresn_img).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        } finally {
            System.clearProperty("amap.location.city");
            System.clearProperty("amap.location.cityCode");
        }
        assertEquals("上海", ((TextView) cities.getAdapter().getView(0, null, cities).findViewById(R.id.location_city)).getText().toString());
        assertEquals("北京", ((TextView) cities.getAdapter().getView(2, null, cities).findViewById(R.id.city_name)).getText().toString());
        assertEquals("上海", ((TextView) cities.getAdapter().getView(3, null, cities).findViewById(R.id.city_name)).getText().toString());
    }

    @Test
    public void aLocatedCityOutsideTheListStaysInTheLocationRow() throws Exception {
        City located = new City();
        located.cityName = "北京";
        AppUtils.currentLocation = located;
        ListView cities = openCityPicker(Robolectric.buildActivity(FlyTravalActivity.class, new Intent()).setup().get());

        // Located in a city without an airport, then locating again fails: the stored city is the located one.
        System.setProperty("amap.location.city", "昆山市");
        System.setProperty("amap.location.cityCode", "0512");
        try {
            cities.getAdapter().getView(0, null, cities).findViewById(R.id.refresn_img).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            System.setProperty("amap.location.errorCode", "12");
            cities.getAdapter().getView(0, null, cities).findViewById(R.id.refresn_img).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        } finally {
            System.clearProperty("amap.location.city");
            System.clearProperty("amap.location.cityCode");
            System.clearProperty("amap.location.errorCode");
        }
        assertEquals("昆山市", ((TextView) cities.getAdapter().getView(0, null, cities).findViewById(R.id.location_city)).getText().toString());
    }

    @Test
    public void aLocatingThatFindsNoListCityNoLongerShowsTheOldCity() throws Exception {
        City located = new City();
        located.cityName = "北京";
        AppUtils.currentLocation = located;
        ListView cities = openCityPicker(Robolectric.buildActivity(FlyTravalActivity.class, new Intent()).setup().get());

        System.setProperty("amap.location.city", "昆山市");
        System.setProperty("amap.location.cityCode", "0512");
        try {
            cities.getAdapter().getView(0, null, cities).findViewById(R.id.refresn_img).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        } finally {
            System.clearProperty("amap.location.city");
            System.clearProperty("amap.location.cityCode");
        }
        assertEquals("定位失败", ((TextView) cities.getAdapter().getView(0, null, cities).findViewById(R.id.location_city)).getText().toString());
    }

    private static ListView openCityPicker(FlyTravalActivity search) throws Exception {
        search.findViewById(R.id.to_city_click).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        FlySelectFragment select = null;
        for (Fragment f : search.getSupportFragmentManager().getFragments())
            if (f instanceof FlySelectFragment)
                select = (FlySelectFragment) f;
        AirTravalCityCheckFragment picker = (AirTravalCityCheckFragment) select.getChildFragmentManager().getFragments().get(0);
        final ListView cities = ((StickyListHeadersListView) picker.getView().findViewById(R.id.listCity)).getWrappedList();
        LocalApiServer.waitFor(() -> cities.getAdapter() != null && cities.getAdapter().getCount() > 0);
        return cities;
    }
}
