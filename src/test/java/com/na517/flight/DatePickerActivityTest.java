/*
 * Drives the date picker through Robolectric. It starts with a "DATE" extra, and the test checks
 * that the picker shows that day. The test then moves the picker, clicks the confirm button and
 * reads the result the activity sets on itself.
 */
package com.na517.flight;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.Button;

import com.na517.util.ResourceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The date picker opens on the "DATE" it is given and hands the picked day back the same way. */
@RunWith(RobolectricTestRunner.class)
public class DatePickerActivityTest {

    @Test
    public void confirmReturnsThePickedDay() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DatePickerActivity.class);
        intent.putExtra("DATE", "1990-05-20");
        DatePickerActivity activity = Robolectric.buildActivity(DatePickerActivity.class, intent).setup().get();
        // DatePicker months count from zero, so May in "1990-05-20" shows as 4.
        assertEquals(4, activity.datePicker.getMonth());

        // Month 5 is June, so the day set is 1990-06-01.
        activity.datePicker.updateDate(1990, 5, 1);
        ((Button) activity.findViewById(ResourceUtil.getResId(activity, "id", "mybutton"))).performClick();

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("1990-06-01", shadowOf(activity).getResultIntent().getStringExtra("DATE"));
    }
}
