/*
 * Feeds hotel rows into a list. setData replaces the adapter's own copy of the HotelInfo list, and
 * getView builds or reuses a CVHotelListItemV3 row and binds it to the hotel at that position plus
 * the shared query entity. Each row's 360 link clicks are routed to the registered
 * HotelListActionListener. Only the two-argument setData changes the query entity, so that entity
 * stays in effect for later one-argument calls.
 */
package com.almenex.hotel.search.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.pelvevik.Common.CollectionUtil;
import com.pelvevik.entity.HotelInfo;
import com.pelvevik.entity.HotelQueryEntity;
import com.almenex.hotel.listener.HotelListActionListener;
import com.almenex.hotel.view.CVHotelListItemV3;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索列表等适配器
 */
public class HotelSearchListAdapter extends BaseAdapter {

    /**
     * The adapter owns this list and copies entries into it, so later changes to the caller's list
     * do not reach the rows until setData runs again.
     */
    private List<HotelInfo> hotelList=new ArrayList<>();
    private HotelQueryEntity hotelQueryEntity;
    private HotelListActionListener adapterListener;
    private class ListItemViewHolder{
        CVHotelListItemV3 itemView;
    }

    public HotelSearchListAdapter(Context c){
        context=c;
    }

    public void setAdapterListener(HotelListActionListener l){
        adapterListener=l;
    }

    public void setData(List<HotelInfo> data,HotelQueryEntity hotelQueryEntity){
        hotelList.clear();
        this.hotelQueryEntity=hotelQueryEntity;
        setData(data);
    }

    public void setData(List<HotelInfo> data){
        hotelList.clear();
        // A null or empty input leaves zero rows but still notifies the view, so any earlier list
        // is cleared from the screen.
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
        return hotelList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    private Context context;

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ListItemViewHolder holder;
        if(convertView==null){
            holder=new ListItemViewHolder();
            convertView=new CVHotelListItemV3(context);
            holder.itemView=(CVHotelListItemV3)convertView;
            convertView.setTag(holder);
        }else{
            holder=(ListItemViewHolder)convertView.getTag();
        }

        holder.itemView.setData(hotelList.get(position),hotelQueryEntity);
        // A new listener is set on every bind, so a recycled row always reports clicks through the
        // current adapterListener, and clicks are dropped while no listener is set.
        holder.itemView.setItemV3Listener(new CVHotelListItemV3.OnHotel360ClickListener() {
            @Override
            public void onHotel360Click(String url) {
                if (adapterListener!=null){
                    adapterListener.onOpenUrl(url);
                }
            }
        });

        return convertView;
    }
}
