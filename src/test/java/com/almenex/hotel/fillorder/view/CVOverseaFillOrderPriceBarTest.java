package com.almenex.hotel.fillorder.view;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.almenex.hotel.fillorder.model.MemberTypeListItem;
import com.almenex.hotel.order.createorder.model.OverseaDailyPrice;
import com.almenex.hotel.order.createorder.model.OverseaPriceItem;
import com.pelvevik.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;

/** The overseas fill-order price bar: the yuan total, and the amount in the hotel's own currency beside it (a coupon comes off the yuan total only). */
@RunWith(RobolectricTestRunner.class)
public class CVOverseaFillOrderPriceBarTest {

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void theHotelCurrencyAmountIsForTheRoomsBookedOnly() {
        OverseaPriceItem yuan = new OverseaPriceItem();
        yuan.CurrencyCode = "CNY";
        yuan.currentPrice = 500;
        OverseaPriceItem yen = new OverseaPriceItem();
        yen.CurrencyCode = "JPY";
        yen.marketPrice = 10000;
        OverseaDailyPrice night = new OverseaDailyPrice();
        night.bizDate = "2026-12-20";
        night.Prices = Arrays.asList(yuan, yen);
        MemberTypeListItem card = new MemberTypeListItem();
        card.setPrice(199f);
        CVOverseaFillOrderPriceBar bar = new CVOverseaFillOrderPriceBar(activity);

        bar.setPayPrice(false, Collections.singletonList(night), 2, 0f, 0f, false, card, false, false);

        assertEquals("1199", text(bar, R.id.cvHzFillOrderPriceBarPayPriceTv));
        assertEquals("约JPY20000含会员费", text(bar, R.id.cvHzFillOrderPriceBarOtherPriceInfoTv));
    }

    @Test
    public void aCouponComesOffTheYuanTotalAndLeavesTheHotelCurrencyAmountWhole() {
        OverseaPriceItem yuan = new OverseaPriceItem();
        yuan.CurrencyCode = "CNY";
        yuan.currentPrice = 500;
        OverseaPriceItem yen = new OverseaPriceItem();
        yen.CurrencyCode = "JPY";
        yen.marketPrice = 10000;
        OverseaDailyPrice night = new OverseaDailyPrice();
        night.bizDate = "2026-12-20";
        night.Prices = Arrays.asList(yuan, yen);
        CVOverseaFillOrderPriceBar bar = new CVOverseaFillOrderPriceBar(activity);

        bar.setPayPrice(false, Collections.singletonList(night), 1, 0f, 50f, false, null, false, false);

        assertEquals("450", text(bar, R.id.cvHzFillOrderPriceBarPayPriceTv));
        assertEquals("约JPY10000已优惠¥50", text(bar, R.id.cvHzFillOrderPriceBarOtherPriceInfoTv));
    }
}
