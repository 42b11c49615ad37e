package com.almenex.home.view.dialog;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.almenex.home.model.NewUserGuideObj;
import com.almenex.home.model.Type1Obj;
import com.almenex.hotel.coupons.model.EcouponItem77;
import com.pelvevik.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;

/** The new-user guide shows each coupon's text as left unit, amount and right unit, an amount that is no number as written. */
@RunWith(RobolectricTestRunner.class)
public class NewUserGuideDialogFragmentTest {

    @Test
    public void aCouponTextWithoutLeftUnitShowsItsAmountAlone() {
        EcouponItem77 item = new EcouponItem77();
        item.setCouponText("##50");
        NewUserGuideObj guide = new NewUserGuideObj();
        guide.GuestTag = 1;
        guide.Type1 = new Type1Obj();
        guide.Type1.EcouponList = Collections.singletonList(item);
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();

        NewUserGuideDialogFragment dialog = NewUserGuideDialogFragment.newInstance(guide);
        dialog.show(activity.getSupportFragmentManager(), "guide");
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
        NewUserGuideObj guide = new NewUserGuideObj();
        guide.GuestTag = 1;
        guide.Type1 = new Type1Obj();
        guide.Type1.EcouponList = Arrays.asList(signed, unsigned);
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();

        NewUserGuideDialogFragment dialog = NewUserGuideDialogFragment.newInstance(guide);
        dialog.show(activity.getSupportFragmentManager(), "guide");
        shadowOf(Looper.getMainLooper()).idle();

        ViewGroup cards = dialog.getView().findViewById(R.id.new_user_guide_content_ll);
        assertEquals("五十", ((TextView) cards.getChildAt(0).findViewById(R.id.new_user_guide_coupon_amount_tv)).getText().toString());
        assertEquals("八", ((TextView) cards.getChildAt(1).findViewById(R.id.new_user_guide_coupon_amount_tv)).getText().toString());
    }
}
