/*
 * Fills a list of per-night price rows for a stay priced in one currency; each row shows the
 * reformatted stay date, that night's price and the room count. getView takes the price from the
 * first of the night's Prices entries whose CurrencyCode equals the adapter's currency. It calls
 * setItemPriceStr for a coupon label only when both the night and the whole order carry a
 * discount. All inputs arrive through the constructor and are not changed afterwards.
 */
package com.almenex.hotel.order.createorder.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelvevik.Common.CommonUtil2;
import com.pelvevik.R;
import com.almenex.hotel.order.createorder.model.OverseaDailyPrice;
import com.almenex.hotel.order.createorder.model.OverseaPriceItem;

import java.math.BigDecimal;
import java.util.List;

/**
 * 描述: 价格适配器
 */
public class OverseaOrderPriceAdapter extends BaseAdapter {

    private List<OverseaDailyPrice> dailyPriceList;
    private Context context;
    /**
     * Room count, shown as an "x" suffix and the same on every row.
     */
    int selectRoomNum;
    private String currencyCode;
    /**
     * Order-level discount; only whether it is above zero matters here, because it turns the
     * coupon labels on.
     */
    private float discountAmount;

    public OverseaOrderPriceAdapter(List<OverseaDailyPrice> dailyPriceList, Context context, int selectRoomNum,
                                    String currencyCode, float discountAmount) {
        this.dailyPriceList = dailyPriceList;
        this.context = context;
        this.selectRoomNum = selectRoomNum;
        this.currencyCode = currencyCode;
        this.discountAmount = discountAmount;
    }

    @Override
    public int getCount() {
        return dailyPriceList == null ? 0 : dailyPriceList.size();
    }

    @Override
    public OverseaDailyPrice getItem(int position) {
        // Returns null for a null or empty list; otherwise position must lie inside the list.
        return dailyPriceList == null || dailyPriceList.size() == 0 ? null : dailyPriceList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        OverseaPriceViewHolder holder;
        // Rows are recycled, and the holder kept in the tag means findViewById runs only once per
        // inflated row.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.price_detail_pop_item, null);
            holder = new OverseaPriceViewHolder();
            holder.checkInDateTv = convertView.findViewById(R.id.tvCheckInDate);
            holder.roomStandardPriceTv = convertView.findViewById(R.id.tvRoomStandardPrice);
            holder.discountPriceTv = convertView.findViewById(R.id.tvDiscountPrice);
            holder.bookingNumTv = convertView.findViewById(R.id.tvBookingNum);
            convertView.setTag(holder);
        } else {
            holder = (OverseaPriceViewHolder) convertView.getTag();
        }

        OverseaDailyPrice dailyPrice = getItem(position);
        // Keeps the first ten characters of bizDate, so bizDate must be at least that long, and
        // reformats them from dateFormat to displayDateFormat.
        holder.checkInDateTv.setText(CommonUtil2.convertDateFormat(dailyPrice.bizDate.subSequence(0, 10).toString(),
                CommonUtil2.dateFormat, CommonUtil2.displayDateFormat));
        // The discount view stays hidden but keeps its space, and the price text, with any coupon
        // label, goes into roomStandardPriceTv.
        holder.discountPriceTv.setVisibility(View.INVISIBLE);
        float currentPrice = 0.0f;
        // If no entry matches currencyCode, the price stays 0.0 and the row shows e.g. "USD0.0";
        // currencyCode must be non-null.
        for (OverseaPriceItem item : dailyPrice.Prices) {
            if (currencyCode.equals(item.CurrencyCode)) {
                currentPrice = (float) item.currentPrice;
                break;
            }
        }
        // With a night discountPrice of 45 and an order discount of 30 the row gets a coupon
        // label; if either is zero it shows the plain "USD300.0".
        if (dailyPrice.discountPrice > 0.0f && discountAmount > 0.0f) {
            setItemPriceStr(dailyPrice, holder.roomStandardPriceTv, currentPrice);
        } else {
            holder.roomStandardPriceTv.setText(currencyCode + currentPrice);
        }
        holder.bookingNumTv.setText("x" + selectRoomNum);
        return convertView;
    }

    /**
     * 获取相减之后不为负数的值，如果相减后为负就显示0
     */
    private double getBalanceNoMinus(double minuend, float subtrahend) {
        double result = minuend - subtrahend;
        if (result < 0) {
            result = 0;
        }
        return result;
    }

    private void setItemPriceStr(OverseaDailyPrice dailyInfo, TextView roomStandardPriceTv, float currentPrice) {
        // ecoupon must be non-null here; "DR" and other types subtract discountPrice, while "RF"
        // prints the coupon amount itself as the price.
        if (dailyInfo.ecoupon.ticketType.equals("DR")) {
            // With amount "0.85", currentPrice 300 and discountPrice 45, realPrice rounds half-up
            // to 255.0 and amount*10 to one decimal, giving "USD255.0(8.5折)".
            float discount = Float.valueOf(dailyInfo.ecoupon.amount);
            float realPrice = new BigDecimal(currentPrice - dailyInfo.discountPrice).setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
            // 折扣券
            roomStandardPriceTv.setText(currencyCode + realPrice
                    + "(" + new BigDecimal(discount * 10).setScale(1, BigDecimal.ROUND_HALF_UP) + "折)");
        } else if (dailyInfo.ecoupon.ticketType.equals("RF")) {
            // 一口价
            roomStandardPriceTv.setText(currencyCode + dailyInfo.ecoupon.amount + "(一口价)");
        } else {
            // 减金额
            float res = currentPrice - dailyInfo.discountPrice;
            // Uses the unrounded float difference, so 300 - 45 with amount "45" gives
            // "USD255.0(减￥45)"; the 减 part uses ￥ whatever the currencyCode.
            roomStandardPriceTv.setText(currencyCode + res + "(减￥" + dailyInfo.ecoupon.amount + ")");
        }
    }

    /**
     * Caches the four row views in the row's tag so that getView can rebind them without looking
     * them up again.
     */
    private class OverseaPriceViewHolder {
        /**
         * 入住日期
         */
        TextView checkInDateTv;
        /**
         * 原房间价格
         */
        TextView roomStandardPriceTv;
        /**
         * 折扣价格
         */
        TextView discountPriceTv;
        /**
         * 预订间数
         */
        TextView bookingNumTv;
    }
}
