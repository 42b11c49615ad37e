/*
 * Feeds the right column of the filter picker, drawing each FilterItemData as a name, an optional
 * icon loaded with Glide from the item's icon value, and a selection mark. Multiple-choice items
 * show a checkbox image that stays visible and switches between checked and unchecked.
 * Single-choice items show a radio image only when selected. Rows arrive through setData, which
 * copies the list and redraws; this adapter keeps no clicked position.
 */
package com.almenex.hotel.hotellistv3.fliter.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.pelvevik.Common.NetworkUtil;
import com.pelvevik.Common.StringUtil;
import com.pelvevik.R;
import com.almenex.hotel.hotellistv3.fliter.model.FilterItemData;

import java.util.ArrayList;
import java.util.List;

public class FilterRightListAdapter79 extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;

    /**
     * Left padding in pixels, read once from R.dimen.dp12, applied only to the names of rows whose
     * isSelectAllType is true.
     */
    private int allSelectNameLeft;

    private List<FilterItemData> rightFilterDatas = new ArrayList<>();

    public FilterRightListAdapter79(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        allSelectNameLeft = context.getResources().getDimensionPixelSize(R.dimen.dp12);
    }

    public void setData(List<FilterItemData> rightFilterDatas) {
        this.rightFilterDatas.clear();
        if (!StringUtil.isEmpty(rightFilterDatas)) {
            this.rightFilterDatas.addAll(rightFilterDatas);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return rightFilterDatas == null ? 0 : rightFilterDatas.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.cv_hotel_filter_common_list_right_item, null);
            holder = new ViewHolder();
            holder.nameText = convertView.findViewById(R.id.cvHotelFilterCommonRightNameTv);
            holder.iconView = convertView.findViewById(R.id.cvHotelFilterCommonRightIconIv);
            holder.selectedIcon = convertView.findViewById(R.id.cvHotelFilterCommonRightSelectedIv);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        FilterItemData filterItemData = rightFilterDatas.get(position);
        holder.nameText.setText(filterItemData.getDisplayName());
        holder.iconView.setVisibility(View.GONE);
        if (filterItemData.isMultip()) {
            holder.selectedIcon.setVisibility(View.VISIBLE);
            holder.selectedIcon.setImageResource(filterItemData.isSelected() ? R.drawable.icon_search_select_cb : R.drawable.icon_search_unselect_cb);
        } else {
            holder.selectedIcon.setImageResource(R.drawable.icon_search_select_rb);
            // INVISIBLE, unlike GONE, keeps the space the radio image takes in the layout for
            // unselected rows.
            holder.selectedIcon.setVisibility(filterItemData.isSelected() ? View.VISIBLE : View.INVISIBLE);
        }
        if (filterItemData.isSelectAllType()) {
            holder.nameText.setPadding(allSelectNameLeft, 0, 0, 0);
        } else {
            // Reset to zero for other rows because a recycled view would otherwise keep the
            // select-all padding.
            holder.nameText.setPadding(0, 0, 0, 0);
        }
        if (StringUtil.isEmpty(filterItemData.getIcon())) {
            holder.iconView.setVisibility(View.GONE);
        } else {
            holder.iconView.setVisibility(View.VISIBLE);
            // When NetworkUtil reports image loading disabled, the icon view is still made visible
            // but no Glide request is made for it.
            if (!NetworkUtil.isImageLoadDisabled(context)) {
                // dontAnimate and dontTransform make Glide show the image with no cross-fade and
                // without applying transformations.
                Glide.with(context).load(filterItemData.getIcon()).dontAnimate().dontTransform().into(holder.iconView);
            }
        }
        return convertView;
    }

    class ViewHolder {
        TextView nameText;
        ImageView iconView;
        ImageView selectedIcon;
    }
}
