/*
 * Shows the home screen's row of the user's chosen apps and turns taps on them into navigation.
 * setData builds the list that the item view renders: the caller's filtered apps, followed by one
 * extra "全部" entry. The click listener indexes into that same list, myApps, so the two must stay
 * in step. A tap on the trailing entry opens the app manager screen, and a tap on an app with an
 * H5 URL opens that URL as a web page. Any other tap is routed by app id to the host's
 * CVHomeMyAppViewListener, to DiDiWebActivity, or to nothing, and taps do nothing until setData
 * has filled myApps.
 */
package com.almenex.home.homeview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.pelvevik.Common.CommonUtil;
import com.pelvevik.Common.CommonUtil2;
import com.pelvevik.R;
import com.pelvevik.entity.GuestInfo;
import com.pelvevik.memberCenter.MemberCenterWebViewActivity;
import com.almenex.common.EventTracker;
import com.almenex.home.entity.HomeIndexData;
import com.almenex.home.manager.HomeAppManagerActivity;
import com.almenex.home.manager.model.AllAppsItem;
import com.almenex.home.manager.model.AppsDefinition;
import com.almenex.home.manager.model.HomeAppsData;
import com.almenex.home.manager.view.HomeAppManagerItemView;
import com.almenex.util.HotelStyleUtils;
import com.sdu.didi.openapi.DiDiWebActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CVHomeMyAppView extends LinearLayout{
    private Context context;
    private HomeAppManagerItemView homeAppManagerItemView;
    private View divider;
    /**
     * Type codes handed to CVHomeMyAppViewListener.onBuyTicket; only AirType and TrainType are
     * passed anywhere in this class.
     */
    private final int AirType = 1;
    private final int SpecialTaxiType = 3;
    private final int TrainType = 4;
    private final int BusType = 5;

    private CVHomeMyAppViewListener cvHomeMyAppViewListener;
    /**
     * Set in setData and read by the click handler to get the full app catalogue for the manager
     * screen.
     */
    private HomeIndexData homeData;
    /**
     * Rendered list of the filtered apps plus the trailing 全部 entry; it stays empty until setData
     * runs with non-null data.
     */
    private List<AppsDefinition> myApps = new ArrayList<>();

    public interface CVHomeMyAppViewListener{
        void onBuyTicket(int type);
        void onMemberClick();
        void onCouponClick();
        void onPointsClick();
        void onSelectedHotelClick();
    }

    public void setCVHomeMyAppViewListener(CVHomeMyAppViewListener cvHomeMyAppViewListener) {
        this.cvHomeMyAppViewListener = cvHomeMyAppViewListener;
    }

    public CVHomeMyAppView(Context context) {
        super(context);
        init(context);
    }

    public CVHomeMyAppView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CVHomeMyAppView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * All three constructors funnel here, so the layout must contain both ids; the listener is
     * wired once, and later setData calls only swap the data.
     */
    private void init(Context context){
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.cv_home_my_apps, this);
        homeAppManagerItemView = (HomeAppManagerItemView)findViewById(R.id.cv_home_my_app_view_id);
        divider = findViewById(R.id.cv_home_my_apps_divider_id);

        homeAppManagerItemView.setHomeAppManagerItemViewListener(getItemViewListener());
    }

    private HomeAppManagerItemView.AppItemActionListener getItemViewListener(){
        return new HomeAppManagerItemView.AppItemActionListener() {
            @Override
            public void onItemLongClick(int position) {

            }

            @Override
            public void onItemClick(int position) {
                // Drops a fast second tap, any tap made before setData has filled myApps, and any
                // position beyond the list.
                if(CommonUtil2.isFastDoubleClick()
                        || CommonUtil.isEmpty(myApps)
                        || position >= myApps.size()){
                    return;
                }

                // setData always appends the 全部 entry last, so position size-1 is that entry; it
                // is handled before the id switch because setData gives that entry only a name.
                if(position == (myApps.size() - 1)){ //最后一个是全部
                    EventTracker.onEvent(context, "首页-全部");
                    Intent intent = new Intent(context, HomeAppManagerActivity.class);
                    // Example: with three filtered apps, myApps has four entries, and tapping
                    // position 3 copies all four and removes index 3, so the manager receives the
                    // three real apps plus homeData's full catalogue; homeData cannot be null here
                    // because myApps is only filled after setData's null check.
                    List<AppsDefinition> myAppsTemp = new ArrayList<>();
                    myAppsTemp.addAll(myApps);
                    myAppsTemp.remove(myApps.size() - 1);

                    HomeAppsData homeAppsData = new HomeAppsData(homeData.getAllApps(), myAppsTemp);
                    intent.putExtra("appsDataInfo", homeAppsData);
                    context.startActivity(intent);
                    return;
                }
                AppsDefinition appsDefinition = myApps.get(position);
                EventTracker.onEvent(context, "首页-" + appsDefinition.getAppName());
                // An H5 URL takes priority over the app id: such apps open in the web view titled
                // with the app name and never reach the switch.
                if(!CommonUtil.isEmpty(appsDefinition.getAppH5Url())){
                    HotelStyleUtils.openWebPage(context,
                            MemberCenterWebViewActivity.defaultWebKind,
                            appsDefinition.getAppH5Url(),
                            appsDefinition.getAppName(),
                            "首页");
                    return;
                }

                // Ids not listed here fall through with only the event above logged.
                switch (appsDefinition.getAppId()){
                    case 1: //机票
                        EventTracker.onEvent(context, "002022");

                        if(cvHomeMyAppViewListener != null){
                            cvHomeMyAppViewListener.onBuyTicket(AirType);
                        }
                        break;
                    case 2: //火车票
                        EventTracker.onEvent(context, "002021");

                        if(cvHomeMyAppViewListener != null){
                            cvHomeMyAppViewListener.onBuyTicket(TrainType);
                        }
                        break;
                    case 3: //滴滴出行
                        EventTracker.onEvent(context, "002025");
                        // Parameters handed to DiDiWebActivity: biz is always "1", and phone is
                        // added only when a guest with a non-empty Mobile exists.
                        HashMap<String, String> extra = new HashMap<String, String>();
                        extra.put("biz", "1");
                        if(GuestInfo.GetInstance() != null && !CommonUtil.isEmpty(GuestInfo.GetInstance().Mobile)){
                            extra.put("phone", GuestInfo.GetInstance().Mobile);
                        }
                        DiDiWebActivity.a(context, extra);
                        break;
                    case 7: //成为会员
                        EventTracker.onEvent(context, "002009");

                        if(cvHomeMyAppViewListener != null){
                            cvHomeMyAppViewListener.onMemberClick();
                        }
                        break;
                    case 8: //精选酒店
                        // Casts context to Activity, so this view must be created with an Activity
                        // context for this case to work.
                        CommonUtil2.trackEvent((Activity) context, "首页模块", "精选酒店", "", 0);
                        if(cvHomeMyAppViewListener != null){
                            cvHomeMyAppViewListener.onSelectedHotelClick();
                        }
                        break;
                    case 11: //优惠券
                        if(cvHomeMyAppViewListener != null){
                            cvHomeMyAppViewListener.onCouponClick();
                        }
                        break;
                    case 12: //积分
                        if(cvHomeMyAppViewListener != null){
                            cvHomeMyAppViewListener.onPointsClick();
                        }
                        break;
                }
            }

            @Override
            public void onRemoveClick(int position) {

            }
        };
    }

    /**
     * A null homeData returns at once and leaves the previous list, data and visibility untouched;
     * otherwise the item view and the divider are both made visible.
     */
    public void setData(HomeIndexData homeData, List<AppsDefinition> filterMyApps){
        if(homeData == null){
            return;
        }
        homeAppManagerItemView.setVisibility(View.VISIBLE);
        divider.setVisibility(View.VISIBLE);
        this.homeData = homeData;
        myApps.clear();
        AppsDefinition appsDefinition = new AppsDefinition();
        appsDefinition.setAppName("全部");

        // noFilterApp tells the item view that only the 全部 entry is present; for example, a null
        // or empty filterMyApps gives a one-item list with the flag set to true.
        boolean noFilterApp = false;
        if(CommonUtil.isEmpty(filterMyApps)){
            myApps.add(appsDefinition);
            noFilterApp = true;
        }else {
            myApps.addAll(filterMyApps);
            myApps.add(appsDefinition);
        }

        AllAppsItem allAppsItem = new AllAppsItem();
        allAppsItem.setGroupApps(myApps);
        homeAppManagerItemView.setData(false, -1, allAppsItem, noFilterApp);
    }
}
