/*
 * Drives the bottom pay bar of the order form. It computes the amount to pay from daily room
 * prices, room count, extras, coupons and a member fee, and shows it with the currency or a points
 * label. refreshPayPrice is the main entry: it stores the room price, the total and the exchange
 * totals in fields that the getters return, so the getters reflect the last refresh. A second line
 * shows either a message from the server with the total filled in or a locally built note about
 * the member fee and coupons. Taps on the detail area and the submit button are tracked with the
 * page prefix and passed to PriceBarListener.
 */
package com.almenex.hotel.fillorder.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvevik.Common.StringUtil;
import com.pelvevik.R;
import com.almenex.util.PriceFormatter;
import com.almenex.common.TrackUtil;
import com.almenex.hotel.fillorder.model.MemberTypeListItem;
import com.almenex.new_hotel.Entity.DailyPrice;

import java.util.List;

/**
 * 填写订单 - 底部支付栏
 */

public class CVHzFillOrderPriceBar extends LinearLayout {
    private Context mContext;
    private TextView currencyCodeTv, payPriceTv, otherPayDesTv;
    private TextView submitTv;
    private ImageView priceDetailIv;
    private View priceDetailView;
    private PriceBarListener orderPriceBarListener;
    /**
     * Set through setPriceBarPageNum; detail and submit taps are tracked as this value followed by
     * "018" and "019".
     */
    private String pageNumStr;
    /**
     * Room price from the last refresh: the sum of the daily prices times the room count.
     */
    public float roomPrice;
    /**
     * Amount due from the last refresh, clamped at zero.
     */
    public float payTotalPrice;
    /**
     * Total built from the daily exchange amounts instead of the prices; the getter returns it
     * truncated to an int.
     */
    private float payExchangeTotalPrice;
    private float exchangeRoomPrice;

    public void setOrderPriceBarListener(PriceBarListener orderPriceBarListener) {
        this.orderPriceBarListener = orderPriceBarListener;
    }

    public CVHzFillOrderPriceBar(Context context) {
        super(context);
        init(context);
    }

