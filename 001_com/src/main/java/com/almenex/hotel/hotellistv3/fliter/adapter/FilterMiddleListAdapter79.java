/*
 * Feeds the middle column of the filter picker with second-level FilterItemData rows, each drawn
 * as its display name. One clicked position, set through setData or setSetClickPos, marks the
 * current row. That row shows the selected divider and color_common_purple text, and the other
 * rows show the plain divider and color_666666 text. Each setter replaces its state and calls
 * notifyDataSetChanged.
 */
package com.almenex.hotel.hotellistv3.fliter.adapter;

import android.content.Context;
import android.support.v4.content.res.ResourcesCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelvevik.Common.StringUtil;
import com.pelvevik.R;
import com.almenex.hotel.hotellistv3.fliter.model.FilterItemData;

import java.util.ArrayList;
import java.util.List;

public class FilterMiddleListAdapter79 extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;

    private List<FilterItemData> secondLevelItems = new ArrayList<>();
    // 指定之前点击的位置
    private int setClickPos = -1;

    public FilterMiddleListAdapter79(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Sets the position first so the one redraw triggered inside setData(List) already uses it.
     * The position starts at -1, which matches no row, so nothing is highlighted until a caller
     * sets it.
     */
    public void setData(List<FilterItemData> secondLevelItems, int setClickPos) {
        this.setClickPos = setClickPos;
        setData(secondLevelItems);
    }

    /**
     * Copies the given rows into the adapter's own list. A null or empty input, as
     * StringUtil.isEmpty judges it, leaves zero rows.
     */
    public void setData(List<FilterItemData> secondLevelItems) {
        this.secondLevelItems.clear();
        if (!StringUtil.isEmpty(secondLevelItems)) {
            this.secondLevelItems.addAll(secondLevelItems);
        }
        notifyDataSetChanged();
    }

    public void setSetClickPos(int setClickPos) {
        this.setClickPos = setClickPos;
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
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.cv_hotel_filter_common_list_middle_item, null);
            holder = new ViewHolder();
            holder.titleText = convertView.findViewById(R.id.cvHotelFilterCommonMidItemTitleTv);
            holder.rightDivider = convertView.findViewById(R.id.cvHotelFilterCommonMidItemRightDivider);
            holder.selectedDivider = convertView.findViewById(R.id.cvHotelFilterCommonMidItemRightDividerSelected);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        FilterItemData filterItemData = secondLevelItems.get(position);
        holder.titleText.setText(filterItemData.getDisplayName());
        // The two dividers are toggled as a pair so exactly one shows per row. Both must be set on
        // every bind because recycled rows carry the previous row's visibility.
        holder.selectedDivider.setVisibility(setClickPos == position ? View.VISIBLE : View.GONE);
        holder.rightDivider.setVisibility(setClickPos == position ? View.GONE : View.VISIBLE);
        holder.titleText.setTextColor(setClickPos == position ? ResourcesCompat.getColor(context.getResources(), R.color.color_common_purple, null) : ResourcesCompat.getColor(context.getResources(), R.color.color_666666, null));
        return convertView;
    }

    class ViewHolder {
        TextView titleText;
        View rightDivider;
        View selectedDivider;
    }
}
