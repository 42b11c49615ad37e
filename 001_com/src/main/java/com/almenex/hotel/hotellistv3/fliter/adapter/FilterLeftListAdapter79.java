/*
 * Feeds the left column of a filter picker with FilterItemData rows, each drawn as its display
 * name plus a tick when the item reports itself selected. A separate clicked position picks the
 * one row drawn as current. setData or setSetClickPos sets that position, which starts at 0. Each
 * setter replaces its state and calls notifyDataSetChanged so the list redraws.
 */
package com.almenex.hotel.hotellistv3.fliter.adapter;

import android.content.Context;
import android.support.v4.content.res.ResourcesCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvevik.Common.StringUtil;
import com.pelvevik.R;
import com.almenex.hotel.hotellistv3.fliter.model.FilterItemData;

import java.util.ArrayList;
import java.util.List;

public class FilterLeftListAdapter79 extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;

    private List<FilterItemData> leftFilterItemData = new ArrayList<>();

    // 指定之前点击的位置
    private int setClickPos = 0;

    public FilterLeftListAdapter79(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Stores the position before refilling the rows, so the single notifyDataSetChanged inside
     * setData(List) redraws with both the new rows and the new highlight.
     */
    public void setData(List<FilterItemData> leftFilterItemData, int setClickPos) {
        this.setClickPos = setClickPos;
        setData(leftFilterItemData);
    }

    public void setData(List<FilterItemData> leftFilterItemData) {
        this.leftFilterItemData.clear();
        if (!StringUtil.isEmpty(leftFilterItemData)) {
            this.leftFilterItemData.addAll(leftFilterItemData);
        }
        notifyDataSetChanged();
    }

    /**
     * Moves only the highlight and leaves the items' own selected flags untouched. Until this is
     * called the first row is current, and a value outside 0..count-1 highlights no row.
     */
    public void setSetClickPos(int setClickPos) {
        this.setClickPos = setClickPos;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return leftFilterItemData == null ? 0 : leftFilterItemData.size();
    }

    @Override
    public Object getItem(int position) {
        return leftFilterItemData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Child views are looked up only for a freshly inflated row. Recycled rows reuse the
        // ViewHolder kept in the tag, so every property below must be set on each bind, or the row
        // keeps the look of the row it last showed.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.cv_hotel_filter_common_list_left_item, null);
            holder = new ViewHolder();
            holder.nameText = convertView.findViewById(R.id.cvHotelFilterListLeftItemNameTv);
            holder.selectedIcon = convertView.findViewById(R.id.cvHotelFilterListLeftItemSelectedIv);
            holder.rightDivider = convertView.findViewById(R.id.cvHotelFilterListLeftItemRightDivider);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        FilterItemData filterItemData = leftFilterItemData.get(position);
        holder.nameText.setText(filterItemData.getDisplayName());
        // The tick follows the item's own flag, not the clicked position. With setClickPos 2, row
        // 0 still shows a tick if its item is selected.
        holder.selectedIcon.setVisibility(filterItemData.isSelected() ? View.VISIBLE : View.GONE);
        holder.rightDivider.setVisibility(setClickPos == position ? View.GONE : View.VISIBLE);
        holder.nameText.setBackgroundColor(setClickPos == position ? ResourcesCompat.getColor(context.getResources(), R.color.white, null) : ResourcesCompat.getColor(context.getResources(), R.color.color_f9f9f9, null));
        holder.nameText.setTextColor(setClickPos == position ? ResourcesCompat.getColor(context.getResources(), R.color.color_333333, null) : ResourcesCompat.getColor(context.getResources(), R.color.color_666666, null));
        return convertView;
    }

    class ViewHolder {
        TextView nameText;
        ImageView selectedIcon;
        View rightDivider;
    }
}
