/*
 * Shows a hotel's facility items as a grid, four cells per row, and opens HotelFacilitiesActivity
 * when the more-facilities label is tapped. The host feeds it through setData for the grid,
 * sethotelinfo for the basic info that the click handler copies into a HotelMessageEntity, and
 * setPageNumStr for the page string sent along as an extra. The click handler builds that entity
 * on the first tap after info is set and reuses it on later taps, so later sethotelinfo calls do
 * not change what is sent. onDestory clears the stored list and drops the context reference.
 */
package com.almenex.new_hotel.view;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvevik.Common.AppUtils;
import com.pelvevik.R;
import com.pelvevik.hotel.model.FacilityItem;
import com.pelvevik.widget.flow.FlowLayout;
import com.almenex.home.activity.HotelFacilitiesActivity;
import com.almenex.home.entity.HotelMessageEntity;
import com.almenex.new_hotel.Entity.hotelbasicinfo.HotelBasicInfo;
import com.almenex.util.DateUtils;

import java.util.ArrayList;
import java.util.List;

public class HotelDetailFacilitiesView extends LinearLayout {
    private Context context;

    private View view;
    private TextView morefacilities;
    private LinearLayout.LayoutParams flowlayoutParams;
    private FlowLayout flowLayout;
    /**
     * Copy of the last non-null list passed to setData; cleared again in onDestory.
     */
    private List<FacilityItem> mLists;
    private HotelBasicInfo info;
    private HotelMessageEntity hotelMessageEntity;
    private String pageNumStr;

    public HotelDetailFacilitiesView(Context context) {
        super(context);
        init(context);
    }

    public HotelDetailFacilitiesView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public HotelDetailFacilitiesView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        // Inflating with this as root attaches the layout directly, so the returned view is this
        // layout and the lookups below search its children.
        view = inflate(context, R.layout.layout_hoteldetail_facilitiesview, this);
        morefacilities = (TextView) view.findViewById(R.id.layout_hoteldetail_pagemore);
        flowLayout = (FlowLayout) view.findViewById(R.id.layout_hoteldetail_flowLayout);
        // Runs after the lookups because the click listener is installed on morefacilities, which
        // must already be found.
        initData();
    }

    private void initData() {
        mLists = new ArrayList<>();

        morefacilities.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Until sethotelinfo supplies data there is nothing to pass on, so the tap is
                // ignored.
                if (info == null) {
                    return;
                }
                // The entity is built lazily on first use and then cached in the field for every
                // later tap.
                if (hotelMessageEntity == null) {
                    hotelMessageEntity = new HotelMessageEntity();
                    if (info != null && info.BaseServices != null && info.BaseServices.size() > 0) {
                        // When the last base service has TypeID "11", it is removed from
                        // info.BaseServices itself, so the list held by info also loses it, not
                        // only the copy sent on.
                        if ("11".equals(info.BaseServices.get(info.BaseServices.size() - 1).TypeID)) {
                            info.BaseServices.remove(info.BaseServices.size() - 1);
                        }
                        hotelMessageEntity.almenexService = info.BaseServices;
                    }

                    hotelMessageEntity.Facilities = info.Facilities;
                    hotelMessageEntity.HotelNameCh = info.HotelName;
                    hotelMessageEntity.HotelDesc = info.remark;
                    hotelMessageEntity.HotelPhone = info.Phone;
                    hotelMessageEntity.HotelPlaceDesc = info.Address;
                    hotelMessageEntity.HotelGeoInfo = info.geoInfo;
                    hotelMessageEntity.HotelStyle = info.HotelStyle;
                    hotelMessageEntity.HotelStyleInt = info.HotelStyleInt;
                    // BusinessDate is turned into a string through DateUtils.formatDate before it
                    // goes into the entity.
                    hotelMessageEntity.HotelCreateTime = DateUtils.formatDate(info.BusinessDate);
                    hotelMessageEntity.HotelSupportWellet = info.IsCanCardPay;
                    hotelMessageEntity.hotelShortName = info.HotelShortName;
                    hotelMessageEntity.HotelOverhaulTime = info.OverhaulTime;
                }
                Intent intent = new Intent(context, HotelFacilitiesActivity.class);
                // putExtra with an object only compiles if HotelMessageEntity is Serializable or
                // Parcelable.
                intent.putExtra("hotelMessageEntity", hotelMessageEntity);
                intent.putExtra("hotelId", info.hotelID);
                // pageNumStr stays null if setPageNumStr was never called, and it is passed on as
                // is.
                intent.putExtra("prePageNumStr", pageNumStr);
                context.startActivity(intent);
            }
        });
    }

    /**
     * A null list leaves both the grid and mLists untouched; any other list rebuilds the grid from
     * scratch.
     */
    public void setData(List<FacilityItem> list) {

        if (list != null) {
            if (mLists == null) {
                mLists = new ArrayList<>();
            } else {
                mLists.clear();
            }
            mLists.addAll(list);
            int width = AppUtils.getScreenWidth(context);
            // Integer division, so a 1080 px screen gives 270 px per cell and a 1081 px screen
            // also gives 270, leaving the remainder unused.
            int columnWidth = width / 4;// 四个为一排
            flowlayoutParams = new LinearLayout.LayoutParams(columnWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
            // Old cells are removed first so repeated calls replace the grid instead of appending
            // to it.
            flowLayout.removeAllViews();
            for (int i = 0; i < list.size(); i++) {
                // Null entries are skipped, so the grid can hold fewer cells than list.size().
                if (list.get(i) != null) {
                    CVFacilitiesItemView itemview = new CVFacilitiesItemView(context);
                    // All cells share this one LayoutParams instance.
                    itemview.setLayoutParams(flowlayoutParams);
                    itemview.bindHolder(list.get(i));
                    flowLayout.addView(itemview);
                }
            }
        }

    }

    public void setPageNumStr(String pageNumStr) {
        this.pageNumStr = pageNumStr;
    }

    public void sethotelinfo(HotelBasicInfo basicInfo) {
        this.info = basicInfo;
    }

    public void onDestory() {
        if (mLists != null) {
            mLists.clear();
        }
        context = null;
    }
}
