/*
 * Copies the items into its own list and shows each one as a single padded TextView. The callType
 * fixed at construction decides, for every row, whether a count and unit are added after the name.
 */
package com.almenex.customerneed.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelvevik.Common.AppUtils;
import com.almenex.customerneed.model.ToolsServiceEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * The items the guest is about to call for or borrow, as the confirm dialog lists them
 * (CallToolsServiceFragment): one row per item, "1" + its unit (a call type "1" is a service
 * call, which has no count).
 */
public class ToolsServiceAdapter extends RecyclerView.Adapter<ToolsServiceAdapter.ItemHolder> {

    private final Context context;
    private final String callType;
    private final List<ToolsServiceEntity> items = new ArrayList<>();

    public ToolsServiceAdapter(Context context, String callType) {
        this.context = context;
        this.callType = callType;
    }

    /**
     * A null list empties the dialog's list.
     */
    public void setData(List<ToolsServiceEntity> list) {
        items.clear();
        if (list != null) {
            items.addAll(list);
        }
        notifyDataSetChanged();
    }

    @Override
    public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView tv = new TextView(context);
        tv.setGravity(Gravity.CENTER_VERTICAL);
        int padding = AppUtils.dip2px(context, 12f);
        tv.setPadding(padding, padding, padding, padding);
        tv.setTextColor(Color.parseColor("#333333"));
        tv.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new ItemHolder(tv);
    }

    @Override
    public void onBindViewHolder(ItemHolder holder, int position) {
        ToolsServiceEntity entity = items.get(position);
        // A missing name shows as empty text rather than the word null.
        String name = entity.getCategoryName() == null ? "" : entity.getCategoryName();
        // Call type "1", or an item with no unit, shows only the name; otherwise name "Towel" and
        // unit "pcs" read "Towel  1pcs".
        if ("1".equals(callType) || entity.getUnit() == null) {
            holder.textView.setText(name);
        } else {
            holder.textView.setText(name + "  1" + entity.getUnit());
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class ItemHolder extends RecyclerView.ViewHolder {
        final TextView textView;

        ItemHolder(TextView itemView) {
            super(itemView);
            this.textView = itemView;
        }
    }
}
