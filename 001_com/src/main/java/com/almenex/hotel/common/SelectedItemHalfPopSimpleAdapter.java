/*
 * List adapter for the single-choice bottom sheet: each row shows a title, a description and a
 * state icon that is visible only on the selected row. setData copies the given items into the
 * adapter's own list and refreshes. getView reuses recycled rows through a tag-stored ViewHolder.
 */
package com.almenex.hotel.common;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvevik.Common.StringUtil;
import com.pelvevik.R;

import java.util.ArrayList;
import java.util.List;

public class SelectedItemHalfPopSimpleAdapter extends BaseAdapter {

    private Context context;

    private LayoutInflater inflater;

    /**
     * Holds its own copy, so later changes to the caller's list do not show until setData is
     * called again.
     */
    private List<HZHalfPopSimpleItemInfo> itemInfos = new ArrayList<>();

    /**
     * -1 matches no row, so no icon shows until a selection is set.
     */
    private int selectedPos = -1;

    public SelectedItemHalfPopSimpleAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    /**
     * A null or empty list leaves the adapter empty; the selection index is stored whatever the
     * list holds.
     */
    public void setData(List<HZHalfPopSimpleItemInfo> infos, int selectPos) {
        selectedPos = selectPos;
        itemInfos.clear();
        if (!StringUtil.isEmpty(infos)) {
            itemInfos.addAll(infos);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return itemInfos == null ? 0 : itemInfos.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder = null;
        // A new row is inflated only when no recycled view is given. Its child views are looked up
        // once and kept in the holder.
        if (view == null) {
            view = inflater.inflate(R.layout.cv_hz_fill_order_selecte_room_num_item, null);
            holder = new ViewHolder();
            holder.stateIcon = (ImageView) view.findViewById(R.id.cvHzFillOrderSelectRoomNumItemStateIv);
            holder.titleView = (TextView) view.findViewById(R.id.cvHzFillOrderSelectRoomNumTv);
            holder.desView = (TextView) view.findViewById(R.id.cvHzFillOrderSelectRoomNumDesTv);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        HZHalfPopSimpleItemInfo info = itemInfos.get(i);
        // INVISIBLE rather than GONE keeps the icon's space, so titles line up whether or not a
        // row is selected.
        if (i == selectedPos) {
            holder.stateIcon.setVisibility(View.VISIBLE);
        } else {
            holder.stateIcon.setVisibility(View.INVISIBLE);
        }
        holder.titleView.setText(info.getTitleStr());
        holder.desView.setText(info.getDesStr());
        return view;
    }

    private class ViewHolder {

        ImageView stateIcon;

        TextView titleView, desView;

    }
}
