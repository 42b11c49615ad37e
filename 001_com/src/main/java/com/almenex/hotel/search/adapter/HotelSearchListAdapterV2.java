/*
 * Feeds hotel rows into a list using HotelSearchListItem views, with no query entity or click
 * listener. setData copies the HotelInfo list into the adapter and refreshes the view, and getView
 * creates or recycles a row and binds the hotel at that position.
 */
package com.almenex.hotel.search.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.pelvevik.Common.CollectionUtil;
import com.pelvevik.entity.HotelInfo;
import com.almenex.hotel.search.view.HotelSearchListItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索列表等适配器
 */
public class HotelSearchListAdapterV2 extends BaseAdapter {

    private List<HotelInfo> hotelList=new ArrayList<>();

    private class ListItemV2ViewHolder{
        HotelSearchListItem itemView;
    }

    public HotelSearchListAdapterV2(Context c){
        context=c;
    }

    public void setData(List<HotelInfo> data){
        hotelList.clear();
        if(!CollectionUtil.isEmpty(data)){
            hotelList.addAll(data);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return hotelList==null?0:hotelList.size();
    }

    @Override
    public Object getItem(int position) {
        // Always returns null, so callers must read hotels from their own list rather than through
        // getItem.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    private Context context;

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ListItemV2ViewHolder holder;
        // A new row is the custom view itself, kept in a holder in its tag so that recycled rows
        // are reached without a fresh cast.
        if(convertView==null){
            convertView=new HotelSearchListItem(context);
            holder=new ListItemV2ViewHolder();
            holder.itemView=(HotelSearchListItem)convertView;
            convertView.setTag(holder);
        }else{
            holder=(ListItemV2ViewHolder)convertView.getTag();
        }

        holder.itemView.setData(hotelList.get(position));

        return convertView;
    }
}
