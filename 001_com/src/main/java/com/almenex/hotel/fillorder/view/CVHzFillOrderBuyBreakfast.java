/*
 * A horizontal row where the user picks how many breakfasts to buy with minus and plus buttons,
 * coupons are applied to the breakfast price, and the resulting price text is shown. The counter,
 * the single-breakfast price and the maximum are kept in fields, while the FillOrderBuyBreakfast77
 * model holds the count, coupon list, breakfast type and money price that callers read back. Every
 * change ends in updateDisplay, which recomputes the coupon discount, refreshes the icons and
 * text, writes the price into the model and notifies the listener. A plus click does not increment
 * anything: it only calls onPlusRequested, and the count grows when plusBreakfast is called.
 * setBuyBreakfastData supplies the price and the maximum, which stays 0 until it runs.
 */
package com.almenex.hotel.fillorder.view;

import android.content.Context;
import android.os.Build;
import android.support.annotation.Nullable;
import android.text.Html;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvevik.Common.StringUtil;
import com.pelvevik.Common.ToastUtil;
import com.pelvevik.R;
import com.almenex.util.PriceFormatter;
import com.almenex.util.TicketType;
import com.almenex.common.DateUtil;
import com.almenex.common.TrackUtil;
import com.almenex.hotel.coupons.model.EcouponItem77;
import com.almenex.hotel.fillorder.model.FillOrderBuyBreakfast77;

