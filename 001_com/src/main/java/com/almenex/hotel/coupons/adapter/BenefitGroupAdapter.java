/*
 * RecyclerView adapter holding its own copy of the group list and one selected position. The page
 * feeds data with setData, moves the mark with setSelectedIndex and hears clicks through the
 * listener. A click does not move the mark by itself, so the listener must call setSelectedIndex
 * back for the highlight to follow. Every change redraws the whole list.
 */
package com.almenex.hotel.coupons.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.pelvevik.Common.StringUtil;
import com.pelvevik.R;
import com.almenex.hotel.coupons.model.BenefitGroupItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The coupon groups across the top of the voucher page (almenex_coupon_type_item each): the group's
 * icon and name with how many of its coupons are chosen; the chosen group is marked selected. A
 * click goes to {@link GroupSelectListener#onGroupSelected(int)} with the group's position.
 */
public class BenefitGroupAdapter extends RecyclerView.Adapter<BenefitGroupAdapter.GroupHolder> {

    private final Context context;
    private final List<BenefitGroupItem> groups = new ArrayList<>();
    private GroupSelectListener listener;
    /**
     * Starts at 0, so the first group shows as selected before any click; an index outside the
     * list marks nothing.
     */
    private int selectedIndex = 0;

    public BenefitGroupAdapter(Context context) {
        this.context = context;
    }

    public void setOnGroupSelectListener(GroupSelectListener listener) {
        this.listener = listener;
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
        notifyDataSetChanged();
    }

    public void setData(List<BenefitGroupItem> groups) {
        // Copies into the adapter's own list, so later changes to the caller's list don't show
        // until setData runs again; null empties the list.
        this.groups.clear();
        if (groups != null) {
            this.groups.addAll(groups);
        }
        notifyDataSetChanged();
    }

    @Override
    public GroupHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new GroupHolder(LayoutInflater.from(context).inflate(R.layout.almenex_coupon_type_item, parent, false));
    }

    @Override
    public void onBindViewHolder(GroupHolder holder, final int position) {
        BenefitGroupItem group = groups.get(position);
        String name = group.getName() == null ? "" : group.getName();
        // A group named Hotel with 3 chosen coupons shows "Hotel(3)"; with 0 chosen, only the name
        // shows.
        if (group.getSelectVoucherNum() > 0) {
            name = name + "(" + group.getSelectVoucherNum() + ")";
        }
        holder.name.setText(name);
        if (!StringUtil.isEmpty(group.getIcon())) {
            Glide.with(context).load(group.getIcon()).into(holder.icon);
        }
        holder.itemView.setSelected(position == selectedIndex);
        holder.name.setSelected(position == selectedIndex);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // The position is the one captured at bind time; setData and setSelectedIndex
                    // both rebind every row, so it stays current after those calls.
                    listener.onGroupSelected(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return groups.size();
    }

    public interface GroupSelectListener {
        void onGroupSelected(int index);
    }

    static class GroupHolder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final TextView name;

        GroupHolder(View itemView) {
            super(itemView);
            icon = (ImageView) itemView.findViewById(R.id.coupon_type_iv);
            name = (TextView) itemView.findViewById(R.id.coupon_type_tv);
        }
    }
}
