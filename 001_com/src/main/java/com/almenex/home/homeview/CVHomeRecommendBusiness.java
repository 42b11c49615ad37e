/*
 * Renders a grid of home-page business shortcuts and routes each tap by the tapped item's type.
 * setData supplies the server items and the 精选酒店 link, and keeps its own copy of the items so the
 * click handler can look up the tapped one by grid position. initDefaultData instead fills the
 * grid with eight bundled icons and leaves no click data behind. A tap becomes a ticket, member or
 * selected-hotel callback to the host, a DiDiWebActivity launch, or a web page opened through
 * HotelStyleUtils.openWebPage.
 */
package com.almenex.home.homeview;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.pelvevik.Common.CommonUtil;
import com.pelvevik.Common.CommonUtil2;
import com.pelvevik.R;
import com.pelvevik.entity.GuestInfo;
import com.pelvevik.memberCenter.MemberCenterWebViewActivity;
import com.almenex.common.EventTracker;
import com.almenex.home.adapter.FMHomeHeaderGraidViewAdapter;
import com.almenex.home.entity.HomeActivitiesItem;
import com.almenex.util.HotelStyleUtils;
import com.sdu.didi.openapi.DiDiWebActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CVHomeRecommendBusiness extends LinearLayout{
    private GridView hotelsGv;
    private FMHomeHeaderGraidViewAdapter homeHeaderGraidViewAdapter;
    private Context context;

    private CVHomeRecommendBusinessListener cvHomeRecommendBusinessListener;
    /**
     * Copy of the last non-empty list passed to setData; the click handler indexes it by grid
     * position, so it must match the adapter's rows in both count and order.
     */
    private List<HomeActivitiesItem> homeActivitiesItems = new ArrayList<>();
    /**
     * Overwritten on every setData call, even with null or empty, and in that case 精选酒店 taps go to
     * the listener instead of a web page.
     */
    private String selectedHotelLinkUrl;

    /**
     * Type codes passed to onBuyTicket; only AirType and TrainType are used in this class.
     */
    private final int AirType = 1;
    private final int SpecialTaxiType = 3;
    private final int TrainType = 4;
    private final int BusType = 5;

    public interface CVHomeRecommendBusinessListener{
        void onMemberClick();
        void onSelectedHotelClick();
        void onBuyTicket(int type);
    }

    public void setCvHomeRecommendBusinessListener(CVHomeRecommendBusinessListener cvHomeRecommendBusinessListener) {
        this.cvHomeRecommendBusinessListener = cvHomeRecommendBusinessListener;
    }

    public CVHomeRecommendBusiness(Context context) {
        super(context);
        init(context);
    }

    public CVHomeRecommendBusiness(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CVHomeRecommendBusiness(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context){
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.cv_home_recommend_business, this);
        hotelsGv = (GridView)findViewById(R.id.fm_home_head_hotels_gv_id);
        homeHeaderGraidViewAdapter = new FMHomeHeaderGraidViewAdapter(context);
        hotelsGv.setAdapter(homeHeaderGraidViewAdapter);
        hotelsGv.setOnItemClickListener(getItemClickListener());
    }

    private AdapterView.OnItemClickListener getItemClickListener() {
        return new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Taps on the default grid do nothing, because initDefaultData leaves
                // homeActivitiesItems empty; no bounds check follows, so position must fall within
                // the copied list.
                if(CommonUtil2.isFastDoubleClick() || CommonUtil.isEmpty(homeActivitiesItems)){
                    return;
                }

                HomeActivitiesItem activitiesItem = homeActivitiesItems.get(position);
                switch (activitiesItem.type) {
                    case 1: //火车票
                        EventTracker.onEvent(context, "002022");

                        if(cvHomeRecommendBusinessListener != null){
                            cvHomeRecommendBusinessListener.onBuyTicket(TrainType);
                        }
                        break;
                    case 2: //机票
                        EventTracker.onEvent(context, "002021");

                        if(cvHomeRecommendBusinessListener != null){
                            cvHomeRecommendBusinessListener.onBuyTicket(AirType);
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
                    // Types 4, 5 and 8 open the item's own link, titled with its name; if linkUrl
                    // is empty, only the event is logged.
                    case 4:
                        EventTracker.onEvent(context, "002007");
                        if(!CommonUtil.isEmpty(activitiesItem.linkUrl)){
                            goH5Page(activitiesItem.linkUrl, activitiesItem.titleName);
                        }
                        break;
                    case 5: //雅高酒店
                        EventTracker.onEvent(context, "002008");
                        if(!CommonUtil.isEmpty(activitiesItem.linkUrl)){
                            goH5Page(activitiesItem.linkUrl, activitiesItem.titleName);
                        }
                        break;
                    case 6:
                        EventTracker.onEvent(context, "002009");
                        if(cvHomeRecommendBusinessListener != null){
                            cvHomeRecommendBusinessListener.onMemberClick();
                        }
                        break;
                    case 7: //精选酒店
                        // Casts context to Activity, so the view needs an Activity context here.
                        // The stored selectedHotelLinkUrl decides the target, not the item's
                        // linkUrl: a non-empty URL opens the web page, and otherwise the host
                        // listener handles the tap.
                        CommonUtil2.trackEvent((Activity) context, "首页模块", "精选酒店", "", 0);
                        if(!CommonUtil.isEmpty(selectedHotelLinkUrl)){
                            HotelStyleUtils.openWebPage(context, MemberCenterWebViewActivity.defaultWebKind,
                                    selectedHotelLinkUrl, "精选酒店", "homepage");
                        }else {
                            if(cvHomeRecommendBusinessListener != null){
                                cvHomeRecommendBusinessListener.onSelectedHotelClick();
                            }
                        }
                        break;
                    case 8: //国内精选
                        EventTracker.onEvent(context, "002011");
                        if(!CommonUtil.isEmpty(activitiesItem.linkUrl)){
                            goH5Page(activitiesItem.linkUrl, activitiesItem.titleName);
                        }
                        break;
                    // Unknown types are ignored without logging any event.
                    default:
                        break;
                }
            }
        };
    }

    /**
     * A null or empty activitiesItems keeps the previous items and grid; the adapter receives the
     * caller's list, while clicks read the local copy.
     */
    public void setData(List<HomeActivitiesItem> activitiesItems, String selectedHotelLinkUrl){
        if(!CommonUtil.isEmpty(activitiesItems)){
            homeActivitiesItems.clear();
            homeActivitiesItems.addAll(activitiesItems);
            homeHeaderGraidViewAdapter.setData(activitiesItems);
        }
        this.selectedHotelLinkUrl = selectedHotelLinkUrl;
    }

    /**
     * Every H5 page opened from this grid uses the same web kind and the "homepage" source tag.
     */
    private void goH5Page(String url, String webViewTitle){
        HotelStyleUtils.openWebPage(context, MemberCenterWebViewActivity.defaultWebKind, url, webViewTitle, "homepage");
    }

    /**
     * Shows the bundled defaults in the grid; clicks stay inactive until setData delivers a
     * non-empty list.
     */
    public void initDefaultData(){
        homeHeaderGraidViewAdapter.setData(getDefaultHomeActivitiesItems());
    }

    /**
     * As a side effect, clears homeActivitiesItems, then returns eight new items that carry only a
     * title and an asset icon URL, with no link or type set.
     */
    private List<HomeActivitiesItem> getDefaultHomeActivitiesItems(){
        homeActivitiesItems.clear();
        List<HomeActivitiesItem> showActivities = new ArrayList<>();
        HomeActivitiesItem activitiesItem = new HomeActivitiesItem();
        activitiesItem.titleName = "机票";
        activitiesItem.iconImgUrl = "file:///android_asset/jip.png";
        showActivities.add(activitiesItem);

        activitiesItem = new HomeActivitiesItem();
        activitiesItem.titleName = "火车票";
        activitiesItem.iconImgUrl = "file:///android_asset/huocp.png";
        showActivities.add(activitiesItem);

        activitiesItem = new HomeActivitiesItem();
        activitiesItem.titleName = "滴滴出行";
        activitiesItem.iconImgUrl = "file:///android_asset/didcx.png";
        showActivities.add(activitiesItem);

        activitiesItem = new HomeActivitiesItem();
        activitiesItem.titleName = "悦享商城";
        activitiesItem.iconImgUrl = "file:///android_asset/huazsc.png";
        showActivities.add(activitiesItem);

        activitiesItem = new HomeActivitiesItem();
        activitiesItem.titleName = "雅高酒店";
        activitiesItem.iconImgUrl = "file:///android_asset/yagjd.png";
        showActivities.add(activitiesItem);

        activitiesItem = new HomeActivitiesItem();
        activitiesItem.titleName = "国内精选";
        activitiesItem.iconImgUrl = "file:///android_asset/guonjx.png";
        showActivities.add(activitiesItem);

        activitiesItem = new HomeActivitiesItem();
        activitiesItem.titleName = "会议室";
        activitiesItem.iconImgUrl = "file:///android_asset/huiys.png";
        showActivities.add(activitiesItem);

        activitiesItem = new HomeActivitiesItem();
        activitiesItem.titleName = "长包房";
        activitiesItem.iconImgUrl = "file:///android_asset/changbf.png";
        showActivities.add(activitiesItem);

        return showActivities;
    }
}
