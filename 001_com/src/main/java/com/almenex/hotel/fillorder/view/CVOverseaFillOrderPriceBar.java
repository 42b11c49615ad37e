/*
 * Bottom price bar for the overseas order form. setPayPrice adds up each night's room price and
 * tax, picking per night which price items count toward the pay amount and which go to a
 * secondary-currency amount, then scales by room count, adds the extra fee and the member item
 * price, and subtracts the discount. It stores the results in fields, redraws the currency label
 * and price text, and builds a tip line, so the getters return whatever the last call produced.
 * getPayTotalPriceByCard repeats a similar sum with local variables only, always uses
 * currentPrice, and does not touch the view. Clicks on the detail area and the submit button are
 * tracked under pageNumStr and then passed to OrderPriceBarListener.
 */
package com.almenex.hotel.fillorder.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvevik.Common.StringUtil;
import com.pelvevik.R;
import com.almenex.util.HotelStyleUtils;
import com.almenex.util.PriceFormatter;
import com.almenex.common.TrackUtil;
import com.almenex.hotel.fillorder.model.MemberTypeListItem;
import com.almenex.hotel.order.createorder.model.OverseaDailyPrice;
import com.almenex.hotel.order.createorder.model.OverseaPriceItem;
import com.almenex.hotel.order.createorder.model.PayWidgetEntity;

import java.math.BigDecimal;
import java.util.Iterator;
import java.util.List;

/**
 * 描述: 海外填单界面价格模块
 */

public class CVOverseaFillOrderPriceBar extends LinearLayout {

    /**
     * Default code for both currencyCode and aboutCurrencyCode until a price item supplies a
     * non-empty code.
     */
    public static final String RMB_FLAG_STR = "CNY";

    private Context mContext;

    private TextView currencyCodeTv;
    private TextView payPriceTv;
    private TextView otherPayDesTv;
    private ImageView priceDetailIv;
    private TextView submitTv;

    /**
     * After setPayPrice this holds the room price of all nights multiplied by roomNum, not the
     * price of one room.
     */
    public float roomPrice;
    private float taxPrice;

    /**
     * Final amount shown in the bar: clamped at 0 and rounded to two decimals in setPayPrice.
     */
    public float payTotalPrice;


    /**
     * Overwritten by the last non-empty code among the items counted into roomPrice; setPayPrice
     * never resets it, so a call that counts no item keeps the previous code.
     */
    private String currencyCode = RMB_FLAG_STR;//默认人民币
    /**
     * Secondary-currency amount that only appears in the tip text, never in payTotalPrice.
     */
    private float aboutPayPrice = 0;

    private OrderPriceBarListener orderPriceBarListener;
    //埋点用页面编号
    private String pageNumStr;

    private TextView showCountTv;
    private View priceDetailView;

    public CVOverseaFillOrderPriceBar(Context context) {
        super(context);
        init(context);
    }

    public CVOverseaFillOrderPriceBar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CVOverseaFillOrderPriceBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public void setOrderPriceBarListener(OrderPriceBarListener orderPriceBarListener) {
        this.orderPriceBarListener = orderPriceBarListener;
    }

    private void init(Context context) {
        mContext = context;
        // Passing this as the root attaches the inflated layout directly under this LinearLayout.
        View view = LayoutInflater.from(context).inflate(R.layout.cv_hz_fill_order_price_bar, this);
        currencyCodeTv = view.findViewById(R.id.cvHzFillOrderPriceBarPayCurrencyCodeTv);
        payPriceTv = view.findViewById(R.id.cvHzFillOrderPriceBarPayPriceTv);
        otherPayDesTv = view.findViewById(R.id.cvHzFillOrderPriceBarOtherPriceInfoTv);
        priceDetailView = view.findViewById(R.id.cvHzFillOrderPriceBarDetail);
        priceDetailIv = view.findViewById(R.id.cvHzFillOrderPriceBarDetailIv);
        submitTv = view.findViewById(R.id.cvHzFillOrderPriceBarSubmitTv);
        showCountTv = view.findViewById(R.id.cvHzFillOrderPriceBarPayCurrencyCodeshowcountTv);

        // Both views share one listener, which tells them apart by view id.
        priceDetailView.setOnClickListener(onClickListener);
        submitTv.setOnClickListener(onClickListener);
    }

