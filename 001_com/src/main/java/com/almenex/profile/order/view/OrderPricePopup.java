/*
 * Turns a price breakdown into a list of OrderPriceDetialItemData rows and hands that list to a
 * CVHzFillOrderHotelPriceDetial panel laid over the root view. Each of the three setData overloads
 * first clears the rows and then refills them, and every amount is prefixed with the shared
 * currency field. show() then builds the panel if needed, attaches it once and pushes the rows to
 * it. A row is either a section title (type 1, carrying the currency unit) or a plain
 * name-and-amount line. Closing ends in the dismiss listener, whether the panel's own close
 * callback or dismiss() does it.
 */
package com.almenex.profile.order.view;

import android.content.Context;
import android.view.ViewGroup;

import com.pelvevik.Common.StringUtil;
import com.almenex.hotel.coupons.model.EcouponItem77;
import com.almenex.hotel.fillorder.model.BreakFastDiscountItem;
import com.almenex.hotel.fillorder.model.BuyBreakfastItemData;
import com.almenex.hotel.fillorder.model.CardOrderInfo;
import com.almenex.hotel.fillorder.model.FillOrderBuyBreakfast77;
import com.almenex.hotel.fillorder.model.MemberTypeListItem;
import com.almenex.hotel.fillorder.model.OrderPriceDetialItemData;
import com.almenex.hotel.fillorder.view.CVHzFillOrderHotelPriceDetial;
import com.almenex.hotel.goods.model.HotelGoodsModel;
import com.almenex.new_hotel.Entity.BaseDailyPrice;
import com.almenex.new_hotel.Entity.DailyPrice;
import com.almenex.profile.model.BreakfastDetail;
import com.almenex.profile.model.CouponDetail;
import com.almenex.profile.model.EveryDayPayDetail;
import com.almenex.profile.model.PayDetail;
import com.almenex.profile.model.ProductDetail;
import com.almenex.hotel.order.createorder.model.OverseaDailyPrice;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The price detail that slides up over a page (order detail, booking forms, stay extension): the
 * room price of every night, coupons, member discount, breakfast, goods and the bought card, one
 * line each in the fill-order price panel (CVHzFillOrderHotelPriceDetial), which is laid over the
 * page's root view. A tap on the panel closes it.
 */
public class OrderPricePopup {

    public interface PopupDismissListener {
        void onDismiss();
    }

    private final ViewGroup rootView;
    private final Context context;
    private CVHzFillOrderHotelPriceDetial detailView;
    private PopupDismissListener dismissListener;
    /**
     * Rows from the last setData call. Every setData clears this list first, so rows never pile up
     * across calls, and show() hands this same list to the panel.
     */
    private final List<OrderPriceDetialItemData> items = new ArrayList<>();
    /**
     * Prefix that money() puts before every amount, while addTitle shows it trimmed. Each setData
     * resets it, so it only ever holds the symbol of the last data set.
     */
    private String currency = "¥";

    public OrderPricePopup(ViewGroup rootView, Context context) {
        this.rootView = rootView;
        this.context = context;
    }

    /** Builds the panel; show() does it when it was not called. */
    public void init() {
        // Keeps one panel across repeated init() and show() calls; a second panel would be added
        // to the root view beside the first.
        if (detailView != null)
            return;
        // The panel's own close action reaches the dismiss listener through this callback, the
        // same way dismiss() does.
        detailView = new CVHzFillOrderHotelPriceDetial(context, new CVHzFillOrderHotelPriceDetial.OnPriceDetialCloseListener() {
            @Override
            public void onClose() {
                if (dismissListener != null)
                    dismissListener.onDismiss();
            }
        });
    }

    public void setDismissListener(PopupDismissListener listener) {
        this.dismissListener = listener;
    }

