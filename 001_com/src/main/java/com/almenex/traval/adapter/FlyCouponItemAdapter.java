/*
 * Lists flight coupons with face value, name and validity period, and marks the coupons whose
 * isCheck flag is set. setData swaps in a new list and refreshes, ignoring null. getView reads
 * each FlightCoupon and builds its validity text through createTimeStr, which formats the start
 * and expiry dates with FlightUtils.
 */
package com.almenex.traval.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvevik.Common.StringUtils2;
import com.pelvevik.R;
import com.almenex.traval.FlightUtils;
import com.almenex.traval.entity.FlightCoupon;

import java.util.List;

public class FlyCouponItemAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    private List<FlightCoupon> list;

    public FlyCouponItemAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    public void setData(List<FlightCoupon> data) {
        if (data != null) {
            list = data;
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list != null ? list.size() : 0;
    }

    @Override
    public FlightCoupon getItem(int position) {
        // Reads the list directly, so it should only be called after setData has supplied a list;
        // before that getCount returns 0.
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CouponViewHolder holder = null;
        if (convertView == null) {
            holder = new CouponViewHolder();
            convertView = inflater.inflate(R.layout.fly_coupon_item, null);
            holder.effectTypeText = (TextView) convertView.findViewById(R.id.coupon_effect_type_tv);
            holder.priceText = (TextView) convertView.findViewById(R.id.coupon_price_tv);
            holder.typeText = (TextView) convertView.findViewById(R.id.coupon_type_tv);
            holder.effectDetailText = (TextView) convertView.findViewById(R.id.coupon_effect_detail_desc_tv);
            holder.validityText = (TextView) convertView.findViewById(R.id.coupon_time_validity_desc_tv);
            holder.overText = (TextView) convertView.findViewById(R.id.coupon_time_over_tv);
            holder.itemLayout = (LinearLayout) convertView.findViewById(R.id.coupon_item_bg_ll);
            holder.selectIcon = (ImageView) convertView.findViewById(R.id.coupon_select_sign_iv);
            convertView.setTag(holder);
        } else {
            holder = (CouponViewHolder) convertView.getTag();
        }
        FlightCoupon flightCoupon = list.get(position);
        // The selected state is set in both branches because the icon view is reused across rows.
        if (flightCoupon.isCheck) {
            holder.selectIcon.setSelected(true);
        } else {
            holder.selectIcon.setSelected(false);
            // For an unchecked coupon the overText label is hidden; the checked branch leaves that
            // label's visibility as it is.
            holder.overText.setVisibility(View.GONE);
        }
        // Appending an empty string turns ParValue into a String, so the CharSequence overload of
        // setText is used.
        holder.priceText.setText(flightCoupon.ParValue + "");
        holder.effectDetailText.setText(flightCoupon.CouponName);
        holder.validityText.setText(createTimeStr(flightCoupon));
        return convertView;
    }

    /**
     * Joins the start date, a fixed separator and the expiry date, with each date formatted by
     * FlightUtils.formatDate. A missing start date is replaced by a fixed literal, and a missing
     * expiry date is simply left off.
     */
    private String createTimeStr(FlightCoupon coupon) {
        StringBuffer buffer = new StringBuffer();
        if (!StringUtils2.isEmpty(coupon.FromDate)) {
            buffer.append(FlightUtils.formatDate(coupon.FromDate));
        } else {
            buffer.append("");
        }
        buffer.append("");
        if (!StringUtils2.isEmpty(coupon.ExpiryDate)) {
            buffer.append(FlightUtils.formatDate(coupon.ExpiryDate));
        }
        return buffer.toString();
    }

    public class CouponViewHolder {
        public LinearLayout itemLayout;
        public TextView effectTypeText;
        public TextView priceText;
        public TextView typeText;
        public TextView effectDetailText;
        public TextView validityText;
        public TextView overText;
        public ImageView selectIcon;
    }
}
