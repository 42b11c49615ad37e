/*
 * A single ad row inside an order card. setData stores the ad and its order header, shows the
 * title, the subtitle and an optional button label, and loads the icon only on Wi-Fi. The click
 * listener attached in init reads the stored ad when a click happens and, if it has a link URL,
 * opens MemberCenterWebViewActivity with that URL in the intent extras. Until setData runs with a
 * non-null ad, clicks do nothing.
 */
package com.almenex.htrip.htripv2.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.pelvevik.Common.AppUtils;
import com.pelvevik.Common.NetworkUtil;
import com.pelvevik.Common.StringUtil;
import com.pelvevik.R;
import com.pelvevik.memberCenter.MemberCenterWebViewActivity;
import com.almenex.htrip.multiphtrip.model.hotel.ScenarioAdvertising;
import com.almenex.htrip.multiphtrip.model.hotel.ScenarioListHeader;


public class CVHtripListOrderAdItem extends LinearLayout {
    private Context mContext;
    private ImageView imageView;
    private TextView titleTv;
    private TextView subTitleTv;
    private TextView clickTv;
    private ScenarioAdvertising scenarioAdvertising;

    //跳转飞机
    private final int AD_TYPE_AIR_PLANE = 1;
    private ScenarioListHeader scenarioListHeader;

    public CVHtripListOrderAdItem(Context context) {
        super(context);
        init(context);
    }

    public CVHtripListOrderAdItem(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CVHtripListOrderAdItem(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        mContext = context;
        View view = LayoutInflater.from(context).inflate(R.layout.htrip_list_hotel_item_ad_view_item, this);
        imageView = view.findViewById(R.id.cvHtriListAdItemIconIv);
        titleTv = view.findViewById(R.id.cvHtriListAdItemTitleIv);
        subTitleTv = view.findViewById(R.id.cvHtriListAdItemSubTitleIv);
        clickTv = view.findViewById(R.id.cvHtriListAdItemSubClickIv);
        // The whole row is clickable. The listener is set once here and reads the current
        // scenarioAdvertising field on each click, so later setData calls need no new listener.
        setOnClickListener(getViewClickListener());
    }

    @NonNull
    private OnClickListener getViewClickListener() {
        return new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(scenarioAdvertising==null){
                    return;
                }
                if(!StringUtil.isEmpty(scenarioAdvertising.getLinkUrl())){
                    gotoWebView(mContext, MemberCenterWebViewActivity.defaultWebKind,
                            scenarioAdvertising.getLinkUrl(), null,null);
                }
            }
        };
    }


    public void setData(ScenarioAdvertising ad, ScenarioListHeader scenarioListHeader) {
        this.scenarioListHeader=scenarioListHeader;
        // Both fields are stored before the null check, so a null ad also clears the ad that a
        // later click would have used.
        this.scenarioAdvertising = ad;
        if (ad == null) {
            return;
        }

        //wifi情况直接加载图片
        if (NetworkUtil.isWifi(mContext)) {
            Glide.with(mContext).load(ad.getImageUrl()).dontAnimate().dontTransform().fitCenter().into(imageView);
        }
        titleTv.setText(ad.getTitle());
        subTitleTv.setText(ad.getSubTitle());
        // Empty button text hides the label entirely instead of showing a blank one.
        if(!StringUtil.isEmpty(ad.getButtonText())){
            clickTv.setVisibility(VISIBLE);
            clickTv.setText(ad.getButtonText());
        }else{
            clickTv.setVisibility(GONE);
        }
    }


    /**
     * Packs the extras the web activity reads: the kind, the URL, a default title when title is
     * null, the source and the app parameter map. An empty URL starts nothing.
     */
    private void gotoWebView(Context context, int fragmentKind, String url, String title, String source) {
        if (StringUtil.isEmpty(url)) {
            return;
        }

        Intent intent = new Intent(context, MemberCenterWebViewActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("FragmentKind", fragmentKind);
        bundle.putString("URL", url);
        bundle.putString("title", title == null ? "示例酒店" : title);
        bundle.putString("source", source);
        bundle.putSerializable("map", AppUtils.getParamMap(context));
        intent.putExtras(bundle);
        context.startActivity(intent);
    }


    private String getArriveCityName() {
        if (getResources().getString(R.string.str_430).equalsIgnoreCase(getOriginCityName())) {
            return getResources().getString(R.string.str_431);
        } else if (getResources().getString(R.string.str_431).equalsIgnoreCase(getOriginCityName())) {
            return getResources().getString(R.string.str_430);
        } else {
            return getResources().getString(R.string.str_430);
        }
    }

    private String getOriginCityName() {

        if (scenarioListHeader == null || scenarioListHeader.getHotelSimpleInfo() == null ||
                scenarioListHeader.getHotelSimpleInfo().getCityName() == null) {
            return null;
        }
        if (scenarioListHeader.getHotelSimpleInfo().getCityName().endsWith(getResources().getString(R.string.str_429))) {
            return scenarioListHeader.getHotelSimpleInfo().getCityName().
                    substring(0, scenarioListHeader.getHotelSimpleInfo().getCityName().length() - 1);
        } else {
            return scenarioListHeader.getHotelSimpleInfo().getCityName();
        }
    }
}
