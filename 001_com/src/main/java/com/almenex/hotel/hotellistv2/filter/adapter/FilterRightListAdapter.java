/*
 * Feeds the right column of the filter panel with ListCommonItemData rows showing each title. The
 * type given to the two-argument setData decides the icons. Types 1, 4 and 6 show a checkbox that
 * reflects the item's selected state, and type 1 also loads a brand image on the left. Types 5, 9
 * and 10 show a radio mark only on selected rows. Any other type touches neither right icon.
 */
package com.almenex.hotel.hotellistv2.filter.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.pelvevik.Common.NetworkUtil;
import com.pelvevik.Common.StringUtil;
import com.pelvevik.R;
import com.almenex.hotel.filter.model.ListCommonItemData;

import java.util.ArrayList;
import java.util.List;

public class FilterRightListAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    // 数据源
    private List<ListCommonItemData> listCommonItemDatas = new ArrayList<>();
    // 筛选项类型
    private int filterType;

    public FilterRightListAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    /**
     * The type is set before the refill so rows bind with it. The one-argument setData keeps the
     * last type. The type is 0 until set, which falls to the default branch.
     */
    public void setData(List<ListCommonItemData> datas, int type) {
        filterType = type;
        setData(datas);
    }

    public void setData(List<ListCommonItemData> datas) {
        // The rows are copied in, and an input that StringUtil.isEmpty reports empty leaves the
        // list with no rows.
        listCommonItemDatas.clear();
        if (!StringUtil.isEmpty(datas)) {
            listCommonItemDatas.addAll(datas);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return listCommonItemDatas == null ? 0 : listCommonItemDatas.size();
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
        FilterRightListViewHolder viewHolder = null;
        // Child views are looked up once per fresh row and cached in the tag; recycled rows reuse
        // them.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.cv_hotel_filter_common_list_right_item, null);
            viewHolder = new FilterRightListViewHolder();
            viewHolder.nameText = (TextView) convertView.findViewById(R.id.cvHotelFilterCommonRightNameTv);
            viewHolder.iconImage = (ImageView) convertView.findViewById(R.id.cvHotelFilterCommonRightIconIv);
            viewHolder.selectedIcon = (ImageView) convertView.findViewById(R.id.cvHotelFilterCommonRightSelectedIv);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (FilterRightListViewHolder) convertView.getTag();
        }
        ListCommonItemData item = listCommonItemDatas.get(position);
        viewHolder.nameText.setText(item.getTitleNameStr());
        // The left icon is hidden on every bind, so it stays hidden for every type but 1, even on
        // a recycled row that showed it before.
        viewHolder.iconImage.setVisibility(View.GONE);
        switch (filterType) {
            case 1:
                // brandImage可见
                viewHolder.iconImage.setVisibility(View.VISIBLE);
                // The brand image is requested only when NetworkUtil reports a network. Glide
                // loads the brand image URL into the left icon with animation and transformation
                // turned off and a cross-fade transition.
                if (NetworkUtil.isNetworkAvailable(context)) {
                    Glide.with(context).load(item.getBrandSelectedImgUrl()).dontAnimate().dontTransform().transition(DrawableTransitionOptions.withCrossFade()).into(viewHolder.iconImage);
                }
                // fall through
            case 4:
            case 6:
                // 多选时右边icon的设置
                viewHolder.selectedIcon.setVisibility(View.VISIBLE);
                // Multi-select rows always show the icon and swap between the checked and
                // unchecked checkbox drawables. Type 1 reaches this code by falling through, so
                // brand rows get the checkbox as well.
                viewHolder.selectedIcon.setImageResource(item.isSelected() ? R.drawable.icon_search_select_cb : R.drawable.icon_search_unselect_cb);
                break;
            case 5:
            case 9:
            case 10:
                // 单选时右边icon的设置
                viewHolder.selectedIcon.setImageResource(R.drawable.icon_search_select_rb);
                // Single-select rows keep one checked radio drawable and toggle only its
                // visibility; INVISIBLE, unlike GONE, keeps the icon's space in the layout.
                viewHolder.selectedIcon.setVisibility(item.isSelected() ? View.VISIBLE : View.INVISIBLE);
                break;
            default:
                break;
        }
        return convertView;
    }

    class FilterRightListViewHolder {
        // 筛选名称
        TextView nameText;
        // 左边icon
        ImageView iconImage;
        // 右边选择icon
        ImageView selectedIcon;
    }
}
