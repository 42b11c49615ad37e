package com.almenex.hotel.fillorder.view;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.almenex.hotel.fillorder.model.MemberTypeListItem;
import com.almenex.new_hotel.Entity.DailyPrice;
import com.pelvevik.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** The fill-order price bar adds up the days of the booking form for the rooms booked (a points room in points). */
@RunWith(RobolectricTestRunner.class)
public class CVHzFillOrderPriceBarTest {

    // the booking form's "dailyPriceList", read as BusinessLogic reads it
    private static final String DAYS = "[{\"bizDate\":\"2026-12-20\",\"currentPrice\":299,\"marketPrice\":399},"
            + "{\"bizDate\":\"2026-12-21\",\"currentPrice\":319,\"marketPrice\":399}]";

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void twoRoomsForTwoNightsLessTheCoupon() {
        List<DailyPrice> days = JSON.parseArray(DAYS, DailyPrice.class);
        CVHzFillOrderPriceBar bar = new CVHzFillOrderPriceBar(activity);

        bar.refreshPayPrice("¥", days, 2, 50, 0f, false, null, false, 0, false, null);

        assertEquals((299 + 319) * 2, bar.getRoomPrice(), 0f);
        assertEquals("1186", text(bar, R.id.cvHzFillOrderPriceBarPayPriceTv));
        assertEquals("¥", text(bar, R.id.cvHzFillOrderPriceBarPayCurrencyCodeTv));
        assertEquals("已优惠¥50", text(bar, R.id.cvHzFillOrderPriceBarOtherPriceInfoTv));
    }

    @Test
    public void aMemberCardBoughtWithTheRoomIsAddedAndNamed() {
        List<DailyPrice> days = JSON.parseArray(DAYS, DailyPrice.class);
        MemberTypeListItem card = new MemberTypeListItem();
        card.setPrice(199f);
        CVHzFillOrderPriceBar bar = new CVHzFillOrderPriceBar(activity);

        bar.refreshPayPrice("¥", days, 1, 0, 0f, false, card, false, 0, false, null);

        assertEquals("817", text(bar, R.id.cvHzFillOrderPriceBarPayPriceTv));
        assertEquals("含会员费", text(bar, R.id.cvHzFillOrderPriceBarOtherPriceInfoTv));
    }

    @Test
    public void halfUnitNightsAndCardKeepTheirFractions() {
        List<DailyPrice> days = JSON.parseArray("[{\"bizDate\":\"2026-12-20\",\"currentPrice\":99.5},"
                + "{\"bizDate\":\"2026-12-21\",\"currentPrice\":100.5}]", DailyPrice.class);
        MemberTypeListItem card = new MemberTypeListItem();
        card.setPrice(9.9f);
        CVHzFillOrderPriceBar bar = new CVHzFillOrderPriceBar(activity);

        bar.refreshPayPrice("¥", days, 1, 0, 0f, false, null, false, 0, false, null);
        assertEquals(200f, bar.getRoomPrice(), 0f);
        assertEquals("200", text(bar, R.id.cvHzFillOrderPriceBarPayPriceTv));
        assertEquals(200f, bar.getPayTotalPriceByCard("¥", days, 1, 0f, 0f, false, 0f), 0f);

        bar.refreshPayPrice("¥", days, 1, 0, 0f, false, card, false, 0, false, null);
        assertEquals("209.9", text(bar, R.id.cvHzFillOrderPriceBarPayPriceTv));
    }

    @Test
    public void couponsLargerThanTheStayPayNothing() {
        List<DailyPrice> days = JSON.parseArray(DAYS, DailyPrice.class);
        CVHzFillOrderPriceBar bar = new CVHzFillOrderPriceBar(activity);

        bar.refreshPayPrice("¥", days, 1, 1000, 0f, false, null, false, 0, false, null);

        assertEquals("0", text(bar, R.id.cvHzFillOrderPriceBarPayPriceTv));
    }

    @Test
    public void aPointsRoomShowsThePointsOfItsNights() {
        List<DailyPrice> days = JSON.parseArray(DAYS, DailyPrice.class);
        CVHzFillOrderPriceBar bar = new CVHzFillOrderPriceBar(activity);

        bar.refreshPayPrice("¥", days, 1, 0, 0f, true, null, false, 0, false, null);

        assertEquals(activity.getString(R.string.str_025), text(bar, R.id.cvHzFillOrderPriceBarPayCurrencyCodeTv));
        assertEquals("618", text(bar, R.id.cvHzFillOrderPriceBarPayPriceTv));
    }
}
