/*
 * Merges two AMap result sets, geocode addresses and POI items, into one list of
 * GaodeSearchAddress rows. Each source is kept in its own list. When either setter runs, it
 * replaces only that source and rebuilds the merged list from scratch, with geocode entries first
 * and then POIs, so the latest reply from each source is always shown together. Rows show a name
 * and an optional description line.
 */
package com.almenex.hotel.map.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.amap.api.services.core.PoiItem;
import com.amap.api.services.geocoder.GeocodeAddress;
import com.pelvevik.Common.StringUtil;
import com.pelvevik.R;
import com.almenex.hotel.map.mode.GaodeSearchAddress;

import java.util.ArrayList;
import java.util.List;

public class GaodeSearchAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    private List<PoiItem> poiItemAddresses = new ArrayList<>();
    private List<GeocodeAddress> geocodeAddresses = new ArrayList<>();
    /**
     * This merged list backs getCount, getItem and getView. Only the two setters rebuild it, and
     * both call notifyDataSetChanged afterwards.
     */
    private List<GaodeSearchAddress> gaodeSearchAddresses = new ArrayList<>();

    public GaodeSearchAdapter(Context context){
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * Clears the geocode source and the merged list, then re-adds the new geocode entries and the
     * POIs already held. If StringUtil.isEmpty reports the list empty, the geocode section stays
     * empty but the POIs remain.
     */
    public void setGeocodeResultData(List<GeocodeAddress> list){
        geocodeAddresses.clear();

        gaodeSearchAddresses.clear();
        if(!StringUtil.isEmpty(list)){
            geocodeAddresses.addAll(list);

            addGeoCodeAddress();
        }

        addPoiItemAddress();

        notifyDataSetChanged();
    }

    /**
     * For each address, takes the first non-empty field in order: formatted address, building,
     * neighborhood, district, township, city, province. For example, an empty formatted address
     * with building "X" gives the row name "X".
     */
    private void addGeoCodeAddress(){

        if(StringUtil.isEmpty(geocodeAddresses)){
            return;
        }

        String address;//位置信息
        for (GeocodeAddress geocodeAddress : geocodeAddresses) {

            //按优先级取第一个非空的地址信息
            address = "";

            if (!StringUtil.isEmpty(geocodeAddress.getFormatAddress())) {
                address = geocodeAddress.getFormatAddress();//正规地址
            } else if (!StringUtil.isEmpty(geocodeAddress.getBuilding())) {
                address = geocodeAddress.getBuilding();//地址所在的建筑物名
            } else if (!StringUtil.isEmpty(geocodeAddress.getNeighborhood())) {
                address = geocodeAddress.getNeighborhood();//地址所在的社区名
            } else if (!StringUtil.isEmpty(geocodeAddress.getDistrict())) {
                address = geocodeAddress.getDistrict();//地址所在的区域名，例如北京市朝阳区
            } else if (!StringUtil.isEmpty(geocodeAddress.getTownship())) {
                address = geocodeAddress.getTownship();//地址所在的乡镇名。在一些乡镇地区，此字段有值。
            } else if (!StringUtil.isEmpty(geocodeAddress.getCity())) {
                address = geocodeAddress.getCity();//地址所在的城市名，例如北京市。
            } else if (!StringUtil.isEmpty(geocodeAddress.getProvince())) {
                address = geocodeAddress.getProvince();//地址所在的省份名，例如北京市。
            }

            // An entry is dropped if it has no usable text or no coordinates, because the picked
            // row's coordinates are what gets returned to the caller.
            if (!StringUtil.isEmpty(address) && geocodeAddress.getLatLonPoint()!=null) {
                gaodeSearchAddresses.add(new GaodeSearchAddress(address, geocodeAddress.getLatLonPoint()));
            }
        }
    }

    /**
     * Mirrors setGeocodeResultData. It replaces only the POI source and re-adds the held geocode
     * entries first, which keeps geocode rows ahead of POI rows.
     */
    public void setPoiSearchedData(List<PoiItem> list){
        poiItemAddresses.clear();
        gaodeSearchAddresses.clear();

        addGeoCodeAddress();

        if(!StringUtil.isEmpty(list)){

            poiItemAddresses.addAll(list);
            addPoiItemAddress();

        }

        notifyDataSetChanged();
    }

    private void addPoiItemAddress(){

        if(StringUtil.isEmpty(poiItemAddresses)){
            return;
        }

        String des ;
        for (PoiItem item : poiItemAddresses) {
            // A POI needs a title and coordinates to be listed. Its description joins city name
            // and snippet with no separator, so city "A" and snippet "B" give "AB", and both empty
            // give "".
            if (!StringUtil.isEmpty(item.getTitle()) && item.getLatLonPoint()!=null) {
                des = "";//城市名 + 地址描述

                if(!StringUtil.isEmpty(item.getCityName())){
                    des+=item.getCityName();
                }

                if(!StringUtil.isEmpty(item.getSnippet())){
                    des+=item.getSnippet();
                }

                gaodeSearchAddresses.add(new GaodeSearchAddress(item.getTitle(), item.getLatLonPoint(), des));
            }
        }
    }

    @Override
    public int getCount() {
        return gaodeSearchAddresses.size();
    }

    @Override
    public Object getItem(int position) {
        return gaodeSearchAddresses.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, since the rows have no stable key.
        return position;
    }

    @Override
    public View getView(int position, View v, ViewGroup parent) {

        GaodeSearchItemViewHolder holder;

        if(v == null){

            holder = new GaodeSearchItemViewHolder();
            v = inflater.inflate(R.layout.act_hotel_map_gaode_search_item,null);
            holder.nameTv = (TextView) v.findViewById(R.id.gaodeSearchItemContentTv);
            holder.desTv = (TextView) v.findViewById(R.id.gaodeSearchItemDesTv);
            v.setTag(holder);

        }else {
            holder = (GaodeSearchItemViewHolder) v.getTag();
        }


        String name = gaodeSearchAddresses.get(position).getName();
        holder.nameTv.setText(name);


        // The description is hidden first so a recycled row does not keep the previous item's
        // text; it is shown only when the current entry has one.
        holder.desTv.setVisibility(View.GONE);
        if(!StringUtil.isEmpty(gaodeSearchAddresses.get(position).getDes())){
            holder.desTv.setVisibility(View.VISIBLE);
            holder.desTv.setText(gaodeSearchAddresses.get(position).getDes());
        }

        return v;
    }

    class GaodeSearchItemViewHolder{
        TextView nameTv;
        TextView desTv;
    }
}
