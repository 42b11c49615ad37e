/*
 * Backs a single-choice list of arrival-time strings. setData copies the strings, stores a default
 * value and a display flag, and selects the first entry equal to that default. setSelectItem moves
 * the selection. getView colors the selected row purple and shows its check image, and hides that
 * image on every other row.
 */
package com.almenex.home.homeview.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvevik.Common.CommonUtil;
import com.pelvevik.R;

import java.util.ArrayList;
import java.util.List;

//预计到店
public class GotoCheckInAdapter extends BaseAdapter {

    /**
     * Value that setData matches against the list with equals to choose the initial selection.
     */
    public String defaultArrivalTime;
    private List<String> arraivalTimeList;
    private Context context;
    /**
     * Index of the highlighted row, or -1 when no row is selected.
     */
    private int currentSelectItem;
    private boolean firstSelect = true;
    /**
     * Display flag: 0 appends a fixed unit suffix to each entry, and any other value shows the
     * entry as it is.
     */
    private int isFalg;

    public GotoCheckInAdapter(Context context) {
        this.arraivalTimeList = new ArrayList<String>();
        this.currentSelectItem = -1;
        this.context = context;

    }

    /**
     * Clears the list first, so a null or empty list leaves zero rows and no selection.
     */
    public void setData(List<String> list, String nowStr, int isFalg) {
        arraivalTimeList.clear();
        if (!CommonUtil.isEmpty(list)) {
            arraivalTimeList.addAll(list);
        }

        this.defaultArrivalTime = nowStr;
        this.isFalg = isFalg;
        // Must come after the default is stored on the line above, because setDefaultString reads
        // defaultArrivalTime.
        currentSelectItem = setDefaultString();
        notifyDataSetChanged();
    }

    public void setSelectItem(int item) {
        this.currentSelectItem = item;
        notifyDataSetChanged();
    }

    public int getCount() {
        return arraivalTimeList.size();
    }

    /**
     * Returns null for every position, so callers cannot read entries back through getItem.
     */
    public Object getItem(int position) {
        return null;
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        TimeViewHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.goto_hotel_time_item, null);
            holder = new TimeViewHolder();
            holder.timeTv = (TextView) convertView.findViewById(R.id.goto_hotel_time_item_time_tv_id);
            holder.selectIv = (ImageView) convertView.findViewById(R.id.goto_hotel_time_select_iv_id);
            holder.tipsTv = (TextView) convertView.findViewById(R.id.goto_hotel_time_item_tips_tv_id);
            convertView.setTag(holder);
        } else {
            holder = (TimeViewHolder) convertView.getTag();
        }
        String time = arraivalTimeList.get(position);
        if (isFalg == 0) {
            holder.timeTv.setText(time + "人/间");
        } else {
            holder.timeTv.setText(time);
        }

        // Every branch sets both the color and the image visibility, so a recycled view never
        // keeps the highlight of the row it showed before.
        if (currentSelectItem == position) {
            holder.timeTv
                    .setTextColor(context.getResources().getColor(R.color.color_common_purple));
            holder.selectIv.setVisibility(View.VISIBLE);
        } else {
            holder.timeTv.setTextColor(context.getResources().getColor(R.color.color_333333));
            holder.selectIv.setVisibility(View.GONE);
        }

        return convertView;

    }

    private class TimeViewHolder {
        TextView timeTv;
        ImageView selectIv;
        TextView tipsTv;
    }

    /**
     * Scans in order and returns the first index whose entry equals the default, or -1 if none
     * does. For example, ["18:00","20:00"] with default "20:00" gives 1, and a null default gives
     * -1.
     */
    private int setDefaultString() {
        int num = -1;
        for (int i = 0; i < arraivalTimeList.size(); i++) {
            String temp = arraivalTimeList.get(i);
            if (temp.equals(defaultArrivalTime)) {
                num = i;
                break;
            }

        }
        return num;
    }
}
