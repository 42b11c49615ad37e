/*
 * Builds the facilities section of a hotel detail page: a row of facility cells ending in a more
 * cell, the hotel description, and an optional promotion banner with a link. On construction it
 * measures the screen to decide how many cells fit in a row and how wide each cell is.
 * setHotelBasicInfo then stores the model and fills each part, and it calls setFacilitiess for the
 * cell row. Clicks on the banner parts open the promotion's TextLink through UrlRouter, while the
 * more link and the more cell open HotelFacilitiesActivity with fields copied from the stored
 * model.
 */
package com.almenex.new_hotel.view.hotelland;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvevik.Common.AppUtils;
import com.pelvevik.R;
import com.pelvevik.hotel.model.FacilityItem;
import com.almenex.home.activity.HotelFacilitiesActivity;
import com.almenex.home.entity.HotelMessageEntity;
import com.almenex.new_hotel.Entity.hotelbasicinfo.HotelBasicInfo;
import com.almenex.new_hotel.view.widget.HotelDetailImageView;
import com.almenex.util.UrlRouter;

import java.util.List;

public class HotelDetailLandFacilitiesView extends LinearLayout implements View.OnClickListener {

    private View view;
    private Context context;
    private TextView brandtv, moretv, hotelFacilityName;
    private LinearLayout brandll, flowLayout, hotel_landfacilitiestitlell;
    private LinearLayout.LayoutParams flowlayoutParams;
    private ImageView icon;
    private HotelDetailImageView imageView;
    private TextView imageTxt, hotelDetailTxt;
    private View gradientView;
    private HotelBasicInfo hotelBasicInfo;
    /**
     * Number of cells per row, counting the more cell; it is set from the screen width and can be
     * lowered by setFacilitiess.
     */
    private int count = 0;
    /**
     * Pixel width given to every cell in the row.
     */
    private int imagewidth = 0;
    private int width;
    private int screenWidth = 0;
    /**
     * Sent to the facilities screen as the prePageNumStr extra.
     */
    private String pageNumStr = "";

    public HotelDetailLandFacilitiesView(Context context) {
        super(context);
        init(context);
    }