    /**
     * An order's payment as the server keeps it: every night's price, the coupons used, the
     * breakfast tickets, the goods and the member card bought with it.
     */
    public void setData(PayDetail payDetail, CardOrderInfo cardOrderInfo, boolean pointExchange, String currencySymbol,
                        int roomNum, boolean showMemberDiscount, boolean hourRoom, boolean outland) {
        // The list is cleared and the symbol chosen before the null check, so a null payDetail
        // leaves an empty list instead of the previous rows.
        items.clear();
        currency = StringUtil.isEmpty(currencySymbol) ? "¥" : currencySymbol;
        if (payDetail == null)
            return;
        if (!StringUtil.isEmpty(payDetail.PayDetail)) {
            // An hour room gets the bare title; otherwise the room count is put inside, e.g.
            // roomNum 2 gives "房费（2间）".
            addTitle(hourRoom ? "房费" : "房费（" + roomNum + "间）");
            for (EveryDayPayDetail day : payDetail.PayDetail) {
                if (day == null)
                    continue;
                // The line name is the date alone, or the date followed by ShowName when one is
                // given.
                String name = StringUtil.isEmpty(day.ShowName) ? day.Date : day.Date + " " + day.ShowName;
                // Abroad the tax is added into each night's line, e.g. Price 500 and TaxAmount 50
                // show 550. This amount is used as stored and is not multiplied by roomNum, unlike
                // the booking forms' lines.
                addLine(name, price(pointExchange, outland ? day.Price + day.TaxAmount : day.Price));
            }
        }
        if (!StringUtil.isEmpty(payDetail.CouponDetail)) {
            addTitle("优惠");
            for (CouponDetail coupon : payDetail.CouponDetail) {
                if (coupon != null)
                    addLine(StringUtil.isEmpty(coupon.ShowName) ? coupon.ProjectName : coupon.ShowName, "-" + money(coupon.CouponValue));
            }
        }
        if (showMemberDiscount && payDetail.MemberDiscount > 0) {
            addLine("会员优惠", "-" + money(payDetail.MemberDiscount));
        }
        if (!StringUtil.isEmpty(payDetail.BreakfastDetail)) {
            addTitle("早餐");
            for (BreakfastDetail breakfast : payDetail.BreakfastDetail) {
                if (breakfast != null)
                    addLine(breakfast.Date, money(breakfast.Price));
            }
        }
        if (!StringUtil.isEmpty(payDetail.ProductDetail)) {
            addTitle("附加消费");
            for (ProductDetail product : payDetail.ProductDetail) {
                if (product != null)
                    addLine(product.Name + " x" + product.Count, money(product.Price));
            }
        }
        if (cardOrderInfo != null && cardOrderInfo.price > 0) {
            addLine("购卡", money(cardOrderInfo.price));
        }
    }

    /** A booking form in China (or the stay extension): the price the page computed, line by line. */
    public void setData(boolean domestic, float roomPrice, boolean pointExchange, String currencyCode, int roomNum,
                        List<BaseDailyPrice> dailyPrices, boolean useThreshold, boolean memberPrice,
                        MemberTypeListItem memberType, float memberDiscount, EcouponItem77 threshold,
                        HashMap<String, EcouponItem77> ecoupons, float payTotal, FillOrderBuyBreakfast77 breakfast,
                        float breakfastAmount, List<HotelGoodsModel> goods, boolean hourRoom) {
        // The shared room, member and coupon lines come first; this call also clears the rows and
        // sets the currency.
        setBookingLines(domestic, roomPrice, pointExchange, currencyCode, roomNum, dailyPrices, useThreshold, memberPrice,
                memberType, memberDiscount, threshold, ecoupons, hourRoom);
        if (breakfast != null && breakfast.getBreakfastCount() > 0) {
            // A positive breakfastAmount wins; otherwise unit price times count is shown, e.g. 3
            // tickets at 20 with an amount of 0 give 60.
            addLine("早餐 x" + breakfast.getBreakfastCount(), money(breakfastAmount > 0 ? breakfastAmount
                    : breakfast.getMoneyPrice() * breakfast.getBreakfastCount()));
        }
        addGoods(goods);
        addTotal(payTotal);
    }

    /** An overseas booking form: as above, breakfast bought per day (less what coupons save). */
    public void setData(boolean domestic, float roomPrice, boolean pointExchange, String currencyCode, int roomNum,
                        List<BaseDailyPrice> dailyPrices, boolean useThreshold, boolean memberPrice,
                        MemberTypeListItem memberType, float memberDiscount, EcouponItem77 threshold,
                        HashMap<String, EcouponItem77> ecoupons, float payTotal, List<BuyBreakfastItemData> breakfasts,
                        List<HotelGoodsModel> goods, boolean hourRoom, List<BreakFastDiscountItem> breakfastDiscounts) {
        setBookingLines(domestic, roomPrice, pointExchange, currencyCode, roomNum, dailyPrices, useThreshold, memberPrice,
                memberType, memberDiscount, threshold, ecoupons, hourRoom);
        if (!StringUtil.isEmpty(breakfasts)) {
            addTitle("早餐");
            for (BuyBreakfastItemData item : breakfasts) {
                if (item == null || item.getBreakfastNumToBuy() <= 0)
                    continue;
                // Each date's amount is its unit price times the number bought, less every
                // discount whose date matches exactly. For example, 2 × 30 = 60 with one 15
                // discount on that date gives 45, and the result is floored at 0.
                double amount = item.getBfPrice() * item.getBreakfastNumToBuy();
                if (breakfastDiscounts != null) {
                    for (BreakFastDiscountItem discount : breakfastDiscounts) {
                        if (discount != null && discount.getDate() != null && discount.getDate().equals(item.getBreakfastCheckInDate()))
                            amount -= discount.getSavedPrice();
                    }
                }
                addLine(item.getBreakfastCheckInDate() + " x" + item.getBreakfastNumToBuy(), money((float) Math.max(0, amount)));
            }
        }
        addGoods(goods);
        addTotal(payTotal);
    }

