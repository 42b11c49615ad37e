package com.almenex.hotel.coupons;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.almenex.common.DateUtil;
import com.almenex.hotel.coupons.model.BenefitGroupItem;
import com.almenex.hotel.coupons.model.EcouponItem77;
import com.pelvevik.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** The voucher page of an overseas booking: breakfast vouchers are capped by the breakfasts chosen. */
@RunWith(RobolectricTestRunner.class)
public class ActRightVoucherTest {

    private static EcouponItem77 breakfastVoucher(String no) {
        EcouponItem77 coupon = new EcouponItem77();
        coupon.setTiketNo(no);
        coupon.setCouponName("早餐券");
        coupon.setCouponType(3);
        coupon.setMultiple(true);
        coupon.setCanUse(true);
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
        DateUtil.saveBenefitGroups(groups);

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActRightVoucher.class)
                .putExtra("isOverseaFillOrder", true)
                .putExtra("selectedBreakfastCounts", selectedBreakfasts);
        return Robolectric.buildActivity(ActRightVoucher.class, intent).setup().visible().get();
    }

    private static void clickVoucher(ActRightVoucher page, int position) {
        RecyclerView list = (RecyclerView) page.findViewById(R.id.actRightVoucherListLv);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    @Test
    public void noBreakfastChosenNoVoucherCanBePicked() {
        ActRightVoucher page = open(0);

        clickVoucher(page, 0);

        assertEquals(page.getString(R.string.msg_231), ShadowToast.getTextOfLatestToast());
        assertFalse(DateUtil.getBenefitGroups().get(0).getBenefitList().get(0).isSelected());
    }

    @Test
    public void oneBreakfastAllowsOneVoucherOnly() {
        ActRightVoucher page = open(1);

        clickVoucher(page, 0);
        clickVoucher(page, 1);

        assertEquals(page.getString(R.string.msg_232, 1, 1), ShadowToast.getTextOfLatestToast());
        // the page works on copies: leaving with the action bar publishes them
        ((ViewGroup) page.findViewById(R.id.actionBar)).getChildAt(1).performClick();
        List<EcouponItem77> saved = DateUtil.getBenefitGroups().get(0).getBenefitList();
        assertTrue(saved.get(0).isSelected());
        assertFalse(saved.get(1).isSelected());
        assertEquals(1, DateUtil.getBenefitGroups().get(0).getSelectVoucherNum());
    }
}
