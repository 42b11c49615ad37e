/*
 * Lists one row per daily price in the order price-detail popup: the stay date, a price label and
 * the room count. setData replaces the list and all display options at once and refreshes the
 * list. getView picks the label format from those options: points, a plain or gift-bundle price,
 * or a coupon label. The coupon label is built in setItemPriceStr and formatted by
 * setItemPriceStrDisplay.
 */
package com.almenex.hotel.order.createorder.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelvevik.Common.AppUtils;
import com.pelvevik.Common.StringUtils;
import com.pelvevik.R;
import com.pelvevik.entity.CreateOrderResult;
import com.almenex.util.TicketType;

import java.math.BigDecimal;
import java.util.List;

public class ChinaOrderPriceAdapter extends BaseAdapter{

    private List<CreateOrderResult.DailyPrice> dailyPriceList;
    private Context context;
    private String currencyCode;
    /**
     * Shown as "x" plus this number on every row.
     */
    int selectRoomNum;
    /**
     * A value of 2 makes plain labels use marketPrice instead of currentPrice.
     */
    int ecouponType;
    private boolean isDiscount = false;
    private boolean isPointRoom = false;
    private String giftPrice;

    public ChinaOrderPriceAdapter(Context context, int selectRoomNum) {
        this.context = context;
        this.selectRoomNum = selectRoomNum;
    }

    /**
     * 设置显示数据
     * @param data
     * @param isDiscount
     * @param isPointRoom
     * @param giftPrice
     */
    public void setData(List<CreateOrderResult.DailyPrice> data, boolean isDiscount, boolean isPointRoom, String giftPrice,String currencyCode,int ecouponType) {
        this.ecouponType=ecouponType;
        this.dailyPriceList = data;
        this.isDiscount = isDiscount;
        this.isPointRoom = isPointRoom;
        this.giftPrice = giftPrice;
        this.currencyCode=currencyCode;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return dailyPriceList == null ? 0 : dailyPriceList.size();
    }

