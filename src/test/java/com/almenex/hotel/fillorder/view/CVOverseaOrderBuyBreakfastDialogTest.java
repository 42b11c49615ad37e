package com.almenex.hotel.fillorder.view;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.FragmentActivity;

import com.almenex.hotel.fillorder.model.BuyBreakfastItemData;
import com.almenex.hotel.fillorder.model.OverseaFillOrderBreakfastInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Collections;

/** The overseas breakfast dialog: one the system brings back without its breakfasts (a rotation) closes instead of crashing. */
@RunWith(RobolectricTestRunner.class)
public class CVOverseaOrderBuyBreakfastDialogTest {

    @Test
    public void aDialogBroughtBackByTheSystemCloses() {
        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        BuyBreakfastItemData day = new BuyBreakfastItemData();
        day.setBreakfastCheckInDate("2026-12-20");
        day.setBfPrice(80);
        new CVOverseaOrderBuyBreakfastDialog(new OverseaFillOrderBreakfastInfo(), Collections.singletonList(day), 1)
                .show(controller.get().getSupportFragmentManager(), "breakfast");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(controller.get().getSupportFragmentManager().findFragmentByTag("breakfast").isAdded());

        controller.recreate();
        shadowOf(Looper.getMainLooper()).idle();

        assertNull(controller.get().getSupportFragmentManager().findFragmentByTag("breakfast"));
        assertFalse(controller.get().isFinishing());
    }
}
