/*
 * Shows the user's coupons as a selectable list. setBenefitsListItems swaps in the list and
 * redraws, and getView fills each row with the coupon name, its end date and a check icon shown
 * when the item reports itself selected. Selection lives on the EcouponItem77 objects, so code
 * that toggles it must call setBenefitsListItems or notifyDataSetChanged to refresh the icons.
 */
package com.almenex.hotel.fillorder.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvevik.R;
import com.almenex.hotel.coupons.model.EcouponItem77;

import java.util.ArrayList;
import java.util.List;

public class SelecterVoucherAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private List<EcouponItem77> benefitsListItems = new ArrayList();

    public SelecterVoucherAdapter(Context context) {
        this.inflater = LayoutInflater.from(context);
    }

    public void setBenefitsListItems(List<EcouponItem77> list) {
        // Keeps the caller's list itself, not a copy, so later changes to it show on the next
        // redraw; null is allowed and yields no rows.
        benefitsListItems = list;
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return benefitsListItems == null ? 0 : benefitsListItems.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        VoucherViewHolder holder;
        if (convertView == null) {
            holder = new VoucherViewHolder();
            convertView = inflater.inflate(R.layout.cv_hz_fill_order_voucher_item,null);
            holder.selectedStateIcon = (ImageView) convertView.findViewById(R.id.cvHzFillOrderVoucherSelectedStateIv);
            holder.contentTv = (TextView) convertView.findViewById(R.id.cvHzFillOrderVoucherContentTv);
            holder.titleTv = (TextView) convertView.findViewById(R.id.cvHzFillOrderVoucherTitleTv);
            holder.desTv = (TextView) convertView.findViewById(R.id.cvHzFillOrderVoucherDesTv);
            convertView.setTag(holder);
        } else {
            holder = (VoucherViewHolder) convertView.getTag();
        }

        EcouponItem77 item77 = benefitsListItems.get(position);
        holder.titleTv.setText(item77.getCouponName());
        // The end date is shown as given after the prefix, with no formatting here.
        holder.desTv.setText("有效期至" + item77.getEndDate());
        // Both states are set because rows are recycled; INVISIBLE keeps the icon's space so
        // unselected rows line up with selected ones.
        holder.selectedStateIcon.setVisibility(item77.isSelected() ? View.VISIBLE : View.INVISIBLE);

        return convertView;
    }

    private class VoucherViewHolder {
        private ImageView selectedStateIcon;
        private TextView contentTv;
        private TextView titleTv;
        private TextView desTv;
    }
}
