/*
 * A ListView adapter that shows one row per CommonSelectItem with its name, and marks the selected
 * item with an icon and a distinct text color. Rows are reused through a ViewHolder stored in each
 * view's tag. setData swaps the list and selection together and triggers a redraw, so both must be
 * supplied each time.
 */
package com.almenex.new_hotel.view.commonselect;

import android.content.Context;
import android.support.annotation.DrawableRes;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvevik.R;

import java.util.List;

public class HotelDetailListSelectAdapter extends BaseAdapter {

    private List<CommonSelectItem> data;
    private CommonSelectItem selectedItem;
    private int selectedTvColor;
    private int unSelectedTvColor;
    private @DrawableRes
    int selectedIconRes;

    private Context context;
    private LayoutInflater inflater;

    public HotelDetailListSelectAdapter(Context context, int selectedTvColor,
                                        int unSelectedTvColor, @DrawableRes int selectedIconRes) {
        this.context = context;
        this.selectedTvColor = selectedTvColor;
        this.unSelectedTvColor = unSelectedTvColor;
        this.selectedIconRes = selectedIconRes;
        inflater = LayoutInflater.from(context);
    }

    public void setData(List<CommonSelectItem> data, CommonSelectItem selectedItem) {
        this.data = data;
        this.selectedItem = selectedItem;
        // Stores the caller's list reference and refreshes the attached list.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list shows as empty rather than failing.
        return null == data ? 0 : data.size();
    }

    @Override
    public Object getItem(int position) {
        return null == data ? null : data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position is used as the id, so ids are not stable across data changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.cv_hz_fill_order_selecte_room_num_item,
                    null);
            holder = new ViewHolder();
            holder.stateIcon = convertView.findViewById(R.id.cvHzFillOrderSelectRoomNumItemStateIv);
            // The icon is the same for every row, so it is set once when the row is inflated, and
            // the description line is always hidden.
            holder.stateIcon.setImageResource(selectedIconRes);
            holder.nameText = convertView.findViewById(R.id.cvHzFillOrderSelectRoomNumTv);
            holder.descText = convertView.findViewById(R.id.cvHzFillOrderSelectRoomNumDesTv);
            holder.descText.setVisibility(View.GONE);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        CommonSelectItem item = data.get(position);

        // Selection is matched by name, not identity: every item whose name equals the selected
        // name is marked, and a null selection or null selected name marks none.
        if (null != selectedItem && null != selectedItem.getName()
                && selectedItem.getName().equals(item.getName())) {
            holder.stateIcon.setVisibility(View.VISIBLE);
            holder.nameText.setTextColor(selectedTvColor);
        } else {
            // INVISIBLE keeps the icon's space, so names in selected and unselected rows stay
            // aligned.
            holder.stateIcon.setVisibility(View.INVISIBLE);
            holder.nameText.setTextColor(unSelectedTvColor);
        }

        holder.nameText.setText(item.getName());

        return convertView;
    }

    /**
     * Caches the row's child views so that recycled rows skip findViewById.
     */
    private class ViewHolder {
        /**
         * 选择状态图标
         */
        ImageView stateIcon;
        /**
         * 名称文本
         */
        TextView nameText;
        /**
         * 描述文本
         */
        TextView descText;
    }

}
