/*
 * Keeps its own copy of the config items and the poi type of the selected tab. A tab counts as
 * selected when its poi type matches, so the selection follows the type, not the position. Views
 * are built in code as a vertical layout with a 24 dp icon over the name. Each bind sets the
 * selected flag, picks the icon and installs a click handler. That handler moves the selection,
 * redraws all tabs and then tells the listener.
 */
package com.almenex.hotel.around.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.pelvevik.Common.StringUtil;
import com.almenex.hotel.around.model.NearPoiConfigItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The kinds of places across the top of the hotel-surroundings list (one tab per config: its
 * picture, the selected picture while chosen, and its name). A tap chooses the tab and tells
 * {@link PoiTabListener#onTabSelected} its poi type and name.
 */
public class PoiTabItemAdapter extends RecyclerView.Adapter<PoiTabItemAdapter.TabHolder> {

    private final Context context;
    private final List<NearPoiConfigItem> items = new ArrayList<>();
    /**
     * If no item has this type, no tab is drawn as selected.
     */
    private String selectedType;
    private PoiTabListener listener;

    public PoiTabItemAdapter(Context context) {
        this.context = context;
    }

    public void setPoiTabListener(PoiTabListener listener) {
        this.listener = listener;
    }

    /** The tabs, and the poi type chosen at first. */
    public void setData(List<NearPoiConfigItem> configItems, String selectedNearPoiType) {
        // Replaces the tabs and the selection together and redraws everything; the listener is not
        // told of this starting choice.
        items.clear();
        if (configItems != null) {
            items.addAll(configItems);
        }
        selectedType = selectedNearPoiType;
        notifyDataSetChanged();
    }

    @Override
    public TabHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LinearLayout tab = new LinearLayout(context);
        tab.setOrientation(LinearLayout.VERTICAL);
        tab.setGravity(Gravity.CENTER_HORIZONTAL);
        // Sizes are converted from dp and truncated. At density 2.0 the padding is 24 px at the
        // sides and 12 px above and below, and the icon is 48 by 48 px.
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        tab.setPadding(padding, padding / 2, padding, padding / 2);
        ImageView icon = new ImageView(context);
        int size = (int) (24 * context.getResources().getDisplayMetrics().density);
        tab.addView(icon, new LinearLayout.LayoutParams(size, size));
        TextView name = new TextView(context);
        tab.addView(name);
        return new TabHolder(tab, icon, name);
    }

    @Override
    public void onBindViewHolder(TabHolder holder, int position) {
        final NearPoiConfigItem item = items.get(position);
        boolean selected = StringUtil.isEqual(item.getNearPoiType(), selectedType);
        holder.name.setText(item.getTabName());
        holder.itemView.setSelected(selected);
        holder.name.setSelected(selected);
        // The selected picture is used only while the tab is selected and that picture is
        // non-empty; otherwise the normal tab picture. If that one is empty too, no load is
        // started.
        String image = selected && !StringUtil.isEmpty(item.getSelectedImg()) ? item.getSelectedImg() : item.getTabImg();
        if (!StringUtil.isEmpty(image)) {
            Glide.with(context).load(image).into(holder.icon);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the tab already chosen does nothing, so the listener hears only real
                // changes.
                if (StringUtil.isEqual(item.getNearPoiType(), selectedType)) {
                    return;
                }
                selectedType = item.getNearPoiType();
                // A full redraw, so that the tab chosen before is drawn unselected as well.
                notifyDataSetChanged();
                if (listener != null) {
                    listener.onTabSelected(item.getNearPoiType(), item.getTabName());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public interface PoiTabListener {
        /**
         * poiType receives the tab's name.
         */
        void onTabSelected(String nearPoiType, String poiType);
    }

    static class TabHolder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final TextView name;

        TabHolder(View itemView, ImageView icon, TextView name) {
            super(itemView);
            this.icon = icon;
            this.name = name;
        }
    }
}
