/*
 * Turns a list of hotels into ViewPager pages, one CVHotelListItemV3 each, all built with the same
 * query entity. setHotels replaces the whole list, and because every page reports POSITION_NONE,
 * the pager then drops and rebuilds its pages. Clicks are passed on to whatever listener is set
 * when the click happens.
 */
package com.almenex.hotel.map.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.pelvevik.entity.HotelInfo;
import com.pelvevik.entity.HotelQueryEntity;
import com.almenex.hotel.listener.HotelListActionListener;
import com.almenex.hotel.view.CVHotelListItemV3;

import java.util.ArrayList;
import java.util.List;

/**
 * The hotels under the map, one list row (CVHotelListItemV3) a page: a click on the row goes to
 * the listener's onItemClick with its page, its 360 picture to onOpenUrl.
 */
public class HotelMapListAdapter extends PagerAdapter {

    private final Context context;
    /**
     * A private list filled by setHotels, so later changes to the caller's list structure don't
     * reach the pager; null input leaves it empty.
     */
    private final List<HotelInfo> hotels = new ArrayList<>();
    private HotelQueryEntity queryEntity;
    private HotelListActionListener actionListener;

    public HotelMapListAdapter(Context context) {
        this.context = context;
    }

    public void setActionListener(HotelListActionListener actionListener) {
        this.actionListener = actionListener;
    }

    public void setHotels(List<HotelInfo> hotels, HotelQueryEntity queryEntity) {
        this.hotels.clear();
        if (hotels != null) {
            this.hotels.addAll(hotels);
        }
        this.queryEntity = queryEntity;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return hotels.size();
    }

    @Override
    public int getItemPosition(Object object) {
        // Tells the pager that no page keeps its place after notifyDataSetChanged, so every page
        // is destroyed and rebuilt; this keeps each page's captured position and data in step with
        // the new list.
        return POSITION_NONE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Each page object is its view itself, as instantiateItem returns it.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        CVHotelListItemV3 item = new CVHotelListItemV3(context);
        item.setData(hotels.get(position), queryEntity);
        item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (actionListener != null) {
                    // position is fixed when the page is built; rebuilding every page on each
                    // change keeps it pointing at the same hotel.
                    actionListener.onItemClick(position);
                }
            }
        });
        item.setItemV3Listener(new CVHotelListItemV3.OnHotel360ClickListener() {
            @Override
            public void onHotel360Click(String url) {
                if (actionListener != null) {
                    actionListener.onOpenUrl(url);
                }
            }
        });
        container.addView(item);
        return item;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
