package com.almenex.home.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.widget.ListView;

import com.pelvevik.Common.PreferenceUtils;
import com.pelvevik.R;
import com.pelvevik.biz.LocalApiServer;
import com.pelvevik.entity.HotelQueryEntity;
import com.pelvevik.hotel.HotelDetailActivity;
import com.pelvevik.hotel.HotelListActivity;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The hotel search of the home tab: the chosen city and stay open the hotel list, and a listed hotel opens its detail. */
@RunWith(RobolectricTestRunner.class)
public class HotelSearchActivityTest {

    @Rule
    public final LocalApiServer server = new LocalApiServer(path -> path.endsWith("/QueryHotelList/")
            ? "{\"TotalCount\":2,\"HotelList\":[{\"hotelID\":\"H-1\",\"hotelName\":\"外滩店\",\"resvFlag\":\"1\",\"lowestPrice\":299},{\"hotelID\":\"H-2\",\"hotelName\":\"人民广场店\",\"resvFlag\":\"0\"}]}"
            : null);

    @Test
    public void theCityAndStayOpenTheListAndAHotelOpensItsDetail() throws Exception {
        PreferenceUtils.putString("LAST_CITY", "{\"cityCode\":\"3101\",\"cityName\":\"上海\",\"zoneCode\":\"021\"}");
        HotelQueryEntity query = new HotelQueryEntity();
        Bundle bundle = new Bundle();
        bundle.putParcelable("hotelQueryEntity", query);
        Intent open = new Intent().putExtra("bundle", bundle);
        HotelSearchActivity search = Robolectric.buildActivity(HotelSearchActivity.class, open).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(1000); // taps closer than the fast-click gap are dropped

        search.findViewById(R.id.search_submit).performClick();
        Intent list = shadowOf(search).getNextStartedActivity();
        assertEquals(HotelListActivity.class.getName(), list.getComponent().getClassName());
        Bundle sent = list.getBundleExtra("bundle");
        sent.setClassLoader(HotelQueryEntity.class.getClassLoader());
        HotelQueryEntity asked = sent.getParcelable("DATA");
        assertEquals("上海", asked.cityName);
        assertEquals("3101", asked.cityCode);

        HotelListActivity page = Robolectric.buildActivity(HotelListActivity.class, list).setup().get();
        LocalApiServer.waitFor(() -> server.paths.contains("/local/hotel/QueryHotelList/"));
        ListView rows = page.findViewById(R.id.list_view);
        LocalApiServer.waitFor(() -> rows.getAdapter().getCount() > 1);
        JSONObject params = new JSONObject(server.bodies.get(server.paths.indexOf("/local/hotel/QueryHotelList/")));
        assertEquals("3101", params.getString("cityCode"));
        assertEquals(asked.checkInDate, params.getString("checkInDate"));
        assertEquals(asked.checkOutDate, params.getString("checkOutDate"));

        rows.performItemClick(null, 1, 1);
        Intent detail = shadowOf(page).getNextStartedActivity();
        assertEquals(HotelDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("H-2", detail.getStringExtra("hotelID"));
    }
}
