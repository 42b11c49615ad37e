/*
 * Sets the debug, request-log and mock-location flags, opens the debug page and turns its master
 * switch off. The reset method clears all three flags after each test because they are statics
 * shared with every later test in the run.
 */
package com.almenex.hzdebug;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.CompoundButton;

import com.almenex.common.DateUtil;
import com.pelvevik.Common.AppUtils;
import com.pelvevik.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The debug settings page (opened from the settings page): its master switch turns the debug options off. */
@RunWith(RobolectricTestRunner.class)
public class ActHzDebugTest {

    @After
    public void reset() {
        DateUtil.setDebugEnabled(false);
        DateUtil.setRequestLogEnabled(false);
        AppUtils.mockLocationEnabled = false;
    }

    @Test
    public void switchingDebugOffHidesTheOptionsAndStopsRequestLogAndMockLocation() {
        // The flags are set before the page is built, so the page starts with both switches
        // checked and the options visible.
        DateUtil.setDebugEnabled(true);
        DateUtil.setRequestLogEnabled(true);
        AppUtils.mockLocationEnabled = true;
        ActHzDebug page = Robolectric.buildActivity(ActHzDebug.class).setup().get();

        CompoundButton master = (CompoundButton) page.findViewById(R.id.cvHZSettingDebugSb);
        assertTrue(master.isChecked());
        assertTrue(((CompoundButton) page.findViewById(R.id.cvHZDebugRequestLogSb)).isChecked());
        assertEquals(View.VISIBLE, page.findViewById(R.id.debugContentView).getVisibility());

        // The asserts follow without idling the looper, so the switch's change takes effect within
        // setChecked itself.
        master.setChecked(false);

        assertEquals(View.GONE, page.findViewById(R.id.debugContentView).getVisibility());
        assertFalse(DateUtil.isDebugEnabled());
        assertFalse(DateUtil.isRequestLogEnabled());
        assertFalse(AppUtils.mockLocationEnabled);
    }
}
