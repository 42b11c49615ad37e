/*
 * Exercises two choice pages that read and publish their data through DateUtil's static storage.
 * open() stores one breakfast-voucher group with two multi-use vouchers, B1 and B2, and starts the
 * voucher page with the number of breakfasts chosen. Clicks go through clickRow, which lays the
 * list out by hand so that view holders exist. The voucher tests check the cap on breakfast
 * vouchers and that choices reach DateUtil only through the bar's confirm action. The coupon test
 * stores a disabled coupon, then checks that its reason is toasted and that confirming returns OK
 * with no chosen map.
 */
package com.almenex.hotel.coupons;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.almenex.common.DateUtil;
import com.almenex.hotel.coupons.model.BenefitGroupItem;
import com.almenex.hotel.coupons.model.EcouponData77;
import com.almenex.hotel.coupons.model.EcouponItem77;
import com.pelvevik.Common.ActionBar;
import com.pelvevik.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * The coupon and voucher pages of a booking: a coupon the booking can't use is refused with its
 * reason; breakfast vouchers are capped by the breakfasts chosen; the bar's action returns the choice.
 */
@RunWith(RobolectricTestRunner.class)
public class ActRightVoucherTest {

    /**
     * Type 3, multiple, canUse and enable are set alike on both vouchers, so only the ticket
     * number tells them apart.
     */
    private static EcouponItem77 breakfastVoucher(String no) {
        EcouponItem77 coupon = new EcouponItem77();
        coupon.setTiketNo(no);
        coupon.setCouponName("早餐券");
        coupon.setCouponType(3);
        coupon.setMultiple(true);
        coupon.setCanUse(true);
        coupon.setEnable(true);
        return coupon;
    }

    private static ActRightVoucher open(int selectedBreakfasts) {
        BenefitGroupItem group = new BenefitGroupItem();
        group.setName("早餐券");
        List<EcouponItem77> coupons = new ArrayList<>();
        coupons.add(breakfastVoucher("B1"));
        coupons.add(breakfastVoucher("B2"));
        group.setBenefitList(coupons);
        List<BenefitGroupItem> groups = new ArrayList<>();
        groups.add(group);
        // The page reads its groups from this storage and the assertions read them back, so this
        // list is the state the tests share.
        DateUtil.saveBenefitGroups(groups);

        // selectedBreakfastCounts caps the vouchers: 0 allows none and 1 allows one.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActRightVoucher.class)
                .putExtra("isOverseaFillOrder", true)
                .putExtra("selectedBreakfastCounts", selectedBreakfasts);
        // visible() attaches the window so the RecyclerView can be measured and laid out.
        return Robolectric.buildActivity(ActRightVoucher.class, intent).setup().visible().get();
    }

    private static void clickVoucher(ActRightVoucher page, int position) {
        clickRow((RecyclerView) page.findViewById(R.id.actRightVoucherListLv), position);
    }

    private static void clickRow(RecyclerView list, int position) {
        list.measure(0, 0);
        // A fixed size makes the RecyclerView bind its rows; without layout,
        // findViewHolderForAdapterPosition returns null.
        list.layout(0, 0, 1080, 1920);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    @Test
    public void noBreakfastChosenNoVoucherCanBePicked() {
        ActRightVoucher page = open(0);

        clickVoucher(page, 0);

        assertEquals(page.getString(R.string.msg_231), ShadowToast.getTextOfLatestToast());
        // The refused voucher also stays unselected in the stored data.
        assertFalse(DateUtil.getBenefitGroups().get(0).getBenefitList().get(0).isSelected());
    }

    @Test
    public void oneBreakfastAllowsOneVoucherOnly() {
        ActRightVoucher page = open(1);

        clickVoucher(page, 0);
        clickVoucher(page, 1);

        // msg_232 is formatted with the cap and the count, both 1, which shows the second click
        // was refused.
        assertEquals(page.getString(R.string.msg_232, 1, 1), ShadowToast.getTextOfLatestToast());
        // the page works on copies: leaving with the action bar publishes them
        ActionBar bar = (ActionBar) page.findViewById(R.id.actionBar);
        View action = (View) bar.txtAction.getParent();
        assertEquals(View.VISIBLE, action.getVisibility());
        assertEquals("确定", bar.txtAction.getText().toString());
        action.performClick();
        // After confirming, only the first voucher is selected and the group's count is 1.
        List<EcouponItem77> saved = DateUtil.getBenefitGroups().get(0).getBenefitList();
        assertTrue(saved.get(0).isSelected());
        assertFalse(saved.get(1).isSelected());
        assertEquals(1, DateUtil.getBenefitGroups().get(0).getSelectVoucherNum());
    }

    @Test
    public void aCouponTheBookingCantUseShowsWhyAndIsNotChosen() {
        EcouponItem77 coupon = new EcouponItem77();
        coupon.setTiketNo("E1");
        coupon.setCouponName("满减券");
        coupon.setCouponValue("100");
        coupon.setCouponText("100元");
        coupon.setCanUse(true);
        // canUse is true but enable is false; enable is what makes the click refuse, and
        // unableReason becomes the toast text.
        coupon.setEnable(false);
        coupon.setUnableReason("本订单暂不支持优惠券的使用");
        HashMap<String, List<EcouponItem77>> byDate = new HashMap<>();
        // Coupons are grouped by a date key; this single coupon becomes row 0.
        byDate.put("2026-12-12", new ArrayList<>(Collections.singletonList(coupon)));
        EcouponData77 data = new EcouponData77();
        data.setCouponList(byDate);
        DateUtil.setEcouponData(data);
        ActSelectEcoupon page = Robolectric.buildActivity(ActSelectEcoupon.class,
                new Intent(RuntimeEnvironment.getApplication(), ActSelectEcoupon.class)).setup().visible().get();

        clickRow((RecyclerView) page.findViewById(R.id.listEcoupon), 0);

        assertEquals("本订单暂不支持优惠券的使用", ShadowToast.getTextOfLatestToast());
        // The coupon object itself stays unselected.
        assertFalse(coupon.isSelected());
        ActionBar bar = (ActionBar) page.findViewById(R.id.actionBar);
        View action = (View) bar.txtAction.getParent();
        assertEquals(View.VISIBLE, action.getVisibility());
        action.performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
        // With no coupon chosen, the result intent carries no selectedEcouponMap extra.
        assertNull(shadowOf(page).getResultIntent().getSerializableExtra("selectedEcouponMap"));
    }
}
