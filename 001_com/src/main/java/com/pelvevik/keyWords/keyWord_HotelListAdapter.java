/*
 * Wraps the caller's list without copying it, so rows follow later changes to that list once
 * notifyDataSetChanged is called; each row shows only HotelName.
 */
package com.pelvevik.keyWords;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelvevik.R;
import com.pelvevik.entity.HotelInfoByKeyword;

import java.util.List;

/**
 * The hotels whose names match the typed keyword, one name a row, in the rows the keyword page
 * uses for its other matches.
 */
public class keyWord_HotelListAdapter extends BaseAdapter {

    private final LayoutInflater inflater;
    private final List<HotelInfoByKeyword> hotelList;

    public keyWord_HotelListAdapter(Context context, List<HotelInfoByKeyword> hotelList) {
        this.inflater = LayoutInflater.from(context);
        this.hotelList = hotelList;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the adapter can be attached before any results arrive.
        return hotelList == null ? 0 : hotelList.size();
    }

    @Override
    public Object getItem(int position) {
        return hotelList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses a recycled row when given one, inflating only when none is given, and sets the
        // text either way so a reused row never keeps an old name.
        if (convertView == null)
            convertView = inflater.inflate(R.layout.cityarea_query_listitem, null);
        TextView titleView = (TextView) convertView.findViewById(R.id.textview);
        titleView.setText(hotelList.get(position).HotelName);
        return convertView;
    }
}