    /**
     * 设置费用情况
     *
     * @param useMarketPrice 是否使用市场价
     * @param roomDailyPrice 房费
     * @param roomNum        房间数  //海外界面 房费只用于显示
     * @param extraFee       外宾信息费用
     * @param disCountPrice  优惠券
     */
    public void setPayPrice(boolean useMarketPrice, List<OverseaDailyPrice> roomDailyPrice,
                            int roomNum, float extraFee, float disCountPrice, boolean isPayByOtherCurrency, MemberTypeListItem pauseItemData, boolean showPriceLabel, boolean hasNewPriceLogic) {
        // Only these four amounts are reset; currencyCode and aboutCurrencyCode carry over from
        // earlier calls.
        roomPrice = 0;
        taxPrice = 0;
        aboutPayPrice = 0;
        payTotalPrice = 0;//清空之前的数据

        // An empty list returns before setPayPriceView, so the fields read 0 while the bar still
        // shows the earlier text.
        if (StringUtil.isEmpty(roomDailyPrice)) {
            return;
        }
        for (OverseaDailyPrice overseaDailyPrice : roomDailyPrice) {
            //遍历每日的价格详情
            //单币种
            if (overseaDailyPrice.Prices == null) return;//prices 可能为空
            // A day with exactly one item counts it toward the pay amount whatever its currency;
            // the split below only applies when a day has several items.
            if (overseaDailyPrice.Prices.size() == 1) {
                OverseaPriceItem priceItem = overseaDailyPrice.Prices.get(0);
                //增加判断是否使用市场价逻辑
                if (hasNewPriceLogic && useMarketPrice) {
                    // The market price is used only when both hasNewPriceLogic and useMarketPrice
                    // are true; in every other case currentPrice is added.
                    roomPrice += priceItem.getMarketPriceByPms2020();
                } else {
                    roomPrice += priceItem.currentPrice;
                }
                // Tax of zero or below is ignored, so a negative TaxAmount never lowers the total.
                if (priceItem.TaxAmount > 0) {
                    this.taxPrice += priceItem.TaxAmount;
                }
                if (!StringUtil.isEmpty(priceItem.CurrencyCode)) {
                    currencyCode = priceItem.CurrencyCode;
                }

            } else {
                //多币种处理
                if (isPayByOtherCurrency) {
                    //其他币种支付,分开处理
                    boolean isAddAbout = false;
                    // When paying in another currency, every foreign item goes into roomPrice, but
                    // only the first non-foreign item's market price goes into aboutPayPrice.
                    // Example: items CNY 500 and USD 70 add 70 to roomPrice and 500's market price
                    // to aboutPayPrice.
                    for (OverseaPriceItem priceItem : overseaDailyPrice.Prices) {
                        if (HotelStyleUtils.isForeignCurrency(priceItem.CurrencyCode)) {
                            //外币，将费用计入 payPrice
                            //增加判断是否使用市场价逻辑
                            if (hasNewPriceLogic && useMarketPrice) {
                                roomPrice += priceItem.getMarketPriceByPms2020();
                            } else {
                                roomPrice += priceItem.currentPrice;
                            }

                            if (priceItem.TaxAmount > 0) {
                                this.taxPrice += priceItem.TaxAmount;
                            }
                            if (!StringUtil.isEmpty(priceItem.CurrencyCode)) {
                                currencyCode = priceItem.CurrencyCode;
                            }
                        } else {
                            //其他币种，将费用计入 aboutPayPrice
                            if (!isAddAbout) {
                                //只需要加取一个值
                                aboutPayPrice += priceItem.getMarketPriceByPms2020();
                                isAddAbout = true;

                                if (!StringUtil.isEmpty(priceItem.CurrencyCode)) {
                                    // Label for the secondary amount in the tip; it is set only
                                    // when the item has a code.
                                    aboutCurrencyCode = priceItem.CurrencyCode;
                                }
                            }


                        }
                    }

                } else {
                    //RMB支付，人民币费用计入 payPrice，其他币种计入 aboutPayPrice
                    boolean isAddPay = false;
                    // When paying in RMB the split is reversed: every foreign item's market price
                    // adds to aboutPayPrice, while only the first non-foreign item adds to
                    // roomPrice and taxPrice.
                    for (OverseaPriceItem priceItem : overseaDailyPrice.Prices) {
                        if (HotelStyleUtils.isForeignCurrency(priceItem.CurrencyCode)) {
                            //其他币种，将费用计入 aboutPayPrice
                            aboutPayPrice += priceItem.getMarketPriceByPms2020();
                            // Here the code is taken as is, so an empty code from the last foreign
                            // item replaces the label.
                            aboutCurrencyCode = priceItem.CurrencyCode;
                        } else {
                            //RMB币种，将费用计入 payPrice
                            if (isAddPay) {
                                //仅累加一次
                                continue;
                            }
                            //增加判断是否使用市场价逻辑
                            if (hasNewPriceLogic && useMarketPrice) {
                                roomPrice += priceItem.getMarketPriceByPms2020();
                            } else {
                                roomPrice += priceItem.currentPrice;
                            }
                            if (priceItem.TaxAmount > 0) {
                                this.taxPrice += priceItem.TaxAmount;
                            }
                            if (!StringUtil.isEmpty(priceItem.CurrencyCode)) {
                                currencyCode = priceItem.CurrencyCode;
                            }
                            isAddPay = true;
                        }
                    }


                }

            }

        }

        // Nightly sums are scaled by room count. Example: two nights at 300 with tax 30 each and
        // roomNum 2 give roomPrice 1200 and taxPrice 120.
        roomPrice = roomNum * roomPrice;

        taxPrice = roomNum * taxPrice;

        // The member item's price counts as 0 when no item is passed.
        float personInfoPrice = pauseItemData == null ? 0 : pauseItemData.getPrice();
        // Continuing the example with extraFee 50 and no member item: 0 + 1200 + 120 + 50 = 1370
        // before the discount.
        payTotalPrice += roomPrice + taxPrice + extraFee + personInfoPrice;
        // The secondary-currency amount is multiplied by the room count only; with aboutPayPrice
        // 50 and roomNum 2 the result is 100.
        aboutPayPrice *= roomNum;

        // The discount is in the pay currency, so it is taken off the pay total only; the
        // secondary-currency amount stays whole.
        payTotalPrice -= disCountPrice;

        // Negative results are clamped to 0, so a discount larger than the total shows 0.
        payTotalPrice = payTotalPrice < 0 ? 0 : payTotalPrice;
        aboutPayPrice = aboutPayPrice < 0 ? 0 : aboutPayPrice;

        // new BigDecimal(float) takes the float's exact binary value, and ROUND_HALF_UP then
        // rounds it to two decimals before the value is turned back into a float.
        payTotalPrice = new BigDecimal(payTotalPrice).setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
        aboutPayPrice = new BigDecimal(aboutPayPrice).setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();

        // The price view is updated before the tip text is built; the tip does not affect the
        // displayed amount.
        setPayPriceView(showPriceLabel);//展示

        //need tips
        StringBuilder tips = new StringBuilder();
        // The secondary-currency tip only appears when that amount is above 0.
        if (aboutPayPrice > 0) {
            // The tip is built in a fixed order: secondary amount, member-fee text, discount text.
            // A comma is added only between the member and discount parts, and nothing separates
            // the secondary amount from what follows.
            tips.append(mContext.getResources().getString(R.string.str_560));
            tips.append(aboutCurrencyCode);
            tips.append(PriceFormatter.formatPrice(aboutPayPrice));
        }

        if (pauseItemData != null) {
            tips.append(mContext.getResources().getString(R.string.str_506));//会员费
        }

        if (disCountPrice > 0) {
            if (pauseItemData != null) {
                tips.append(",");
            }
            String disDesTip = mContext.getResources().getString(R.string.str_507);
            // The resource string carries a ${price} placeholder that is replaced with the
            // formatted discount.
            disDesTip = disDesTip.replace("${price}", PriceFormatter.formatPrice(disCountPrice));
            tips.append(disDesTip);
        }
        // With no secondary amount, no member item and no discount, the tip view is hidden rather
        // than shown empty.
        if (!StringUtil.isEmpty(tips.toString())) {
            otherPayDesTv.setVisibility(View.VISIBLE);
            otherPayDesTv.setText(tips.toString());
        } else {
            otherPayDesTv.setVisibility(View.GONE);
        }
    }

