/*
 * Lists filter type titles and highlights one row, the clicked position, with white text on a
 * colored background, while the other rows use dark text on a transparent background. setData
 * replaces the titles and setClickItemPosition moves the highlight, and both refresh the list at
 * once.
 */
package com.almenex.hotel.filter.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelvevik.R;

import java.util.ArrayList;
import java.util.List;

public class HotelSearchFilterListTypeAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private List<String> titles = new ArrayList<String>();
    private OnTypeClickListener adapterClickListener;
    private Context context;

    /**
     * Index of the highlighted row; it starts at 0, so the first title is highlighted until
     * another position is set, and a value outside the list highlights nothing.
     */
    private int clickItemPosition = 0;

    public HotelSearchFilterListTypeAdapter(Context context, OnTypeClickListener listener) {
        inflater = LayoutInflater.from(context);
        adapterClickListener = listener;
        this.context = context;
    }

    /**
     * A null list just clears the titles.
     */
    public void setData(List<String> data) {
        titles.clear();
        if (data != null) {
            titles.addAll(data);
        }
        notifyDataSetChanged();
    }

    public void setClickItemPosition(int position) {
        clickItemPosition = position;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return titles.size();
    }

    @Override
    public Object getItem(int i) {
        return titles.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        TypeHolder holder = null;
        // Inflates and caches the title view only for a new row; recycled rows reuse their holder,
        // and every row gets its colors set again.
        if (view == null) {
            view = inflater.inflate(R.layout.hotel_search_filter_type_list_item, null);
            holder = new TypeHolder();
            holder.titleView = (TextView) view.findViewById(R.id.hotelSearchFilterTypeNameTv);
            view.setTag(holder);
        } else {
            holder = (TypeHolder) view.getTag();
        }
        holder.titleView.setText(titles.get(i));
        if (i == clickItemPosition) {
            holder.titleView.setTextColor(context.getResources().getColor(R.color.white));
            holder.titleView.setBackgroundColor(context.getResources().getColor(R.color.color_b088b4));
        } else {
            holder.titleView.setTextColor(context.getResources().getColor(R.color.color_333333));
            holder.titleView.setBackgroundColor(context.getResources().getColor(R.color.trans));
        }
        return view;
    }


    /**
     * Declares no methods; the adapter only stores the instance it is given.
     */
    public interface OnTypeClickListener {

    }

    private class TypeHolder {
        TextView titleView;
    }
}
