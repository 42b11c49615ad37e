/*
 * Binds a list of EcouponEntry items to rows that show amount, title, rules, validity and a bind
 * button whose look follows each coupon's status code. setData replaces the list. A tap on a row's
 * button records that row's position and passes the coupon's pkId to BindTicketListener. The
 * caller later reports the outcome through setCouponButtonState, which marks the recorded row as
 * bound and redraws. The recorded click position is the state shared between those two steps, so a
 * tap must come before the result is reported.
 */
package com.almenex.new_hotel.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelvevik.R;
import com.pelvevik.Common.StringUtil;
import com.almenex.new_hotel.Entity.hoteldetailcouponinfo.EcouponEntry;

import java.util.ArrayList;
import java.util.List;

public class HotelDetailSelectedEcouponAdapter extends BaseAdapter {

    /**
     * Status codes compared with EcouponEntry.getStatusCode(); codes 1 and 3 share the clickable
     * style and code 2 gets the disabled one.
     */
    private static final int COUPON_STATUS_BIND_NOT_USED = 2; // 已经绑定，尚未使用

    private static final int COUPON_STATUS_UNBIND = 1; // 未绑定

    private static final int COUPON_STATUS_USED = 3; // 已使用

    private Context context;

    private LayoutInflater inflater;

    private List<EcouponEntry> mCouponList = new ArrayList<>();

    /**
     * Set by the last status button tap and read by setCouponButtonState; it stays -1 until a tap
     * happens.
     */
    private int mItemClickPosition = -1; //记录Item的Position

    /**
     * Must be set before any status button is tapped, because the click handler calls the listener
     * directly.
     */
    public void setClickBindTicketLisetner(BindTicketListener mClickBindTicketLisetner) {
        this.mClickBindTicketLisetner = mClickBindTicketLisetner;
    }

    /**
     * 查看券是否已经绑定过
     */
    public interface BindTicketListener {
        void onBindTicket(String pkID);
    }

    private BindTicketListener mClickBindTicketLisetner;

    public HotelDetailSelectedEcouponAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Copies the entries into the adapter's own list rather than keeping the caller's list. It
     * clears first, so an input that StringUtil.isEmpty reports as empty leaves no rows.
     */
    public void setData(List<EcouponEntry> couponList) {
        mCouponList.clear();
        if (!StringUtil.isEmpty(couponList)) {
            mCouponList.addAll(couponList);
        }
        notifyDataSetChanged();
    }

    /**
     * Acts only on success: it sets the coupon at the last tapped position to bound-not-used, so
     * the next getView draws it grey and unclickable. On failure the row is left as it was. A
     * prior tap must have set mItemClickPosition.
     */
    public void setCouponButtonState(boolean isSuccess) {
        if (isSuccess) {
            mCouponList.get(mItemClickPosition).setStatusCode(COUPON_STATUS_BIND_NOT_USED);
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return mCouponList == null ? 0 : mCouponList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns null when the list is empty instead of indexing into it.
        if (!StringUtil.isEmpty(mCouponList)) {
            return mCouponList.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // Only new rows are inflated and their five text views looked up; recycled rows reuse the
        // ViewHolder stored in the tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.hotel_detail_select_ecoupon_item, null);

            holder = new ViewHolder();
            holder.amountView = (TextView) convertView.findViewById(R.id.hotelDetailSelectEcouponAmountTv);
            holder.titleView = (TextView) convertView.findViewById(R.id.hotelDetailSelectEcouponTitleTv);
            holder.descView = (TextView) convertView.findViewById(R.id.hotelDetailSelectEcouponDesTv);
            holder.dateView = (TextView) convertView.findViewById(R.id.hotelDetailSelectEcouponDateDesTv);
            holder.chooseStateView = (TextView) convertView.findViewById(R.id.hotelDetailSelectEcouponChooseStateTv);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final EcouponEntry entry = mCouponList.get(position);

        // Reattached on every bind because a recycled view would otherwise keep the handler,
        // position and entry of the row it showed before.
        holder.chooseStateView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mItemClickPosition = position;
                mClickBindTicketLisetner.onBindTicket(String.valueOf(entry.getPkId()));
            }
        });
        //设置优惠券的金额字符串
        String amountText = entry.getAmountText();
        // Finds where the amount sits inside the display text. For example, text "¥50" with amount
        // "50" gives index 1; the index stays -1 when either value is null or the amount does not
        // appear in the text.
        int amoutStartIndex = -1;
        if (amountText != null && entry.getAmount() != null) {
            amoutStartIndex = amountText.indexOf(entry.getAmount());
        }
        if (amoutStartIndex >= 0) {
            // Amounts longer than three characters get a smaller size: "50" is drawn at 32 and
            // "1000" at 28.
            int amountSize = 32;
            if (entry.getAmount().length() > 3) {
                amountSize = 28;
            }
            SpannableStringBuilder spanText = new SpannableStringBuilder(amountText);
            // The true flag makes the size dip-based. The span covers only the amount characters,
            // e.g. indexes 1 to 3 for "¥50", so the currency sign keeps the default size.
            spanText.setSpan(new AbsoluteSizeSpan(amountSize, true), amoutStartIndex, amoutStartIndex + entry.getAmount().length(),
                    Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            holder.amountView.setText(spanText);
        } else {
            holder.amountView.setText(amountText);
        }

        // Validity and rule rows are hidden when empty so that a recycled row does not keep
        // showing the previous coupon's text.
        if (!StringUtil.isEmpty(entry.getUsageTime())) {
            holder.dateView.setVisibility(View.VISIBLE);
            holder.dateView.setText(entry.getUsageTime());
        } else {
            holder.dateView.setVisibility(View.GONE);
        }
        if (!StringUtil.isEmpty(entry.getUsageRules())) {
            holder.descView.setVisibility(View.VISIBLE);
            holder.descView.setText(entry.getUsageRules());
        } else {
            holder.descView.setVisibility(View.GONE);
        }
        holder.titleView.setText(entry.getEcouponTypeText());
        //设置优惠券未绑定、已绑定、已使用的状态
        switch (entry.getStatusCode()) {
            case COUPON_STATUS_UNBIND: //优惠券未绑定状态
            case COUPON_STATUS_USED: //已使用状态
                holder.chooseStateView.setText(R.string.str_774);
                holder.chooseStateView.setTextColor(ContextCompat.getColor(context, R.color.color_common_organe_v2));
                holder.chooseStateView.setBackgroundResource(R.drawable.shape_bg_ecoupon_un_select);
                holder.chooseStateView.setClickable(true);
                break;
            case COUPON_STATUS_BIND_NOT_USED: //优惠券已经绑定状态
                holder.chooseStateView.setText(R.string.str_775);
                holder.chooseStateView.setTextColor(ContextCompat.getColor(context, R.color.color_grey_999999));
                holder.chooseStateView.setBackgroundResource(R.drawable.shape_bg_ecoupon_select);
                holder.chooseStateView.setClickable(false);
                break;
        }
        return convertView;
    }

    /**
     * Caches the row's view lookups so findViewById runs once per inflated row.
     */
    private class ViewHolder {

        TextView amountView; //金额

        TextView titleView; //标题区域

        TextView descView; //规则说明

        TextView dateView; //有效期

        TextView chooseStateView; //是否选择（未选择/已选择）

    }
}
