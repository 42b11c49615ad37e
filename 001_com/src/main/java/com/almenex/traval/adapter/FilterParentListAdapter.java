/*
 * Shows the first-level list of filter groups, one row per FilterGroup with its title.
 * setData(List) supplies the rows and setData(FilterGroup) records which group is open. getView
 * marks the row whose title equals that group's title as selected and shows its highlight layout.
 * A separate flag shows on any group whose checked field is true.
 */
package com.almenex.traval.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvevik.Common.StringUtils2;
import com.pelvevik.R;
import com.almenex.traval.entity.FilterGroup;

import java.util.List;

/**
 * 筛选条件一级列表的 adapter
 */
public class FilterParentListAdapter extends BaseAdapter {
    private Context context;
    private List<FilterGroup> list;
    private LayoutInflater inflater;
    /**
     * The open group; rows are matched to it by title, so it need not be the same object as a list
     * entry, and every row sharing its title is highlighted.
     */
    private FilterGroup selectFilterHavaKeyAndList;

    public FilterParentListAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    /**
     * A null list is ignored and the earlier rows stay, but the list is still refreshed.
     */
    public void setData(List<FilterGroup> list) {
        if (list != null) {
            this.list = list;
        }
        notifyDataSetChanged();
    }

    /**
     * A null group leaves the previously opened group highlighted.
     */
    public void setData(FilterGroup chileItem) {
        if (chileItem != null) {
            this.selectFilterHavaKeyAndList = chileItem;
        }
        notifyDataSetChanged();
    }

    @Override
    public FilterGroup getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ParentViewHolder viewHolder = null;
        if (convertView == null) {
            viewHolder = new ParentViewHolder();
            convertView = inflater.inflate(R.layout.cv_hotel_list_filter_popwin_patent_list_item, null);
            viewHolder.ivClickFlag = (ImageView) convertView.findViewById(R.id.cv_hotel_list_filter_popwin_parent_list_item_click_flag_iv_id);
            viewHolder.tvName = (TextView) convertView.findViewById(R.id.cv_hotel_list_filter_popwin_parent_list_item_name_tv_id);
            viewHolder.llLayout = (LinearLayout) convertView.findViewById(R.id.layouthuazhu);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ParentViewHolder) convertView.getTag();
        }

        FilterGroup item = list.get(position);
        viewHolder.tvName.setText(item.title);
        // The flag follows the group's own checked field, independent of which group is open.
        viewHolder.ivClickFlag.setVisibility(item.checked ? View.VISIBLE : View.GONE);
        // An open group with an empty title matches no row, so nothing is highlighted.
        if (selectFilterHavaKeyAndList != null && !StringUtils2.isEmpty(selectFilterHavaKeyAndList.title) && selectFilterHavaKeyAndList.title.equals(item.title)) {
            viewHolder.llLayout.setVisibility(View.VISIBLE);
            viewHolder.tvName.setSelected(true);
        } else {
            viewHolder.llLayout.setVisibility(View.GONE);
            viewHolder.tvName.setSelected(false);
        }
        return convertView;
    }

    public class ParentViewHolder {
        public TextView tvName;
        public ImageView ivClickFlag;
        public LinearLayout llLayout;
    }
}
