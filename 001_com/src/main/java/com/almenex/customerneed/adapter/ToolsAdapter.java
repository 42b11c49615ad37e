/*
 * Keeps the offered items and a separate list of the chosen ones. Binding colours each tile by
 * whether its entity is in the selected list, and a tap toggles membership, refreshes that tile
 * and notifies the listener. setItems resets both lists, so a new item list always starts with
 * nothing selected. maxSelect starts at 0, meaning no limit, until the caller sets it.
 */
package com.almenex.customerneed.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelvevik.Common.AppUtils;
import com.pelvevik.Common.ToastUtil;
import com.almenex.customerneed.model.ToolsServiceEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * The grid of items the guest can borrow (or areas to clean): a tap selects or deselects an item,
 * at most maxSelect of them (0 = no limit).
 */
public class ToolsAdapter extends RecyclerView.Adapter<ToolsAdapter.ToolHolder> {

    private final Context context;
    private final List<ToolsServiceEntity> items = new ArrayList<>();
    /**
     * Kept in tap order and matched by contains and remove; ToolsServiceEntity does not override
     * equals, so a tile counts as selected only when its entity is the same object.
     */
    private final List<ToolsServiceEntity> selected = new ArrayList<>();
    /**
     * 0 or a negative value means no limit; a positive value caps how many tiles may be selected
     * at once.
     */
    private int maxSelect;
    private SelectionListener selectionListener;

    public ToolsAdapter(Context context) {
        this.context = context;
    }

    public void setSelectionListener(SelectionListener selectionListener) {
        this.selectionListener = selectionListener;
    }

    public void setItems(List<ToolsServiceEntity> list) {
        items.clear();
        // Old selections refer to the previous entities, so they are dropped along with them.
        selected.clear();
        if (list != null) {
            items.addAll(list);
        }
        notifyDataSetChanged();
    }

    public void setMaxSelect(int maxSelect) {
        this.maxSelect = maxSelect;
    }

    /** The selected items in the order they were chosen. */
    public List<ToolsServiceEntity> getSelected() {
        // A copy, so callers cannot change the adapter's selection by editing the returned list.
        return new ArrayList<>(selected);
    }

    @Override
    public ToolHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView tv = new TextView(context);
        tv.setGravity(Gravity.CENTER);
        // Every tile is 80dp high and as wide as its span.
        int height = AppUtils.dip2px(context, 80f);
        tv.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        return new ToolHolder(tv);
    }

    @Override
    public void onBindViewHolder(final ToolHolder holder, int position) {
        final ToolsServiceEntity entity = items.get(position);
        holder.textView.setText(entity.getCategoryName());
        // Selected tiles take the entity's own colour with white text; the others get a light grey
        // background with dark text.
        boolean isSelected = selected.contains(entity);
        holder.textView.setSelected(isSelected);
        holder.textView.setBackgroundColor(isSelected ? parseColor(entity.color) : Color.parseColor("#F2F2F2"));
        holder.textView.setTextColor(isSelected ? Color.WHITE : Color.parseColor("#333333"));
        holder.textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Deselecting is always allowed, even when the limit has been reached.
                if (selected.contains(entity)) {
                    selected.remove(entity);
                } else if (maxSelect > 0 && selected.size() >= maxSelect) {
                    ToastUtil.show(context, "最多可选" + maxSelect + "项");
                    return;
                } else {
                    selected.add(entity);
                }
                // The holder's current adapter position is used rather than the bound position,
                // because the tile may have moved since it was bound.
                notifyItemChanged(holder.getAdapterPosition());
                if (selectionListener != null) {
                    selectionListener.onValid();
                }
            }
        });
    }

    private static int parseColor(String color) {
        // A missing or invalid colour string falls back to the fixed #763E82 instead of letting
        // Color.parseColor throw.
        return AppUtils.isValidColor(color) ? Color.parseColor(color) : Color.parseColor("#763E82");
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class ToolHolder extends RecyclerView.ViewHolder {
        final TextView textView;

        ToolHolder(TextView itemView) {
            super(itemView);
            textView = itemView;
        }
    }

    public interface SelectionListener {
        /** The selection changed (and keeps within maxSelect). */
        void onValid();
    }
}
