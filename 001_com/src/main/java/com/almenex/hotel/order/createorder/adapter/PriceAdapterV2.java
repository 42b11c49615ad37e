/*
 * Fills per-night price rows for an order whose prices are whole-number ints. A row is one of
 * three kinds: a dated night, a first-order row that shows a fixed description where the date
 * would be, or a night with a selected coupon. For the coupon kind, the standard price view is
 * replaced by the text setAmountTextV2 builds. Every row also carries currentPrice minus
 * discountPrice, clamped at zero by getBalanceNoMinus, and the room count.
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
import com.pelvevik.entity.CreateOrderResult.DailyPrice;

import java.util.List;

/**
 * 描述: 价格适配器
 */
public class PriceAdapterV2 extends BaseAdapter {

    private List<DailyPrice> dailyPriceList;
    private Context context;
    int selectRoomNum;

    public PriceAdapterV2(List<DailyPrice> dailyPriceList, Context context, int selectRoomNum) {
        this.dailyPriceList = dailyPriceList;
        this.context = context;
        this.selectRoomNum = selectRoomNum;
    }

    @Override
    public int getCount() {
        return dailyPriceList == null ? 0 : dailyPriceList.size();
    }

    @Override
    public DailyPrice getItem(int position) {
        // Returns null for a null or empty list; otherwise position must lie inside the list.
        return dailyPriceList == null || dailyPriceList.size() == 0 ? null : dailyPriceList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PriceV2ViewHolder holder;
        // Rows are recycled, and the holder kept in the tag means findViewById runs only once per
        // inflated row.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.price_detail_pop_item, null);
            holder = new PriceV2ViewHolder();
            holder.checkInDateTv = convertView.findViewById(R.id.tvCheckInDate);
            holder.roomStandardPriceTv = convertView.findViewById(R.id.tvRoomStandardPrice);
            holder.discountPriceTv = convertView.findViewById(R.id.tvDiscountPrice);
            holder.bookingNumTv = convertView.findViewById(R.id.tvBookingNum);
            convertView.setTag(holder);
        } else {
            holder = (PriceV2ViewHolder) convertView.getTag();
        }

        DailyPrice dailyPrice = getItem(position);
        // Only rows that are not first-order parse bizDate; first-order rows get their date text
        // in the branch below.
        if (!dailyPrice.IsFirstOrder) {
            holder.checkInDateTv.setText(CommonUtil2.convertDateFormat(dailyPrice.bizDate.subSequence(0, 10).toString(),
                    CommonUtil2.dateFormat, CommonUtil2.displayDateFormat));
        }

        // Reset on every bind because a recycled row may come from a first-order row, which made
        // this view invisible.
        holder.bookingNumTv.setVisibility(View.VISIBLE);
        // The coupon is checked first, so a first-order night that has a coupon is shown as a
        // coupon row.
        if (dailyPrice.selectEcoupon != null) {
            holder.discountPriceTv.setVisibility(View.VISIBLE);
            setAmountTextV2(dailyPrice, holder.discountPriceTv);
            holder.roomStandardPriceTv.setVisibility(View.GONE);
        } else if (dailyPrice.IsFirstOrder) {
            holder.discountPriceTv.setVisibility(View.GONE);
            holder.roomStandardPriceTv.setVisibility(View.VISIBLE);
            holder.bookingNumTv.setVisibility(View.INVISIBLE);
            holder.checkInDateTv.setText(R.string.firstOrderdesc);
        } else {
            holder.discountPriceTv.setVisibility(View.INVISIBLE);
            holder.roomStandardPriceTv.setVisibility(View.VISIBLE);
        }
        // Set in every branch, even when the view is hidden; e.g. currentPrice 200 with
        // discountPrice 250 shows "￥0".
        holder.roomStandardPriceTv.setText("￥" + getBalanceNoMinus(dailyPrice.currentPrice, dailyPrice.discountPrice));
        holder.bookingNumTv.setText("x" + selectRoomNum);
        return convertView;
    }

    /**
     * 获取相减之后不为负数的值，如果相减后为负就显示0
     */
    private int getBalanceNoMinus(int minuend, int subtrahend) {
        // Integer subtraction: 300 - 45 gives 255, and 200 - 250 gives -50, which becomes 0.
        int result = minuend - subtrahend;
        if (result < 0) {
            result = 0;
        }
        return result;
    }

    private void setAmountTextV2(DailyPrice dailyInfo, TextView discountPriceTv) {
        // Needs selectEcoupon to be non-null; the type is compared with "DR", then "RF", and any
        // other type falls to the amount-off text.
        if (dailyInfo.selectEcoupon.getTiketType().equals("DR")) {
            // 折扣券
            float amount = Float.valueOf(dailyInfo.selectEcoupon.getCouponValue());
            // With coupon value "0.9", currentPrice 300 and discountPrice 45, the text is
            // "￥255(9.0折折扣券)"; the int difference is printed as it is.
            discountPriceTv.setText("￥" + (dailyInfo.currentPrice - dailyInfo.discountPrice)
                    + "(" + (amount * 10) + "折折扣券)");
        } else if (dailyInfo.selectEcoupon.getTiketType().equals("RF")) {
            // 一口价
            discountPriceTv.setText("￥" + dailyInfo.selectEcoupon.getCouponValue() + "(一口价)");
        } else {
            // 减金额
            int realPrice = dailyInfo.currentPrice - dailyInfo.discountPrice;
            // With 300 - 45 and coupon value "45", the text is "255减￥45", with no leading currency
            // sign.
            discountPriceTv.setText(realPrice
                    + "减￥" + dailyInfo.selectEcoupon.getCouponValue());
        }
    }

    /**
     * Caches the four row views in the row's tag so that getView can rebind them without looking
     * them up again.
     */
    private class PriceV2ViewHolder {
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
