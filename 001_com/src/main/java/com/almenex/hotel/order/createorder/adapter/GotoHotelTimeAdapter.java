/*
 * Backs the arrival-time picker list with a row per ArrivalTime. setData copies the given options
 * into its own list and stores a default time and the current selection; setSelectItem changes
 * only the selection. getView marks the selected row, and shows the default's over-keep tip when
 * the selected time is later than the default.
 */
package com.almenex.hotel.order.createorder.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvevik.Common.AppUtils;
import com.pelvevik.Common.StringUtil;
import com.pelvevik.R;
import com.pelvevik.entity.ArrivalTime;

import java.util.ArrayList;
import java.util.List;

public class GotoHotelTimeAdapter extends BaseAdapter {

    private Context context;
    /**
     * Owned copy refilled by setData, so later changes to the caller's list do not show here.
     */
    private List<ArrivalTime> arraivalTimeList = new ArrayList<>();
    private ArrivalTime currentSelectTime;
    public ArrivalTime defaultArrivalTime;

    public GotoHotelTimeAdapter(Context context) {
        this.context = context;
    }

    public void setData(List<ArrivalTime> data, ArrivalTime defTime, ArrivalTime thisTime) {
        arraivalTimeList.clear();
        if (!StringUtil.isEmpty(data)) {
            arraivalTimeList.addAll(data);
        }
        defaultArrivalTime = defTime;
        // With no explicit current time, the default is treated as selected.
        currentSelectTime = thisTime == null ? defaultArrivalTime : thisTime;
        notifyDataSetChanged();
    }

    public void setSelectItem(ArrivalTime selectTime) {
        currentSelectTime = selectTime;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return arraivalTimeList.size();
    }

    @Override
    public Object getItem(int position) {
        // Always null, so callers must take the item from their own list by position.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        GotoHotelTimeViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.goto_hotel_time_item, null);
            holder = new GotoHotelTimeViewHolder();
            holder.timeText = (TextView) convertView.findViewById(R.id.goto_hotel_time_item_time_tv_id);
            holder.selectIcon = (ImageView) convertView.findViewById(R.id.goto_hotel_time_select_iv_id);
            holder.tipsText = (TextView) convertView.findViewById(R.id.goto_hotel_time_item_tips_tv_id);
            convertView.setTag(holder);
        } else {
            holder = (GotoHotelTimeViewHolder) convertView.getTag();
        }
        ArrivalTime time = arraivalTimeList.get(position);
        holder.timeText.setText(time.Title);
        long thisTime = AppUtils.parseTime(time.Value, "HH:mm");
        // defaultArrivalTime is dereferenced on every row, so setData must have been given a
        // non-null default before the list draws.
        long defTime = AppUtils.parseTime(defaultArrivalTime.Value, "HH:mm");

        // Reset first because recycled rows may still show the tip from an earlier binding.
        holder.tipsText.setVisibility(View.INVISIBLE);
        // Rows match the selection by Value, ignoring case; a missing selection or empty Value
        // leaves every row unselected.
        if (currentSelectTime == null || StringUtil.isEmpty(currentSelectTime.Value) || !currentSelectTime.Value.equalsIgnoreCase(time.Value)) {
            holder.timeText.setTextColor(context.getResources().getColor(R.color.color_333333));
            holder.selectIcon.setVisibility(View.GONE);
        } else {
            holder.timeText.setTextColor(context.getResources().getColor(R.color.color_common_purple));
            holder.selectIcon.setVisibility(View.VISIBLE);
            // The tip appears only on the selected row, and only when its time is later than the
            // default and the default carries non-blank tip text; for example, a default of 18:00
            // with 20:00 selected shows it.
            if (thisTime > defTime && !StringUtil.isBlank(defaultArrivalTime.OverKeepTimeContext)) {
                holder.tipsText.setVisibility(View.VISIBLE);
                holder.tipsText.setText(defaultArrivalTime.OverKeepTimeContext);
            }
        }
        return convertView;
    }

    private class GotoHotelTimeViewHolder {
        TextView timeText;
        ImageView selectIcon;
        TextView tipsText;
    }
}
