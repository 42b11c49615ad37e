package com.pelvevik.UI.Order;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.pelvevik.R;
import com.pelvevik.entity.EcouponInfo;
import com.pelvevik.entity.HotelEnabledEcoupon;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/** The coupon dialog of the order page (UI.Order.SelectCouponFragment). */
@RunWith(RobolectricTestRunner.class)
public class SelectCouponFragmentTest {

    @Test
    public void afterTheScreenIsRecreatedItsConfirmButtonDoesNotCrash() {
        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        HotelEnabledEcoupon ecoupon = new HotelEnabledEcoupon();
        ecoupon.dateInfo = new HashMap<String, String>();
        ecoupon.dateInfo.put("2026-12-20", "E1");
        ecoupon.ecouponItem = new HashMap<String, EcouponInfo>();
        SelectCouponFragment.newInstance(ecoupon, null, new SelectCouponFragment.CouponSelectionListener() {
            @Override
            public void selectedEcoupon(HashMap<String, EcouponInfo> selectedCoupons) {
            }
        }).show(controller.get().getSupportFragmentManager(), null);
        controller.get().getSupportFragmentManager().executePendingTransactions();
        shadowOf(Looper.getMainLooper()).idle();

        controller.recreate(); // e.g. the screen is turned
        shadowOf(Looper.getMainLooper()).idle();

        List<Fragment> coupons = new ArrayList<Fragment>();
        for (Fragment f : controller.get().getSupportFragmentManager().getFragments()) {
            if (f instanceof SelectCouponFragment) {
                coupons.add(f);
                f.getView().findViewById(R.id.actionBar).findViewById(R.id.btnAction_lay).performClick();
            }
        }
        assertEquals(0, coupons.size());
    }
}