    private void setBookingLines(boolean domestic, float roomPrice, boolean pointExchange, String currencyCode, int roomNum,
                                 List<BaseDailyPrice> dailyPrices, boolean useThreshold, boolean memberPrice,
                                 MemberTypeListItem memberType, float memberDiscount, EcouponItem77 threshold,
                                 HashMap<String, EcouponItem77> ecoupons, boolean hourRoom) {
        items.clear();
        // A domestic form, or one with no currency code, uses "¥". Otherwise the code plus a space
        // is used, e.g. "USD " makes "USD 12.5"; addTitle trims that space for the unit.
        currency = domestic || StringUtil.isEmpty(currencyCode) ? "¥" : currencyCode + " ";
        // The room title is always added, even when no daily prices follow.
        addTitle(hourRoom ? "房费" : "房费（" + roomNum + "间）");
        if (!StringUtil.isEmpty(dailyPrices)) {
            for (BaseDailyPrice day : dailyPrices) {
                if (day == null)
                    continue;
                // The per-night price depends on the subtype: currentPrice for DailyPrice,
                // discounted room plus tax for OverseaDailyPrice, and discountPrice for any other
                // kind.
                float dayPrice = day instanceof DailyPrice ? ((DailyPrice) day).currentPrice
                        : day instanceof OverseaDailyPrice ? ((OverseaDailyPrice) day).discountRoomPrice + ((OverseaDailyPrice) day).discountTaxPrice
                        : day.discountPrice;
                // Each night is multiplied by the room count, with 0 or less counted as 1, e.g.
                // 299 for 2 rooms shows 598.
                addLine(day.bizDate, price(pointExchange, dayPrice * Math.max(roomNum, 1)));
            }
        } else {
            // Without daily prices, one line shows the whole roomPrice as given.
            addLine("房费", price(pointExchange, roomPrice));
        }
        // The card line needs member pricing on and a positive card price, and its name falls back
        // to "购卡" when the description is empty.
        if (memberPrice && memberType != null && memberType.getPrice() > 0) {
            addLine(StringUtil.isEmpty(memberType.getDescription()) ? "购卡" : memberType.getDescription(), money(memberType.getPrice()));
        }
        if (memberPrice && memberDiscount > 0) {
            addLine("会员优惠", "-" + money(memberDiscount));
        }
        // The threshold coupon appears only when the page says it is in use, whatever the
        // threshold object holds.
        if (useThreshold && threshold != null) {
            addLine(threshold.getCouponName(), "-" + money(threshold.getDiscountPrice()));
        }
        if (ecoupons != null) {
            // HashMap values come in no fixed order, so coupon lines may appear in any order
            // between calls.
            for (EcouponItem77 coupon : ecoupons.values()) {
                if (coupon != null)
                    addLine(coupon.getCouponName(), "-" + money(coupon.getDiscountPrice()));
            }
        }
    }

    private void addGoods(List<HotelGoodsModel> goods) {
        // Goods with a count of 0 or less are skipped; the amount is getMoney() as the model holds
        // it.
        if (StringUtil.isEmpty(goods))
            return;
        for (HotelGoodsModel item : goods) {
            if (item != null && item.getNum() > 0)
                addLine(item.getName() + " x" + item.getNum(), money((float) (item.getMoney())));
        }
    }

    private void addTotal(float payTotal) {
        // A total of 0 or less adds no total line at all.
        if (payTotal > 0)
            addLine("合计", money(payTotal));
    }

    private void addTitle(String title) {
        OrderPriceDetialItemData item = new OrderPriceDetialItemData();
        // Type 1 marks a title row for the panel, which also carries the currency unit without its
        // trailing space.
        item.setType(1);
        item.setTitleStr(title);
        item.setTopTitleUnitStr(currency.trim());
        items.add(item);
    }

    private void addLine(String title, String price) {
        OrderPriceDetialItemData item = new OrderPriceDetialItemData();
        item.setTitleStr(title);
        item.setPriceStr(price);
        items.add(item);
    }

    private String price(boolean pointExchange, float value) {
        // A points exchange shows the same number with the points suffix and no currency prefix.
        return pointExchange ? format(value) + "积分" : money(value);
    }

    private String money(float value) {
        return currency + format(value);
    }

    private static String format(float value) {
        // Going through Float.toString avoids binary float digits. Half-up rounding then removes
        // trailing zeros: 12.5f gives "12.5", 99.999f gives "100", and 100.10f gives "100.1".
        // toPlainString keeps "100" from becoming "1E+2".
        return new BigDecimal(Float.toString(value)).setScale(2, BigDecimal.ROUND_HALF_UP).stripTrailingZeros().toPlainString();
    }

    public void show() {
        init();
        // Rows are pushed on every show, so a setData made after an earlier show takes effect on
        // the next one.
        detailView.setData(items);
        // The panel is added only while it has no parent, so showing it again does not add it
        // twice; MATCH_PARENT makes it cover the whole root view.
        if (detailView.getParent() == null && rootView != null) {
            rootView.addView(detailView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
        detailView.show();
    }

    public boolean isShowing() {
        // Returns false before the panel has been built.
        return detailView != null && detailView.isShowing();
    }

    public void dismiss() {
        // Does nothing while hidden, so the listener is not called from here for a panel that is
        // not showing.
        if (!isShowing())
            return;
        detailView.hideView();
        if (dismissListener != null)
            dismissListener.onDismiss();
    }
}
