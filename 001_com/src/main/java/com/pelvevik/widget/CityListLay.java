/*
 * Shows a filtered list of cities as a grid of four cells per row and reports taps through
 * OnCitySelectedListener. setData keeps only the cities whose cityType equals the flag, rebuilds
 * every row from an inflated row layout, and highlights the cell whose cityCode matches a
 * TransCityEntity of type "transcity_city". Each cell carries its City as a view tag under a key
 * for its column, and onClick reads that tag back. A separate onTouch handler reads room and price
 * tags from the touched view on finger-up and forwards them to RoomTouchListener.
 */
package com.pelvevik.widget;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvevik.Common.AppUtils;
import com.pelvevik.Common.StringUtil;
import com.pelvevik.R;
import com.pelvevik.entity.City;
import com.pelvevik.entity.HotelRoomDetail;
import com.pelvevik.entity.HotelRooms;
import com.almenex.hotel.model.TransCityEntity;

import java.util.ArrayList;
import java.util.List;

public class CityListLay extends LinearLayout implements View.OnClickListener, View.OnTouchListener {
    /**
     * ContentLay is the single vertical container added in init; every row built by setData goes
     * into it.
     */
    private LinearLayout ContentLay, itemLay ;
    private RoomTouchListener onItemTouchListener;
    
    private List<com.pelvevik.entity.City> cityList;
    /**
     * This is both the number of cells per row and the stride that maps a row and column to an
     * index in cityList.
     */
    private int initItemSize = 4;// 默认4个数据
    /**
     * ItemNum is the number of rows built by the last setData call.
     */
    private int ItemNum;
    private OnCitySelectedListener onCitySelectedListener = null;
    private LayoutInflater inflater;
    private Context context;
    
    public CityListLay(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        inflater = LayoutInflater.from(context);
        init();
    }

    /** 初始化一些属性 */
    private void init() {
        setOrientation(LinearLayout.VERTICAL);
        ContentLay = initParentLay();
        addView(ContentLay);
    }

    public void setData(List<com.pelvevik.entity.City> cityList,int flag) {
        // The placeholder entity's type is never "transcity_city", so this overload highlights no
        // cell.
        TransCityEntity tce = new TransCityEntity();
        tce.type = "transcity_null";
        setData(cityList,flag,tce);
    }
    public void setData(List<com.pelvevik.entity.City> cityList,int flag,TransCityEntity tce) {
        // A null or empty list only hides the view; the rows and cityList from the previous call
        // are left in place.
        if (cityList == null || cityList.size() == 0) {
            setVisibility(GONE);
        } else {
            List<com.pelvevik.entity.City> tempList = new ArrayList<>();
            for (com.pelvevik.entity.City ct:cityList) {
                // Only cities of the requested type are kept. If none match, the view is still
                // made visible, just with no rows.
                if (ct.cityType == flag) {
                    tempList.add(ct);
                }
            }
            this.cityList = tempList;
            setVisibility(VISIBLE);
            // Old rows are removed first so that a repeated call replaces the grid instead of
            // appending to it.
            ContentLay.removeAllViews();
            ItemNum = 0;
            // This is ceiling division. For example, 10 cities give 10/4 = 2, and the remainder of
            // 2 adds one more row, so there are 3 rows and the last one holds two cities.
            ItemNum = this.cityList.size() / initItemSize;
            if (this.cityList.size() % initItemSize > 0) {
                ItemNum++;
            }
            for (int i = 0; i < ItemNum; i++) {
                ContentLay.addView(getItem(i,tce));
            }
        }
    }

