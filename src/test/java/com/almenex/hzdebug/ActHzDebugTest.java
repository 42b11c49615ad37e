package com.almenex.hzdebug;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.almenex.common.DateUtil;
import com.pelvevik.Common.AppUtils;
import com.pelvevik.R;

import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The debug settings page (opened from the settings page): its master switch turns the debug options off, its location popup saves the current fix, stops locating when closed and tells of coordinates that are no numbers. */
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
        DateUtil.setDebugEnabled(true);
        DateUtil.setRequestLogEnabled(true);
        AppUtils.mockLocationEnabled = true;
        ActHzDebug page = Robolectric.buildActivity(ActHzDebug.class).setup().get();

        CompoundButton master = (CompoundButton) page.findViewById(R.id.cvHZSettingDebugSb);
        assertTrue(master.isChecked());
        assertTrue(((CompoundButton) page.findViewById(R.id.cvHZDebugRequestLogSb)).isChecked());
        assertEquals(View.VISIBLE, page.findViewById(R.id.debugContentView).getVisibility());

        master.setChecked(false);

        assertEquals(View.GONE, page.findViewById(R.id.debugContentView).getVisibility());
        assertFalse(DateUtil.isDebugEnabled());
        assertFalse(DateUtil.isRequestLogEnabled());
        assertFalse(AppUtils.mockLocationEnabled);
    }

    @Test
    public void theLocationPopupSavesTheCurrentFixWithItsOwnCoordinates() {
        DateUtil.setDebugEnabled(true);
        ActHzDebug page = Robolectric.buildActivity(ActHzDebug.class).setup().get();
        ((CompoundButton) page.findViewById(R.id.cvHZDebugLocationSb)).setChecked(true);

        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        popup.findViewById(R.id.cv_latlon_debug_start_current_location_tv_id).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(31.230416, AppUtils.currentLocation.lat, 1e-6);
        assertEquals(121.473701, AppUtils.currentLocation.lon, 1e-6);
    }

    @Test
    public void closingTheLocationPopupStopsItsLocating() {
        DateUtil.setDebugEnabled(true);
        ActHzDebug page = Robolectric.buildActivity(ActHzDebug.class).setup().get();
        ((CompoundButton) page.findViewById(R.id.cvHZDebugLocationSb)).setChecked(true);
        PopupWindow window = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        window.getContentView().findViewById(R.id.cv_latlon_debug_start_current_location_tv_id).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        window.dismiss();
        TextView fix = (TextView) window.getContentView().findViewById(R.id.cv_latlan_debug_current_location_cityinfo_tv_id);
        fix.setText("");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

        assertEquals("", fix.getText().toString());
    }

    @Test
    public void aLatitudeThatIsNoNumberIsToldInsteadOfLocated() {
        DateUtil.setDebugEnabled(true);
        ActHzDebug page = Robolectric.buildActivity(ActHzDebug.class).setup().get();
        ((CompoundButton) page.findViewById(R.id.cvHZDebugLocationSb)).setChecked(true);

        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ((EditText) popup.findViewById(R.id.cv_latlon_debug_lat_et_id)).setText("31,23");
        ((EditText) popup.findViewById(R.id.cv_latlon_debug_lon_et_id)).setText("121.47");
        popup.findViewById(R.id.cv_latlon_debug_start_ocation_tv_id).performClick();

        assertEquals("请输入正确的经纬度", ShadowToast.getTextOfLatestToast());
    }
}
