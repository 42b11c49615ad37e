/*
 * Backs a list of area groups for a filter popup, one row per group. Each row shows the group name
 * and a flag icon when the group's used flag is set. The row at clickItemPosition is highlighted
 * by showing its extra layout and selecting its name text. A tap on a row only reports its
 * position to the listener, so the caller must call setClickItemPosition to move the highlight.
 */
package com.pelvevik.hotel.hotellist.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvevik.R;
import com.pelvevik.hotel.hotellist.model.CityAreaGroup;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

import java.util.ArrayList;
import java.util.List;

public class FilterListParentAdapter extends BaseAdapter {

    /**
     * setData fills this list, so later changes to the caller's list do not reach the adapter
     * until setData runs again.
     */
    private List<CityAreaGroup> cityAreaGroups = new ArrayList<>();

    private LayoutInflater inflater;

    private OnItemPositionClickListener adapterClickListener;

    //当前点击的item nex
    private int clickItemPosition = 0;
    private Context context;

    public FilterListParentAdapter(Context context, OnItemPositionClickListener listener) {
        inflater = LayoutInflater.from(context);
        adapterClickListener = listener;
        this.context = context;
    }

    /**
     * Clears the list before copying, so a null argument leaves the adapter empty rather than
     * keeping the old rows.
     */
    public void setData(List<CityAreaGroup> cityAreaGroups) {
        this.cityAreaGroups.clear();
        if (cityAreaGroups != null) {
            this.cityAreaGroups.addAll(cityAreaGroups);
        }
        notifyDataSetChanged();
    }

    /**
     * Redraws every visible row so the old highlight goes and the new one appears; a position
     * outside 0..count-1 leaves no row highlighted.
     */
    public void setClickItemPosition(int clickItemPosition) {
        this.clickItemPosition = clickItemPosition;
        notifyDataSetChanged();
    }

    @Override public int getCount() {
        return cityAreaGroups.size();
    }

    @Override public Object getItem(int i) {
        return null;
    }

    /**
     * The id is the row position, so ids change whenever setData reorders or replaces the groups.
     */
    @Override public long getItemId(int i) {
        return i;
    }

    /**
     * Recycles convertView when the list hands one back, and reuses the ViewHolder stored in its
     * tag to skip repeated findViewById lookups.
     */
    @Override public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView =
                    inflater.inflate(R.layout.cv_hotel_list_filter_popwin_patent_list_item, null);
            holder = new ViewHolder();
            holder.clickFlagIv = (ImageView) convertView.findViewById(
                    R.id.cv_hotel_list_filter_popwin_parent_list_item_click_flag_iv_id);
            holder.nameTv = (TextView) convertView.findViewById(
                    R.id.cv_hotel_list_filter_popwin_parent_list_item_name_tv_id);
            holder.layout = (LinearLayout) convertView.findViewById(R.id.layouthuazhu);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The position must be below getCount(), which holds because the list only asks for rows
        // up to the size of cityAreaGroups.
        CityAreaGroup cityAreaGroup = cityAreaGroups.get(position);
        holder.nameTv.setText(cityAreaGroup.getGroupName());

        // Only the highlighted row shows the layout; every other row sets it to GONE, so a
        // recycled view never keeps a stale highlight.
        if (position == clickItemPosition)
            holder.layout.setVisibility(View.VISIBLE);
        else
            holder.layout.setVisibility(View.GONE);
        holder.nameTv.setSelected(position == clickItemPosition);
        // The listener is replaced on every bind so that a recycled view reports the position it
        // now shows, not the position it was first made for.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                NBSActionInstrumentation.onClickEventEnter(view, this);
                if (adapterClickListener != null) {
                    adapterClickListener.onItemPositionClick(position);
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        holder.clickFlagIv.setVisibility(
                cityAreaGroup.getUsed() ? View.VISIBLE : View.GONE);
        return convertView;
    }

    /**
     * Holds the three child views looked up once per inflated row.
     */
    private class ViewHolder {
        ImageView clickFlagIv;
        TextView nameTv;
        LinearLayout layout;
    }

    public interface OnItemPositionClickListener {
        void onItemPositionClick(int position);
    }
}