    public HotelDetailLandFacilitiesView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public HotelDetailLandFacilitiesView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        view = View.inflate(context, R.layout.layout_hoteldetail_hotellandfacilities, this);
        initView();
        initData();
        initListener();
    }

    private void initView() {
        imageView = (HotelDetailImageView) view.findViewById(R.id.hotel_landfacilitiesimag);
        gradientView = view.findViewById(R.id.hotel_landfacilitiesgradent);
        imageTxt = (TextView) view.findViewById(R.id.hotel_landfacilitiestxt);
        icon = (ImageView) view.findViewById(R.id.hotel_landfacilitiesicon);
        hotelFacilityName = (TextView) view.findViewById(R.id.hotel_landfacilitiesname);
        flowLayout = (LinearLayout) view.findViewById(R.id.hotel_landfacilitiesflow);
        hotelDetailTxt = (TextView) view.findViewById(R.id.hotel_landfacilitiesdetail);
        brandtv = (TextView) view.findViewById(R.id.hotel_landfacilitiesbrand1);
        moretv = (TextView) view.findViewById(R.id.hotel_landfacilitiesdetailmore);
        brandll = (LinearLayout) view.findViewById(R.id.hotel_landfacilitiesll);
        hotel_landfacilitiestitlell = (LinearLayout) view.findViewById(R.id.hotel_landfacilitiestitlell);
    }

    private void initData() {
        screenWidth = AppUtils.getScreenWidth(context);
        width = (screenWidth - AppUtils.dip2px(context.getResources(), 30));
        // Worked example: on a 1080px screen where 30dp is 90px and 64dp is 192px, width is 990
        // and count is 990 / 192 = 5. setItemCount then makes each cell 990 / 5 = 198px, which
        // spreads the spare space evenly.
        count = (width) / AppUtils.dip2px(context.getResources(), 64);
        setItemCount(count);
    }

    private void initListener() {
        brandtv.setOnClickListener(this);
        brandll.setOnClickListener(this);
        moretv.setOnClickListener(this);
        imageTxt.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.hotel_landfacilitiesbrand1:
            case R.id.hotel_landfacilitiesll:
            case R.id.hotel_landfacilitiestxt:
                // The banner button, banner area and banner text share this branch; it does
                // nothing until setHotelBasicInfo has stored a model whose promotion has a
                // non-empty TextLink.
                if (null != hotelBasicInfo && null != hotelBasicInfo.ExtraPropaganda && !TextUtils.isEmpty(hotelBasicInfo.ExtraPropaganda.TextLink)) {
                    UrlRouter.openUrl(context, hotelBasicInfo.ExtraPropaganda.TextLink);
                }
                break;
            case R.id.hotel_landfacilitiesdetailmore:
                gotoFacilitiesActivity();
                break;
        }
    }

    public void setFacilitiess(List<FacilityItem> facilityItems) {
        // A null or empty list leaves the current row untouched.
        if (facilityItems != null && facilityItems.size() > 0) {
            // With fewer facilities than slots, the row shrinks to one cell per facility plus the
            // more cell, each at a fixed 64dp. Example: with count 5 and 2 facilities, 5 > 3, so
            // count becomes 3 and three cells of 192px are shown. With 10 facilities, count stays
            // 5 and four facilities plus the more cell are shown at 198px. In both cases count - 1
            // never exceeds the list size, so get(i) stays in range.
            if (count > facilityItems.size() + 1) {
                // count is changed in place, so a later call starts from the lowered value instead
                // of the screen-based one.
                count = facilityItems.size() + 1;
                imagewidth = AppUtils.dip2px(context.getResources(), 64);
            }
            flowlayoutParams = new LinearLayout.LayoutParams(imagewidth, ViewGroup.LayoutParams.WRAP_CONTENT);
            flowLayout.removeAllViews();
            for (int i = 0; i < count - 1; i++) {
                final HotelDetailLandFacilitiesItem item = new HotelDetailLandFacilitiesItem(context);
                item.setLayoutParams(flowlayoutParams);
                item.setFacilitiesData(facilityItems.get(i).ImgUrl, facilityItems.get(i).Name);
                flowLayout.addView(item);
            }
            // The more cell is always added last, even when every facility already fits, and it
            // opens the same screen as the more link.
            final HotelDetailLandFacilitiesItem moreItem = new HotelDetailLandFacilitiesItem(context);
            moreItem.setLayoutParams(flowlayoutParams);
            moreItem.setLastIcon();
            flowLayout.addView(moreItem);
            moreItem.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    gotoFacilitiesActivity();
                }
            });
        }
    }

    private void gotoFacilitiesActivity() {
        // With no stored model there is nothing to copy, so the click is ignored.
        if (hotelBasicInfo == null) {
            return;
        }
        HotelMessageEntity hotelMessageEntity = new HotelMessageEntity();
        if (hotelBasicInfo != null) {
            hotelMessageEntity.HotelNameCh = hotelBasicInfo.HotelNameCh;
            hotelMessageEntity.HotelNameEn = hotelBasicInfo.HotelNameEn;
            hotelMessageEntity.HotelDesc = hotelBasicInfo.remark;
            hotelMessageEntity.HotelPhone = hotelBasicInfo.Phone;
            hotelMessageEntity.HotelPlaceDesc = hotelBasicInfo.Address;
            hotelMessageEntity.HotelGeoInfo = hotelBasicInfo.geoInfo;
            hotelMessageEntity.HotelStyle = hotelBasicInfo.HotelStyle;
            hotelMessageEntity.HotelStyleInt = hotelBasicInfo.HotelStyleInt;
            hotelMessageEntity.TransportationInfo = hotelBasicInfo.TransportationInfo;
            hotelMessageEntity.Facilities = hotelBasicInfo.Facilities;
            hotelMessageEntity.HotelSupportWellet = hotelBasicInfo.IsCanCardPay;
        }
        Intent it = new Intent(context, HotelFacilitiesActivity.class);
        it.putExtra("hotelMessageEntity", hotelMessageEntity);
        // The flag is the inverse of IsShowAlmenexPhone, so a hotel that hides that phone is opened
        // as overseas.
        it.putExtra("isOversea", !hotelBasicInfo.IsShowAlmenexPhone);
        if (hotelBasicInfo != null) it.putExtra("hotelId", hotelBasicInfo.hotelID);
        it.putExtra("prePageNumStr", pageNumStr);
        context.startActivity(it);
    }

    private void setItemCount(int size) {
        imagewidth = width / size;
    }

    public void setHotelBasicInfo(HotelBasicInfo hotelBasicInfo) {
        // A null model is ignored, and whatever was shown before stays in place.
        if (hotelBasicInfo != null) {
            this.hotelBasicInfo = hotelBasicInfo;
//            是否有设备
            int facilitiescount = 0;
            if (hotelBasicInfo.Facilities != null && hotelBasicInfo.Facilities.size() > 0) {
                flowLayout.setVisibility(View.VISIBLE);
                setFacilitiess(hotelBasicInfo.Facilities);
                facilitiescount = 1;
            } else {
                flowLayout.setVisibility(View.GONE);
            }
//            显示酒店介绍
            if (!TextUtils.isEmpty(hotelBasicInfo.remark)) {
                facilitiescount = facilitiescount + 1;
                hotelDetailTxt.setText(hotelBasicInfo.remark);
                hotelDetailTxt.setVisibility(View.VISIBLE);
            } else {
                hotelDetailTxt.setVisibility(View.GONE);
            }
//            用来控制title visibility
            if (facilitiescount == 0) {
                hotel_landfacilitiestitlell.setVisibility(View.GONE);
                moretv.setVisibility(View.GONE);
            }
//            是否有推广
            if (hotelBasicInfo.ExtraPropaganda != null) {
                // The banner is shown whenever ExtraPropaganda exists, even if its texts are
                // empty.
                brandll.setVisibility(View.VISIBLE);
                imageView.set1080_660ImageView(hotelBasicInfo.ExtraPropaganda.BackGroundImg);
                if (!TextUtils.isEmpty(hotelBasicInfo.ExtraPropaganda.ShowText)) {
                    try {
                        // Text of 40 characters or more is cut to its first 40, and the cut text
                        // is written back into the model object, so the stored model holds the
                        // shortened text from then on.
                        if (hotelBasicInfo.ExtraPropaganda.ShowText.length() >= 40) {
                            hotelBasicInfo.ExtraPropaganda.ShowText = hotelBasicInfo.ExtraPropaganda.ShowText.substring(0, 40);
                        }
                    } catch (Exception e) {
                    }
                    imageTxt.setText(hotelBasicInfo.ExtraPropaganda.ShowText + "...");
                }
                brandtv.setText(hotelBasicInfo.ExtraPropaganda.ButtonText);
            }
        }
    }
}
