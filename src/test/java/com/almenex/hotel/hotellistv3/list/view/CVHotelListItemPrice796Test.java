/*
 * Parses a three-hotel list reply and shows each hotel in a fresh price view. The first hotel has
 * a cash price with currency, gate price, discount text and stock tip. The second has an empty
 * price and is overbooked. The third is a points-exchange hotel. The tests check which layouts are
 * visible and what the cash, points and stock text views read.
 */
package com.almenex.hotel.hotellistv3.list.view;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.almenex.hotel.hotellistv3.list.model.HotelInfo79;
import com.almenex.hotel.hotellistv3.list.model.HotelListRespone;
import com.almenex.util.json.JsonUtil;
import com.pelvevik.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The price block of a hotel list row shows the hotels of a list answer. */
@RunWith(RobolectricTestRunner.class)
public class CVHotelListItemPrice796Test {

    /**
     * Each hotel covers one branch: a cash row with all extras, a hotel with no price, and a
     * points-exchange hotel.
     */
    private static final String ANSWER = "{\"totalCount\":3,\"hotels\":["
            + "{\"hotelId\":\"1001\",\"name\":\"A\",\"lowPrice\":\"199.5\",\"currency\":\"HK$\",\"gatePrice\":\"298\","
            + "\"discountText\":\"8折\",\"stockTipText\":\"仅剩2间\",\"overBooked\":false},"
            + "{\"hotelId\":\"1002\",\"name\":\"B\",\"lowPrice\":\"\",\"overBooked\":true},"
            + "{\"hotelId\":\"1003\",\"name\":\"C\",\"lowPrice\":\"300\",\"isPointExchange\":true,\"pointExchange\":\"1200\"}]}";

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    /**
     * Every call builds a new view, so no state is carried between hotels.
     */
    private CVHotelListItemPrice796 show(HotelInfo79 hotel) {
        CVHotelListItemPrice796 view = new CVHotelListItemPrice796(activity);
        view.setData(hotel);
        return view;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void cashPriceIsRoundedWithItsCurrencyGatePriceAndStock() {
        HotelListRespone answer = JsonUtil.fromJson(ANSWER, HotelListRespone.class);
        // The parsed reply must hold all three hotels before any index is used.
        assertEquals(3, answer.getHotels().size());

        CVHotelListItemPrice796 view = show(answer.getHotels().get(0));

        assertEquals(View.VISIBLE, view.getVisibility());
        // A low price of 199.5 is shown as the whole number 200.
        assertEquals("200", text(view, R.id.hotelListLeftImgV3PriceTv));
        assertEquals("HK$", text(view, R.id.hotelListLeftImgV3CurrencyCodeTv));
        // The gate price 298 fills the market-price view.
        assertEquals(View.VISIBLE, view.findViewById(R.id.hotelListLeftImgV3MarketPriceTv).getVisibility());
        assertEquals("298", text(view, R.id.hotelListLeftImgV3MarketPriceTv));
        // a small-picture row shows the discount on the left
        assertEquals(View.VISIBLE, view.findViewById(R.id.hotelListItemPriceDiscountLeftTv).getVisibility());
        assertEquals(View.GONE, view.findViewById(R.id.hotelListItemPriceDiscountTopTv).getVisibility());
        assertEquals("仅剩2间", text(view, R.id.hotelListItemDiscountRoomNumTv));
    }

    @Test
    public void hotelWithoutPriceHidesTheBlock() {
        HotelListRespone answer = JsonUtil.fromJson(ANSWER, HotelListRespone.class);

        CVHotelListItemPrice796 view = show(answer.getHotels().get(1));

        // An empty low price hides the whole block, and the stock tip view inside it is hidden as
        // well.
        assertEquals(View.GONE, view.getVisibility());
        assertEquals(View.GONE, view.findViewById(R.id.hotelListItemDiscountRoomNumTv).getVisibility());
    }

    @Test
    public void pointsHotelShowsItsPointsInsteadOfTheCashLayout() {
        HotelListRespone answer = JsonUtil.fromJson(ANSWER, HotelListRespone.class);

        CVHotelListItemPrice796 view = show(answer.getHotels().get(2));

        // With point exchange, the cash layout is hidden; the points view shows 1200 and the price
        // view shows 300.
        assertEquals(View.GONE, view.findViewById(R.id.common_price_layout).getVisibility());
        assertEquals(View.VISIBLE, view.findViewById(R.id.points_exchange_price_layout).getVisibility());
        assertEquals("1200", text(view, R.id.points_exchange_points_price));
        assertEquals("300", text(view, R.id.points_exchange_price));
    }
}