    @Override
    public CreateOrderResult.DailyPrice getItem(int position) {
        // Returns null for a null or empty list; otherwise the position must be within the list.
        return dailyPriceList == null || dailyPriceList.size() == 0 ? null : dailyPriceList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ChinaOrderPriceViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.china_order_price_detail_pop_item, null);
            holder = new ChinaOrderPriceViewHolder();
            holder.dateText = (TextView) convertView.findViewById(R.id.tvCheckInDate);
            holder.priceText = (TextView) convertView.findViewById(R.id.china_order_price_tv_id);
            holder.countText = (TextView) convertView.findViewById(R.id.tvBookingNum);
            convertView.setTag(holder);
        } else {
            holder = (ChinaOrderPriceViewHolder) convertView.getTag();
        }
        CreateOrderResult.DailyPrice dailyPrice = getItem(position);
        if (dailyPrice != null) {
            // Takes the first 10 characters of bizDate as the date and converts its format;
            // first-order rows and shorter strings leave the date text unchanged.
            if (!dailyPrice.IsFirstOrder && dailyPrice.bizDate != null && dailyPrice.bizDate.length() >= 10) {
                holder.dateText.setText(AppUtils.convertDateFormat(dailyPrice.bizDate.subSequence(0, 10).toString(), AppUtils.dateFormat,
                        AppUtils.displayDateFormat));
            }
            // Point rooms show currentPrice with a points suffix and skip all coupon handling.
            if (isPointRoom) {
                holder.priceText.setText(dailyPrice.currentPrice + "积分");
            } else {
                // Coupon-free label when no coupon is selected, or when the order is not a
                // discount and the coupon has no name.
                if (dailyPrice.selectEcoupon == null || (!isDiscount && StringUtils.isEmpty(dailyPrice.selectEcoupon.getCouponName()))) {
                    if (StringUtils.isEmpty(giftPrice)) {
                        String priceText=currencyCode+ (ecouponType==2?dailyPrice.marketPrice: dailyPrice.currentPrice);
                        // The converted amount is appended only when PriceToCNY is positive.
                        if (dailyPrice.PriceToCNY > 0) {
                            priceText += "(" + "约" + context.getResources().getString(R.string.str_rmb) + dailyPrice.PriceToCNY + ")";
                        }
                        holder.priceText.setText(priceText);
                    } else {
                        if (dailyPrice.PriceToCNY > 0) {
                            holder.priceText.setText(currencyCode + (ecouponType==2?dailyPrice.marketPrice: dailyPrice.currentPrice) + "(约" + context.getResources().getString(R.string.str_rmb) + dailyPrice.PriceToCNY + " " + "含" + giftPrice + "元礼包" + ")");
                        } else {
                            holder.priceText.setText(currencyCode + (ecouponType==2?dailyPrice.marketPrice: dailyPrice.currentPrice) + "(" + "含" + giftPrice + "元礼包" + ")");
                        }

                    }
                } else {
                    // The coupon name is passed as the label text; an empty name makes
                    // setItemPriceStr fall back to the coupon type.
                    setItemPriceStr(currencyCode,dailyPrice, holder.priceText, dailyPrice.selectEcoupon.getCouponName());
                }
            }
        }
        holder.countText.setText("x" + selectRoomNum);
        return convertView;
    }

    /**
     * Label text comes from the coupon name if present, else from the ticket type: a discount
     * rate, a fixed price, or an amount off.
     */
    private void setItemPriceStr(String currencyCode,CreateOrderResult.DailyPrice dailyPrice, TextView tv, String ticketPrice) {
        if (!StringUtils.isEmpty(ticketPrice)) {
            // The price after discount is clamped at zero: 300 minus 50 gives 250, while 100 minus
            // 150 gives 0.
            int realPrice = (dailyPrice.currentPrice - dailyPrice.discountPrice) > 0 ? dailyPrice.currentPrice - dailyPrice.discountPrice : 0;
            setItemPriceStrDisplay(realPrice, dailyPrice.PriceToCNY, ticketPrice, tv);
        } else {
            if (TicketType.DISCOUNT.equals(dailyPrice.selectEcoupon.getTiketType())) {
                // The coupon value is read as a fraction: 0.85 times 10 is 8.5, rounded half-up to
                // one decimal, giving "8.5折". A non-numeric value throws NumberFormatException.
                float baseDiscount = Float.valueOf(dailyPrice.selectEcoupon.getCouponValue());
                String discountStr = new BigDecimal(baseDiscount*10).setScale(1, BigDecimal.ROUND_HALF_UP) + "折";
                int realPrice = (dailyPrice.currentPrice - dailyPrice.discountPrice) > 0 ? dailyPrice.currentPrice - dailyPrice.discountPrice : 0;
                setItemPriceStrDisplay(realPrice, dailyPrice.PriceToCNY, discountStr, tv);
            } else if (TicketType.FIXED_PRICE.equals(dailyPrice.selectEcoupon.getTiketType())) {
                // The fixed-price label shows the coupon value itself and ignores currentPrice and
                // discountPrice.
                tv.setText(currencyCode + dailyPrice.selectEcoupon.getCouponValue() + "(一口价)");
            } else {
                // The label adds the coupon value to currencyCode.
                String type = "减" + currencyCode + dailyPrice.selectEcoupon.getCouponValue();
                int realPrice = dailyPrice.currentPrice - dailyPrice.discountPrice > 0 ? dailyPrice.currentPrice - dailyPrice.discountPrice : 0;
                setItemPriceStrDisplay(realPrice, dailyPrice.PriceToCNY, type, tv);
            }
        }
    }
    /**
     * Uses the adapter's currencyCode field, not a parameter, and puts the label inside the
     * parentheses, after the converted amount when there is one.
     */
    private void setItemPriceStrDisplay(int realPrice, float priceToCNY, String str, TextView tv) {
        String priceToRMB = currencyCode + realPrice;
        if (priceToCNY > 0) {
            priceToRMB += "（约" + context.getResources().getString(R.string.str_rmb) + priceToCNY + " " + str + ")";
        } else {
            priceToRMB += "(" + str + ")";
        }
        tv.setText(priceToRMB);
    }
    private class ChinaOrderPriceViewHolder {
        TextView dateText;
        TextView priceText;
        TextView countText;
    }

}
