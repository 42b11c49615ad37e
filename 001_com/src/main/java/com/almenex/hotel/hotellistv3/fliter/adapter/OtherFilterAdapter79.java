/*
 * Feeds FilterItemData rows into CVHotelOtherFilterItem79 views, one per row, created in code
 * rather than inflated. Each bind hands the row's item to the view and installs a callback that
 * relays checks to the adapter's OnItemCheckListener. The listener field is read when a check
 * happens, so setListener may be called before or after rows are bound. With no listener set,
 * checks are dropped.
 */
package com.almenex.hotel.hotellistv3.fliter.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.pelvevik.Common.StringUtil;
import com.almenex.hotel.hotellistv3.fliter.CVHotelOtherFilterItem79;
import com.almenex.hotel.hotellistv3.fliter.model.FilterItemData;

import java.util.ArrayList;
import java.util.List;

public class OtherFilterAdapter79 extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;

    private List<FilterItemData> filterItemData = new ArrayList<>();
    private OtherFilterAdapter79.OnItemCheckListener listener;

    public OtherFilterAdapter79(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    public void setListener(OtherFilterAdapter79.OnItemCheckListener listener) {
        this.listener = listener;
    }

    public void setData(List<FilterItemData> filterItemData) {
        this.filterItemData.clear();
        if (!StringUtil.isEmpty(filterItemData)) {
            this.filterItemData.addAll(filterItemData);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return filterItemData == null ? 0 : filterItemData.size();
    }

    @Override
    public Object getItem(int position) {
        return filterItemData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // The custom view is both the row and the holder's only entry, so the tag just saves
            // the cast on reuse.
            convertView = new CVHotelOtherFilterItem79(context);
            holder = new ViewHolder();
            holder.itemView = (CVHotelOtherFilterItem79) convertView;
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.itemView.setData(filterItemData.get(position));
        // A new callback is installed on every bind, replacing the one left from the row's
        // previous position on a recycled view. It forwards whatever item the view reports.
        holder.itemView.setItemListener(new CVHotelOtherFilterItem79.ItemCheckListener() {
            @Override
            public void onItemChecked(FilterItemData itemData, boolean isChecked) {
                if (listener != null) {
                    listener.onItemChecked(itemData, isChecked);
                }
            }
        });
        return convertView;
    }

    class ViewHolder {
        CVHotelOtherFilterItem79 itemView;
    }

    /**
     * Called with the item and checked state that a row view reports.
     */
    public interface OnItemCheckListener {
        void onItemChecked(FilterItemData itemData, boolean isChecked);
    }
}
