/*
 * Binds one HotelInfo79 record to a hotel list row. Each constructor runs init, which inflates the
 * row layout into this view, caches its children and fixes the tag margin from screen density, so
 * setData must come after construction. setData sets the top spacing from the row position, loads
 * the hotel image, toggles the flag views and the name, then passes the same record to the
 * description and price child views. Last, it shows or hides the first list marker tag.
 */
package com.almenex.hotel.hotellistv3.list.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.pelvevik.Common.AppUtils;
import com.pelvevik.Common.NetworkUtil;
import com.pelvevik.Common.StringUtil;
import com.pelvevik.R;
import com.pelvevik.entity.AppEntity;
import com.almenex.hotel.hotellistv3.list.model.HotelInfo79;
import com.almenex.hotel.hotellistv3.list.model.HotelListMarkerItem;

public class CVHotelListItem79 extends LinearLayout {
    private HotelInfo79 hotelInfoData;

    private ImageView hotelIv;//酒店图标
    private TextView newFlagTv;//新店标志
    private ImageView fullFlagIv;//满房标志
    private TextView cvHotelNameWidthTag;//酒店名称
    private TextView activityNameTv;//活动名称

    private CVHotelListItemDes796 hotelListItemDes796;
    private CVHotelListItemPrice796 hotelListItemPrice796;
    private CVHotelListItemImageTagItem imageTagItem;
    private LinearLayout llTagFlag;

    /**
     * Left margin for the marker tag, resolved once in init: dp5 on screens with density 3 or
     * more, dp3_7 below that. For example, density 2.0 gives dp3_7.
     */
    private int imgTagLeftMargin;
    /**
     * Holds this value only until init replaces it with the device density; setData also uses it
     * to pick the image size suffix.
     */
    private float density = 2.0F;

    private ItemV3Listener itemV3Listener;

    private View clayout;

    private Context mContext;

    public interface ItemV3Listener{

    }

    public void setItemV3Listener(ItemV3Listener itemV3Listener) {
        this.itemV3Listener = itemV3Listener;
    }

    public CVHotelListItem79(Context context) {
        super(context);
        init(context);
    }

    public CVHotelListItem79(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CVHotelListItem79(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        mContext = context;
        View root = LayoutInflater.from(mContext).inflate(R.layout.cv_hotel_list_hotel_796, this);
        clayout=root.findViewById(R.id.clayout);
        llTagFlag = root.findViewById(R.id.llTagFlag);
        hotelIv = (ImageView) root.findViewById(R.id.hotelListLeftImgV3HotelIv);
        newFlagTv = (TextView) root.findViewById(R.id.hotelListLeftImgV3FlagTv);

        cvHotelNameWidthTag = (TextView) root.findViewById(R.id.hotelListLeftImgV3HoteNameTv);

        fullFlagIv = (ImageView) root.findViewById(R.id.hotelListLeftImgV3FullFlagIv);
        activityNameTv = (TextView) root.findViewById(R.id.hotelListLeftImgV3ActivityNameTv);

        hotelListItemDes796 = root.findViewById(R.id.hotelListItemDes);
        hotelListItemPrice796 = root.findViewById(R.id.hotelListLeftImgV3PriceView);
        imageTagItem = root.findViewById(R.id.cvHotelListHotelItemImageTag);

        density = AppUtils.getDensity(mContext);
        imgTagLeftMargin = mContext.getResources().getDimensionPixelSize(density>=3?R.dimen.dp5:R.dimen.dp3_7);
    }

    public void setData(HotelInfo79 hotelInfoData, boolean isChoose, int position) {
        this.hotelInfoData = hotelInfoData;

        // The reference is stored before the null check, and a null record returns before any
        // child view is touched, so the row keeps what it last displayed.
        if(hotelInfoData==null){
            return;
        }

        // The cast requires clayout's parent to be a RelativeLayout; any other parent type throws
        // ClassCastException here.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) clayout.getLayoutParams();
        if (layoutParams!=null)
        {
            // Only position 0 gets an 8dp top gap; every other position writes 0, so a view that
            // once held the first row loses the gap when it is bound to another position.
            int topMargin = position ==0? AppUtils.dip2px(this.getResources(), 8) :0;
            layoutParams.topMargin =topMargin;
            clayout.setLayoutParams(layoutParams);
            // llTagFlag takes the same value as top padding, keeping it offset by the same amount
            // as clayout.
            llTagFlag.setPadding(0,topMargin,0,0);
        }

        // The default drawable is shown when image loading is switched off or the record has no
        // image URL; no request is made in that case.
        if(NetworkUtil.isImageLoadDisabled(mContext) || StringUtil.isEmpty(hotelInfoData.getImage())){
            hotelIv.setImageResource(R.drawable.bg_default_h);
        }else{
            String imgUrl = hotelInfoData.getImage();
            // A size suffix is added only for URLs the app entity lists in its photo domains.
            // Density 1.5 or lower requests the 88-88 variant and higher densities the 480-640
            // one, so at density 3.0 the URL becomes url + ".480-640.jpg".
            if(AppEntity.GetInstance() != null && AppEntity.GetInstance().isPhoteInDomainList(imgUrl)){
                if(density <= 1.5){
                    imgUrl = hotelInfoData.getImage() + ".88-88.jpg";
                }else{
                    imgUrl = hotelInfoData.getImage() + ".480-640.jpg";
                }
            }
            // The default drawable is used both while loading and if the load fails.
            Glide.with(mContext).load(imgUrl).placeholder(R.drawable.bg_default_h).error(R.drawable.bg_default_h).fitCenter().dontAnimate().dontTransform().into(hotelIv);
        }

        // This binding always hides these two views; only the full-room flag depends on the
        // record.
        newFlagTv.setVisibility(View.GONE);
        activityNameTv.setVisibility(View.GONE);
        fullFlagIv.setVisibility(hotelInfoData.isOverBooked()?View.VISIBLE:View.GONE);
        setHotelName(hotelInfoData.getName());

        hotelListItemDes796.setData(hotelInfoData);

        hotelListItemPrice796.setData(hotelInfoData);

        // Only the first marker is shown. If that marker is null or has neither text nor
        // background, the tag is hidden.
        if (StringUtil.isEmpty(hotelInfoData.getListMarker())){
            imageTagItem.setVisibility(GONE);
        }else {
            HotelListMarkerItem item = hotelInfoData.getListMarker().get(0);
            if (item !=null &&
                    (!StringUtil.isEmpty(item.getText()) || !StringUtil.isEmpty(item.getBackground())))
            {
                imageTagItem.setVisibility(VISIBLE);
                imageTagItem.setData(item,false);
                // The cast requires the tag's parent to be a LinearLayout; the margin is rewritten
                // each time the tag is shown.
                LinearLayout.LayoutParams layoutParams1 = (LinearLayout.LayoutParams) imageTagItem.getLayoutParams();
                if (layoutParams1!=null){
                    layoutParams1.leftMargin = imgTagLeftMargin;
                    imageTagItem.setLayoutParams(layoutParams1);
                }
            } else {
                imageTagItem.setVisibility(GONE);
            }
        }

    }

    private void setHotelName(String hotelName) {
        cvHotelNameWidthTag.setText(hotelName);
    }

}
