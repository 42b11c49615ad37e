/*
 * Opens the calendar on tomorrow's date and taps the cell labelled 今天 to check that the picker
 * hands back today's date. The cell is found by walking every adapter row and its seven day cells.
 */
package com.na517.flight;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.na517.util.ResourceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;

/** The calendar picker opened on tomorrow hands back the day tapped ("今天"). */
@RunWith(RobolectricTestRunner.class)
public class CalendarSelectActivityTest {

    @Test
    public void tappingTodayReturnsItsDate() {
        Calendar today = Calendar.getInstance();
        Calendar opened = Calendar.getInstance();
        // Opening on tomorrow means today's cell is not the preselected day, so the tap must
        // change the selection.
        opened.add(Calendar.DAY_OF_MONTH, 1);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CalendarSelectActivity.class);
        // dateType is a string resource id, looked up by name because the test reaches resources
        // through ResourceUtil.
        intent.putExtra("dateType", ResourceUtil.getResId(RuntimeEnvironment.getApplication(), "string",
                "flight_date_start_string"));
        intent.putExtra("year", opened.get(Calendar.YEAR));
        // Calendar months run from 0, while the activity takes and returns months from 1, so 11
        // for December travels as 12.
        intent.putExtra("month", opened.get(Calendar.MONTH) + 1);
        intent.putExtra("day", opened.get(Calendar.DAY_OF_MONTH));
        CalendarSelectActivity activity = Robolectric.buildActivity(CalendarSelectActivity.class, intent).setup().get();

        ListView list = (ListView) activity.findViewById(ResourceUtil.getResId(activity, "id", "calendar_list"));
        ListAdapter adapter = list.getAdapter();
        // The seven day cells are found as row_tv1 plus 0 to 6, which assumes their ids are
        // consecutive.
        int firstCell = ResourceUtil.getResId(activity, "id", "row_tv1");
        TextView todayCell = null;
        for (int row = 0; row < adapter.getCount() && todayCell == null; row++) {
            View rowView = adapter.getView(row, null, list);
            for (int i = 0; i < 7; i++) {
                TextView cell = (TextView) rowView.findViewById(firstCell + i);
                // Hidden cells are skipped, because rows at the edge of a month contain invisible
                // padding cells.
                if (cell.getVisibility() == View.VISIBLE && "今天".equals(cell.getText().toString())) {
                    todayCell = cell;
                    break;
                }
            }
        }
        // If no visible 今天 cell was found, todayCell is still null and the click fails the test.
        todayCell.performClick();

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent data = shadowOf(activity).getResultIntent();
        assertEquals(today.get(Calendar.YEAR), data.getIntExtra("year", 0));
        // The month comes back from 1, so it is compared with Calendar's value plus one.
        assertEquals(today.get(Calendar.MONTH) + 1, data.getIntExtra("month", 0));
        assertEquals(today.get(Calendar.DAY_OF_MONTH), data.getIntExtra("day", 0));
    }
}
