/*
 * Opens the flight search with a userParam dated tomorrow and no cities, then taps the date row
 * and checks that the calendar starts on tomorrow's day. It feeds a day nine days ahead back as
 * the calendar's result. It then presses search and checks that the FlightListActivity intent
 * carries that day and the route.
 */
package com.na517.flight;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.na517.model.Na517UserInfo;
import com.na517.model.param.FlightSearchParam;
import com.na517.util.ResourceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;

/** The flight search as the trip page opens it: a day picked in the calendar is the day searched. */
@RunWith(RobolectricTestRunner.class)
public class FlightSearchActivityTest {

    @Test
    public void thePickedDayIsTheDaySearched() {
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        Na517UserInfo userParam = new Na517UserInfo();
        // The departure date travels as epoch milliseconds in a string.
        userParam.orgDate = String.valueOf(tomorrow.getTimeInMillis());
        userParam.orgCity = "";
        userParam.dstCity = "";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FlightSearchActivity.class);
        intent.putExtra("userParam", userParam);
        FlightSearchActivity activity = Robolectric.buildActivity(FlightSearchActivity.class, intent).setup().get();

        activity.findViewById(ResourceUtil.getResId(activity, "id", "search_time_change_layou")).performClick();
        Intent calendar = shadowOf(activity).getNextStartedActivity();
        assertEquals(CalendarSelectActivity.class.getName(), calendar.getComponent().getClassName());
        assertEquals(tomorrow.get(Calendar.DAY_OF_MONTH), calendar.getIntExtra("day", 0));

        Calendar picked = Calendar.getInstance();
        picked.add(Calendar.DAY_OF_MONTH, 9);
        Intent data = new Intent();
        data.putExtra("year", picked.get(Calendar.YEAR));
        // Calendar months count from zero while the month in this result is sent counted from one,
        // hence the +1.
        data.putExtra("month", picked.get(Calendar.MONTH) + 1);
        data.putExtra("day", picked.get(Calendar.DAY_OF_MONTH));
        // receiveResult delivers the data to the activity's onActivityResult as if
        // CalendarSelectActivity had returned it.
        shadowOf(activity).receiveResult(calendar, Activity.RESULT_OK, data);

        activity.findViewById(ResourceUtil.getResId(activity, "id", "search_flight_btn")).performClick();
        Intent list = shadowOf(activity).getNextStartedActivity();
        assertEquals(FlightListActivity.class.getName(), list.getComponent().getClassName());
        FlightSearchParam param = (FlightSearchParam) list.getSerializableExtra("param");
        // Even with empty cities in userParam, the search still sends PEK as origin and SHA as
        // destination.
        assertEquals("PEK", param.orgCity);
        assertEquals("SHA", param.dstCity);
        // %tF formats the picked day as year-month-day joined by dashes, the form depDate must
        // take.
        assertEquals(String.format("%tF", picked), param.depDate);
    }
}
