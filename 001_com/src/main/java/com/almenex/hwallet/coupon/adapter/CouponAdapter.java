/*
 * Keeps its own copy of the coupon list together with the current type and makes one full-width
 * CouponView per coupon. setData replaces both at once and redraws the whole list; the type gives
 * every row the same colour and label. Taps reach the listener as positions, which callers map
 * back to coupons with getItem.
 */
package com.almenex.hwallet.coupon.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.almenex.hwallet.coupon.entity.BaseCouponEntity;
import com.almenex.hwallet.coupon.entity.CouponTypeEntity;
import com.almenex.hwallet.view.CouponView;

import java.util.ArrayList;
import java.util.List;

/**
 * The member's coupons of one type and status (AlmeNexCouponActivity), one CouponView each; a tap
 * on a coupon or on its type label (the rules) goes to the listener.
 */
public class CouponAdapter extends RecyclerView.Adapter<CouponAdapter.CouponHolder> {

    private final Context context;
    private final CouponItemListener listener;
    /**
     * The adapter's own list: setData copies the entries in, so later changes to the caller's list
     * show only after the next setData.
     */
    private final List<BaseCouponEntity> data = new ArrayList<>();
    private CouponTypeEntity type;

    public CouponAdapter(Context context, CouponItemListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void setData(List<BaseCouponEntity> list, CouponTypeEntity type) {
        this.type = type;
        data.clear();
        if (list != null) {
            data.addAll(list);
        }
        notifyDataSetChanged();
    }

    /**
     * Positions outside the list, such as -1 for a row being removed, give null.
     */
    public BaseCouponEntity getItem(int position) {
        return position >= 0 && position < data.size() ? data.get(position) : null;
    }

    @Override
    public CouponHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        CouponView view = new CouponView(context);
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return new CouponHolder(view);
    }

    @Override
    public void onBindViewHolder(final CouponHolder holder, int position) {
        CouponView view = (CouponView) holder.itemView;
        // Without a type the colour is 0 and the label null.
        view.setCouponData(data.get(position), type != null ? type.couponTypeColorId : 0,
                type != null ? type.couponTypeName : null);
        // The listeners are set again on every bind because a recycled view may now show another
        // position.
        view.setCouponTypeClickListener(new CouponView.CouponTypeClickListener() {
            @Override
            public void onCouponTypeClick() {
                if (listener != null) {
                    listener.onRulesClick();
                }
            }
        });
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // The position is read at tap time, not captured at bind, so it follows later
                    // list changes; it can be -1 while the row is being removed.
                    listener.onItemClick(holder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    static class CouponHolder extends RecyclerView.ViewHolder {
        CouponHolder(CouponView itemView) {
            super(itemView);
        }
    }

    public interface CouponItemListener {
        /** The coupon rules are asked for. */
        void onRulesClick();

        void onItemClick(int position);
    }
}
