/*
 * Shows a list of configurable filter groups. Each row is a CVHotelFilterSpecialItem built in
 * code, which receives its group and the shared list of chosen items. A check change inside a row
 * goes to the row's ItemListener, then out through the ItemSelectListener set by setListener.
 * setData replaces the groups and the chosen list together, then redraws.
 */
package com.almenex.hotel.hotellistv2.filter.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.pelvevik.Common.StringUtil;
import com.almenex.hotel.hotellistv2.filter.CVHotelFilterSpecialItem;
import com.almenex.hotel.hotellistv2.filter.model.SearchItemConfigurableGroup;
import com.almenex.hotel.hotellistv2.filter.model.SearchItemConfigurableItem;

import java.util.ArrayList;
import java.util.List;

public class FilterSpecialAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    private ItemSelectListener listener;
    // 可配置筛选组合
    private List<SearchItemConfigurableGroup> groups = new ArrayList<>();
    // 选择的筛选组合
    private List<SearchItemConfigurableItem> selectGroups;

    public FilterSpecialAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    public void setListener(ItemSelectListener listener) {
        this.listener = listener;
    }

    public void setData(List<SearchItemConfigurableGroup> datas, List<SearchItemConfigurableItem> selectDatas) {
        groups.clear();
        // The chosen-items list is kept by reference, not copied like the groups, so every row
        // binds against the caller's current list.
        this.selectGroups = selectDatas;
        if (!StringUtil.isEmpty(datas)) {
            groups.addAll(datas);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return groups == null ? 0 : groups.size();
    }

    @Override
    public Object getItem(int position) {
        return groups.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        FilterSpecialViewHolder viewHolder = null;
        if (convertView == null) {
            // Rows are custom views created directly rather than inflated; the holder only points
            // back to the view itself.
            convertView = new CVHotelFilterSpecialItem(context);
            viewHolder = new FilterSpecialViewHolder();
            viewHolder.filterItem = (CVHotelFilterSpecialItem) convertView;
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (FilterSpecialViewHolder) convertView.getTag();
        }
        viewHolder.filterItem.setData(groups.get(position), selectGroups);
        // A new listener is attached on every bind. It reads the listener field only when a check
        // happens, so a listener set after binding still gets the event; if none is set, the event
        // is dropped.
        viewHolder.filterItem.setItemListener(new CVHotelFilterSpecialItem.ItemListener() {
            @Override
            public void onItemChecked(SearchItemConfigurableItem item, boolean isChecked) {
                if (listener != null) {
                    listener.onItemChanged(item, isChecked);
                }
            }
        });
        return convertView;
    }

    /**
     * 筛选项选中状态变化的回调
     */
    public interface ItemSelectListener {
        /**
         * Receives the toggled item and its new checked state.
         */
        void onItemChanged(SearchItemConfigurableItem item, boolean isCheck);
    }

    class FilterSpecialViewHolder {
        // 筛选的父item
        CVHotelFilterSpecialItem filterItem;
    }
}
