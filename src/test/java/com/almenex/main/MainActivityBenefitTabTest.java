package com.almenex.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.almenex.benefit.FMBenefit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The member-benefit tab: a tap on it shows the benefit page. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityBenefitTabTest {

    @Test
    public void theBenefitTabShowsItsPage() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        activity.getWindow().getDecorView().findViewWithTag(MainActivity.TAB_BENEFIT).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("tab" + MainActivity.TAB_BENEFIT) instanceof FMBenefit);
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("tab" + MainActivity.TAB_BENEFIT).getView() != null);
        assertEquals(MainActivity.TAB_BENEFIT, MainActivity.currentTab);
    }
}
