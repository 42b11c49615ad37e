/*
 * Feeds the middle column of the filter panel with AppSearchSecondLevelItem rows, each showing its
 * display name. setData copies a new list in, and setClickPos marks one highlighted row, which
 * setSetClickPos moves; every path ends in notifyDataSetChanged. The highlighted row swaps its
 * plain right divider for a selected marker and switches to the purple text color.
 */
package com.almenex.hotel.hotellistv2.filter.adapter;

import android.content.Context;
import android.support.v4.content.res.ResourcesCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelvevik.Common.StringUtil;
import com.pelvevik.R;
import com.almenex.hotel.hotellistv2.filter.model.AppSearchSecondLevelItem;

import java.util.ArrayList;
import java.util.List;

public class FilterMiddleListAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    // 数据源
    private List<AppSearchSecondLevelItem> secondLevelItems = new ArrayList<>();
    // 设置点击效果
    private int setClickPos = -1;

    public FilterMiddleListAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    /**
     * The index is set first so that the one notifyDataSetChanged in setData redraws the rows and
     * the highlight together.
     */
    public void setData(List<AppSearchSecondLevelItem> datas, int setPos) {
        setClickPos = setPos;
        setData(datas);
    }

    public void setData(List<AppSearchSecondLevelItem> datas) {
        // The rows are copied rather than referenced, and an input that StringUtil.isEmpty reports
        // empty leaves the adapter with no rows.
        secondLevelItems.clear();
        if (!StringUtil.isEmpty(datas)) {
            secondLevelItems.addAll(datas);
        }
        notifyDataSetChanged();
    }

    public void setSetClickPos(int setPos) {
        setClickPos = setPos;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return secondLevelItems == null ? 0 : secondLevelItems.size();
    }

    @Override
    public Object getItem(int position) {
        return secondLevelItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        FilterMiddleListViewHolder viewHolder = null;
        // The holder is built only for a fresh row; recycled rows take it from the tag, so every
        // bind below resets each view.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.cv_hotel_filter_common_list_middle_item, null);
            viewHolder = new FilterMiddleListViewHolder();
            viewHolder.titleText = (TextView) convertView.findViewById(R.id.cvHotelFilterCommonMidItemTitleTv);
            viewHolder.rightDivider = convertView.findViewById(R.id.cvHotelFilterCommonMidItemRightDivider);
            viewHolder.selectedDivider = convertView.findViewById(R.id.cvHotelFilterCommonMidItemRightDividerSelected);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (FilterMiddleListViewHolder) convertView.getTag();
        }
        viewHolder.titleText.setText(secondLevelItems.get(position).getDisplayName());
        // setClickPos starts at -1, which no position matches, so no row is marked at first. With
        // setClickPos 0, row 0 shows selectedDivider, hides rightDivider and uses
        // color_common_purple; every other row shows rightDivider with color_666666. Exactly one
        // of the two dividers is visible on each row.
        viewHolder.selectedDivider.setVisibility(setClickPos == position ? View.VISIBLE : View.GONE);
        viewHolder.rightDivider.setVisibility(setClickPos == position ? View.GONE : View.VISIBLE);
        viewHolder.titleText.setTextColor(setClickPos == position ? ResourcesCompat.getColor(context.getResources(), R.color.color_common_purple, null) : ResourcesCompat.getColor(context.getResources(), R.color.color_666666, null));
        return convertView;
    }

    class FilterMiddleListViewHolder {
        // 筛选名称
        TextView titleText;
        // 右边分割线
        View rightDivider;
        // 右边选中的标识
        View selectedDivider;
    }
}
