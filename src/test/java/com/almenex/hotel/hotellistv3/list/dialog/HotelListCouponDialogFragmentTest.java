package com.almenex.hotel.hotellistv3.list.dialog;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.almenex.home.entity.ActivityCouponResp;
import com.almenex.hotel.coupons.model.EcouponItem77;
import com.pelvevik.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;

/** The coupon dialog of the hotel list shows each coupon's text as sign, amount and unit. */
@RunWith(RobolectricTestRunner.class)
public class HotelListCouponDialogFragmentTest {

    @Test
    public void aCouponTextWithoutSignShowsItsAmountAlone() {
        EcouponItem77 item = new EcouponItem77();
        item.setCouponText("##50");
        ActivityCouponResp resp = new ActivityCouponResp();
        resp.setTitle("新客礼券");
        resp.setEcouponInfos(Collections.singletonList(item));
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();

        HotelListCouponDialogFragment dialog = HotelListCouponDialogFragment.newInstance(resp, null);
        dialog.show(activity.getSupportFragmentManager(), "coupons");
        shadowOf(Looper.getMainLooper()).idle();

        View card = ((ViewGroup) dialog.getView().findViewById(R.id.new_user_guide_content_ll)).getChildAt(0);
        assertEquals("50", ((TextView) card.findViewById(R.id.new_user_guide_coupon_amount_tv)).getText().toString());
        assertEquals(View.GONE, card.findViewById(R.id.new_user_guide_coupon_left_unit_tv).getVisibility());
    }

    @Test
    public void anAmountThatIsNoNumberShowsAsWritten() {
        EcouponItem77 signed = new EcouponItem77();
        signed.setCouponText("¥##五十##元");
        EcouponItem77 unsigned = new EcouponItem77();
        unsigned.setCouponText("##八##折");
        ActivityCouponResp resp = new ActivityCouponResp();
        resp.setEcouponInfos(Arrays.asList(signed, unsigned));
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();

        HotelListCouponDialogFragment dialog = HotelListCouponDialogFragment.newInstance(resp, null);
        dialog.show(activity.getSupportFragmentManager(), "coupons");
        shadowOf(Looper.getMainLooper()).idle();

        ViewGroup cards = dialog.getView().findViewById(R.id.new_user_guide_content_ll);
        assertEquals("五十", ((TextView) cards.getChildAt(0).findViewById(R.id.new_user_guide_coupon_amount_tv)).getText().toString());
        assertEquals("八", ((TextView) cards.getChildAt(1).findViewById(R.id.new_user_guide_coupon_amount_tv)).getText().toString());
    }
}
