package com.almenex.hwallet.coupon;

import static org.junit.Assert.assertFalse;

import com.almenex.hwallet.coupon.entity.BaseCouponEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A mall coupon converted to the wallet's coupon entry. */
@RunWith(RobolectricTestRunner.class)
public class AlmeNexCouponHMallTest {

    @Test
    public void aCouponWithItsUnitInFrontIsNotFlaggedAsExpiringSoon() {
        AlmeNexCouponHMall mall = new AlmeNexCouponHMall();
        mall.couponId = "C1";
        mall.couponName = "立减券";
        mall.couponValue = "50";
        mall.couponUnit = "¥";
        mall.unitFront = true;
        mall.validityPeriod = "2027.01.01-2027.06.30";

        BaseCouponEntity coupon = mall.getOldCouponFromMall();

        assertFalse(coupon.IsSoonPast);
    }
}
