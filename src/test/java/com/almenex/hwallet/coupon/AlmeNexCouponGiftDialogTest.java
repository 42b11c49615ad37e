package com.almenex.hwallet.coupon;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The coupon gift sheet: a screen re-created while it shows (rotation) closes it instead of crashing. */
@RunWith(RobolectricTestRunner.class)
public class AlmeNexCouponGiftDialogTest {

    @Test
    public void aShownGiftSheetClosesWhenTheScreenIsRecreated() {
        ActivityController<FragmentActivity> screen = Robolectric.buildActivity(FragmentActivity.class).setup();
        FragmentActivity host = screen.get();
        new AlmeNexCouponGiftDialog("p1", "N1", host, "k1", host.getWindow().getDecorView(), result -> { })
                .show(host.getSupportFragmentManager().beginTransaction(), "AlmeNexCouponGiftDialog");
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(host.getSupportFragmentManager().findFragmentByTag("AlmeNexCouponGiftDialog"));

        FragmentActivity again = screen.recreate().get();
        shadowOf(Looper.getMainLooper()).idle();

        assertNull(again.getSupportFragmentManager().findFragmentByTag("AlmeNexCouponGiftDialog"));
    }
}
