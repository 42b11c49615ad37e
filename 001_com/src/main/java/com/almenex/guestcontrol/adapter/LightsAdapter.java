/*
 * Feeds a RecyclerView from a list of DeviceItem. setData swaps the list and redraws every cell,
 * onCreateViewHolder builds a full-width LightsBtnView wired to the one shared click listener, and
 * onBindViewHolder gives each view the item at its position.
 */
package com.almenex.guestcontrol.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.almenex.guestcontrol.model.DeviceItem;
import com.almenex.widget.LightsBtnView;

import java.util.ArrayList;
import java.util.List;

/**
 * The grid of the lights page: one LightsBtnView (icon and name) per light; a tap goes to the
 * listener with the light's item.
 */
public class LightsAdapter extends RecyclerView.Adapter<LightsAdapter.LightHolder> {
    private final Context context;
    private final LightsBtnView.OnItemClickListener listener;
    /**
     * Never null: it starts empty and setData turns null into a new empty list, so getItemCount
     * and onBindViewHolder need no null check. The caller's list itself is kept, so changing it
     * without calling setData again leaves the grid stale.
     */
    private List<DeviceItem> data = new ArrayList<>();

    public LightsAdapter(Context context, LightsBtnView.OnItemClickListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void setData(List<DeviceItem> list) {
        data = list != null ? list : new ArrayList<DeviceItem>();
        // Redraws every cell; there is no per-item diff.
        notifyDataSetChanged();
    }

    @Override
    public LightHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LightsBtnView view = new LightsBtnView(context, listener, true);
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return new LightHolder(view);
    }

    @Override
    public void onBindViewHolder(LightHolder holder, int position) {
        ((LightsBtnView) holder.itemView).setData(data.get(position));
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    static class LightHolder extends RecyclerView.ViewHolder {
        LightHolder(LightsBtnView itemView) {
            super(itemView);
        }
    }
}