    /** 初始化包含有多個item的LinearLayout */
    private LinearLayout initParentLay() {
        LinearLayout l = new LinearLayout(context);
        l.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT));
        l.setOrientation(LinearLayout.VERTICAL);
        return l;
    }

    /** 僅最後一行數據不滿4個數據 */
    @SuppressWarnings("deprecation")
    private View getItem(int position, TransCityEntity tce) {
        // With a null parent, the layout parameters declared on the row's root element are not
        // applied when it is inflated.
        View view = inflater.inflate(R.layout.querycity_list_hot_item, null);
        RelativeLayout item1 = (RelativeLayout) view
                .findViewById(R.id.gride_one);
        RelativeLayout item2 = (RelativeLayout) view
                .findViewById(R.id.gride_two);
        RelativeLayout item3 = (RelativeLayout) view
                .findViewById(R.id.gride_three);
        // The fourth cell uses the gride_five and city_five ids, which match the tag key that
        // onClick checks last.
        RelativeLayout item4 = (RelativeLayout) view
                .findViewById(R.id.gride_five);
        // Every name starts in the normal grey, so only the matching cell is recoloured further
        // down.
        TextView name1 = (TextView) view.findViewById(R.id.city_name1);
        name1.setTextColor(ContextCompat.getColor(context, R.color.color_666666));
        TextView name2 = (TextView) view.findViewById(R.id.city_name2);
        name2.setTextColor(ContextCompat.getColor(context, R.color.color_666666));
        TextView name3 = (TextView) view.findViewById(R.id.city_name3);
        name3.setTextColor(ContextCompat.getColor(context, R.color.color_666666));
        TextView name4 = (TextView) view.findViewById(R.id.city_name4);
        name4.setTextColor(ContextCompat.getColor(context, R.color.color_666666));
        for (int item = 0; item < initItemSize; item++) {
            // p maps the column and row to a list index: row 2, column 1 gives 1 + 2×4 = 9.
            // Columns past the end of the list are skipped.
            int p = item + position * initItemSize;
            if (p < cityList.size()) {
                City city = cityList.get(p);
                String text = getDisplayCityName(city);
                switch (item) {
                    case 0:
                        name1.setText(text);
                        // When this cell holds the last city, the cells to its right become
                        // INVISIBLE, which keeps their space in the row but shows nothing.
                        if (p == cityList.size() - 1) {
                            item2.setVisibility(View.INVISIBLE);
                            item3.setVisibility(View.INVISIBLE);
                            item4.setVisibility(View.INVISIBLE);
                            item1.setBackgroundResource(R.drawable.city_btn_one_bg);
                        }
                        // Each filled cell gets the normal background; the selected background
                        // below replaces it only when the city codes match.
                        item1.setBackgroundResource(R.drawable.city_btn_bg_normalselected);
                        // Each column stores its City under its own key, which is why onClick
                        // probes all four keys.
                        item1.setTag(R.id.city_one, city);
                        item1.setOnClickListener(this);
                        // The highlight needs the type "transcity_city", a selected city with a
                        // non-empty cityCode, and that code equal to this city's code.
                        if(tce != null && tce.type != null && tce.type.equals("transcity_city") ){
                            if(tce.city != null && !TextUtils.isEmpty(tce.city.cityCode) && tce.city.cityCode.equals(city.cityCode)){
                                item1.setBackgroundResource(R.drawable.city_btn_bg_selected);
                                name1.setTextColor(ContextCompat.getColor(context, R.color.color_763e82));
                            }
                        }
                        break;
                    case 1:
                        name2.setText(text);
                        if (p == cityList.size() - 1) {
                            item2.setVisibility(View.VISIBLE);
                            item3.setVisibility(View.INVISIBLE);
                            item4.setVisibility(View.INVISIBLE);
                            item2.setBackgroundResource(R.drawable.city_btn_right_bg);
                        }
                        item2.setBackgroundResource(R.drawable.city_btn_bg_normalselected);
                        item2.setTag(R.id.city_two, city);
                        item2.setOnClickListener(this);

                        if(tce != null && tce.type != null && tce.type.equals("transcity_city") ){
                            if(tce.city != null && !TextUtils.isEmpty(tce.city.cityCode) && tce.city.cityCode.equals(city.cityCode)){
                                item2.setBackgroundResource(R.drawable.city_btn_bg_selected);
                                name2.setTextColor(ContextCompat.getColor(context, R.color.color_763e82));                            }
                        }
                        break;
                    case 2:
                        // The third and fourth columns follow the same pattern: when this is the
                        // last city, its own cell is forced visible and any cell after it is
                        // hidden.
                        if (p == cityList.size() - 1) {
                            item3.setVisibility(View.VISIBLE);
                            item4.setVisibility(View.INVISIBLE);
                            item3.setBackgroundResource(R.drawable.city_btn_right_bg);
                        }
                        item3
                                .setBackgroundResource(R.drawable.city_btn_bg_normalselected);
                        name3.setText(text);
                        item3.setTag(R.id.city_three, city);
                        item3.setOnClickListener(this);
                        if(tce != null && tce.type != null && tce.type.equals("transcity_city") ){
                            if(tce.city != null && !TextUtils.isEmpty(tce.city.cityCode) && tce.city.cityCode.equals(city.cityCode)){
                                item3.setBackgroundResource(R.drawable.city_btn_bg_selected);
                                name3.setTextColor(ContextCompat.getColor(context, R.color.color_763e82));
                            }
                        }
                        break;
                    case 3:
                        if (p == cityList.size() - 1) {
                            item4.setVisibility(View.VISIBLE);
                            item4.setBackgroundResource(R.drawable.city_btn_right_bg);
                        }
                        item4.setBackgroundResource(R.drawable.city_btn_bg_normalselected);
                        name4.setText(text);
                        item4.setTag(R.id.city_five, city);
                        item4.setOnClickListener(this);
                        if(tce != null && tce.type != null && tce.type.equals("transcity_city") ){
                            if(tce.city != null && !TextUtils.isEmpty(tce.city.cityCode) && tce.city.cityCode.equals(city.cityCode)){
                                item4.setBackgroundResource(R.drawable.city_btn_bg_selected);
                                name4.setTextColor(ContextCompat.getColor(context, R.color.color_763e82));
                            }
                        }
                        break;
                }
            } 
        }
        return view;
    }

    public void onClick(View v) {
        // Rapid repeat taps are dropped before any tag lookup.
        if (AppUtils.isFastDoubleClick()) {
            return;
        }
        City city = null;
        // Without a listener the tap is ignored. The tag keys are tried in column order, and a
        // view carrying none of them reports null to the listener.
        if (onCitySelectedListener != null) {
            city = (City) v.getTag(R.id.city_one);
            if (city == null) {
                city = (City) v.getTag(R.id.city_two);
            }
            if (city == null) {
                city = (City) v.getTag(R.id.city_three);
            }
            if (city == null) {
                city = (City) v.getTag(R.id.city_five);
            }
            onCitySelectedListener.onCitySelected(city);
        }
    }
    
    public boolean onTouch(View v, MotionEvent event) {
        // Only finger-up events are handled. Every path returns false, so the event is not
        // consumed and the view's own touch handling still runs.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            if (AppUtils.isFastDoubleClick()) {
                return false;
            }
            HotelRooms room = (HotelRooms) v.getTag(R.id.room);
            HotelRoomDetail roomDetail = (HotelRoomDetail) v
                    .getTag(R.id.roomDetail);
            // The isPoint tag is parsed from its string form: a missing tag, or any text other
            // than "true" in any letter case, gives false.
            boolean islowprice = v.getTag(R.id.isPoint) == null ? false : Boolean
                    .parseBoolean(v.getTag(R.id.isPoint).toString());
            onItemTouchListener.onRoomTouched(room, roomDetail, islowprice);
        }
        return false;
    }
    public interface RoomTouchListener{
        public void onRoomTouched(HotelRooms room,HotelRoomDetail roomDetail, boolean isLowPrice);
    }

    /**
     * @param onItemTouchListener
     *            the onItemTouchListener to set
     */
    public void setOnItemTouchListener(RoomTouchListener onItemTouchListener) {
        this.onItemTouchListener = onItemTouchListener;
    }

    /**
     * @param onCitySelectedListener the onCitySelectedListener to set
     */
    public void setOnCitySelectedListener(OnCitySelectedListener onCitySelectedListener) {
        this.onCitySelectedListener = onCitySelectedListener;
    }

    public interface OnCitySelectedListener{
        public void onCitySelected(City city);
    }

    /**
     * Prefers showText, then cityName, then cityNameEn, moving on whenever the current choice is
     * empty. A null city gives an empty string, and cityNameEn is returned even if it is empty
     * too.
     */
    private String getDisplayCityName(com.pelvevik.entity.City city){
        if(city == null)return "";
        String text = "";
        if(StringUtil.isEmpty(city.showText)){
            text = city.cityName;
        }else{
            text = city.showText;
        }
        if(StringUtil.isEmpty(text)){
            text = city.cityNameEn;
        }
        return text;
    }
}
