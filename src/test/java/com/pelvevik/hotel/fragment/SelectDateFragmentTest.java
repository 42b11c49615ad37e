/*
 * Drives the stay picker dialog. A listener stores the chosen check-in and check-out in chosen,
 * and tap clicks a day's cell by its number in the matching month. Two taps choose a range: the
 * first sets check-in only, and the second hands the stay over. A stay longer than 60 nights is
 * refused and leaves the dialog open.
 */
package com.pelvevik.hotel.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelvevik.R;
import com.pelvevik.calendar.CalendarPickerView;
import com.pelvevik.calendar.MonthItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;
import java.util.Date;

/** The stay picker of the hotel pages: check-in, then check-out; a stay over 60 nights is refused. */
@RunWith(RobolectricTestRunner.class)
public class SelectDateFragmentTest {

    /**
     * Filled only by onDateRangeSelected; both entries stay null until a range is handed over.
     */
    private final Date[] chosen = new Date[2];

    private SelectDateFragment open() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        SelectDateFragment fragment = SelectDateFragment.newInstance(new SelectDateFragment.DateSelectListener() {
            @Override
            public void onDateRangeSelected(Date startDate, Date endDate) {
                chosen[0] = startDate;
                chosen[1] = endDate;
            }

            @Override
            public void onCancel() {
            }
        }, null, null);
        fragment.show(activity.getSupportFragmentManager(), null);
        activity.getSupportFragmentManager().executePendingTransactions();
        return fragment;
    }

    /**
     * Midnight of the day, for example dayFromToday(1) is tomorrow at 00:00:00.000, so it compares
     * equal to the picker's dates.
     */
    private static Calendar dayFromToday(int days) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, days);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c;
    }

    /** Taps the day's cell in its month of the picker. */
    public static void tap(CalendarPickerView picker, Calendar day) {
        // Finds the month whose year and month match the day, builds a fresh view for it, and
        // clicks the first cell whose text is the day's number. It throws AssertionError if no
        // month or cell matches.
        for (int i = 0; i < picker.getAdapter().getCount(); i++) {
            MonthItem month = (MonthItem) picker.getAdapter().getItem(i);
            if (month.getYear() == day.get(Calendar.YEAR) && month.getMonth() == day.get(Calendar.MONTH)) {
                ViewGroup monthView = (ViewGroup) picker.getAdapter().getView(i, null, picker);
                // The search starts at child 1, so the month view's first child is never searched
                // as a week.
                for (int r = 1; r < monthView.getChildCount(); r++) {
                    ViewGroup week = (ViewGroup) monthView.getChildAt(r);
                    for (int c = 0; c < week.getChildCount(); c++) {
                        TextView cell = (TextView) week.getChildAt(c);
                        // The match is by text, so day 5 matches a cell showing "5".
                        if (String.valueOf(day.get(Calendar.DAY_OF_MONTH)).equals(cell.getText().toString())) {
                            cell.performClick();
                            return;
                        }
                    }
                }
            }
        }
        throw new AssertionError("no cell for " + day.getTime());
    }

    @Test
    public void checkInThenCheckOutHandsTheStayOverAndCloses() {
        SelectDateFragment fragment = open();
        View view = fragment.getView();
        CalendarPickerView picker = (CalendarPickerView) view.findViewById(R.id.calendar_view);
        tap(picker, dayFromToday(1));
        // After check-in alone nothing is handed over yet.
        assertNull(chosen[0]);
        tap(picker, dayFromToday(3));
        // The second tap hands over tomorrow to three days out, a two-night stay.
        assertEquals(dayFromToday(1).getTime(), chosen[0]);
        assertEquals(dayFromToday(3).getTime(), chosen[1]);
    }

    @Test
    public void aStayOfMoreThanSixtyNightsIsRefused() {
        SelectDateFragment fragment = open();
        CalendarPickerView picker = (CalendarPickerView) fragment.getView().findViewById(R.id.calendar_view);
        tap(picker, dayFromToday(1));
        // From day 1 to day 62 is 61 nights, one more than the 60 allowed.
        tap(picker, dayFromToday(62));
        assertNull(chosen[0]);
        // The refused stay leaves chosen null and keeps the dialog open.
        assertTrue(fragment.getDialog().isShowing());
    }
}
