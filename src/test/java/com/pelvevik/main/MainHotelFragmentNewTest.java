/*
 * Tests the hotel query on the home page of MainActivityNew, reading the Intent it starts for
 * HotelListActivity. In the first test a city is saved before the activity is built, so the city
 * label shows it. A keyword is then typed with a trailing space. The query must carry type 1, the
 * cached-hotels flag, and a HotelQueryEntity in bundle "DATA" with the trimmed keyword as both
 * hotel and area name, dated today and tomorrow. The second test enables GPS, saves a location and
 * taps "my location". It then hands the home fragment a keyword choice and checks that the label
 * narrows to the city and the query uses the located city's code.
 */
package com.pelvevik.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.TextView;

import com.pelvevik.Common.AppUtils;
import com.pelvevik.R;
import com.pelvevik.biz.LocalApiServer;
import com.pelvevik.entity.City;
import com.pelvevik.entity.CityArea;
import com.pelvevik.entity.HotelQueryEntity;
import com.pelvevik.hotel.HotelListActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;

/** The home page of the main screen: its query opens the hotel list for the city, keyword and dates shown. */
@RunWith(RobolectricTestRunner.class)
public class MainHotelFragmentNewTest {

    /**
     * Every request gets null, so no server answer changes the city, keyword or dates the page
     * shows.
     */
    @Rule
    public final LocalApiServer server = new LocalApiServer(path -> null);

    @Test
    public void theQueryOpensTheHotelListForTheCityKeywordAndDates() {
        City city = new City();
        city.cityCode = "1101";
        city.cityName = "北京";
        city.zoneCode = "010";
        // Saved before buildActivity, so the page reads it while it is created and shows it in
        // txtCityName.
        City.SaveCity(city);

        MainActivityNew activity = Robolectric.buildActivity(MainActivityNew.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("北京", ((TextView) activity.findViewById(R.id.txtCityName)).getText().toString());
        ((TextView) activity.findViewById(R.id.txtKeyword)).setText("西单 ");
        // The Intent's component, extras and bundle are read back from the shadow's next started
        // activity.
        activity.findViewById(R.id.btnQuery).performClick();

        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(HotelListActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(1, intent.getIntExtra(HotelListActivity.QUERY_TYPE_KEY, -1));
        assertTrue(intent.getBooleanExtra("useCachedHotels", false));
        HotelQueryEntity query = intent.getBundleExtra("bundle").getParcelable("DATA");
        assertEquals("1101", query.cityCode);
        assertEquals("北京", query.cityName);
        // The typed keyword ends with a space; both hotelName and areaName hold it trimmed.
        assertEquals("西单", query.hotelName);
        assertEquals("西单", query.areaName);
        // Check-in is today and check-out one day later, both formatted with AppUtils.dateFormat
        // from the same calendar.
        Calendar day = Calendar.getInstance();
        assertEquals(AppUtils.dateFormat.format(day.getTime()), query.checkInDate);
        day.add(Calendar.DATE, 1);
        assertEquals(AppUtils.dateFormat.format(day.getTime()), query.checkOutDate);
    }

    @Test
    public void aKeywordChosenNearTheLocatedPlaceSearchesTheLocatedCity() {
        MainActivityNew activity = Robolectric.buildActivity(MainActivityNew.class).setup().get();
        // The GPS provider is enabled on the shadow before the looper idles, so the page can see
        // it when it checks the location services.
        shadowOf((LocationManager) activity.getSystemService(Context.LOCATION_SERVICE))
                .setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(Looper.getMainLooper()).idle();
        AppUtils.saveLocation("上海市", "3101", "310101", 121.48, 31.24, "黄浦区", "南京东路");
        AppUtils.setTime(0);
        // After the tap, the label joins the saved city, district and street into one string.
        activity.findViewById(R.id.btn_myLocation).performClick();
        TextView cityName = (TextView) activity.findViewById(R.id.txtCityName);
        assertEquals("上海市黄浦区南京东路", cityName.getText().toString());

        // the keyword picker hands its choice back
        CityArea area = new CityArea();
        area.areaName = "外滩";
        area.KeyWord = "外滩";
        // The home fragment is looked up under tag "0".
        MainHotelFragmentNew home = (MainHotelFragmentNew) activity.getSupportFragmentManager().findFragmentByTag("0");
        // GetCityAera is called directly, with the choice the keyword picker would return; the
        // label drops back to the bare city name.
        home.GetCityAera(area, new HotelQueryEntity());
        assertEquals("上海市", cityName.getText().toString());
        AppUtils.setTime(0);
        activity.findViewById(R.id.btnQuery).performClick();

        Intent intent = shadowOf(activity).getNextStartedActivity();
        HotelQueryEntity query = intent.getBundleExtra("bundle").getParcelable("DATA");
        // The code 3101 comes from the saved location, not from a saved City.
        assertEquals("3101", query.cityCode);
        assertEquals("上海市", query.cityName);
    }
}
