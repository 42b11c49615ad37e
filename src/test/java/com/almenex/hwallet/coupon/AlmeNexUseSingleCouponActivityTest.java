package com.almenex.hwallet.coupon;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.almenex.hotel.querycity.QueryCityNewCommonFragment;
import com.pelvevik.R;
import com.pelvevik.biz.LocalApiServer;
import com.pelvevik.entity.SignedIn;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A coupon opened by its number alone: the city picker opens even when the coupon did not load. */
@RunWith(RobolectricTestRunner.class)
public class AlmeNexUseSingleCouponActivityTest {

    @Rule
    public LocalApiServer api = new LocalApiServer(path -> null);

    @Rule
    public SignedIn signedIn = SignedIn.kept("{\"Name\":\"张三\",\"MemberID\":\"M100\",\"TOKEN\":\"tk-1\"}");

    @Test
    public void theCityPickerOpensForACouponThatDidNotLoad() throws Exception {
        Intent intent = new Intent().putExtra("singlecoupon_ticketNo", "N1");
        AlmeNexUseSingleCouponActivity page = Robolectric.buildActivity(AlmeNexUseSingleCouponActivity.class, intent).setup().get();
        api.waitForRequests(1);

        page.findViewById(R.id.singlecoupon_selectcity).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(page.getSupportFragmentManager().getFragments().get(0) instanceof QueryCityNewCommonFragment);
    }
}