    public CVHzFillOrderPriceBar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CVHzFillOrderPriceBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        mContext = context;
        View rootView = LayoutInflater.from(context).inflate(R.layout.cv_hz_fill_order_price_bar, this);
        currencyCodeTv = (TextView) rootView.findViewById(R.id.cvHzFillOrderPriceBarPayCurrencyCodeTv);
        payPriceTv = (TextView) rootView.findViewById(R.id.cvHzFillOrderPriceBarPayPriceTv);
        otherPayDesTv = (TextView) rootView.findViewById(R.id.cvHzFillOrderPriceBarOtherPriceInfoTv);
        priceDetailView = rootView.findViewById(R.id.cvHzFillOrderPriceBarDetail);
        priceDetailIv = (ImageView) rootView.findViewById(R.id.cvHzFillOrderPriceBarDetailIv);
        submitTv = (TextView) rootView.findViewById(R.id.cvHzFillOrderPriceBarSubmitTv);
        priceDetailView.setOnClickListener(onClickListener);
        submitTv.setOnClickListener(onClickListener);
    }

    /**
     * 刷新订单价格
     *
     * @param currencyCode 货币符号
     * @param dailyPrices  每日价格
     * @param roomNumber   房间数量
     * @param couponsPrice 优惠券金额
     * @param totalPrice   其他总金额
     * @param isByPoints   是否是用积分支付
     */
    public void refreshPayPrice(String currencyCode, List<DailyPrice> dailyPrices, int roomNumber, int couponsPrice, float totalPrice, boolean isByPoints, MemberTypeListItem memberTypeListItem, boolean needSubMarketPrice, double paymentExchange, boolean webWillShowOrderPayMsg, String webOrderPayMsg) {
        // 参数校验
        if (!StringUtil.isEmpty(currencyCode))
            this.currencyCode = currencyCode;
        // An empty currencyCode above keeps the previous code, which starts as an empty string; a
        // null member item adds no member fee.
        float subMemberPrice = 0;
        if (memberTypeListItem != null) {
            subMemberPrice = memberTypeListItem.getPrice();
        }
        // 价格计算
        float roomPricef = 0f;
        float exchangefRoomPricef = 0f;
        float roomPricei = 0;
        // 总金额
        if (dailyPrices != null) {
            // Null entries are skipped. Each day adds its current price, or its market price when
            // needSubMarketPrice is set, and also adds its exchange amount to a separate sum.
            for (DailyPrice price : dailyPrices) {
                if (price == null)
                    continue;
                double currentDailyPrice = price.getCurrentPrice();
                if (needSubMarketPrice) {
                    currentDailyPrice = price.getMarketPrice();
                }
                roomPricei += currentDailyPrice;
                exchangefRoomPricef += price.getPaymentExchange();
            }
        }
        // Worked example: daily prices 100 and 120 with 2 rooms give a roomPrice of 440. With
        // totalPrice 30, coupons 50 and a member fee of 20, the total is 440 + 30 - 50 + 20 = 440
        // before PriceFormatter.subtract applies paymentExchange.
        roomPrice = roomPricei * roomNumber;
        exchangeRoomPrice = exchangefRoomPricef * roomNumber;
        roomPricef = roomPrice;
        payTotalPrice = roomPricef + totalPrice - couponsPrice + subMemberPrice;
        payTotalPrice = PriceFormatter.subtract(payTotalPrice, paymentExchange);
        // The exchange total uses the same extras, coupons and member fee but does not go through
        // subtract; both totals are clamped at zero.
        payExchangeTotalPrice = exchangeRoomPrice + totalPrice - couponsPrice + subMemberPrice;
        payTotalPrice = payTotalPrice < 0 ? 0 : payTotalPrice;
        payExchangeTotalPrice = payExchangeTotalPrice < 0 ? 0 : payExchangeTotalPrice;
        // With a positive total, points mode shows the points label and only the room price.
        // Otherwise the bar shows the currency and the formatted total, followed by the converted
        // total from a resource string when any day had an exchange amount. A zero total shows the
        // currency and "0".
        if (payTotalPrice > 0) {
            // 设置价格显示文字
            if (isByPoints) {
                currencyCodeTv.setText(R.string.str_025);
                payPriceTv.setText(String.format("%s", PriceFormatter.format(roomPrice)));
            } else {
                currencyCodeTv.setText(currencyCode);
                String payPriceStr = PriceFormatter.formatPrice(payTotalPrice);
                if (exchangefRoomPricef > 0) {
                    payPriceStr = payPriceStr + "" + getResources().getString(R.string.str_rmb) + PriceFormatter.formatPrice(payExchangeTotalPrice) + ")";
                }
                payPriceTv.setText(payPriceStr);
            }
        } else {
            currencyCodeTv.setText(currencyCode);
            payPriceTv.setText("0");
        }
        // 是否显示文案
        if (webWillShowOrderPayMsg) {
            // When the server message is to be shown, "{}" in it is replaced by the formatted
            // total; an empty message leaves the line visible but blank.
            otherPayDesTv.setVisibility(VISIBLE);
            if (!StringUtil.isEmpty(webOrderPayMsg)) {
                String showStr = webOrderPayMsg.replace("{}", "" + PriceFormatter.formatPrice((payTotalPrice)));
                otherPayDesTv.setText(showStr);
            } else
                otherPayDesTv.setText("");
        } else {
            // 设置其他金额文案
            StringBuilder builder = new StringBuilder();
            // Otherwise the line lists the member note and, when coupons are above zero, the
            // coupon note with "${price}" filled in, joined by a comma when both apply. With
            // neither, the line is hidden.
            if (memberTypeListItem != null) {
                builder.append(mContext.getResources().getString(R.string.str_506));
            }
            if (couponsPrice > 0) {
                if (memberTypeListItem != null)
                    builder.append(",");
                builder.append(mContext.getResources().getString(R.string.str_507).replace("${price}", "" + couponsPrice));
            }
            if (!StringUtil.isEmpty(builder.toString())) {
                otherPayDesTv.setVisibility(VISIBLE);
                otherPayDesTv.setText(builder.toString());
            } else {
                otherPayDesTv.setVisibility(GONE);
            }
        }
    }

    private String currencyCode = "";

    /**
     * 适用于银行卡价格计算
     *
     * @param currencyCode
     * @param dailyPrices
     * @param roomNumber
     * @param couponsPrice
     * @param totalPrice
     * @param isByPoints
     * @param subMemberPrice
     */
    public float getPayTotalPriceByCard(String currencyCode, List<DailyPrice> dailyPrices, int roomNumber, float couponsPrice, float totalPrice, boolean isByPoints, float subMemberPrice) {
        // Recomputes a total from the current daily prices without changing the bar's fields or
        // views. For example, 200 for one night with 2 rooms, coupons 50 and extras 0 gives 400 -
        // 50 = 350; a negative result becomes 0.
        float roomPrice = 0;
        // 总金额
        if (dailyPrices != null) {
            for (DailyPrice price : dailyPrices) {
                if (price == null)
                    continue;
                roomPrice += price.getCurrentPrice();
            }
        }
        roomPrice = roomPrice * roomNumber;
        float payTotalPrice = roomPrice + totalPrice - couponsPrice + subMemberPrice;
        payTotalPrice = payTotalPrice > 0 ? payTotalPrice : 0;
        return payTotalPrice;
    }

    /**
     * 获取房价
     *
     * @return
     */
    public float getRoomPrice() {
        return roomPrice;
    }

    /**
     * 总金额（货币）
     *
     * @return
     */
    public float getPayTotalPrice() {
        return payTotalPrice;
    }

    /**
     * 换算后的总金额
     *
     * @return
     */
    public int getPayExchangeTotalPrice() {
        // The cast drops the fraction, so 123.9 becomes 123; the method returns 0 when no exchange
        // room amount was computed.
        int priceI = (int) payExchangeTotalPrice;
        if (exchangeRoomPrice > 0) {
            return priceI;
        }
        return 0;
    }

    OnClickListener onClickListener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                // Each tap is tracked before the listener is notified; with no listener set, only
                // the tracking happens.
                case R.id.cvHzFillOrderPriceBarDetail: {
                    TrackUtil.trackClick(mContext, pageNumStr + "018");
                    // 价格明细
                    if (orderPriceBarListener != null)
                        orderPriceBarListener.onDetailClick();
                }
                break;
                case R.id.cvHzFillOrderPriceBarSubmitTv: {
                    TrackUtil.trackClick(mContext, pageNumStr + "019");
                    // 预定
                    if (orderPriceBarListener != null)
                        orderPriceBarListener.onSubmitClick();
                }
                break;
            }
        }
    };


    /**
     * 设置明细图标
     */
    public void setDetailIvRes(int res) {
        priceDetailIv.setImageResource(res);
    }

    /**
     * Implemented by the host page to show the price breakdown or to submit the order.
     */
    public interface PriceBarListener {
        public void onDetailClick();

        public void onSubmitClick();
    }

    public void setPriceBarPageNum(String pageNum) {
        this.pageNumStr = pageNum;
    }

    /**
     * The last non-empty currency code passed to refreshPayPrice, or an empty string before one
     * arrives.
     */
    public String getCurrencyCode() {
        return currencyCode;
    }
}
