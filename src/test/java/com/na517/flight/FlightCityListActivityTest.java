package com.na517.flight;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.ListView;

import org.robolectric.RuntimeEnvironment;

import com.na517.model.response.City;
import com.na517.util.AirportDataSource;
import com.na517.util.ResourceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The city picker opened for the arrival city hands the tapped city back. */
@RunWith(RobolectricTestRunner.class)
public class FlightCityListActivityTest {

    private static City city(String cname, String code, String qyp) {
        City c = new City();
        c.cname = cname;
        c.code = code;
        c.qyp = qyp;
        c.jpy = qyp.substring(0, 1);
        return c;
    }

    @Test
    public void arrivalPickReturnsTheTappedCity() {
        Context context = RuntimeEnvironment.getApplication();
        AirportDataSource airports = new AirportDataSource(context);
        airports.saveCity(city("上海", "SHA", "shanghai"), 1);
        airports.saveCity(city("北京", "PEK", "beijing"), 2);
        airports.saveCity(city("成都", "CTU", "chengdu"), 0);

        Intent intent = new Intent(context, FlightCityListActivity.class);
        intent.putExtra("cityType", ResourceUtil.getResId(context, "string", "flight_end_city_string"));
        intent.putExtra("startCity", "北京");
        intent.putExtra("endCity", "上海");
        intent.putExtra("cityTypeNumber", 2);
        ActivityController<FlightCityListActivity> controller =
                Robolectric.buildActivity(FlightCityListActivity.class, intent).setup();
        FlightCityListActivity activity = controller.get();

        // Groups: 热门 (上海, 北京), B (北京), C (成都), S (上海).
        ListView list = activity.cityList;
        assertEquals(5, list.getAdapter().getCount());
        list.performItemClick(null, 3, 3);

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        City picked = (City) shadowOf(activity).getResultIntent().getSerializableExtra("city");
        assertEquals("CTU", picked.code);
        assertEquals(true, activity.isFinishing());
    }
}
