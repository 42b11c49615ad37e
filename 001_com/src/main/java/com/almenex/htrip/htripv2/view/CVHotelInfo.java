/*
 * A custom LinearLayout card shows a hotel's brand icon, name, room status, room photo and short
 * address from a ScenarioDetail. setData stores the detail and a page number, fills the views and
 * loads images with Glide when the network is available. The guide click reads the stored detail
 * and page number later: it logs a tracking event and opens HotelRouteActivity. A photo click is
 * passed to the optional PhotoClickListener.
 */
package com.almenex.htrip.htripv2.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.pelvevik.Common.AppUtils;
import com.pelvevik.Common.NetworkUtil;
import com.pelvevik.Common.StringUtil;
import com.pelvevik.R;
import com.pelvevik.entity.AppEntity;
import com.pelvevik.hotel.HotelRouteActivity;
import com.pelvevik.hotel.model.HotelRouteNeedInfo;
import com.almenex.common.TrackUtil;
import com.almenex.hotel.loader.HotelStyleImageLoader;
import com.almenex.hotel.model.GetHotelStyleImageResponse;
import com.almenex.htrip.htripv2.model.ScenarioDetail;
import com.almenex.htrip.multiphtrip.model.hotel.HotelSimpleInfo;
import com.almenex.util.HotelStyleUtils;

/** 酒店信息Card 展示 **/

public class CVHotelInfo extends LinearLayout {
    private TextView hotelNameTv, roomNumTv, addressTv;
    private ImageView brandIv, roomPhotoIv;// 品牌Icon，房间图片
    private View dateInfoView; // 入住时间地址布局
    private View adderssDivider; // 地址分割线
    private View headerView;
    private View guideView; // 前往按钮布局
    private Context mContext;
    /**
     * Kept from the last setData so the guide click can build the route request. When it is null,
     * that click logs only its first event and does nothing else.
     */
    private ScenarioDetail scenarioDetail;
    /**
     * Prefix for every tracking event code; it is also passed on as the previous page to the route
     * screen.
     */
    private String pageNum;

    public interface PhotoClickListener {
        void onPhotoClick();
    }

    /**
     * Optional; photo clicks are ignored while it is null.
     */
    private PhotoClickListener listener;

    public void setListener(PhotoClickListener listener) {
        this.listener = listener;
    }

    public CVHotelInfo(Context context) {
        super(context);

        init(context);
    }

