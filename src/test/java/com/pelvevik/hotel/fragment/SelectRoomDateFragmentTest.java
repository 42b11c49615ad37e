/*
 * Drives the room stay picker for a hotel under a forced dawn window. The static dawnRoomEndHour
 * is set to 24 so every hour counts as before dawn, and the field is restored after each test.
 * With the last chosen stay kept as starting tomorrow, tapping yesterday then today must hand over
 * a one-night stay from yesterday.
 */
package com.pelvevik.hotel.fragment;

import static org.junit.Assert.assertEquals;

import android.support.v4.app.FragmentActivity;

import com.pelvevik.Common.PreferenceUtils;
import com.pelvevik.R;
import com.pelvevik.calendar.CalendarPickerView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/** The stay picker of the hotel page: check-in, then a later check-out; a dawn-room hotel may still start yesterday before dawn. */
@RunWith(RobolectricTestRunner.class)
public class SelectRoomDateFragmentTest {

    /**
     * Saves the static value so restoreDawn can put it back after the test changes it.
     */
    private final int dawnRoomEndHour = PreferenceUtils.dawnRoomEndHour;
    private final Date[] chosen = new Date[2];

    @After
    public void restoreDawn() {
        // The field is static, so without this restore later tests would run with every hour
        // before dawn.
        PreferenceUtils.dawnRoomEndHour = dawnRoomEndHour;
    }

    private static Calendar dayFromToday(int days) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, days);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c;
    }

    @Test
    public void beforeDawnADawnRoomHotelInThePhonesZoneTakesAStayFromYesterday() {
        PreferenceUtils.dawnRoomEndHour = 24; // every hour of the day is before dawn
        // the stay chosen last time starts tomorrow
        PreferenceUtils.putString(PreferenceUtils.KEY_CHECK_IN,
                new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(dayFromToday(1).getTime()));
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // The dialog opens on a range of tomorrow to the day after, for city 3101 and hotel H100.
        SelectRoomDateFragment fragment = SelectRoomDateFragment.newInstanceFull(new SelectRoomDateFragment.DateSelectionListener() {
            @Override
            public void onRangeConfirmed(Date checkInDate, Date checkOutDate) {
                chosen[0] = checkInDate;
                chosen[1] = checkOutDate;
            }

            @Override
            public void onHourRentSelected(int hourRentCount, Date checkInDate) {
            }

            @Override
            public void onClose() {
            }
        }, dayFromToday(1).getTime(), dayFromToday(2).getTime(), null, "", "3101", "上海", "H100", "", true, 0, null);
        fragment.show(activity.getSupportFragmentManager(), null);
        activity.getSupportFragmentManager().executePendingTransactions();

        CalendarPickerView picker = (CalendarPickerView) fragment.getView().findViewById(R.id.calendar_view);
        // The shared tap helper finds each day's cell by year, month and day number.
        SelectDateFragmentTest.tap(picker, dayFromToday(-1));
        SelectDateFragmentTest.tap(picker, dayFromToday(0));
        // Yesterday is accepted as check-in, giving one night that ends today.
        assertEquals(dayFromToday(-1).getTime(), chosen[0]);
        assertEquals(dayFromToday(0).getTime(), chosen[1]);
    }
}
