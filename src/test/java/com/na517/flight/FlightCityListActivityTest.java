/*
 * Starts the city picker as the arrival picker with both current cities named. It checks that the
 * adapter's first row is 北京, then taps the first row of the C group. Finally it checks the City
 * handed back in the result and that the activity then finishes.
 */
package com.na517.flight;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.ListView;

import org.robolectric.RuntimeEnvironment;

import com.na517.model.response.City;
import com.na517.util.ResourceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The city picker lists the shipped airport cities; opened for the arrival city it hands the tapped city back. */
@RunWith(RobolectricTestRunner.class)
public class FlightCityListActivityTest {

    @Test
    public void arrivalPickReturnsTheTappedShippedCity() {
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(context, FlightCityListActivity.class);
        // The city type is passed as the resource id of the arrival label string, not as text.
        intent.putExtra("cityType", ResourceUtil.getResId(context, "string", "flight_end_city_string"));
        intent.putExtra("startCity", "北京");
        intent.putExtra("endCity", "上海");
        intent.putExtra("cityTypeNumber", 2);
        ActivityController<FlightCityListActivity> controller =
                Robolectric.buildActivity(FlightCityListActivity.class, intent).setup();
        FlightCityListActivity activity = controller.get();

        // Groups: 热门 first (北京 leads it), then the letters in order; C starts with 长春.
        ListView list = activity.cityList;
        assertEquals("北京", activity.cityAdapter.getItem(0).cname);
        // groupIndex maps a group's letter to the list position where that group starts. The same
        // number goes in as position and id, so the tap lands on the group's first city.
        int c = activity.groupIndex.get("C");
        list.performItemClick(null, c, c);

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        City picked = (City) shadowOf(activity).getResultIntent().getSerializableExtra("city");
        assertEquals("长春", picked.cname);
        assertEquals("CGQ", picked.code);
        assertEquals(true, activity.isFinishing());
    }
}