    /**
     * A null entity leaves the current prefix text unchanged.
     */
    public void setShowCountTv(PayWidgetEntity payWidgetEntity) {
        if (payWidgetEntity != null)
            showCountTv.setText(payWidgetEntity.pricePreTag);
    }

    /**
     * showPriceLabel swaps the currency code for a fixed string resource; the number shown is
     * payTotalPrice in both cases.
     */
    private void setPayPriceView(boolean showPriceLabel) {
        if (showPriceLabel) {
            currencyCodeTv.setText(R.string.str_025);
        } else {
            currencyCodeTv.setText(currencyCode);
        }
        String price = PriceFormatter.formatPrice(payTotalPrice);
        // Formatted prices longer than 6 characters drop to 15dip so they fit the bar; shorter
        // ones use 20dip.
        if (price.length() > 6) {
            payPriceTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        } else {
            payPriceTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
        }
        payPriceTv.setText(price);
    }

    /**
     * Field initializers run after super() and before init, so this listener already exists when
     * init registers it.
     */
    OnClickListener onClickListener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            int id = view.getId();
            if (id == R.id.cvHzFillOrderPriceBarDetail) {
                // Event ids are pageNumStr plus a fixed suffix, so setPriceBarPageNum must be
                // called before the user can click.
                TrackUtil.trackClick(mContext, pageNumStr + "018");
                //打开费用弹窗列表
                if (orderPriceBarListener != null) {
                    orderPriceBarListener.onDetailClick();
                }
            } else if (id == R.id.cvHzFillOrderPriceBarSubmitTv) {
                TrackUtil.trackClick(mContext, pageNumStr + "019");
                if (orderPriceBarListener != null) {
                    orderPriceBarListener.onSubmitClick();
                }
            }
        }
    };

    /**
     * Host callbacks; a click still fires its tracking event when no listener is set.
     */
    public interface OrderPriceBarListener {

        void onDetailClick();

        void onSubmitClick();
    }

    /**
     * The getters read the fields from the last setPayPrice call; they are not computed when
     * called.
     */
    public float getRoomPrice() {
        return roomPrice;
    }

    public float getTaxPrice() {
        return taxPrice;
    }

    public float getPayTotalPrice() {
        return payTotalPrice;
    }

    public void setDetailIvRes(int imgRes) {
        priceDetailIv.setImageResource(imgRes);
    }

    public void setPriceBarPageNum(String pageNumStr) {
        this.pageNumStr = pageNumStr;
    }


    /**
     * Code shown before the secondary amount in the tip; like currencyCode, it is never reset
     * between calls.
     */
    private String aboutCurrencyCode = RMB_FLAG_STR;

    public String getCurrencyCode() {
        return currencyCode;
    }

    /**
     * 根据刷卡表单规则算法返回费用总额
     *
     * @param roomDailyPrice   访问当天价格
     * @param roomNum          房间数
     * @param usePonits        使用的积分抵扣的费用
     * @param additionalPrice  发票信息费用
     * @param isPayByOtherCurr 是否是外宾
     * @param pauseItemData    会员快速入住费用
     */
    public float getPayTotalPriceByCard(List<OverseaDailyPrice> roomDailyPrice, int roomNum, float usePonits, float additionalPrice,
                                        boolean isPayByOtherCurr, float pauseItemData) {

        // An empty list gives 0 without looking at the other arguments, and a day with null Prices
        // also returns 0.
        if (StringUtil.isEmpty(roomDailyPrice)) {
            return 0;
        }
        float roomPrice = 0;
        float taxPrice = 0;

        for (OverseaDailyPrice dailyPrice : roomDailyPrice) {
            //该天多币种处理
            if (dailyPrice.Prices == null) return 0;//prices 可能为空
            // As in setPayPrice, a single item always counts, whatever its currency.
            if (dailyPrice.Prices.size() == 1) {
                OverseaPriceItem priceItem = dailyPrice.Prices.get(0);
                roomPrice += priceItem.currentPrice;
                if (priceItem.TaxAmount > 0) {
                    taxPrice += priceItem.TaxAmount;
                }
            } else {

                // Paying in another currency counts only foreign items here. Non-foreign items
                // only set hasCal and add nothing, unlike setPayPrice, which moves them into a
                // secondary amount.
                if (isPayByOtherCurr) {
                    //其他币种支付，只计算外币
                    boolean hasCal = false;
                    for (OverseaPriceItem priceItem : dailyPrice.Prices) {
                        if (HotelStyleUtils.isForeignCurrency(priceItem.CurrencyCode)) {
                            roomPrice += priceItem.currentPrice;
                            if (priceItem.TaxAmount > 0) {
                                taxPrice += priceItem.TaxAmount;
                            }
                        } else {
                            if (hasCal) {
                                continue;
                            }
                            hasCal = true;
                        }
                    }
                } else {
                    //人民币支付，只计算人民币
                    boolean hasCal = false;
                    // Paying in RMB counts only the first non-foreign item of each day and skips
                    // every foreign one.
                    for (OverseaPriceItem priceItem : dailyPrice.Prices) {
                        if (HotelStyleUtils.isForeignCurrency(priceItem.CurrencyCode)) {
                            //其他币种
                            continue;
                        }
                        if (hasCal) {
                            continue;
                        }
                        roomPrice += priceItem.currentPrice;
                        if (priceItem.TaxAmount > 0) {
                            taxPrice += priceItem.TaxAmount;
                        }
                        hasCal = true;
                    }
                }

            }
        }
        // Example: roomPrice 600, tax 60, roomNum 2, additionalPrice 50, member 30, points 100
        // give 1200 + 120 + 50 + 30 - 100 = 1300. Negative totals are clamped to 0, and unlike
        // setPayPrice the result is not rounded.
        float totalPrice = 0;
        totalPrice += roomPrice * roomNum;
        totalPrice += taxPrice * roomNum;
        totalPrice += additionalPrice;
        totalPrice += pauseItemData;
        totalPrice -= usePonits;
        totalPrice = totalPrice < 0 ? 0 : totalPrice;
        return totalPrice;

    }


}