import java.math.BigDecimal;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class CVHzFillOrderBuyBreakfast extends LinearLayout {

    /**当前购买的早餐数量*/
    private int currentBuyBreakfastNum = 0;
    /**可购买的早餐最大数量*/
    private int canBuyMaxNum;
    /**一份早餐的价格*/
    private float oneBreakfastPrice;
    /**早餐优惠的总价格*/
    private float breakfastDiscountPrice;
    private Context mContext;

    /**
     * Null until updateBuyBreakfastNum, clearBuyBreakfast or updateBreakfast creates it, so on the
     * first setBuyBreakfastData call the coupon and clamping block is skipped.
     */
    private FillOrderBuyBreakfast77 fillOrderBuyBreakfast;

    /**
     * Prefix for click-tracking ids, which get "042" or "043" appended; if it is never set, Java
     * string concatenation yields a "null" prefix.
     */
    private String pageNumStr;

    private TextView breakfastNumTv;
    private ImageView minusIv;
    private ImageView plusIv;
    private TextView desTv;

    private BuyBreakfastListener buyBreakfastListener;
    public CVHzFillOrderBuyBreakfast(Context context) {
        super(context);
        init(context);
    }

    public CVHzFillOrderBuyBreakfast(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CVHzFillOrderBuyBreakfast(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }


    public void setBuyBreakfastListener(BuyBreakfastListener buyBreakfastListener) {
        this.buyBreakfastListener = buyBreakfastListener;
    }

    /**
     * The layout is inflated into this view itself, so the found children belong to this row; both
     * buttons share one listener that switches on the view id.
     */
    private void init(Context context) {
        setOrientation(LinearLayout.HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setPadding(0, StringUtil.dip2px(context, 10), 0, 0);
        mContext=context;
        View view = LayoutInflater.from(context).inflate(R.layout.cv_hz_fill_order_buy_breakfast, this);
        breakfastNumTv = (TextView) view.findViewById(R.id.cvBuyBreakfastNumTv);
        minusIv = (ImageView) view.findViewById(R.id.cvBuyBreakfastMinusIv);
        plusIv = (ImageView) view.findViewById(R.id.cvBuyBreakfastPlusIv);
        desTv = (TextView) view.findViewById(R.id.cvBuyBreakfastDesTv);
        minusIv.setOnClickListener(onClickListener);
        plusIv.setOnClickListener(onClickListener);
    }

    /**
     * Does not compare against canBuyMaxNum; only the plus click handler checks the maximum before
     * calling onPlusRequested.
     */
    public void plusBreakfast(){
        currentBuyBreakfastNum++;
        breakfastNumTv.setText(currentBuyBreakfastNum+"");
        updateDisplay();
    }

    /**
     * Decrements the count, and first gives back a coupon when coupons would outnumber breakfasts.
     */
    public void minusBreakfast() {
        if (currentBuyBreakfastNum == 0) {
            ToastUtil.show(mContext, R.string.str_595);
            return;
        }
        //判断当前优惠券数量与购买的早餐数量，如果优惠券数量>=购买的早餐数量则删除优惠券，并提示被删除
        if (fillOrderBuyBreakfast != null
                && !StringUtil.isEmpty(fillOrderBuyBreakfast.getBreakfastEcoupon())
                && fillOrderBuyBreakfast.getBreakfastCount() <= fillOrderBuyBreakfast.getBreakfastEcoupon().size()) {
            // After the sort in updateBreakfast, the last coupon is the one with the smallest
            // discount.
            EcouponItem77 delItem = fillOrderBuyBreakfast.getBreakfastEcoupon().get(fillOrderBuyBreakfast.getBreakfastEcoupon().size() - 1);
            fillOrderBuyBreakfast.getBreakfastEcoupon().remove(delItem);
            // The word 折扣 is inserted only for discount-type coupons; otherwise an empty string is
            // used.
            String delFormat = String.format(getResources().getString(R.string.str_596), TicketType.DISCOUNT.equalsIgnoreCase(delItem.getTiketType()) ? "折扣" : "");
            ToastUtil.show(mContext, delFormat);
            if (buyBreakfastListener != null) {
                buyBreakfastListener.onEcouponsChanged(fillOrderBuyBreakfast);
            }
        }
        currentBuyBreakfastNum--;
        updateDisplay();
    }

    /**
     * The discount is computed first, and the count is synced into the model before setMoneyPrice,
     * because the price uses both. Example: price 30, count 2 and discount 20 give a money price
     * of 40.
     */
    private void updateDisplay() {
        caculDiscountBreakfastPrice();
        breakfastNumTv.setText(currentBuyBreakfastNum + "");
        // Uses ==, so a count above the maximum would still show the light plus icon.
        if (currentBuyBreakfastNum == canBuyMaxNum) {
            plusIv.setImageResource(R.drawable.icon_plus_grey_a);
        } else {
            plusIv.setImageResource(R.drawable.icon_plus_light_a);
        }
        if (currentBuyBreakfastNum == 0) {
            minusIv.setImageResource(R.drawable.icon_minus_grey_a);
        } else {
            minusIv.setImageResource(R.drawable.icon_minus_light_a);
        }
        //更新购买早餐数量
        updateBuyBreakfastNum();
        if (fillOrderBuyBreakfast != null) {
            fillOrderBuyBreakfast.setMoneyPrice(oneBreakfastPrice * fillOrderBuyBreakfast.getBreakfastCount() - breakfastDiscountPrice);
        }
        setBreakfastPriceDes();
        if (buyBreakfastListener != null) {
            buyBreakfastListener.onBreakfastChanged(fillOrderBuyBreakfast);
        }
    }

    /**
     * The maximum is rooms × days × num. Example: 2 rooms, 3 days and 1 per room give 6.
     */
    public void setBuyBreakfastData(int roomNum, int days, int num, float oneBreakfastPrice) {
        canBuyMaxNum = roomNum * days * num;
        this.oneBreakfastPrice = oneBreakfastPrice;
        if (fillOrderBuyBreakfast != null) {
            //如果早餐>1,则当前已有的早餐优惠券均不适用，需要清除
            if (num > 1 && !StringUtil.isEmpty(fillOrderBuyBreakfast.getBreakfastEcoupon())) {
                int del = fillOrderBuyBreakfast.getBreakfastEcoupon().size();
                fillOrderBuyBreakfast.getBreakfastEcoupon().clear();
                ToastUtil.show(mContext, String.format("已为您自动取消%d张早餐券的使用", del));
                if (buyBreakfastListener != null) {
                    buyBreakfastListener.onEcouponsChanged(fillOrderBuyBreakfast);
                }
            }
            // Shrinks the selection when the new maximum is below the current count, keeping the
            // model and the field equal.
            if (fillOrderBuyBreakfast.getBreakfastCount() > canBuyMaxNum) {
                fillOrderBuyBreakfast.setBreakfastCount(canBuyMaxNum);
                currentBuyBreakfastNum = canBuyMaxNum;
            }
            //给当前选中的购买早餐赋值
            fillOrderBuyBreakfast.setBreakfastCount(currentBuyBreakfastNum);
        }
        //更新展示
        updateDisplay();
    }

    /**
     * When coupons were attached, listeners are told with null before the list is cleared. Then
     * the count, discount, price and coupons are all reset to zero or null.
     */
    public void clearBuyBreakfast() {
        if (fillOrderBuyBreakfast == null) {
            fillOrderBuyBreakfast = new FillOrderBuyBreakfast77();
        } else {
            if (!StringUtil.isEmpty(fillOrderBuyBreakfast.getBreakfastEcoupon())) {
                if (buyBreakfastListener != null) {
                    buyBreakfastListener.onEcouponsChanged(null);
                }
            }
        }
        currentBuyBreakfastNum = 0;
        breakfastDiscountPrice = 0;
        fillOrderBuyBreakfast.setBreakfastCount(0);
        fillOrderBuyBreakfast.setMoneyPrice(0);
        fillOrderBuyBreakfast.setBreakfastEcoupon(null);
        updateDisplay();
    }

    /**
     * Creates the model on demand so that later writes in updateDisplay never see null.
     */
    void updateBuyBreakfastNum() {
        if (fillOrderBuyBreakfast == null) {
            fillOrderBuyBreakfast = new FillOrderBuyBreakfast77();
        }
        fillOrderBuyBreakfast.setBreakfastCount(currentBuyBreakfastNum);
    }

    /**
     * The templates carry ${...} placeholders. The yellow markers become an orange font tag around
     * the price, and the text is parsed as HTML, using the legacy-mode overload on API 24 and
     * above.
     */
    private void setBreakfastPriceDes() {
        if (currentBuyBreakfastNum == 0) {
            //未选早餐
            desTv.setText(String.format(getResources().getString(R.string.str_585), PriceFormatter.formatPrice(oneBreakfastPrice)));
            return;
        } else {
            //已选早餐
            float totalPrice = oneBreakfastPrice * currentBuyBreakfastNum;
            float payPrice = totalPrice - breakfastDiscountPrice;
            if (breakfastDiscountPrice > 0) {
                //已使用优惠券的
                String html = mContext.getResources().getString(R.string.str_588);
                html = html.replace("${yellow_a}", "<font color=\"#FF5722\">");
                html = html.replace("${yellow_b}", "</font>");
                html = html.replace("${price}", PriceFormatter.formatPrice(payPrice));
                html = html.replace("${discount_price}", PriceFormatter.formatPrice(breakfastDiscountPrice));
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    desTv.setText(Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY));
                } else {
                    desTv.setText(Html.fromHtml(html));
                }
            } else {
                //无优惠券的场景
                String html = mContext.getResources().getString(R.string.str_587);
                html = html.replace("${yellow_a}", "<font color=\"#FF5722\">");
                html = html.replace("${yellow_b}", "</font>");
                html = html.replace("${price}", PriceFormatter.formatPrice(payPrice));
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    desTv.setText(Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY));
                } else {
                    desTv.setText(Html.fromHtml(html));
                }
            }
        }

    }

    /**
     * Stores the given coupon list and raises the count to the number of coupons, so each coupon
     * covers one breakfast; an existing higher count is never lowered.
     */
    public void updateBreakfast(List<EcouponItem77> list) {
        if (fillOrderBuyBreakfast == null) {
            fillOrderBuyBreakfast = new FillOrderBuyBreakfast77();
        }
        fillOrderBuyBreakfast.setBreakfastEcoupon(list);
        if (!StringUtil.isEmpty(list)) {
            if (fillOrderBuyBreakfast.getBreakfastCount() < list.size()) {
                fillOrderBuyBreakfast.setBreakfastCount(list.size());
                currentBuyBreakfastNum = list.size();
            }
        }
        breakfastDiscountPrice = 0;
        // Reset to PayBuy here; caculDiscountBreakfastPrice switches it to CouponBuy if a
        // discount-type coupon is present.
        fillOrderBuyBreakfast.setBreakfastType("PayBuy");
        if (!StringUtil.isEmpty(list)) {
            // Sorts the list in place, highest stored discount first. Equal discounts with
            // identical end-date strings compare as 0, and otherwise DateUtil.isAfter decides the
            // order. The discounts used are the values already stored on the items from an earlier
            // calculation.
            Collections.sort(fillOrderBuyBreakfast.getBreakfastEcoupon(), new Comparator() {
                @Override
                public int compare(Object lhs, Object rhs) {
                    return compareCoupons((EcouponItem77) lhs, (EcouponItem77) rhs);
                }

                public int compareCoupons(EcouponItem77 lhs, EcouponItem77 rhs) {
                    if (lhs.getDiscountPrice() < rhs.getDiscountPrice())
                        return 1;
                    else if (lhs.getDiscountPrice() > rhs.getDiscountPrice())
                        return -1;
                    else {
                        if (lhs.getEndDate().equalsIgnoreCase(rhs.getEndDate()))
                            return 0;
                        else {
                            return DateUtil.isAfter(lhs.getEndDate(), rhs.getEndDate()) ? 1 : -1;
                        }
                    }
                }
            });
            //排完序后，重新计算金额
            caculDiscountBreakfastPrice();
        }
        //更新展示
        updateDisplay();
    }

    /**
     * Package-private recalculation that sums the per-coupon discounts into
     * breakfastDiscountPrice. Each discount is measured against a single breakfast price and
     * written back onto the item, and the sort reads these stored values.
     */
    void caculDiscountBreakfastPrice() {
        breakfastDiscountPrice = 0f;
        // The type is reset before the loop so that removing the last discount-type coupon returns
        // it to PayBuy.
        if (fillOrderBuyBreakfast != null && "CouponBuy".equals(fillOrderBuyBreakfast.getBreakfastType())) {
            fillOrderBuyBreakfast.setBreakfastType("PayBuy");
        }
        if (fillOrderBuyBreakfast == null || StringUtil.isEmpty(fillOrderBuyBreakfast.getBreakfastEcoupon())) {
            return;
        }
        for (EcouponItem77 item : fillOrderBuyBreakfast.getBreakfastEcoupon()) {
            item.setDiscountPrice(getDisCountPrice(item, oneBreakfastPrice));
            breakfastDiscountPrice += item.getDiscountPrice();
            if (TicketType.DISCOUNT.equalsIgnoreCase(item.getTiketType())) {
                fillOrderBuyBreakfast.setBreakfastType("CouponBuy");
            }
        }
    }

    /**
     * Returns a whole-number discount clamped to the range 0 to orderPrice. A non-numeric
     * couponValue makes Float.parseFloat throw.
     */
    private float getDisCountPrice(EcouponItem77 item, float orderPrice) {
        if (item == null || StringUtil.isEmpty(item.getCouponValue())) {
            return 0;
        }
        float couponValue = Float.parseFloat(item.getCouponValue());
        float discountPrice = 0;
        if (item != null) {
            // REDUCE treats the value as the price to pay, so price 30 with value 10 gives a
            // discount of 20.
            if (TicketType.REDUCE.equalsIgnoreCase(item.getTiketType()) && couponValue >= 0) {
                discountPrice = orderPrice - couponValue;
            } else if (TicketType.CASH.equalsIgnoreCase(item.getTiketType()) && couponValue > 0) {
                discountPrice = couponValue;
            } else if (TicketType.DISCOUNT.equalsIgnoreCase(item.getTiketType()) && couponValue > 0) {
                discountPrice = orderPrice - couponValue * orderPrice;
            }
        }
        if (discountPrice <= 0) {
            discountPrice = 0;
        }
        if (discountPrice > orderPrice) {
            discountPrice = orderPrice;
        }
        // Rounds half-even to an integer, so 6.5 becomes 6 and 7.5 becomes 8.
        return BigDecimal.valueOf(discountPrice).setScale(0, BigDecimal.ROUND_HALF_EVEN).intValue();
    }

    public FillOrderBuyBreakfast77 getFillOrderBuyBreakfast() {
        return fillOrderBuyBreakfast;
    }

    /**
     * Returns 0 before any model exists.
     */
    public float getBuyBreakfastMoneyPrice() {
        return fillOrderBuyBreakfast == null ? 0 : fillOrderBuyBreakfast.getMoneyPrice();
    }

    /**
     * Each click is tracked before it is acted on. Minus goes straight to minusBreakfast, while
     * plus either shows the limit toast or defers to the listener.
     */
    OnClickListener onClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.cvBuyBreakfastMinusIv:
                    TrackUtil.trackClick(mContext, pageNumStr + "043");
                    minusBreakfast();
                    break;
                case R.id.cvBuyBreakfastPlusIv:
                    TrackUtil.trackClick(mContext, pageNumStr + "042");
                    if (currentBuyBreakfastNum >= canBuyMaxNum) {
                        ToastUtil.show(mContext, R.string.str_586);
                    } else {
                        if (buyBreakfastListener != null) {
                            buyBreakfastListener.onPlusRequested();
                        }
                    }
                    break;
            }
        }
    };

    /**
     * onEcouponsChanged may receive null from clearBuyBreakfast. onBreakfastChanged fires on every
     * updateDisplay, including ones where the count did not change.
     */
    public interface BuyBreakfastListener {
        /**购买早餐数量发生变化时*/
        void onBreakfastChanged(FillOrderBuyBreakfast77 fillOrderBuyBreakfast);

        /**早餐优惠券发生变化时*/
        void onEcouponsChanged(FillOrderBuyBreakfast77 fillOrderBuyBreakfast);

        /**点击增加早餐且未达到上限时*/
        void onPlusRequested();
    }

    /**
     * Must be set before clicks for the tracking ids to carry a real prefix.
     */
    public void setPageNum(String pageNumStr) {
        this.pageNumStr = pageNumStr;
    }
}
