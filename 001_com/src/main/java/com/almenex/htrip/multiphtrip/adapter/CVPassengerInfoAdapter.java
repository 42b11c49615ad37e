/*
 * A list adapter that shows one row per travel passenger with the name and seat details. setData
 * swaps in the list and asks for a refresh. getCount treats a null list as empty. getView inflates
 * a row once and reuses it through a ViewHolder stored as the view's tag.
 */
package com.almenex.htrip.multiphtrip.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelvevik.Common.StringUtil;
import com.pelvevik.R;
import com.almenex.htrip.multiphtrip.model.travel.TravelScenarioPassenger;

import java.util.List;

public class CVPassengerInfoAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private List<TravelScenarioPassenger> passengers;

    public CVPassengerInfoAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    /**
     * Stores the caller's list reference, so later changes to that list are shown only after
     * another notifyDataSetChanged.
     */
    public void setData(List<TravelScenarioPassenger> passengers) {
        this.passengers = passengers;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return passengers == null ? 0 : passengers.size();
    }

    /**
     * getItem and getItemId return null and 0 for every position, and rows are built straight from
     * passengers by index.
     */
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
        ViewHolder holder;
        if (view == null) {
            // Inflating with a null parent means the layout params of the row's root element are
            // not applied.
            view = inflater.inflate(R.layout.cv_passenger_info, null);
            holder = new ViewHolder();
            holder.nameTv = view.findViewById(R.id.cv_passenger_name_tv_id);
            holder.seatNameTv = view.findViewById(R.id.cv_passenger_seat_name_tv_id);
            holder.seatNumTv = view.findViewById(R.id.cv_passenger_seat_num_tv_id);

            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        TravelScenarioPassenger p = passengers.get(i);
        holder.nameTv.setText(p.getName());
        holder.seatNameTv.setText(p.getSeatName());
        // With a ticket number, the seat text becomes the seat name, a space and the ticket
        // number, so "2nd class" and "05A" give "2nd class 05A"; otherwise the plain seat name set
        // above stays.
        if (!StringUtil.isEmpty(p.getTicketNo())) {
            holder.seatNameTv.setText(p.getSeatName() + " " + p.getTicketNo());
        }
        return view;
    }

    private class ViewHolder {
        TextView nameTv;
        TextView seatNameTv;
        TextView seatNumTv;
    }
}