    public CVHotelInfo(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CVHotelInfo(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        mContext = context;
        View view = LayoutInflater.from(context).inflate(R.layout.htrip_list_hotel_item, this);
        dateInfoView = view.findViewById(R.id.htripListHotelItemDateInfo);
        adderssDivider = view.findViewById(R.id.htripListItemAdderssDivider);
        headerView = view.findViewById(R.id.htripListItemHeaderView);

        brandIv = view.findViewById(R.id.htripListHotelBrandIv);
        roomPhotoIv = view.findViewById(R.id.htripListHotelRoomPhotoIv);
        hotelNameTv = view.findViewById(R.id.htripListHotelNameTv);
        roomNumTv = view.findViewById(R.id.htripListHotelRoomNumTv);
        addressTv = view.findViewById(R.id.htripListAddressTv);
        guideView = view.findViewById(R.id.htripListGuideView);

        // The date, divider and header parts of the shared item layout stay hidden on this card.
        dateInfoView.setVisibility(GONE);
        adderssDivider.setVisibility(GONE);
        headerView.setVisibility(GONE);

        guideView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The event code is pageNum followed by "001". gotoAppHotelMap may then log a
                // second event that depends on the order type.
                TrackUtil.trackEvent(mContext, pageNum + "001" );
                gotoAppHotelMap();
            }
        });
        roomPhotoIv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
              if(listener != null) listener.onPhotoClick();
            }
        });
    }

    // 加载品牌图标
    private void updateBrandIV(int hotelStyle) {
        if (brandIv == null) {
            return;
        }

        // Without network the icon is left as it is, not set to the fallback.
        if (!NetworkUtil.isNetworkAvailable(mContext)) {
            return;
        }

        // Both listener callbacks return false, so Glide still sets the result or failure image on
        // the target itself. The almenex icon is the error fallback.
        RequestBuilder<Drawable> reqBuilder = Glide.with(mContext).asDrawable().load(HotelStyleUtils.formatImageUrl(HotelStyleUtils.getStyleImageUrl(HotelStyleImageLoader.getStyleImages(), hotelStyle, false))).listener(new RequestListener<Drawable>() {
            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                return onDrawableReady(resource, model, target, dataSource, isFirstResource);
            }

            // Helper called from onResourceReady; returning false lets Glide apply the drawable to
            // the target.
            public boolean onDrawableReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                return false;
            }

            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                return false;
            }
        }).error(R.drawable.icon_map_almenex);

        reqBuilder.into(brandIv);
    }

    public void setData(ScenarioDetail scenarioDetail, String pageNum) {
        this.pageNum = pageNum;
        // Both fields are stored before the null check, so a null detail also clears what the
        // guide click will use.
        this.scenarioDetail = scenarioDetail;
        if(scenarioDetail == null ){
            setVisibility(GONE);
            return;
        }
        setVisibility(VISIBLE);
        int orderType = scenarioDetail.getOrderType();
        // Order types 0 and 3 show not-checked-in and type 1 shows the room number. Any other type
        // keeps whatever text the view already had.
        switch (orderType) {
            case 0:
            case 3:
                roomNumTv.setText("未入住");
                break;
            case 1:
                roomNumTv.setText("房间" + scenarioDetail.getRoomNo());
                break;
        }

        HotelSimpleInfo hotelSimpleInfo = scenarioDetail.getHotelSimpleInfo();

        // Without hotel info, the name, icon, photo and address keep their previous content.
        if (hotelSimpleInfo == null) {
            return;
        }

        int hotelStyle = hotelSimpleInfo.getHotelStyle();
        // 品牌图片
        if (HotelStyleImageLoader.needUpdate(HotelStyleImageLoader.getStyleImages())) {
            // When the cached style images need refreshing, they are requested and the icon
            // reloads once they arrive. The call below still loads right away from the current
            // cache.
            new HotelStyleImageLoader(mContext, new HotelStyleImageLoader.HotelStyleImageListener() {
                @Override
                public void onStyleImageLoaded(GetHotelStyleImageResponse data) {
                    updateBrandIV(hotelStyle);
                }
            }).request();
        }
        updateBrandIV(hotelStyle);

        hotelNameTv.setText(hotelSimpleInfo.getHotelName());

        // 房型图片
        if (NetworkUtil.isNetworkAvailable(mContext) && !StringUtil.isEmpty(hotelSimpleInfo.getRoomPhoto())) {
            String roomPhotoUrl = hotelSimpleInfo.getRoomPhoto();

            // Only photos on a listed domain get a size suffix, chosen by screen density. A
            // density of 3.0 or more gives ".795-450.jpg", 1.5 or less gives ".230-120.jpg", and
            // anything in between, such as 2.0, gives ".675-375.jpg".
            if (AppEntity.GetInstance() != null && AppEntity.GetInstance().isPhoteInDomainList(hotelSimpleInfo.getRoomPhoto())) {
                float density = AppUtils.getDensity(mContext);
                if (density >= 3.0f) {
                    roomPhotoUrl = hotelSimpleInfo.getRoomPhoto() + ".795-450.jpg";
                } else if (density <= 1.5) {
                    roomPhotoUrl = hotelSimpleInfo.getRoomPhoto() + ".230-120.jpg";
                } else {
                    roomPhotoUrl = hotelSimpleInfo.getRoomPhoto() + ".675-375.jpg";
                }
            }
            if (NetworkUtil.isNetworkAvailable(mContext)) {
                // Shows the placeholder while loading and the error image on failure, fit-centred
                // with no animation or extra transform.
                RequestBuilder<Drawable> glideUrl = Glide.with(mContext).load(roomPhotoUrl)
                        .placeholder(R.drawable.bg_default_g) // 设置加载中图片.
                        .error(R.drawable.bg_default_error) // 设置加载错误图片.
                        .fitCenter().dontAnimate().dontTransform();
                glideUrl.into(roomPhotoIv);
            }
        } else {
            // With no network or no photo URL, the error image is shown directly.
            roomPhotoIv.setImageResource(R.drawable.bg_default_error);
        }


        addressTv.setText(hotelSimpleInfo.getHotelAddressShort());

    }


    /**
     * 打开酒店地图
     */
    private void gotoAppHotelMap() {
        // Returns without logging or navigating when no hotel info was bound.
        if (scenarioDetail == null || scenarioDetail.getHotelSimpleInfo() == null) {
            return;
        }

        int orderType = scenarioDetail.getOrderType();
        // Appends "052" to the page number for not-checked-in orders (0, 3) and "072" for
        // checked-in orders (1). Other types log nothing here but still navigate.
        switch (orderType) {
            case 0:
            case 3:
                TrackUtil.trackEvent(mContext, pageNum + "052");
                break;
            case 1:
                TrackUtil.trackEvent(mContext, pageNum + "072");
                break;
        }
        HotelSimpleInfo hotelSimpleInfo = scenarioDetail.getHotelSimpleInfo();
        Intent intent = new Intent(mContext, HotelRouteActivity.class);
        // The route screen gets the hotel's ID, address, geo info, name and style; the fifth
        // argument is null.
        HotelRouteNeedInfo info = new HotelRouteNeedInfo(hotelSimpleInfo.getID(), hotelSimpleInfo.getAddress(), hotelSimpleInfo.getGeoInfo(), hotelSimpleInfo.getHotelName(), null, hotelSimpleInfo.getHotelStyle());
        intent.putExtra("hotelRouteNeedInfo", info);
        intent.putExtra("prePageNumStr", pageNum);
        // The activity is started from the context this view was created with.
        mContext.startActivity(intent);
    }

}
