/*
 * Shows a list of e-coupons as cards built in code rather than from a layout. setData copies the
 * caller's list into the adapter's own list and redraws every card. onCreateViewHolder builds a
 * fixed-width vertical card holding three text views, and onBindViewHolder fills them from the
 * coupon at that position. A tap on a card opens the coupon's link through UrlRouter, together
 * with the page number last given to setData; an empty link makes the tap do nothing.
 */
package com.almenex.htrip.htripv2.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvevik.Common.StringUtil;
import com.almenex.htrip.multiphtrip.model.hotel.richdetail.ElectronicCouponModel;
import com.almenex.util.UrlRouter;

import java.util.ArrayList;
import java.util.List;

/**
 * The hotel manager's recommended e-coupons on the trip detail (CVManagerRecommend): one card per
 * coupon (name, vendor, button); a tap opens the coupon's link.
 */
public class ManagerRecommendAdapter extends RecyclerView.Adapter<ManagerRecommendAdapter.CouponHolder> {

    private final Context context;
    /**
     * The adapter's own copy. It is only ever cleared and refilled, so later changes to the
     * caller's list do not reach the cards.
     */
    private final List<ElectronicCouponModel> coupons = new ArrayList<>();
    /**
     * Handed to UrlRouter with every link opened. It is null until setData has run.
     */
    private String pageNum;

    public ManagerRecommendAdapter(Context context) {
        this.context = context;
    }

    public void setData(List<ElectronicCouponModel> list, String pageNum, int orderType) {
        this.pageNum = pageNum;
        // Clearing first means a null list empties the cards instead of keeping the old ones.
        coupons.clear();
        if (list != null) {
            coupons.addAll(list);
        }
        notifyDataSetChanged();
    }

    @Override
    public CouponHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LinearLayout card = new LinearLayout(context);
        card.setOrientation(LinearLayout.VERTICAL);
        int padding = StringUtil.dip2px(context, 10f);
        card.setPadding(padding, padding, padding, padding);
        // Every card is 140dp wide whatever its text, and its height follows the three lines of
        // text.
        card.setLayoutParams(new RecyclerView.LayoutParams(StringUtil.dip2px(context, 140f), ViewGroup.LayoutParams.WRAP_CONTENT));
        TextView name = new TextView(context);
        TextView vendor = new TextView(context);
        TextView button = new TextView(context);
        card.addView(name);
        card.addView(vendor);
        card.addView(button);
        return new CouponHolder(card, name, vendor, button);
    }

    @Override
    public void onBindViewHolder(CouponHolder holder, int position) {
        final ElectronicCouponModel coupon = coupons.get(position);
        holder.name.setText(coupon.getName());
        holder.vendor.setText(coupon.getVendor());
        holder.button.setText(coupon.getButtonName());
        // The listener is set again on each bind because holders are reused. It captures the
        // coupon bound at this position, so a tap opens that coupon's link.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!StringUtil.isEmpty(coupon.getLinkUrl())) {
                    UrlRouter.openUrl(context, coupon.getLinkUrl(), pageNum);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return coupons.size();
    }

    static class CouponHolder extends RecyclerView.ViewHolder {
        final TextView name;
        final TextView vendor;
        final TextView button;

        CouponHolder(View itemView, TextView name, TextView vendor, TextView button) {
            super(itemView);
            this.name = name;
            this.vendor = vendor;
            this.button = button;
        }
    }
}
