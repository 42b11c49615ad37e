/*
 * Drives the oversea fill-order breakfast list: each row is one check-in date with a price and
 * plus/minus buttons that set how many breakfasts are bought for it. Counts live on the
 * BuyBreakfastItemData objects, while totalBreakfastCount keeps the sum across dates and is
 * adjusted on each click, clamp and cancel. Each change is reported through
 * BreakfastListener.onBreakfastCountChanged. The daily cap is the per-day maximum from the
 * breakfast info times the room count, recomputed by setData and setBuyBreakfastEntranceInfo. The
 * other public methods read the state back for the order: total price, saved price from the
 * discount list held in DateUtil, and a booking string.
 */
package com.almenex.hotel.fillorder.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvevik.Common.StringUtil;
import com.pelvevik.R;
import com.almenex.common.DateUtil;
import com.almenex.hotel.fillorder.model.BreakFastDiscountItem;
import com.almenex.hotel.fillorder.model.BreakfastOpt;
import com.almenex.hotel.fillorder.model.BuyBreakfastItemData;
import com.almenex.hotel.fillorder.model.OverseaFillOrderBreakfastInfo;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class OverseaOrderBuyBreakfastAdapter extends BaseAdapter {
    private Context mContext;
    private List<BuyBreakfastItemData> mBreakfastList = new ArrayList<>();
    private OverseaFillOrderBreakfastInfo mBreakfastInfo;
    private int maxBreakfastCanBuyEachday = 0; // 每天可以购买的最大早餐数
    private int totalBreakfastCount = 0; // 总的购买早餐份数
    /**
     * Room count the per-day maximum is multiplied by; replaced by setBuyBreakfastEntranceInfo.
     */
    private int mRoomNum = 1;
    private double bfSavePrice;

    public OverseaOrderBuyBreakfastAdapter(Context context, int roomNum) {
        mContext = context;
        this.mRoomNum = roomNum;
    }

    public void setOverseaOrderBuyBreakfastAdapterListener(BreakfastListener listener) {
        mListener = listener;
    }

    /**
     * breakfastInfo must not be null, since its per-day maximum is read at once. setData does not
     * touch totalBreakfastCount.
     */
    public void setData(List<BuyBreakfastItemData> dataList, OverseaFillOrderBreakfastInfo breakfastInfo) {
        mBreakfastList.clear();
        if (!StringUtil.isEmpty(dataList)) {
            mBreakfastList.addAll(dataList);
        }
        mBreakfastInfo = breakfastInfo;
        // With 2 breakfasts per day and 3 rooms, for example, each date is capped at 6.
        maxBreakfastCanBuyEachday = mBreakfastInfo.getMaxBreakfastCountPerDay() * mRoomNum;
        this.notifyDataSetChanged();
    }

    public int getCount() {
        return mBreakfastList == null ? 0:mBreakfastList.size();
    }

    public Object getItem(int position) {
        if (!StringUtil.isEmpty(mBreakfastList)) {
            return mBreakfastList.get(position);
        }
        return null;
    }

    public long getItemId(int position) {
        return 0;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        final BreakfastViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.cv_oversea_fill_order_buy_breakfast_item, null);
            holder = new BreakfastViewHolder();
            holder.contentTv = (TextView) convertView.findViewById(R.id.buyBreakfastContent);
            holder.eachDayPriceTv = (TextView) convertView.findViewById(R.id.buyBreakfastEachDayPrice);
            holder.minusButton = (ImageView) convertView.findViewById(R.id.cvBuyBreakfastMinusButton);
            holder.countTv = (TextView) convertView.findViewById(R.id.cvBreakfastToBuyEachDay);
            holder.plusButton = (ImageView) convertView.findViewById(R.id.cvBuyBreakfastPlusButton);
            holder.currencyTv = (TextView) convertView.findViewById(R.id.buyBreakfastCurrencyType);
            convertView.setTag(holder);
        } else {
            holder = (BreakfastViewHolder) convertView.getTag();
        }

        BuyBreakfastItemData itemData = mBreakfastList.get(position);
        holder.contentTv.setText(itemData.getBreakfastCheckInDate() + "早餐");
        // The price is shown rounded to a whole number with half-even rounding, so 12.5 shows as
        // 12 and 13.5 as 14. The stored price keeps its decimals for the total and the booking
        // string.
        holder.eachDayPriceTv.setText(BigDecimal.valueOf(itemData.getBfPrice()).setScale(0, BigDecimal.ROUND_HALF_EVEN).intValue()+"");
        holder.countTv.setText(itemData.getBreakfastNumToBuy()+"");
        // The currency comes from the shared breakfast info, so every row shows the same label; an
        // empty value leaves the label as it is.
        if (!StringUtil.isEmpty(mBreakfastInfo.getCurrencyType())) {
            holder.currencyTv.setText(mBreakfastInfo.getCurrencyType());
        }

        final BreakfastViewHolder holderCopy = holder;

        // Listeners are set anew on every getView call, so a recycled row acts on its current
        // position and holder, not the ones it was inflated for.
        holder.plusButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // 控制最多购买的份数
                if (mBreakfastList.get(position).getBreakfastNumToBuy() >= maxBreakfastCanBuyEachday && mListener != null) {
                    mListener.showToast(mBreakfastInfo.getBreakfastMaxToast());
                    return;
                }
                mBreakfastList.get(position).addBreakfast();
                // The total is raised before the clamp so updateBreakfastItemButton can take any
                // overshoot back off it.
                ++totalBreakfastCount;
                updateBreakfastItemButton(holderCopy, position, BreakfastOpt.add);
            }
        });

        holder.minusButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // At zero the click only shows the min toast, under the same listener condition as
                // the plus button.
                if (mBreakfastList.get(position).getBreakfastNumToBuy() == 0 && mListener != null) {
                    mListener.showToast(mBreakfastInfo.getBreakfastMinToast());
                    return;
                }
                mBreakfastList.get(position).minusdBreakfast();
                --totalBreakfastCount;
                updateBreakfastItemButton(holderCopy, position, BreakfastOpt.decrease);
            }
        });

        return convertView;
    }

    private class BreakfastViewHolder {
        private TextView contentTv;
        private TextView eachDayPriceTv;
        private ImageView minusButton;
        private TextView countTv;
        private ImageView plusButton;
        private TextView currencyTv;
    }

    /**
     * 更新购买早餐列表
     */
    private void updateBreakfastItemButton(BreakfastViewHolder holder, int position, BreakfastOpt opt) {
        // Clamps the date's count to the cap and takes the excess off the total too; a count of 7
        // with cap 6 lowers both by 1. It then greys the minus icon at 0 and the plus icon at the
        // cap, and reports the total together with the operation.
        if (holder != null) {
            int breakfastCount = mBreakfastList.get(position).getBreakfastNumToBuy();
            if (breakfastCount <= maxBreakfastCanBuyEachday) {
                holder.countTv.setText(breakfastCount + "");
            } else {
                totalBreakfastCount = (totalBreakfastCount - (breakfastCount - maxBreakfastCanBuyEachday));
                mBreakfastList.get(position).setBreakfastNumToBuy(maxBreakfastCanBuyEachday);
                breakfastCount = maxBreakfastCanBuyEachday;
                holder.countTv.setText(breakfastCount + "");
            }

            if (breakfastCount == 0) {
                holder.minusButton.setImageResource(R.drawable.icon_minus_grey_a);
            } else {
                holder.minusButton.setImageResource(R.drawable.icon_minus_light_a);
            }

            if (breakfastCount >= maxBreakfastCanBuyEachday) {
                holder.plusButton.setImageResource(R.drawable.icon_plus_grey_a);
            } else {
                holder.plusButton.setImageResource(R.drawable.icon_plus_light_a);
            }
            if (mListener != null) {
                mListener.onBreakfastCountChanged(totalBreakfastCount, mBreakfastList, opt);
            }
        }
    }

    /**
     * Sums count times unit price over all dates and truncates toward zero, so 2 × 35.5 plus 1 ×
     * 40.2 is 111.2 and returns 111. It returns 0 when nothing is bought or no breakfast info was
     * set.
     */
    public int getTotalBreakfastPrice() {
        double breakfastPrice = 0.0f;
        if (!isBuyBreakfast()) {
            return (int)breakfastPrice;
        }

        if (mBreakfastInfo == null) {
            return (int)breakfastPrice;
        }

        for (BuyBreakfastItemData dataIterator : mBreakfastList) {
            if (dataIterator == null) {
                continue;
            }

            breakfastPrice += dataIterator.getBreakfastNumToBuy() * dataIterator.getBfPrice();
        }

        return (int)breakfastPrice;
    }

    /**
     * Reads the discount list held in DateUtil, not the adapter's items, and adds each saved price
     * of at least 0.001, so zero, negative and near-zero savings are skipped. An empty list gives
     * 0.
     */
    public double getBreakfastSavePrice() {
        double lDiscountPrice = 0.0f;
        List<BreakFastDiscountItem> breakFastDiscountList = DateUtil.getBreakfastDiscountList();

        if (StringUtil.isEmpty(breakFastDiscountList)) {
            return lDiscountPrice;
        }

        for (BreakFastDiscountItem breakFastDiscountItem : breakFastDiscountList) {
            if (breakFastDiscountItem == null) {
                continue;
            }

            if (breakFastDiscountItem.getSavedPrice() < 0.001f) {
                continue;
            }

            lDiscountPrice += breakFastDiscountItem.getSavedPrice();
        }

        return lDiscountPrice;
    }

    /**
     * Builds one entry per non-null date as date,count,price, adds the date's coupon numbers after
     * another comma when there are any, and joins entries with a pipe. Two dates where only the
     * first has coupons A and B give D1,2,P1,A;B|D2,1,P2. Dates with a count of 0 are still
     * included.
     */
    public String getBreakfastBookingInfo(List<BreakFastDiscountItem> breakFastDiscountList) {
        StringBuilder breakfastInfo = new StringBuilder();
        for (int count = 0; count < mBreakfastList.size(); count++) {
            BuyBreakfastItemData breakfastItemData = mBreakfastList.get(count);
            if (breakfastItemData == null) {
                continue;
            }

            // 数据格式为:日期,数量,单价
            // 有优惠券编号时再追加优惠券编号
            breakfastInfo.append(breakfastItemData.getBreakfastCheckInDate() + "," + breakfastItemData.getBreakfastNumToBuy() + "," +breakfastItemData.getBfPrice());

            String couponNo = getUseCouponNo(breakFastDiscountList, breakfastItemData.getBreakfastCheckInDate());
            if (StringUtil.isNotEmpty(couponNo)) {
                breakfastInfo.append(",");
                breakfastInfo.append(couponNo);
            }

            // 如果不是最后一条数据则加入"|"分隔符
            if (count < mBreakfastList.size() - 1) {
                breakfastInfo.append("|");
            }
        }

        return breakfastInfo.toString();
    }

    /**
     * Collects every non-blank coupon number from discount items whose date equals the given date,
     * joined with semicolons. It returns null for an empty list or a blank date and an empty
     * string when nothing matches; the caller treats both as no coupon.
     */
    private String getUseCouponNo(List<BreakFastDiscountItem> breakFastDiscountList, String breakfastTimeStr) {
        if (StringUtil.isEmpty(breakFastDiscountList) || StringUtil.isBlank(breakfastTimeStr)) {
            return null;
        }

        String couponNos = "";

        for (BreakFastDiscountItem breakFastDiscountItem : breakFastDiscountList) {
            if (breakFastDiscountItem == null) {
                continue;
            }

            if (!breakfastTimeStr.equals(breakFastDiscountItem.getDate())) {
                continue;
            }

            if (StringUtil.isEmpty(breakFastDiscountItem.getCouponNo())) {
                continue;
            }

            for (String couponNo : breakFastDiscountItem.getCouponNo()) {
                if (StringUtil.isBlank(couponNo)) {
                    continue;
                }

                // The semicolon goes only between numbers, never before the first.
                if (StringUtil.isNotEmpty(couponNos)) {
                    couponNos = couponNos + ";";
                }
                couponNos = couponNos + couponNo;
            }
        }

        return couponNos;
    }

    /**
     * True as soon as any date has a count above zero; false for an empty list.
     */
    public boolean isBuyBreakfast() {
        if (StringUtil.isEmpty(mBreakfastList)) {
            return false;
        }

        for (BuyBreakfastItemData breakfastItemData : mBreakfastList) {
            if (breakfastItemData.getBreakfastNumToBuy() > 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * 房间数发生变化后重新配置早餐入场信息
     */
    public void setBuyBreakfastEntranceInfo(int roomNum) {
        // Needs setData to have run, since mBreakfastInfo is read. A lower room count lowers the
        // cap and cuts every date above it, taking the excess off the total: cap 6 to 4 turns a
        // count of 5 into 4 and drops the total by 1. A higher room count changes no counts. The
        // listener is told with updateTxt even when nothing was cut.
        mRoomNum = roomNum;
        maxBreakfastCanBuyEachday = mBreakfastInfo.getMaxBreakfastCountPerDay() * roomNum;
        for (BuyBreakfastItemData item:mBreakfastList) {
            int breakfastCount = item.getBreakfastNumToBuy();
            // 房间数变化购买早餐变化的情况
            if (breakfastCount > maxBreakfastCanBuyEachday) {
                totalBreakfastCount = totalBreakfastCount -(breakfastCount - maxBreakfastCanBuyEachday);
                item.setBreakfastNumToBuy(maxBreakfastCanBuyEachday);
            }
        }
        if (mListener != null) {
            mListener.onBreakfastCountChanged(totalBreakfastCount, mBreakfastList, BreakfastOpt.updateTxt);
        }
    }

    // 重新设置购买的早餐将其归零
    public void cancelBuyBreakfast() {
        // Besides zeroing every date and the total, this also clears the shared discount list in
        // DateUtil that getBreakfastSavePrice reads.
        totalBreakfastCount = 0;
        for (BuyBreakfastItemData item:mBreakfastList) {
            item.setBreakfastNumToBuy(0);
        }
        DateUtil.setBreakfastDiscountList(null);
        if (mListener != null) {
            mListener.onBreakfastCountChanged(totalBreakfastCount, mBreakfastList, BreakfastOpt.cancel);
        }
    }

    /**
     * The running total kept by clicks, clamps and cancel, not recomputed from the items.
     */
    public int getBuyBreakfastCount() {
        return totalBreakfastCount;
    }

    /**
     * Optional: with none set, the toasts and change reports are skipped.
     */
    private BreakfastListener mListener;

    public interface BreakfastListener{
        /**
         * 购买早餐份数发生变化
         * @param totalBreakfastCount 购买早餐总份数
         */
        void onBreakfastCountChanged(int totalBreakfastCount, List<BuyBreakfastItemData> breakfastItemDataList, BreakfastOpt opt);
        /**
         * 达到最大或最小可以购买的早餐份数时弹出提示
         * @param hintMsg 提示文案
         */
        void showToast(String hintMsg);
    }
}
