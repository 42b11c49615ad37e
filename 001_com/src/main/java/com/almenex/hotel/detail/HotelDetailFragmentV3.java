/*
 * Builds a hotel detail screen from three stacked sections (an info view, a room view and a footer
 * view), each created in one of two variants chosen by the fields of a HotelDetailTypeEntity. The
 * type comes from the query condition in the arguments when all four pattern fields are positive.
 * Otherwise it comes from the presenter's loadHotelDetailType, which calls back into showDetail.
 * When the info view reports basic hotel info through its listener, the fragment passes it to the
 * bar, room and footer views and asks the presenter for extras. Each showDetail call creates one
 * info variant and one footer variant, so most callbacks check msgView/landMsgView or
 * footerView/landFooterView with an if/else-if. It also drives the pull-down header content, phone
 * calls behind a runtime permission, login prompts and results returned from the fill-order
 * screens.
 */
package com.almenex.hotel.detail;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.util.Util;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.pelvevik.Common.AppUtils;
import com.pelvevik.Common.BaseFragment;
import com.pelvevik.Common.NetworkUtil;
import com.pelvevik.Common.PreferenceUtils;
import com.pelvevik.Common.StringUtil;
import com.pelvevik.Common.ToastUtil;
import com.pelvevik.R;
import com.pelvevik.UI.fragment.My.LoginCallback;
import com.pelvevik.UI.fragment.My.LoginFragment;
import com.pelvevik.entity.PromotionSalesRoomInfo;
import com.pelvevik.widget.TelPop;
import com.almenex.common.DateUtil;
import com.almenex.common.EventTracker;
import com.almenex.common.TrackUtil;
import com.almenex.common.dialog.DialogBuilder;
import com.almenex.hotel.presenter.HotelPresenter;
import com.almenex.hotel.fillorder.ActHzFillOrder;
import com.almenex.hotel.fillorder.ActOverseaFillOrder;
import com.almenex.hotel.fillorder.model.BookingFormLightResp;
import com.almenex.hotel.fillorder.model.HzFillOrderNeedHotelInfo;
import com.almenex.hotel.fillorder.model.OverseaNeedHotelInfo;
import com.almenex.hotel.order.createorder.model.BookingFormDto;
import com.almenex.hotel.view.CVHotelErrorLayout;
import com.almenex.new_hotel.Entity.GetHotelVisitorResponse;
import com.almenex.new_hotel.Entity.HotelAdvanceOrderInfomationData;
import com.almenex.new_hotel.Entity.HotelDetailTypeEntity;
import com.almenex.new_hotel.Entity.QueryHotelDetailCondition;
import com.almenex.new_hotel.Entity.SaleTonightActivity;
import com.almenex.new_hotel.Entity.hotelbasicinfo.HotelBasicInfo;
import com.almenex.new_hotel.Entity.hotelheadinfo.HotelHeadRefreshEntity;
import com.almenex.new_hotel.Entity.hotelspecial.GetHotelHighlightResponse;
import com.almenex.new_hotel.listener.HotelDetailListener;
import com.almenex.new_hotel.view.CVHotelDetailRoomView;
import com.almenex.new_hotel.view.CVNightRoomActivitiesBarView;
import com.almenex.new_hotel.view.HotelDetailBarView;
import com.almenex.new_hotel.view.HotelDetailFooterView;
import com.almenex.new_hotel.view.HotelDetailMsgView;
import com.almenex.new_hotel.view.hotelland.HotelDetailLandFooterView;
import com.almenex.new_hotel.view.hotelland.HotelDetailLandMsgView;
import com.almenex.permission.PermissionChecker;
import com.almenex.permission.PermissionRequest;
import com.almenex.widget.HideTopBgRelativeLayout;
import com.almenex.widget.TopBottomStatusScrollView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class HotelDetailFragmentV3 extends BaseFragment implements View.OnClickListener, LoginCallback, HotelPresenter.HotelView, CVHotelDetailRoomView.Listener{

    /**
     * Kept so onRequestPermissionsResult can dial the number once CALL_PHONE is granted, because
     * the request itself returns before dialing.
     */
    private String phoneNumber;//暂存号码, 跳转权限授权用

    private HotelDetailBarView barView;
    private ImageView toTopImage;
    private TopBottomStatusScrollView scrollView;
    private LinearLayout contentLayout;//填充的layout

    HotelDetailMsgView msgView;
    HotelDetailFooterView footerView;
    private CVHotelDetailRoomView roomView;
    HotelDetailLandFooterView landFooterView;
    HotelDetailLandMsgView landMsgView;

    /**
     * Set to 62dp in pixels by initData; onScrollToRoomList subtracts it from screenHeight to get
     * its scroll target.
     */
    private int topOffset;//图片滑动的距离
    /**
     * Also used as the scroll threshold: the back-to-top button shows only once the scroll
     * position exceeds it.
     */
    private int screenHeight = 0;//屏幕的高度

    private HotelPresenter presenter;
    private HotelBasicInfo basicInfo;

    private String hotelId;

    private HotelHeadRefreshEntity headEntity;
    /**
     * Pool the pull-start handler picks a random entry from; setHeadEntities replaces its contents
     * and onDestroyView clears it.
     */
    private List<HotelHeadRefreshEntity> headEntities;
    private HideTopBgRelativeLayout hideTopBgLayout;
    private ImageView topBgImage;
    private LinearLayout topBgLayout;
    private TextView topBgText;
    private int randomIndex = 0;
    private Random random;

    public QueryHotelDetailCondition hotelCondition;//酒店入参

    private PermissionChecker permissionHelper; //权限帮助类

    /**
     * Only the query condition and the page string go into the arguments bundle; onCreate reads
     * the condition back under the same "queryCondition" key.
     */
    public static HotelDetailFragmentV3 newInstance(@NonNull QueryHotelDetailCondition queryHotelDetailCondition, PromotionSalesRoomInfo selectedTab, String PrePageNumStr) {
        HotelDetailFragmentV3 fragment = new HotelDetailFragmentV3();
        Bundle bundle = new Bundle();
        bundle.putSerializable("queryCondition", queryHotelDetailCondition);
        bundle.putString("prePageNumStr", PrePageNumStr);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Both page identifiers are assigned before super.onCreate, so they are already in place
        // when the base class onCreate runs.
        this.pageNumStr = "801";
        this.pageNum = "1004";
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (null != bundle) {
            hotelCondition = (QueryHotelDetailCondition) bundle.getSerializable("queryCondition");
        }
        // Falls back to an empty condition when the arguments are missing or hold no condition.
        // hotelId may then be null, and recordVisit skips it.
        if (hotelCondition == null) {
            hotelCondition = new QueryHotelDetailCondition();
        }
        hotelId = hotelCondition.hotelId;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Each start clears any touch listener left on the root view.
        if(view != null) {
            view.setOnTouchListener(null);
        }
        recordVisit();
        // Only the info variant that showDetail created gets the lifecycle call; the room view is
        // resumed independently.
        if(msgView != null) {
            msgView.onStart();
        }else if(landMsgView != null){
            landMsgView.onStart();
        }
        if(roomView != null) {
            roomView.resume();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if(msgView != null) {
            msgView.onStop();
        }else if(landMsgView != null){
            landMsgView.onStop();
        }
        if(roomView != null) {
            roomView.pause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        EventTracker.trackResume();
    }
    //访问历史
    private void recordVisit() {
        // Blank ids are not recorded, so a fragment without a hotel id never writes visit history.
        if (StringUtil.isBlank(hotelId))
            return;

        PreferenceUtils.addVisitedHotel(hotelId);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_hotel_detail_fragment_v3, null);
        // The order matters: initData uses barView and contentLayout (through showDetail), so
        // bindViews must run first; listeners are attached only after the views exist.
        bindViews();
        initData();
        initListeners();
        return view;
    }

    /**
     * 绑定控件
     */
    private void bindViews() {
        scrollView = (TopBottomStatusScrollView) view.findViewById(R.id.myScrollView);
        barView = (HotelDetailBarView) view.findViewById(R.id.hoteldetail_bar);
        toTopImage = (ImageView) view.findViewById(R.id.hoteldetail_gototop);
        topBgImage = (ImageView) view.findViewById(R.id.hotelDetailTopBgIV);
        topBgText = (TextView) view.findViewById(R.id.hotelDetailTopBgTxt);
        contentLayout = (LinearLayout) view.findViewById(R.id.scrollContentLL);
        hideTopBgLayout = (HideTopBgRelativeLayout) view.findViewById(R.id.hotelDetailTorl);
        topBgLayout = (LinearLayout) view.findViewById(R.id.hotelDetailTopBgll);
    }

    private void initData() {
        screenHeight = AppUtils.getScreenHeight(activity);
        // Converts 62dp to pixels; at a density of 3 this gives 186.
        topOffset = AppUtils.dip2px(getResources(), 62);

        headEntities = new ArrayList<>();
        barView.setContenData(activity, dialog, view, pageNumStr, pageNum);
        presenter = new HotelPresenter(dialog, activity);
        presenter.setView(this);
        presenter.init();
        // The locally configured pattern is used only when all four type fields are positive. For
        // example, BasicInfoType 2 with RoomInfoType, ExtraInfoType and ImageInfoType at 1 builds
        // the screen at once. If any field is zero, the presenter fetches the type and the result
        // arrives later in showDetail.
        if(hotelCondition != null && hotelCondition.hotelDetailShowPattern != null && hotelCondition.hotelDetailShowPattern.BasicInfoType > 0 &&
                hotelCondition.hotelDetailShowPattern.RoomInfoType > 0 && hotelCondition.hotelDetailShowPattern.ExtraInfoType > 0 && hotelCondition.hotelDetailShowPattern.ImageInfoType > 0){//客户端配置了酒店情况
            showDetail(hotelCondition.hotelDetailShowPattern);
            Map<String, String> param = new HashMap<String, String>();
            param.put("hotelid", hotelId);
            param.put("type", hotelCondition.hotelDetailShowPattern.BasicInfoType == 2 ? "高星" : "非高星");//酒店情况
            param.put("source", DateUtil.getSourceChannel());
            EventTracker.trackEvent(pageNum, "001", param);
        }else{//服务端请求酒店情况
            presenter.loadHotelDetailType(hotelId);
        }
    }

    private void initListeners() {
        barView.setListener(createBarListener());
        toTopImage.setOnClickListener(this);
        scrollView.setOnScrollChangeListener(new TopBottomStatusScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChanged(int l, int t, int oldl, int oldt) {
                // Reaching the very top restores the top image of whichever info view exists.
                if(t == 0){
                    if(msgView != null) {
                        msgView.setShowTopImage(true);
                    }else if(landMsgView != null){
                        landMsgView.setShowTopImage(true);
                    }
                }
                barView.setScollview(t);
                // With screenHeight 1920, t = 2000 shows the button and t = 1900 hides it.
                if (t > screenHeight) {
                    toTopImage.setVisibility(View.VISIBLE);
                } else {
                    toTopImage.setVisibility(View.GONE);
                }
            }
        });
        // The header layout is given the scroll view so it can tell when content is scrolled to
        // the top before it reacts to pulls.
        hideTopBgLayout.findFocus();
        hideTopBgLayout.setTopScrollView(scrollView);
        hideTopBgLayout.setChangeListener(new HideTopBgRelativeLayout.ChangeListener() {

            @Override
            public void onTopReset() {//显示topimage
                if(msgView != null) {
                    msgView.setShowTopImage(true);
                }else if(landMsgView != null){
                    landMsgView.setShowTopImage(true);
                }
            }

            @Override
            public void onTouchReleased() {
            }

            @Override
            public void onPullStart() {// 隐藏topimage
                // Header content is chosen at random on each pull, only when the pool is
                // non-empty. With three entries, nextInt(3) yields an index from 0 to 2.
                if(headEntities != null && headEntities.size() > 0){
                    if(topBgLayout.getVisibility() == View.GONE){
                        topBgLayout.setVisibility(View.VISIBLE);
                    }
                    if(random == null){
                        random = new Random();
                    }
                    topBgImage.setVisibility(View.VISIBLE);
                    randomIndex = random.nextInt(headEntities.size());
                    headEntity = headEntities.get(randomIndex);
                    // A null entry ends the handler early, so the info view's top image is not
                    // hidden on that pull.
                    if(headEntity == null)
                        return;
                    // Type "1" loads Value as an image URL and hides the text. Type "2" shows
                    // Value as text and hides the image. Any other type leaves both as they were.
                    if("1".equals(headEntity.Type)){ // 1 是image，2 是text
                        topBgImage.setVisibility(View.VISIBLE);
                        topBgText.setVisibility(View.GONE);
                        // The image is loaded only when the network is available; otherwise the
                        // image view keeps whatever it showed before.
                        if (NetworkUtil.isNetworkAvailable(activity)) {
                            // Glide: Integer.MIN_VALUE asks for the original image size, DATA
                            // caches the fetched source on disk, and the same drawable serves as
                            // placeholder and error image, with no transformation or animation.
                            Glide.with(activity)
                                    .load(headEntity.Value).override(Integer.MIN_VALUE).diskCacheStrategy(DiskCacheStrategy.DATA)
                                    .error(R.drawable.icon_hoteldetail_topbg)
                                    .placeholder(R.drawable.icon_hoteldetail_topbg)
                                    .dontTransform()
                                    .dontAnimate()
                                    .into(topBgImage);
                        }
                    }else if("2".equals(headEntity.Type)){
                        topBgImage.setVisibility(View.GONE);
                        topBgText.setVisibility(View.VISIBLE);
                        topBgText.setText(headEntity.Value);
                    }
                }
                // The top image is hidden on every pull, even when the pool is empty.
                if(msgView != null) {
                    msgView.setShowTopImage(false);
                }else if(landMsgView != null){
                    landMsgView.setShowTopImage(false);
                }
            }
        });
    }

    @Override
    public void showVisitingText(GetHotelVisitorResponse mGetHotelVisitorResponse) {
        // The toast appears only when the response carries non-blank visiting text.
        if(mGetHotelVisitorResponse != null && !StringUtil.isBlank(mGetHotelVisitorResponse.getVisitingText())) {
            ToastUtil.show(activity, mGetHotelVisitorResponse.getVisitingText());
        }
    }

    @Override
    public void setHotelHighlight(GetHotelHighlightResponse highlight) {
        // Highlight data goes to whichever footer variant showDetail created.
        if(footerView != null) {
            footerView.setFootHotelExcellent(highlight);
        }else if(landFooterView != null){
            landFooterView.setFootHotelExcellent(highlight);
        }
    }

    @Override
    public void setCouponEnable(boolean enable) {
        if(msgView != null) {
            msgView.refreshGotCoupon(enable);
        }else if(landMsgView != null){
            landMsgView.refreshGotCoupon(enable);
        }
    }

    @Override
    public void onFillOrder(BookingFormLightResp bookingFormResp, HzFillOrderNeedHotelInfo needHotelInfo, HotelAdvanceOrderInfomationData mHotelAdvanceOrderInfomationData) {
        // The result returns through onActivityResult under requestCodeFillOrder and is handled by
        // handleFillOrderResult.
        Intent intent = new Intent(activity, ActHzFillOrder.class);
        intent.putExtra("BookingFormLightResp", bookingFormResp);
        intent.putExtra("HzFillOrderNeedHotelInfo", needHotelInfo);
        intent.putExtra("hotelAdvanceOrderInfomationData", mHotelAdvanceOrderInfomationData);
        startActivityForResult(intent, requestCodeFillOrder);
    }

    @Override
    public void onOverseaOrder(BookingFormDto bookingFormDto, OverseaNeedHotelInfo needHotelInfo) {
        // Same flow as onFillOrder but for ActOverseaFillOrder; its result comes back under
        // requestCodeOversea.
        Intent intent = new Intent(activity, ActOverseaFillOrder.class);
        intent.putExtra("BookingFormDto", bookingFormDto);
        intent.putExtra("OverseaNeedHotelInfo", needHotelInfo);
        startActivityForResult(intent, requestCodeOversea);
    }

    @Override
    public void setActivitiesBar(SaleTonightActivity mSaleTonightActivity){
        if(msgView != null) {
            // The coupon listener is attached only once per info view; later calls just refresh
            // the bar data.
            if(msgView.getActivitiesCouponListener() == null){
                msgView.setActivitiesCouponListener(createActivitiesCouponListener());
            }
            msgView.setActivitiesBarData(mSaleTonightActivity);
        }else if(landMsgView != null){
            if(landMsgView.getActivitiesCouponListener() == null){
                landMsgView.setActivitiesCouponListener(createActivitiesCouponListener());
            }
            landMsgView.setActivitiesBarData(mSaleTonightActivity);
        }
    }

    private CVNightRoomActivitiesBarView.OnCouponClickListener createActivitiesCouponListener() {
        return new CVNightRoomActivitiesBarView.OnCouponClickListener() {
            @Override
            public void onCouponClick() {
                // When not logged in, the login dialog opens with code 106 and no coupon is
                // chosen; the tap has to be repeated after login.
                if (!AppUtils.isLogin()) { // 先登录
                    showLoginDialog(106);
                    return;
                }
                if (roomView != null) {
                    roomView.onChooseDiscountCoupon();
                }
            }
        };
    }

    /**
     * Both request codes end up in handleFillOrderResult; they differ only in which screen was
     * opened.
     */
    private final int requestCodeFillOrder = 1001;
    private final int requestCodeOversea = 1002;

    @Override
    public void setHeadEntities(List<HotelHeadRefreshEntity> headEntities) {
        // A null list is treated as empty. The existing list is cleared and refilled rather than
        // replaced, so it always holds a copy of the latest entries.
        if(headEntities == null)
            headEntities = new ArrayList<>();
        if(this.headEntities == null){
            this.headEntities = new ArrayList<>();
        }else{
            this.headEntities.clear();
        }
        this.headEntities.addAll(headEntities);
        // A fresh Random is created only when there are entries; onPullStart also creates one
        // lazily if it is still null.
        if(this.headEntities != null && this.headEntities.size() > 0){
            random = new Random();
        }
    }

    @Override
    public void showDetail(HotelDetailTypeEntity detailType) {
        // Skipped when the fragment is not attached, since the method builds views from activity
        // and may be called back by the presenter after detachment.
        if (!isAdded())
            return;

        // Removes every earlier section, including an error layout, before rebuilding. The old
        // view fields are not reset here.
        contentLayout.removeAllViews();
        String hotelInfoExt = null;
        if(hotelCondition != null) {
            hotelInfoExt = hotelCondition.hotelInfoExt;
        }
        if (detailType != null) {
            // BasicInfoType 2 selects the land variants with pageNumStr "811"; any other value
            // selects the standard ones with "801". pageNumStr is set first because the new views
            // and the room view receive it.
            if(detailType.BasicInfoType == 2){
                pageNumStr = "811";
                landMsgView = new HotelDetailLandMsgView(activity);
                landMsgView.setListener(createMsgListener());
                landMsgView.refreshFooterInfomationHotel(hotelId, hotelInfoExt);
                landMsgView.refreshFooterImageHotel(hotelId);
                landMsgView.setPageNumStr(pageNumStr, pageNum);
                contentLayout.addView(landMsgView);
                barView.setIsLandHotel(true);
            }else{
                pageNumStr = "801";
                msgView = new HotelDetailMsgView(activity);
                msgView.setListener(createMsgListener());
                msgView.refreshImageData(hotelId);
                msgView.refreshBasicHotel(hotelId, hotelInfoExt);
                msgView.setPageNumStr(pageNumStr, pageNum);
                contentLayout.addView(msgView);
                barView.setIsLandHotel(false);
            }
            Map<String, String> param = new HashMap<String, String>();
            param.put("hotelid", hotelId);
            param.put("type", detailType.BasicInfoType == 2 ? "高星" : "非高星");//酒店情况
            param.put("source", DateUtil.getSourceChannel());
            EventTracker.trackEvent(pageNum, "001", param);

            // RoomInfoType == 2 is passed to the room view as a boolean flag; the fragment itself
            // is passed as the room view's listener.
            roomView = new CVHotelDetailRoomView(activity, this, detailType.RoomInfoType == 2, hotelCondition, pageNumStr, pageNum);
            contentLayout.addView(roomView);

            // The land footer loads its data immediately and clears footerFirstLoad, so
            // onHotelBasicInfo will not load it a second time. The standard footer waits until
            // onHotelBasicInfo supplies the hotel info.
            if(detailType.ExtraInfoType == 2){
                landFooterView = new HotelDetailLandFooterView(activity);
                landFooterView.setPageNumStr(pageNumStr);
                contentLayout.addView(landFooterView);
                footerFirstLoad = false;
                landFooterView.refreshFooterHotel(hotelId);
            }else {
                footerView = new HotelDetailFooterView(activity);
                footerView.setPageNumStr(pageNumStr, pageNum);
                contentLayout.addView(footerView);
            }

            view.invalidate();
        }else{//出错了
            // A null type shows an error layout; closing it retries loadHotelDetailType, which
            // leads back into showDetail.
            CVHotelErrorLayout errorLayout = new CVHotelErrorLayout(activity);
            errorLayout.setListener(new CVHotelErrorLayout.CloseListener() {
                @Override
                public void onClose() {
                    presenter.loadHotelDetailType(hotelId);
                }
            });
            contentLayout.addView(errorLayout);
        }
    }

    @Override
    public void closeActivity() {
        activity.finish();
    }

    /**
     * Set when a collect action needed a login first; onHotelBasicInfo completes the collect after
     * info is reloaded.
     */
    private boolean collectPending = false;//是否已经确认要收藏酒店了

    public HotelDetailBarView.HotelDetailBarListener createBarListener() {
        return new HotelDetailBarView.HotelDetailBarListener() {
            @Override
            public void onLoginRequired() {
                // The flag is set before the login dialog opens, so the pending collect survives
                // until basic info arrives.
                collectPending = true;
                showLoginDialog(101);
            }

            @Override
            public boolean isHourRoom() {
                // Before showDetail has built the room view this reports false.
                if (roomView != null)
                    return roomView.getRoomType();
                else return false;
            }
        };
    }

    /**
     * Makes sure the footer is loaded only once per fragment, on the first basic-info callback or
     * at creation of the land footer.
     */
    private boolean footerFirstLoad = true;//footer板块第一次加载
    public HotelDetailListener createMsgListener() {
        return new HotelDetailListener() {
            @Override
            public void onHotelBasicInfo(HotelBasicInfo info) {
                // Stored so callPhone can read IsShowAlmenexPhone later.
                basicInfo = info;
                if(barView != null) {
                    barView.setData(basicInfo);
                }
                // isAdded guards getChildFragmentManager, which throws when the fragment is not
                // attached.
                if(roomView != null && isAdded()) {
                    roomView.setRoomDataType(getChildFragmentManager(), basicInfo, hotelCondition);
                    roomView.getHotelVisitor();
                }
                if(footerView != null){
                    footerView.sethotelinfo(info);
                    footerView.setPageNumStr(pageNumStr, pageNum);
                    if(footerFirstLoad){
                        footerFirstLoad = false;
                        footerView.reFreshFootView(hotelId);
                    }
                }else if(landFooterView != null){
                    landFooterView.sethotelinfo(info);
                    landFooterView.setPageNumStr(pageNumStr);
                    if(footerFirstLoad){
                        footerFirstLoad = false;
                        landFooterView.refreshFooterHotel(hotelId);
                    }
                }
                // Extras are queried with the room view's current check-in/check-out dates and
                // source type. This depends on roomView, which the non-null branch of showDetail
                // always creates.
                presenter.queryHotelExtras(hotelId, roomView.getCheckInDateStr(), roomView.getCheckOutDateStr(), String.valueOf(roomView.getInitSourceType()));

                // A collect requested before login is carried out automatically, but only when
                // isUsualHotel is 0; the flag is cleared first so it runs once.
                if(info.isUsualHotel == 0 && collectPending){//登录前点的还没执行就自动执行
                    collectPending = false;
                    if(barView != null) {
                        barView.collectionHotelDetail();
                    }
                }
            }

            @Override
            public void onPhoneClick(String phone) {
                // Drops a leading 0 after the "+86-" prefix, e.g. "+86-010-1234" becomes
                // "+86-10-1234"; replace changes every such occurrence.
                if (phone != null && phone.startsWith("+86"))
                    phone = phone.replace("+86-0", "+86-");

                phoneNumber = phone;
                // The checker is created lazily. Without CALL_PHONE, a request with code 1 is made
                // and the method returns; dialing then resumes in onRequestPermissionsResult.
                if (permissionHelper == null) {
                    permissionHelper = new PermissionChecker(activity);
                }
                boolean hasPermission = permissionHelper.hasPermission(Manifest.permission.CALL_PHONE);
                if (!hasPermission) {
                    PermissionRequest.with(HotelDetailFragmentV3.this).requestCode(1)
                            .permissions(new String[]{Manifest.permission.CALL_PHONE}).request();
                    return;
                }
                callPhone(phone);
            }

            @Override
            public void onScrollToRoomList() {
                scrollView.setScrolledToTop(false);
                // With screenHeight 1920 and topOffset 186, it scrolls slowly to y = 1734. The top
                // flag is cleared first.
                scrollView.smoothScrollToSlow(0, screenHeight - topOffset, 5);
            }

            @Override
            public void onHeadImageMeasured(int headbgHeight) {
                barView.setImageheight(headbgHeight);
                // The bar's color change starts 100dp above the bottom of the head image, e.g.
                // 600px height at density 2 gives 600 - 200 = 400.
                int colorStart = headbgHeight - AppUtils.dip2px(activity.getResources(), 100);
                barView.setSartPosition(colorStart);
            }
        };
    }

    @Override
    public void onRefreshHotelInfo(int type) {
        refreshHotelInfo();
    }

    private void refreshHotelInfo() {
        String hotelInfoExt = null;
        if(hotelCondition != null){
            hotelInfoExt = hotelCondition.hotelInfoExt;
        }
        // Reloads only the active info variant, then refreshes the room view's prepay coupon
        // banner.
        if(msgView != null) {
            msgView.refreshBasicHotel(hotelId, hotelInfoExt);
        }else if(landMsgView != null){
            landMsgView.refreshFooterInfomationHotel(hotelId, hotelInfoExt);
        }
        roomView.getHotelDetailPrepayEcouponUseBanner();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.hoteldetail_gototop) {
            scrollView.smoothScrollToSlow(0, 0, 5);
        }
    }

    public void callPhone(String phone) {
        // An empty number opens nothing.
        if (StringUtil.isEmpty(phone)) {
            return;
        }
        // The standard layout tracks a click with suffix "034", the land layout with "018".
        if (this.msgView != null) {
            TrackUtil.trackClick(activity, pageNumStr + "034");
            new TelPop().init(activity, phone, pageNumStr).showPop(view);
        }else if(this.landMsgView != null){
            TrackUtil.trackClick(activity, pageNumStr + "018");
            // For land hotels, TelPop is built with false when basic info has not loaded or
            // IsShowAlmenexPhone is off. Otherwise the same constructor as the standard layout is
            // used.
            if (basicInfo == null) {
                new TelPop().init(activity, phone, false, pageNumStr).showPop(view);
            } else if (!basicInfo.IsShowAlmenexPhone) {
                new TelPop().init(activity, phone, false, pageNumStr).showPop(view);
            } else {
                new TelPop().init(activity, phone, pageNumStr).showPop(view);
            }
        }
    }

    private void handleFillOrderResult(Intent data) {
        if (data != null) {
            // isCloseHotelDetail passes RESULT_OK and the same data up to the host activity and
            // closes the screen; otherwise isRefreshData reloads the hotel info. A null intent or
            // neither flag does nothing.
            if (data.getBooleanExtra("isCloseHotelDetail", false)) {//从预填单过来的，需要直接关闭详情页，并回到搜索列表
                activity.setResult(Activity.RESULT_OK, data);
                activity.finish();
            } else if (data.getBooleanExtra("isRefreshData", false)) {//从预填单过来的，仅仅是需要回到详情页重新刷新数据数据
                refreshHotelInfo();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored for both request codes.
        if (resultCode != Activity.RESULT_OK) return;

        switch (requestCode) {
            case requestCodeFillOrder://从国内酒店预填单过来的
                handleFillOrderResult(data);
                break;
            case requestCodeOversea://从国际酒店预填单过来的
                handleFillOrderResult(data);
                break;
        }
    }

    @Override
    public void queryActivityInfo(String chooseRoomCode, String chooseDate, String chooseRoomSource, String chooseDiscountCoupon, String chooseEcoupon, String chooseVipPrice) {
        // The condition's hotelInfoExt is added to the room view's selection before the query goes
        // to the presenter.
        if(presenter != null) {
            String hotelInfoExt = null;
            if(hotelCondition != null){
                hotelInfoExt = hotelCondition.hotelInfoExt;
            }
            presenter.queryActivityInfo(chooseRoomCode, chooseDate, chooseRoomSource, hotelInfoExt, chooseDiscountCoupon, chooseEcoupon, chooseVipPrice);
        }
    }

    @Override
    public void onActionRequired(int dialog) {
        showLoginDialog(dialog);
    }

    private void showLoginDialog(int dialog) {
        // This fragment is the login callback; the dialog code identifies which action asked for
        // the login.
        LoginFragment.newInstanceWithSource(dialog, this, null, "HotelDetail", pageNumStr).show(getFragmentManager(), null);
    }

    @Override
    public void onLoginSuccess(int loginDialog) {
    }

    @Override
    public void onDestroyView() {
        // Glide requests are paused and its memory cache is cleared only on the main thread. Any
        // exception is swallowed so the rest of the teardown still runs.
        try {
            Glide.with(this).pauseRequests();
            if(Util.isOnMainThread()){
                Glide.get(activity).clearMemory();
            }
        }catch (Exception e){
        }
        // The child views are torn down and their fields set to null, so lifecycle callbacks that
        // check them for null skip them afterwards.
        super.onDestroyView();
        if (roomView != null) roomView.onDestroyView();
        if(landMsgView != null) {
            landMsgView.onDestoryView();
            landMsgView = null;
        }
        if (msgView != null) {
            msgView.onDestory();
            msgView = null;
        }
        if (footerView != null) {
            footerView.onDestory();
            footerView = null;
        }
        if(landFooterView != null) {
            landFooterView.onDestoryView();
            landFooterView = null;
        }
        if(barView != null){
            barView = null;
        }
        if(headEntities != null && headEntities.size() > 0){
            headEntities.clear();
        }
        if(scrollView != null){
            scrollView = null;
        }
        System.gc();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            // Code 1 matches the request from onPhoneClick. When granted, the saved number is
            // dialed. When denied and the system will no longer show a rationale, a dialog
            // explains the permission; a plain denial does nothing.
            case 1:
                if (PermissionChecker.isAllGranted(grantResults)) {
                    callPhone(phoneNumber);
                } else if (!ActivityCompat.shouldShowRequestPermissionRationale(activity,
                        Manifest.permission.CALL_PHONE)) {
                    // "Never ask again" prompt
                    DialogBuilder.create(activity, null, getResources().getString(R.string.msg_200),
                            "知道了", null).show();
                }
                break;
        }
    }
}
