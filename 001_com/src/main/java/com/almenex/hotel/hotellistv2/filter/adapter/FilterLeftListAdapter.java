/*
 * Feeds the left column of a filter panel with one row per AppSearchDataItem, each showing its
 * first group name. setClickPos picks one highlighted row, and each item's own selected flag
 * controls a separate check icon. setData, its two-argument form and setSetClickPos each end in
 * notifyDataSetChanged, so the list redraws after any of them.
 */
package com.almenex.hotel.hotellistv2.filter.adapter;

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
import com.almenex.hotel.hotellistv2.filter.model.AppSearchDataItem;

import java.util.ArrayList;
import java.util.List;

public class FilterLeftListAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    // 数据源
    private List<AppSearchDataItem> appSearchDatas = new ArrayList<>();
    // 设置点击效果
    private int setClickPos = 0;

    public FilterLeftListAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    /**
     * The index is stored before the refill so that the one notifyDataSetChanged inside setData
     * redraws the new rows and the new highlight together.
     */
    public void setData(List<AppSearchDataItem> datas, int setPos) {
        setClickPos = setPos;
        setData(datas);
    }

    public void setData(List<AppSearchDataItem> datas) {
        // Elements are copied into the adapter's own list, so later edits to the caller's list
        // show only after another setData. When StringUtil.isEmpty reports the input empty, the
        // adapter is left with no rows.
        appSearchDatas.clear();
        if (!StringUtil.isEmpty(datas)) {
            appSearchDatas.addAll(datas);
        }
        notifyDataSetChanged();
    }

    public void setSetClickPos(int setPos) {
        setClickPos = setPos;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return appSearchDatas == null ? 0 : appSearchDatas.size();
    }

    @Override
    public Object getItem(int position) {
        return appSearchDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        FilterLeftListViewHolder conteVH = null;
        // Views are inflated and looked up only for a fresh row; recycled rows reuse the holder
        // from the tag. Every bind therefore sets each view in both branches to overwrite the
        // previous row's state.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.cv_hotel_filter_common_list_left_item, null);
            conteVH = new FilterLeftListViewHolder();
            conteVH.nameText = (TextView) convertView.findViewById(R.id.cvHotelFilterListLeftItemNameTv);
            conteVH.selectedIcon = (ImageView) convertView.findViewById(R.id.cvHotelFilterListLeftItemSelectedIv);
            conteVH.rightDivider = convertView.findViewById(R.id.cvHotelFilterListLeftItemRightDivider);
            convertView.setTag(conteVH);
        } else {
            conteVH = (FilterLeftListViewHolder) convertView.getTag();
        }
        conteVH.nameText.setText(appSearchDatas.get(position).getFirstGroupName());
        // The check icon follows the item's own flag, not the highlight, so several rows can show
        // it at once.
        conteVH.selectedIcon.setVisibility(appSearchDatas.get(position).isSelected() ? View.VISIBLE : View.GONE);
        // setClickPos starts at 0, so row 0 is highlighted until a caller picks another row. With
        // setClickPos 2, only row 2 hides its divider and gets the white background and
        // color_333333 text; the other rows get color_f9f9f9 and color_666666.
        conteVH.rightDivider.setVisibility(setClickPos == position ? View.GONE : View.VISIBLE);
        conteVH.nameText.setBackgroundColor(setClickPos == position ? ResourcesCompat.getColor(context.getResources(), R.color.white, null) : ResourcesCompat.getColor(context.getResources(), R.color.color_f9f9f9, null));
        conteVH.nameText.setTextColor(setClickPos == position ? ResourcesCompat.getColor(context.getResources(), R.color.color_333333, null) : ResourcesCompat.getColor(context.getResources(), R.color.color_666666, null));
        return convertView;
    }

    class FilterLeftListViewHolder {
        // 名称
        TextView nameText;
        // 选择的icon
        ImageView selectedIcon;
        // 右边分割线
        View rightDivider;
    }
}
