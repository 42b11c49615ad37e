/*
 * Checks that a breakfast bought with a discount coupon goes back to plain payment once a
 * breakfast is taken away. One discount coupon worth 0.8 sets the purchase type to "CouponBuy".
 * After minusBreakfast the coupon list is empty and the type is "PayBuy".
 */
package com.almenex.hotel.fillorder.view;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.almenex.hotel.coupons.model.EcouponItem77;
import com.almenex.util.TicketType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The fill-order breakfast purchase reports how the breakfasts are bought (with a discount coupon or paid). */
@RunWith(RobolectricTestRunner.class)
public class CVHzFillOrderBuyBreakfastTest {

    /**
     * JUnit creates a new instance for each test, so every test gets its own set-up activity to
     * host the view.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void aBreakfastWhoseDiscountCouponIsTakenOffIsPaidAgain() {
        CVHzFillOrderBuyBreakfast breakfast = new CVHzFillOrderBuyBreakfast(activity);
        breakfast.setBuyBreakfastData(1, 2, 1, 20f);
        EcouponItem77 coupon = new EcouponItem77();
        coupon.setTiketType(TicketType.DISCOUNT);
        coupon.setCouponValue("0.8");
        coupon.setEndDate("2026-12-31");
        List<EcouponItem77> coupons = new ArrayList<>();
        coupons.add(coupon);
        // Passing one discount coupon is what switches the purchase type to "CouponBuy".
        breakfast.updateBreakfast(coupons);
        assertEquals("CouponBuy", breakfast.getFillOrderBuyBreakfast().getBreakfastType());

        // Taking a breakfast away drops its coupon, so nothing is left to discount and the
        // purchase type falls back.
        breakfast.minusBreakfast();

        assertEquals(0, breakfast.getFillOrderBuyBreakfast().getBreakfastEcoupon().size());
        assertEquals("PayBuy", breakfast.getFillOrderBuyBreakfast().getBreakfastType());
    }
}
