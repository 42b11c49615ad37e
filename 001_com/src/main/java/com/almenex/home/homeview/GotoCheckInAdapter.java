/*
 * Lists arrival-time strings with one row marked as selected, shown in purple text with a check
 * image, while the other rows are grey. setData replaces the list and preselects the row whose
 * text equals the given arrival time, or no row (-1) if none matches. setSelectItem moves the
 * mark. Rows reuse their views through a ViewHolder stored as the view tag.
 */
package com.almenex.home.homeview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvevik.Common.ListUtils;
import com.pelvevik.R;

import java.util.ArrayList;
import java.util.List;

public class GotoCheckInAdapter extends BaseAdapter {

    private Context context;
    private List<String> arraivalTimeList = new ArrayList<String>();

    /**
     * Index of the marked row; -1 means no row is marked.
     */
    private int currentSelectItem = -1;
    public String defaultArrivalTime;
    private boolean firstSelect = true;
    private int isFalg;

    public GotoCheckInAdapter(Context context) {
        this.context = context;
    }

    public void setData(List<String> arraivalTimeList, String arrivalTime, int isFalg) {
        // The caller's list is copied in, so later changes to it do not reach the adapter; a null
        // or empty list leaves the adapter empty.
        this.arraivalTimeList.clear();
        if (!ListUtils.isEmpty(arraivalTimeList)) {
            this.arraivalTimeList.addAll(arraivalTimeList);
        }
        defaultArrivalTime = arrivalTime;
        this.isFalg = isFalg;
        // The first exact match wins: for ["18:00", "20:00", "20:00"] and "20:00", this returns 1.
        // A null default matches nothing.
        currentSelectItem = setDefaultString();
        notifyDataSetChanged();
    }

    public void setSelectItem(int selectItem) {
        currentSelectItem = selectItem;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return arraivalTimeList.size();
    }

    @Override
    public Object getItem(int position) {
        // No item object is exposed; the row index, also returned by getItemId, is the only
        // handle.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder holder = null;
        if (view == null) {
            // Inflated with a null parent, so the list does not supply layout params to the row's
            // root.
            view = LayoutInflater.from(context).inflate(R.layout.goto_hotel_time_item, null);
            holder = new ViewHolder();
            holder.timeTv = (TextView) view.findViewById(R.id.goto_hotel_time_item_time_tv_id);
            holder.selectIv = (ImageView) view.findViewById(R.id.goto_hotel_time_select_iv_id);
            holder.tipsTv = (TextView) view.findViewById(R.id.goto_hotel_time_item_tips_tv_id);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        String time = arraivalTimeList.get(position);

        // With isFalg 0, the string concatenation shows a null time as the text "null"; both
        // branches otherwise show the string unchanged.
        if (isFalg == 0) {
            holder.timeTv.setText(time + "");
        } else {
            holder.timeTv.setText(time);
        }

        // Only the row at currentSelectItem gets the purple colour and the visible check image;
        // every other row is reset, because recycled views keep their old state.
        if (currentSelectItem == position) {
            holder.timeTv.setTextColor(context.getResources().getColor(R.color.color_common_purple));
            holder.selectIv.setVisibility(View.VISIBLE);
        } else {
            holder.timeTv.setTextColor(context.getResources().getColor(R.color.color_333333));
            holder.selectIv.setVisibility(View.GONE);
        }

        return view;
    }

    private int setDefaultString() {
        int returnValue = -1;
        for (int k = 0; k < arraivalTimeList.size(); k++) {

            if (arraivalTimeList.get(k).equals(defaultArrivalTime)) {
                returnValue = k;
                break;
            }
        }

        return returnValue;
    }

    private class ViewHolder {
        TextView timeTv;
        ImageView selectIv;
        TextView tipsTv;
    }
}
