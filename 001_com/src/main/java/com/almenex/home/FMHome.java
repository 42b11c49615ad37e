/*
 * Home screen fragment that first draws cached home content from SharedPrefs and then asks
 * HomeFragmentPresenter for fresh data. The presenter answers through the HomeDataListener
 * callbacks, which store the replies back into SharedPrefs and fill the search, service, brand,
 * app, destination and banner views. Taps on search, promotion, travel-service and app tiles go
 * through buildQueryEntity, which fills and reuses one shared HotelQueryEntity, and then start the
 * matching activity. Actions that need a member show LoginFragment first and resume in its success
 * callback; a travel service waits in pendingServiceType until the OAuth URL reply arrives. A
 * single-thread scheduler pages the banner every five seconds while the fragment is started and
 * visible, and a local broadcast receiver drives the Wi-Fi red packet and quick-order entry.
 */
package com.almenex.home;

import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.pelvevik.Common.AppHelper;
import com.pelvevik.Common.BaseFragment;
import com.pelvevik.Common.CommonUtil;
import com.pelvevik.Common.DialogUtils;
import com.pelvevik.Common.JsonSerializer;
import com.pelvevik.Common.MyApplication;
import com.pelvevik.Common.SharedPrefs;
import com.pelvevik.Common.StringUtils;
import com.pelvevik.R;
import com.pelvevik.UI.PromotionSalesHotelListActivity;
import com.pelvevik.UI.fragment.My.LoginFragment;
import com.pelvevik.UI.fragment.My.LoginResultListener;
import com.pelvevik.biz.PhotoLoadingListener;
import com.pelvevik.biz.BannerItem;
import com.pelvevik.biz.ResponsePaser.ResponseResult;
import com.pelvevik.Common.CityDataManager;
import com.pelvevik.biz.api.FrontPageResponse;
import com.pelvevik.biz.response.OauthUrlResponse;
import com.pelvevik.entity.City;
import com.pelvevik.entity.CityArea;
import com.pelvevik.entity.FrontPageInfo;
import com.pelvevik.entity.HotelQueryEntity;
import com.pelvevik.entity.OauthURL;
import com.pelvevik.entity.Promotions;
import com.pelvevik.hotel.HotelDetailActivity;
import com.pelvevik.hotel.HotelListActivity;
import com.pelvevik.memberCenter.CheckInActivity;
import com.pelvevik.memberCenter.MemberCenterWebViewActivity;
import com.pelvevik.widget.CycleImagesGroup;
import com.pelvevik.widget.JazzyViewPager;
import com.pelvevik.widget.MyScrollView;
import com.almenex.common.dialog.DialogBuilder;
import com.almenex.common.EventTracker;
import com.almenex.common.WifiProtalUtils;
import com.almenex.home.activity.HotelSearchActivity;
import com.almenex.home.entity.HomeIndexData;
import com.almenex.home.homeview.CVFMHomeSearchHotel;
import com.almenex.home.homeview.CVHomeAlmenexService;
import com.almenex.home.homeview.CVHomeMyAppView;
import com.almenex.home.homeview.HomeItemBar;
import com.almenex.home.homeview.HomeViewpage;
import com.almenex.home.manager.model.AppsDefinition;
import com.almenex.home.manager.model.MyApps;
import com.almenex.home.redpackage.NetChangeBroadCastReceiver;
import com.almenex.home.redpackage.RedPacketManager;
import com.almenex.home.redpackage.WifiProtalHotel;
import com.almenex.home.search.FMHomeSearch;
import com.almenex.home.view.CVHomeDestination;
import com.almenex.home.view.RedPacakgePopupWindow;
import com.almenex.hotel.CollectionListActivity;
import com.almenex.hotel.RecentCheckInListActivity;
import com.almenex.main.MainActivity;
import com.almenex.notice.NoticePresenter;
import com.almenex.notice.model.NoticeUnReadCount;
import com.almenex.notice.model.UnreadCountList;
import com.almenex.profile.messagecenter.MessageCenterActivity;
import com.almenex.log.AppLogger;
import com.almenex.util.HotelStyleUtils;
import com.almenex.webview.WebViewNavigator;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * 首页
 */
@NBSInstrumented
public class FMHome extends BaseFragment implements HomeFragmentPresenter.HomeDataListener {
    /**
     * 搜索区域视图
     */
    private View searchLayout;
    /**
     * 快速入口区域视图
     */
    private View fastOrderLayout;
    /**
     * 快速入口图
     */
    private ImageView fastOrderIcon;
    /**
     * 快速入口文字
     */
    private TextView fastOrderName;
    /**
     * 循环焦点
     */
    private CycleImagesGroup adImagesGroup;
    /**
     * 广告自动轮播任务
     */
    private ScheduledExecutorService autoScrollExecutor;
    /**
     * 酒店搜索布局
     */
    private CVFMHomeSearchHotel searchHotelView;
    /**
     * 我的应用布局
     */
    private CVHomeMyAppView myAppsView;
    /**
     * 专享服务布局
     */
    private CVHomeAlmenexService serviceView;

    /**
     * Header bar above the brand pager; its button opens the brands' more-link page, and only once
     * home data with that link has arrived.
     */
    private HomeItemBar brandItemBar;
    /**
     * 品牌布局
     */
    private HomeViewpage brandViewPager;
    /**
     * 目的地布局
     */
    private CVHomeDestination destinationView;
    /**
     * 根布局
     */
    private MyScrollView rootScrollView;
    /**
     * Its tag holds a Boolean unread flag that both search bar styles unbox, so the tag must be
     * set before either style method runs.
     */
    private ImageView messageIcon;
    /**
     * Its visibility also records the current search bar style: VISIBLE means transparent and GONE
     * means solid. The scroll listener reads it so the bar is restyled only when the scroll
     * crosses the threshold, not on every scroll event.
     */
    private ImageView blackTransBg;
    private ImageView searchIcon;
    private View searchBarLayout;
    private View bottomLine;

    private TextView searchHint;
    /**
     * 精确搜索的地址信息
     */
    private CityArea cityArea;
    /**
     * 当前城市
     */
    private City city;

    /**
     * Either "HourRoom" or "NightRoom", written just before openPromotionSalesList, which sends it
     * as the ParameterType extra.
     */
    private String promotionType;
    /**
     * Shared entity that buildQueryEntity fills and returns on every call. Fields a call does not
     * reassign, such as hotelID set by the quick-order entry, keep their earlier values in later
     * searches.
     */
    private HotelQueryEntity queryEntity;
    /**
     * Only refreshQueryDate and resetQueryDate read or write these two dates; they are not copied
     * into the query entity here.
     */
    private Date queryDate = new Date();
    private Date nextDate = new Date();
    /**
     * Set by buildQueryEntity as a side effect: 1 by default, 3 for a keyword with coordinates,
     * and 2 for a nearby search in the located city. openHotelList reads it after that call.
     */
    private int queryType;
    /**
     * The member's own app list, filled from the cache or from onGetMyApps. When it is empty,
     * showHomeIndex falls back to the default apps from the home data.
     */
    private List<AppsDefinition> myApps = new ArrayList<AppsDefinition>();
    /**
     * Created lazily by whichever of onCreate, onCreateView or refreshData runs first; all the
     * HomeDataListener callbacks below come from it.
     */
    private HomeFragmentPresenter presenter;
    /**
     * 首页广告Banner
     */
    private FrontPageInfo frontPageInfo;
    /**
     * Assigned only in onGetHomeData. Cached data drawn by loadCache leaves it null, so
     * refreshData still requests fresh data after a cache-only start.
     */
    private HomeIndexData homeIndexData;
    /**
     * 免登接口错误信息
     */
    private String errorMessage;
    /**
     * Wifi酒店信息
     */
    private WifiProtalHotel wifiHotel;
    /**
     * 待请求的服务
     */
    private int pendingServiceType = 0;
    /**
     * These are compile-time constants, so they can serve as case labels. A value from onBuyTicket
     * that matches none of them still requests the OAuth URL when the member is logged in, but the
     * reply then opens nothing.
     */
    private final int airTicketType = 1;
    private final int specialCarType = 3;
    private final int trainType = 4;
    private final int busType = 5;
    /**
     * 红包管理类
     */
    private RedPacketManager redPacketManager;
    /**
     * 红包弹框
     */
    private RedPacakgePopupWindow redPacketPopup;

    /**
     * Kept across view rebuilds; onCreateView and refreshNoticeState create it only when it is
     * null.
     */
    private NoticePresenter noticePresenter;
    /**
     * Last count list from the notice listener; the badge is drawn from the list passed in, not
     * from this field.
     */
    private UnreadCountList unreadCountList;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventTracker.onEvent(getActivity(), "001001");

        // The fragment instance can outlive its view. The same null check here, in onCreateView
        // and in refreshData means only one presenter is ever built.
        if (presenter == null)
            presenter = new HomeFragmentPresenter(activity, this, dialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // The view field survives onDestroyView. Inflation, view binding and the initial city
        // therefore happen once, and later calls return the same tree.
        if (view == null) {
            // 填充 Fragment
            view = inflater.inflate(R.layout.fm_home_new, null);
            // 绑定控件
            bindViews();
            // The last visited city only has to be non-null here; buildQueryEntity uses the null
            // check on city to choose between its two location branches.
            city = City.GenerateLastCity();
        }
        if (presenter == null)
            presenter = new HomeFragmentPresenter(activity, this, dialog);
        if (noticePresenter == null) {
            noticePresenter = new NoticePresenter(activity, createNoticeListener());
        }
        // Cached content is drawn before the network requests, so the screen shows the last known
        // data until the replies arrive and replace it.
        loadCache();
        presenter.requestHomeData();
        presenter.getFrontPageInfo(isAdded());
        //注册网络广播接收
        registerNetReceiver();
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Built here, after the view exists. handleRedPacket, onWifiProtalGetHotelInfo and the
        // network receiver all use redPacketManager without a null check, so they depend on this
        // having run.
        redPacketManager = new RedPacketManager(activity, presenter);
    }

    private void loadCache() {
        // The key must match the one onGetHomeData writes. A missing or empty value skips this
        // block, and the screen waits for the network reply.
        String homeIndexCache = SharedPrefs.getString("homeIndexData", null);
        if (!CommonUtil.isEmpty(homeIndexCache)) {
            Gson gson = new Gson();
            // The parsed data is only displayed. homeIndexData is not assigned here.
            HomeIndexData data = (!(gson instanceof Gson) ? gson.fromJson(homeIndexCache, HomeIndexData.class)
                    : NBSGsonInstrumentation.fromJson(gson, homeIndexCache, HomeIndexData.class));
            showHomeIndex(data);
        }

        String frontPageCache = SharedPrefs.getString("FrontPageInfo", null);
        if (!CommonUtil.isEmpty(frontPageCache)) {
            // A broken front-page cache is only logged, so the banner simply stays empty until
            // onQueryFrontPageInfo delivers data.
            try {
                FrontPageInfo frontInfo = JsonSerializer.fromJson(frontPageCache, FrontPageInfo.class);
                showFrontPage(frontInfo);
            } catch (Exception e) {
                AppLogger.error("fmhome", e.getMessage().toString());
            }
        }

        loadMyApps();

        // The badge is drawn from the stored counts first; refreshNoticeState later asks for fresh
        // counts.
        updateUnreadBadge(SharedPrefs.getUnreadCountList());
    }

    private void loadMyApps() {
        // Logged-out users get no member app list, so showHomeIndex shows the default apps for
        // them.
        if (AppHelper.isLogin()) {
            String myAppsCache = SharedPrefs.getString("homeMyApp", null);
            if (!CommonUtil.isEmpty(myAppsCache)) {
                Gson gson = new Gson();
                MyApps apps = (!(gson instanceof Gson) ? gson.fromJson(myAppsCache, MyApps.class)
                        : NBSGsonInstrumentation.fromJson(gson, myAppsCache, MyApps.class));

                // The cached list is used only when it belongs to the current member. For example,
                // after switching from member A to member B, A's cached list has a different
                // memberId, so B's list is requested instead of A's being shown.
                if (apps != null && apps.getMemberId() != null && apps.getMemberId().equals(AppHelper.getMemberId())) {
                    myApps.clear();
                    myApps.addAll(apps.getList());
                } else {
                    if (presenter != null) {
                        presenter.requestMyApps();//我的应用_Index
                    }
                }
            } else {
                if (presenter != null) {
                    presenter.requestMyApps();//我的应用_Index
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The refresh runs only while HotelStyleUtils.getState() returns 0. homeIndexData may
        // still be null here if the first reply has not arrived.
        if (HotelStyleUtils.getState() == 0) {
            loadMyApps();
            if (myAppsView != null && AppHelper.isLogin()) {
                myAppsView.setData(homeIndexData, myApps);
            }
            refreshNoticeState();
        }
    }

    private void refreshNoticeState() {

        // For a logged-in member the stored counts are drawn immediately and then a fresh unread
        // count is requested; its reply comes back through createNoticeListener.
        if (AppHelper.isLogin()) {
            updateUnreadBadge(SharedPrefs.getUnreadCountList());
            if (noticePresenter == null) {
                noticePresenter = new NoticePresenter(activity, createNoticeListener());
            }
            noticePresenter.requestUnreadCount();
        } else {
            // A logged-out user has no unread badge. The flag is cleared so later style switches
            // also pick the plain icon.
            messageIcon.setTag(false);
            int height = getResources().getDimensionPixelSize(R.dimen.fm_home_searchbar_height);
            // The icon colour follows the bar style: with a 50 px bar height, a scroll of 120
            // shows the purple icon on the solid bar, and a scroll of 0 shows the white icon over
            // the banner.
            if (rootScrollView.getScrollY() > height) {
                messageIcon.setImageResource(R.drawable.icon_profile_message_purple);

            } else {
                messageIcon.setImageResource(R.drawable.icon_profile_message_white);
            }

        }

    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStart() {
        super.onStart();
        // 开启自动滚动的线程
        startAutoScroll();

        // The flag is reset before MainActivity is notified, so each change is reported once. The
        // cast requires the host activity to be MainActivity.
        if (CityDataManager.dataChanged) {
            CityDataManager.resetDataChanged();
            if (activity != null) {
                ((MainActivity) activity).onCityDataChanged();
            }
        }

    }

    @Override
    public void onStop() {
        super.onStop();
        // 停止自动滚动线程
        stopAutoScroll();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Showing or hiding a fragment through a transaction does not call onStart or onStop, so
        // the banner timer and the per-visit refreshes are handled here as well.
        if (hidden) {
            stopAutoScroll();
        } else {
            startAutoScroll();
            loadMyApps();
            refreshNoticeState();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 绑定控件
     */
    private void bindViews() {
        searchLayout = view.findViewById(R.id.homeHSearchLayoutKeyword);
        fastOrderLayout = view.findViewById(R.id.fm_home_fast_order_hotel_layout_id);
        fastOrderIcon = (ImageView) view.findViewById(R.id.fm_home_fast_order_hotel_icon_iv_id);
        fastOrderName = (TextView) view.findViewById(R.id.fm_home_fast_order_hotel_name_tv_id);
        adImagesGroup = (CycleImagesGroup) view.findViewById(R.id.fm_home_ad_images_group_id);
        searchHotelView = (CVFMHomeSearchHotel) view.findViewById(R.id.fm_home_search_hotel_view_id);
        myAppsView = (CVHomeMyAppView) view.findViewById(R.id.fm_home_my_apps_id);
        serviceView = (CVHomeAlmenexService) view.findViewById(R.id.fm_home_almenex_service_view);
        brandItemBar = (HomeItemBar) view.findViewById(R.id.fm_home_almenex_brand_home_item_bar_id);
        brandViewPager = (HomeViewpage) view.findViewById(R.id.fm_home_pinpai_hv);
        destinationView = (CVHomeDestination) view.findViewById(R.id.fm_home_destination_view_id);
        rootScrollView = (MyScrollView) view.findViewById(R.id.fm_home_root_scroll_view_id);
        messageIcon = (ImageView) view.findViewById(R.id.homeHSearchMessageIV);
        // setSearchBarTransparent at the end of this method unboxes this tag, so it must be set
        // first or the cast would fail on null.
        messageIcon.setTag(false);
        blackTransBg = (ImageView) view.findViewById(R.id.homeHSearchBlackTransBgIV);
        searchIcon = (ImageView) view.findViewById(R.id.homeHSearchImgKeywordIV);
        searchHint = (TextView) view.findViewById(R.id.homeHSearchTxtKeyword);
        searchBarLayout = view.findViewById(R.id.homeHSearchLL);
        bottomLine = view.findViewById(R.id.homeHSearchBottomLine);
        // The ad banner is set to the plain page transition.
        adImagesGroup.setStyle(JazzyViewPager.TransitionEffect.Standard);
        searchLayout.setOnClickListener(clickListener);
        fastOrderLayout.setOnClickListener(clickListener);
        messageIcon.setOnClickListener(clickListener);
        // Scroll position drives the solid and transparent search bar styles.
        rootScrollView.setScrollViewListener(createScrollListener());
        brandItemBar.setHomeItemBarListener(new HomeItemBar.ItemBarListener() {

            @Override
            public void onBtnClick() {
                // The button does nothing until home data with a brands more-link has arrived.
                if (homeIndexData == null || homeIndexData.getBrands() == null || homeIndexData.getBrands().moreLinkUrl == null) return;
                HotelStyleUtils.openWebView(activity, MemberCenterWebViewActivity.defaultWebKind,
                        homeIndexData.getBrands().moreLinkUrl, "更多品牌", "首页");
            }
        });
        searchHotelView.setSearchHotelListener(createSearchHotelListener());
        myAppsView.setCVHomeMyAppViewListener(createMyAppListener());
        // A fresh view starts at scroll 0, so the bar starts in the transparent style.
        setSearchBarTransparent();
    }

    /**
     * 设置搜索区域透明样式
     */
    private void setSearchBarTransparent() {
        // Transparent style: the dark backdrop is shown behind the bar, the bar has no background
        // and no bottom line, and the white icon variants are used. The message icon variant
        // depends on the unread flag in its tag.
        blackTransBg.setVisibility(View.VISIBLE);
        searchBarLayout.setBackgroundColor(getResources().getColor(R.color.trans));
        searchLayout.setBackgroundResource(0);
        searchHint.setHintTextColor(getResources().getColor(R.color.dark_gray));
        searchIcon.setImageResource(R.drawable.icon_grey_search);
        if (((boolean) messageIcon.getTag())) {
            messageIcon.setImageResource(R.drawable.icon_profile_have_message_white);
        } else {
            messageIcon.setImageResource(R.drawable.icon_profile_message_white);
        }
        bottomLine.setVisibility(View.GONE);
    }

    /**
     * 设置搜索区域实心样式
     */
    private void setSearchBarSolid() {
        // Solid style: a white bar with a rounded search field, purple icons and a visible bottom
        // line. The message icon variant again follows the unread flag.
        blackTransBg.setVisibility(View.GONE);
        searchBarLayout.setBackgroundColor(getResources().getColor(R.color.white));
        searchLayout.setBackgroundResource(R.drawable.shape_homesearch_edtbg);
        searchHint.setHintTextColor(getResources().getColor(R.color.color_b2));
        searchIcon.setImageResource(R.drawable.icon_home_purple_search);
        if (((boolean) messageIcon.getTag())) {
            messageIcon.setImageResource(R.drawable.icon_profile_have_message_purple);
        } else {
            messageIcon.setImageResource(R.drawable.icon_profile_message_purple);
        }
        bottomLine.setVisibility(View.VISIBLE);
    }

    private MyScrollView.ScrollViewListener createScrollListener() {
        return new MyScrollView.ScrollViewListener() {

            @Override
            public void onScrollChanged(ScrollView scrollView, int x, int y, int oldx, int oldy) {
                // For example, with a 48 px bar height, scrolling from 40 to 60 switches to solid.
                // Scrolling back to 30 switches to transparent. Moves from 60 to 90 change
                // nothing, because the visibility check shows the bar is already solid.
                int height = getResources().getDimensionPixelSize(R.dimen.fm_home_searchbar_height);
                if (y >= height && blackTransBg.getVisibility() == View.VISIBLE) {
                    setSearchBarSolid();
                } else if (y < height && blackTransBg.getVisibility() == View.GONE) {
                    setSearchBarTransparent();
                }

            }

            @Override
            public void onOverScrolled(int x, int y, boolean clampedX, boolean clampedY) {

            }
        };
    }

    private CVHomeMyAppView.CVHomeMyAppViewListener createMyAppListener() {
        return new CVHomeMyAppView.CVHomeMyAppViewListener() {

            @Override
            public void onSelectedHotelClick() {
                // Hotel style "8" is passed, and a non-null style stops buildQueryEntity from
                // switching a located-city search to nearby mode with queryType 2.
                HotelQueryEntity entry = buildQueryEntity("8");
                HotelListActivity.startSelectedHotelList(activity, 0, entry, true, false);
            }

            @Override
            public void onMemberClick() {
                openHotelSearch(true);
            }

            @Override
            public void onBuyTicket(int type) {
                // The type decides which travel service opens once the OAuth URL reply arrives in
                // onGetOAuthUrl.
                checkLoginThenRequest(type);
            }

            @Override
            public void onCouponClick() {
                // Logged-out users see LoginFragment first; CollectionListActivity opens only in
                // its success callback, and a failed login does nothing.
                if (!AppHelper.isLogin()) {
                    LoginFragment.newInstance(1, new LoginResultListener() {

                        @Override
                        public void onLoginSuccess(int toPage) {
                            openCollectionList();
                        }

                        @Override
                        public void onLoginFailed(int toPage) {

                        }
                    }, null, null).show(getFragmentManager(), null);

                } else {
                    openCollectionList();
                }

            }

            @Override
            public void onPointsClick() {
                // Same login gate as above, leading to RecentCheckInListActivity.
                if (!AppHelper.isLogin()) {
                    LoginFragment.newInstance(1, new LoginResultListener() {

                        @Override
                        public void onLoginSuccess(int toPage) {
                            openRecentCheckIn();
                        }

                        @Override
                        public void onLoginFailed(int toPage) {

                        }
                    }, null, null).show(getFragmentManager(), null);

                } else {
                    openRecentCheckIn();
                }
            }
        };
    }

    /**
     * 刷新数据
     */
    public void refreshData() {
        // Only data that is still missing is requested again, so a repeated call does not reload
        // content that is already shown.
        if (presenter == null)
            presenter = new HomeFragmentPresenter(activity, this, dialog);
        if (homeIndexData == null) {
            presenter.requestHomeData();
        }
        if (frontPageInfo == null) {
            presenter.getFrontPageInfo(isAdded());
        }

        // An empty member list tries the cache first and then asks the server for the current
        // list.
        if (CommonUtil.isEmpty(myApps)) {
            loadMyApps();
            presenter.requestMyApps();
        }
    }

    public void updateMyAppsView() {
        if (myAppsView != null && homeIndexData != null) {
            // Always shows the default apps from the home data, ignoring any member list in
            // myApps.
            myAppsView.setData(homeIndexData, homeIndexData.getDefaultApps());
        }
    }

    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        @Instrumented
        public void onClick(View v) {
            VdsAgent.onClick(this, v);
            NBSEventTraceEngine.onClickEventEnter(v, this);
            // Repeated taps in quick succession are dropped. The exit call is made before this
            // early return as well, so every enter call is matched by an exit call.
            if (AppHelper.isFastDoubleClick()) {
                NBSEventTraceEngine.onClickEventExit();
                return;
            }
            switch (v.getId()) {
                case R.id.homeHSearchLayoutKeyword:
                    EventTracker.onEvent(activity, "002001");
                    showSearchDialog();
                    break;
                case R.id.fm_home_fast_order_hotel_layout_id:// 快速入住
                    openFastOrderHotel();
                    break;
                case R.id.homeHSearchMessageIV:
                    // The message centre needs a member. A logged-out user sees LoginFragment, and
                    // the message centre opens only after a successful login.
                    if (!AppHelper.isLogin()) {
                        LoginFragment.newInstance(1, new LoginResultListener() {

                            @Override
                            public void onLoginSuccess(int toPage) {
                                startActivity(new Intent(activity, MessageCenterActivity.class));
                            }

                            @Override
                            public void onLoginFailed(int toPage) {

                            }
                        }, null, null).show(getFragmentManager(), null);

                    } else {
                        startActivity(new Intent(activity, MessageCenterActivity.class));
                    }
                    break;
            }
            NBSEventTraceEngine.onClickEventExit();
        }
    };

    /**
     * 打开快速入住
     */
    private void openFastOrderHotel() {
        // Nothing happens until onWifiProtalGetHotelInfo has supplied a hotel with an id.
        if (wifiHotel == null || wifiHotel.getId() == null) return;
        queryEntity = buildQueryEntity(null);
        // The hotel id is written onto the shared query entity, so it stays on it for later
        // searches.
        queryEntity.hotelID = wifiHotel.getId();

        Intent intent = new Intent(activity, HotelDetailActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable("data", queryEntity);
        intent.putExtra("bundle", bundle);
        intent.putExtra("hotelID", queryEntity.hotelID);
        intent.putExtra("source", "首页快速入口");
        intent.putExtra("isEarlyMorningRoom", false);
        startActivity(intent);
    }

    /** 酒店搜索 */
    private CVFMHomeSearchHotel.SearchHotelListener createSearchHotelListener() {
        return new CVFMHomeSearchHotel.SearchHotelListener() {

            @Override
            public void onHotelMoreClick() {
                openHotelSearch(false);
            }

            @Override
            public void onHotelNearbyClick() {
                openNearbyHotels();
            }

            @Override
            public void onClickPromotionHotel(int type) {
                // Each branch records its own tracking event before opening a list; promotionType
                // must be set before openPromotionSalesList, which reads it.
                if (type == 2)// 钟点房
                {
                    AppHelper.trackEvent(activity, "首页模块", "时租房", AppHelper.getMemberId(), 0);
                    EventTracker.onEvent(activity, "002004");
                    promotionType = "HourRoom";
                    openPromotionSalesList();
                } else if (type == 1)// 今夜特价
                {
                    AppHelper.trackEvent(activity, "首页模块", "今夜特价", AppHelper.getMemberId(), 0);
                    EventTracker.onEvent(activity, "002005");
                    promotionType = "NightRoom";
                    openPromotionSalesList();
                } else {
                    AppHelper.trackEvent(activity, "首页模块", "凌晨房", AppHelper.getMemberId(), 0);
                    EventTracker.onEvent(activity, "002006");
                    openHotelList(true);
                }
            }

            @Override
            public void onEarlyMorningConfirm() {
                EventTracker.onEvent(activity, "002006");
                openHotelList(true);
            }
        };
    }

    /** 处理Wifi红包 */
    @Override
    public void handleRedPacket(boolean isLocalData, ResponseResult redPackageResponse) {
        // The primary clip is replaced with an empty plain-text clip on every call, whether or not
        // a packet is shown.
        ClipboardManager cmb = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        cmb.setPrimaryClip(ClipData.newPlainText("", ""));
        // Local data reuses the password the manager cached earlier. Otherwise the server's
        // message may be shown, and the stored password and its flag are cleared so
        // showRedPacket's saved state is undone.
        if (isLocalData) {
            showRedPacket(redPacketManager.cachedPassword);
        }
        //没有数据显示默认提示信息
        else {
            if (redPacketManager.showPrompt) {
                DialogBuilder.create(activity, null, redPackageResponse.getMessage(), "知道了", null).show();
            }
            SharedPrefs.putString("redPackagePassword", null);
            SharedPrefs.putBoolean("isRedPackagePasswordValue", false);
        }
    }

    /**
     * 获取免登Url回调
     */
    @Override
    public void onGetOAuthUrl(ResponseResult srcData) {
        OauthURL urls = null;
        // A failure keeps urls null and stores the server message. Each case below then shows that
        // message, or a fixed text when there is none.
        if (srcData.isSuccess()) {
            // A successful result is expected to be an OauthUrlResponse carrying the URL set.
            OauthUrlResponse response = (OauthUrlResponse) srcData;
            urls = response.getOauthUrl();
        } else {
            errorMessage = srcData.getMessage();
        }

        // pendingServiceType was set by checkLoginThenRequest before the request. For example,
        // with 4 (train) and a train URL present, a web page titled 火车票 opens. With no URL and no
        // stored message, the 火车票链接为空 dialog is shown.
        switch (pendingServiceType) {
            case airTicketType:
                // Unlike the other cases, a missing air-ticket URL shows no dialog.
                if (urls != null && !CommonUtil.isEmpty(urls.airTicketUrl)) {
                    openWebPage(urls.airTicketUrl, "飞机票", MemberCenterWebViewActivity.defaultWebKind, null);
                }
                break;
            case specialCarType:
                if (urls != null && !TextUtils.isEmpty(urls.specialCar)) {
                    // The car and bus pages go to CheckInActivity together with their order URL,
                    // using type 4 for cars and 2 for buses.
                    openCheckIn(urls.specialCar, urls.carOrder, 4, "专车");

                } else {
                    if (!TextUtils.isEmpty(errorMessage)) {
                        DialogUtils.show(activity, errorMessage);
                    } else {
                        DialogUtils.show(activity, "专车链接为空");
                    }
                }
                break;
            case trainType:
                if (urls != null && !TextUtils.isEmpty(urls.train)) {
                    openWebPage(urls.train, "火车票", MemberCenterWebViewActivity.defaultWebKind, null);
                } else {
                    if (!TextUtils.isEmpty(errorMessage)) {
                        DialogUtils.show(activity, errorMessage);
                    } else {
                        DialogUtils.show(activity, "火车票链接为空");
                    }
                }
                break;
            case busType:
                if (urls != null && !TextUtils.isEmpty(urls.bus)) {
                    openCheckIn(urls.bus, urls.busOrder, 2, "汽车票");
                } else {
                    if (!TextUtils.isEmpty(errorMessage)) {
                        DialogUtils.show(activity, errorMessage);
                    } else {
                        DialogUtils.show(activity, "汽车票链接为空");
                    }
                }
                break;
        }

    }

    /**
     * 获取首页数据
     */
    @Override
    public void onGetHomeData(HomeIndexData newData) {
        HomeIndexData data = newData;
        // A null reply is ignored, so the cached data drawn earlier stays on screen.
        if (data != null) {
            Gson gson = new Gson();
            String json = !(gson instanceof Gson) ? gson.toJson(data) : NBSGsonInstrumentation.toJson(gson, data);
            // Written under the same key loadCache reads, so the next launch starts from this
            // data.
            SharedPrefs.putString("homeIndexData", json);

            homeIndexData = data;

            //更新系统时间
            MyApplication app = MyApplication.getInstance();
            if (!StringUtils.isBlank(data.getCurrentServiceTime())
                    && app != null) {
                try {
                    // The server time must match this pattern in the device's default time zone. A
                    // value that fails to parse only prints the stack trace and leaves the app's
                    // time unchanged.
                    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    Date currTime = format.parse(data.getCurrentServiceTime());
                    app.updateCurrentTime(currTime.getTime());
                } catch (ParseException e) {
                    e.printStackTrace();
                }

            }

            showHomeIndex(data);
        }
    }

    private void showHomeIndex(HomeIndexData values) {
        HomeIndexData data = values;
        if (data != null) {
            // The search view always gets the data; the other sections are updated only when their
            // part is present.
            searchHotelView.setData(data);
            if (data.gethManagerRecommends() != null) {
                serviceView.setData(data.gethManagerRecommends());
            }
            if (data.getBrands() != null) {
                brandViewPager.setData(data.getBrands().imageList);
            }
            // For a member, the defaults are shown when their own list is empty, and their own
            // list when both are non-empty. If the default list is empty, the app view is left as
            // it was even when myApps has entries.
            if (AppHelper.isLogin()) {
                if (!CommonUtil.isEmpty(data.getDefaultApps())
                        && CommonUtil.isEmpty(myApps)) {
                    myAppsView.setData(data, data.getDefaultApps());
                } else if (!CommonUtil.isEmpty(data.getDefaultApps()) && !CommonUtil.isEmpty(myApps)) myAppsView.setData(data, myApps);
            } else {
                // Logged-out users always see the default apps when the server sends a list.
                if (data.getDefaultApps() != null)
                    myAppsView.setData(data, data.getDefaultApps());
            }
            destinationView.setData(data.getDestinations());
        }
    }

    /**
     * 首页焦点图数据返回
     */
    @Override
    public void onQueryFrontPageInfo(FrontPageResponse response) {
        // A null response or missing info leaves the current banners unchanged.
        if (response != null && response.getFrontPageInfo() != null) {
            frontPageInfo = response.getFrontPageInfo();
            showFrontPage(frontPageInfo);
        }
    }

    /**
     * 获取我的应用返回
     */
    @Override
    public void onGetMyApps(MyApps data) {
        // The list is cleared first, so a null reply empties it and also deletes the cache. The
        // next loadMyApps then requests again instead of reusing stale data.
        myApps.clear();
        if (data != null && data.getList() != null) {
            myApps.addAll(data.getList());
            Gson gson = new Gson();
            String json = !(gson instanceof Gson) ? gson.toJson(data) : NBSGsonInstrumentation.toJson(gson, data);
            SharedPrefs.putString("homeMyApp", json);
        } else {
            SharedPrefs.putString("homeMyApp", null);
        }

        // homeIndexData may still be null if this reply arrives before the home data.
        myAppsView.setData(homeIndexData, myApps);
    }

    /**
     * 填充首页广告
     *
     * @param frontPage 焦点图及广告数据
     */
    private void showFrontPage(FrontPageInfo frontPage) {
        // Without promotions the banner keeps whatever it showed before.
        if (frontPage == null || frontPage.FrontPagePromotion == null)
            return;
        ArrayList<BannerItem> images = new ArrayList<BannerItem>();
        for (Promotions info : frontPage.FrontPagePromotion) {
            // Each Promotions entry is added as a BannerItem; the click handler below casts it
            // back.
            images.add(info);
        }
        adImagesGroup.setData(images);
        // The listener is replaced on every call, and each click goes to the promotion behind the
        // clicked page.
        adImagesGroup.setOnItemClickListener(new CycleImagesGroup.OnItemClickListener() {

            @Override
            public void onItemClick(BannerItem ii, int position) {
                Promotions info = (Promotions) ii;
                AppHelper.trackEvent(activity, "ui_action", "button_press", "首页-轮播活动-" + (ii != null ? ((Promotions) ii).title : ""), 0);
                AppHelper.trackEventWithParams(activity, "首页banner 活动详情页", 1, "首页", 2, ((Promotions) ii).promotionID, 3, ((Promotions) ii).title, 4, ((Promotions) ii).link);
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("url", ii != null ? ((Promotions) ii).link : "");
                // The event id is built from the page position: position 0 gives "002012" and
                // position 1 gives "002013".
                EventTracker.onEventWithParams(activity, "00201" + (position + 2), "轮播图", map);

                // A promotion with a blank link opens nothing, but the transition call below still
                // runs.
                openPromotionPage(info, MemberCenterWebViewActivity.promotionKind, null);
                activity.overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
            }

            @Override
            public void onPageSelected(BannerItem ii, int position) {
            }
        });
    }

    /**
     * 打开酒店搜索页面
     */
    private void openHotelSearch(boolean isPartnerSearch) {
        // Building the entity also refreshes the shared query entity and queryType before the
        // search screen opens.
        queryEntity = buildQueryEntity(null);

        Intent intent = new Intent(activity, HotelSearchActivity.class);
        // The city and hotel counts are sent only once home data has arrived.
        if (homeIndexData != null) {
            intent.putExtra("cityNum", homeIndexData.getCityNum());
            intent.putExtra("hotelNum", homeIndexData.getHotelNum());
        }
        // Member-app taps open this screen in partner mode; the hotel-search "more" tap opens it
        // without that mode.
        intent.putExtra("isYaGaoHotelSearch", isPartnerSearch);
        Bundle bundle = new Bundle();
        bundle.putParcelable("hotelQueryEntity", queryEntity);
        intent.putExtra("bundle", bundle);
        startActivity(intent);

        activity.overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
    }

    /**
     * 获取附近酒店
     */
    public void openNearbyHotels() {
        // A fresh local entity is used here, not the shared field, so earlier search settings
        // never reach this query.
        HotelQueryEntity queryEntity = new HotelQueryEntity();
        queryEntity.SortBy = "Distance";

        queryEntity.cityName = getResources().getString(R.string.nearHotel);
        queryEntity.distance = "5000";//默认距离5000米
        // The home city's code and coordinates are used when it is known; otherwise the last
        // visited city is used.
        if (AppHelper.homeCity != null) {
            queryEntity.cityCode = AppHelper.homeCity.cityCode;
            queryEntity.zoneCode = AppHelper.homeCity.zoneCode;
            queryEntity.locationGeo = AppHelper.homeCity.geoinfo;
        } else {
            City lastCity = City.GenerateLastCity();// 最后访问的城市

            queryEntity.cityCode = lastCity.cityCode;
            queryEntity.zoneCode = lastCity.zoneCode;
            queryEntity.locationGeo = lastCity.geoinfo;
        }

        Calendar cal = Calendar.getInstance();
        queryEntity.checkInDate = AppHelper.dateFormat.format(cal.getTime());

        // Calendar.add rolls over months and years; a check-in on the last day of a month checks
        // out on the first of the next.
        cal.add(Calendar.DAY_OF_MONTH, 1);
        queryEntity.checkOutDate = AppHelper.dateFormat.format(cal.getTime());

        Intent intent = new Intent(activity, HotelListActivity.class);
        // Query type 2 is sent directly, and useCachedHotels is false so the list is loaded fresh.
        intent.putExtra(HotelListActivity.QUERY_TYPE_KEY, 2);
        Bundle bundle = new Bundle();
        bundle.putParcelable("DATA", queryEntity);
        intent.putExtra("bundle", bundle);
        intent.putExtra("pageName", "首页");
        intent.putExtra("useCachedHotels", false);
        startActivity(intent);
        activity.overridePendingTransition(R.anim.activity_in, R.anim.activity_out);

    }

    /* 打开酒店列表 */
    private void openHotelList(boolean isEarlyMorningRoom) {
        // buildQueryEntity also sets queryType, which this method reads further down, so it must
        // be called first.
        queryEntity = buildQueryEntity(null);
        if (queryEntity == null) {
            DialogUtils.show(activity, "定位信息获取失败！");
            return;
        }

        // The tracking event is sent only when a current location is known.
        if (AppHelper.currentLocation != null) {
            AppHelper.trackEvent(activity, "酒店查询", AppHelper.currentLocation.cityName + "-" + queryEntity.cityName, queryEntity.keyword, 0);
        }

        Intent intent = new Intent(activity, HotelListActivity.class);
        intent.putExtra(HotelListActivity.QUERY_TYPE_KEY, queryType);
        Bundle bundle = new Bundle();
        bundle.putParcelable("DATA", queryEntity);
        intent.putExtra("bundle", bundle);
        intent.putExtra("pageName", "首页");
        intent.putExtra("useCachedHotels", true);
        // The flag is added only when it is true; otherwise the extra is simply absent.
        if (isEarlyMorningRoom)
            intent.putExtra("isEarlyMorningRoom", isEarlyMorningRoom);
        startActivity(intent);
        activity.overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
    }

    /* 打开今夜特价和时租房列表 */
    private void openPromotionSalesList() {
        // promotionType must already be set by the caller.
        queryEntity = buildQueryEntity(null);
        Intent intent = new Intent(activity, PromotionSalesHotelListActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable("DATA", queryEntity);
        intent.putExtra("bundle", bundle);
        // The list type comes from promotionType, either "HourRoom" or "NightRoom".
        intent.putExtra("ParameterType", promotionType);
        startActivity(intent);
    }

    /**
     * 创建HotelQueryEntity对象
     *
     * @param hotelStyle 酒店类型，默认值为空
     */
    private HotelQueryEntity buildQueryEntity(String hotelStyle) {
        // queryType starts at 1 and may become 3 for a keyword with coordinates, or 2 for a nearby
        // search in the located city.
        queryType = 1;
        refreshQueryDate();

        HotelQueryEntity queryEntity;
        // The shared entity is reused, so fields not set below keep values from earlier calls.
        if (this.queryEntity == null)
            queryEntity = new HotelQueryEntity();
        else
            queryEntity = this.queryEntity;

        if (cityArea != null) {
            queryEntity.areaCode = cityArea.areaCode;
            queryEntity.areaName = cityArea.areaName;
            queryEntity.hotelName = cityArea.KeyWord;
            queryEntity.areaType = cityArea.areaType;
            if (cityArea.KeyWord != null)
                queryEntity.keyword = cityArea.KeyWord;

            // A keyword with coordinates makes a keyword-position search: queryType 3, the
            // coordinates set, and hotelName cleared so only the keyword is searched.
            if (!TextUtils.isEmpty(cityArea.KeyWord) && !TextUtils.isEmpty(cityArea.KeyWordGEOInfo)) {
                queryType = 3;
                queryEntity.keywordGeo = cityArea.KeyWordGEOInfo;
                queryEntity.hotelName = null;
                queryEntity.keyword = cityArea.KeyWord;
            } else {

                // With no keyword coordinates this becomes empty, so the sort step further down
                // does not treat it as a keyword-position search.
                queryEntity.keywordGeo = "";
            }
        }
        // 精确到城市
        if (city != null) {
            // With a current location, the located city's code, zone, coordinates and name replace
            // any earlier values.
            if (AppHelper.currentLocation != null) {
                queryEntity.cityCode = AppHelper.currentLocation.cityCode;
                queryEntity.zoneCode = AppHelper.currentLocation.zoneCode;
                queryEntity.locationGeo = AppHelper.currentLocation.geoinfo;
                queryEntity.cityName = AppHelper.currentLocation.cityName;
                if (AppHelper.currentLocation != null) {
                    City cityInfo = AppHelper.currentLocation;
                    if (CommonUtil.isEmpty(queryEntity.cityCode)) queryEntity.cityCode = cityInfo.cityCode;
                    if (CommonUtil.isEmpty(queryEntity.zoneCode)) queryEntity.zoneCode = cityInfo.zoneCode;
                    if (CommonUtil.isEmpty(queryEntity.locationGeo)) queryEntity.locationGeo = cityInfo.geoinfo;
                    if (CommonUtil.isEmpty(queryEntity.cityName)) queryEntity.cityName = cityInfo.cityName;
                }
            }
            // 无法定位
            else {
                // 获取最后访问城市
                City lastCity = City.GenerateLastCity();

                // Without a location, the last visited city supplies the name, code, zone and city
                // type.
                if (lastCity != null) {
                    queryEntity.cityName = lastCity.cityName;
                    queryEntity.cityCode = lastCity.cityCode;
                    queryEntity.zoneCode = lastCity.zoneCode;
                    queryEntity.cityType = lastCity.cityType;
                }

            }

            // In the located city with no hotel style, the search becomes nearby mode (queryType
            // 2, current coordinates, 5000 m). Some special styles keep the coordinates but not
            // nearby mode.
            if (AppHelper.isLocationCity(queryEntity)) {
                if (hotelStyle == null) {
                    queryType = 2;
                    queryEntity.locationGeo = AppHelper.currentLocation.geoinfo;
                    queryEntity.distance = "5000";
                } else if (HotelStyleUtils.isSpecialStyle(hotelStyle)) {
                    queryEntity.locationGeo = AppHelper.currentLocation.geoinfo;
                }
            } else {
                // Outside the located city the coordinates are cleared, so the search goes by city
                // code rather than position.
                queryEntity.locationGeo = "";
            }
        } else {
            if (AppHelper.currentLocation != null) {
                if (AppHelper.currentLocation != null) queryEntity.cityName = AppHelper.currentLocation.cityName;
                queryEntity.cityCode = AppHelper.currentLocation.cityCode;
                queryEntity.zoneCode = AppHelper.currentLocation.zoneCode;
                queryEntity.locationGeo = AppHelper.currentLocation.geoinfo;
            }
        }
        queryEntity.hotelStyle = hotelStyle;

        // Sort and distance are decided last and override earlier values. For example, in the
        // located city with no style, distance is first set to "5000". The city name is not the
        // nearby label, so this step then sets SortBy and distance to empty. With no coordinates
        // at all, SortBy becomes "1".
        if (queryEntity.keywordGeo != null && queryEntity.keywordGeo.length() > 0) {
            queryEntity.SortBy = "5";
            queryEntity.distance = "";
        } else if (queryEntity.locationGeo != null && queryEntity.locationGeo.length() > 0) {
            // 附近酒店
            if (queryEntity.cityName.equals(getResources().getString(R.string.nearHotel))) {
                queryEntity.SortBy = "5";
                queryEntity.distance = "5000";
            } else {
                queryEntity.SortBy = "";
                queryEntity.distance = "";
            }
        } else {
            queryEntity.SortBy = "1";
            queryEntity.distance = "";
        }
        return queryEntity;
    }

    /**
     * 刷新入离日期
     */
    private void refreshQueryDate() {
        // Dates are reset only when queryDate is earlier than the time AppHelper.getZeroTime
        // returns for now; otherwise they are kept.
        long time = AppHelper.getZeroTime(Calendar.getInstance());
        if (queryDate != null && queryDate.getTime() < time)
            resetQueryDate();// 刷新日期
    }

    /**
     * 重置入离日期
     */
    private void resetQueryDate() {
        // Check-in becomes now and check-out one calendar day later; Calendar.DATE rolls over
        // month and year ends.
        queryDate = new Date();
        Calendar call = Calendar.getInstance();
        call.add(Calendar.DATE, 1);
        nextDate = call.getTime();
    }

    /**
     * 打开活动页面
     */
    private void openPromotionPage(Promotions p, int fragmentKind, String extUrl) {
        // A missing promotion or blank link opens nothing.
        if (p == null || StringUtils.isBlank(p.link))
            return;

        // Only extUrl "1" turns on both custom flags. Every caller here passes null, so both are
        // false.
        boolean enable = "1".equals(extUrl);
        Intent intent = new Intent(activity, MemberCenterWebViewActivity.class);
        Bundle data = new Bundle();

        data.putInt("FragmentKind", fragmentKind);
        data.putSerializable("promotion", p);

        data.putBoolean(MemberCenterWebViewActivity.KEY_USE_CUSTOM_ORDER,
                enable);
        data.putBoolean(MemberCenterWebViewActivity.KEY_USE_CUSTOM_URL_SVR,
                enable);

        intent.putExtras(data);
        startActivity(intent);
    }

    private void openWebPage(String url, String title, int fragmentKind, String extUrl) {
        // An empty URL opens nothing; the same "1" rule as openPromotionPage controls the two
        // custom flags.
        if (!CommonUtil.isEmpty(url)) {
            boolean enable = "1".equals(extUrl);
            Intent intent = new Intent(activity, MemberCenterWebViewActivity.class);
            Bundle data = new Bundle();
            data.putInt("FragmentKind", fragmentKind);

            data.putString("URL", url);
            data.putString("title", title);

            data.putBoolean(MemberCenterWebViewActivity.KEY_USE_CUSTOM_ORDER,
                    enable);

            data.putBoolean(MemberCenterWebViewActivity.KEY_USE_CUSTOM_URL_SVR,
                    enable);
            // Only the hotel-query page kind gets a query entity, built with hotel style "8"; this
            // also updates the shared entity and queryType.
            if (fragmentKind == MemberCenterWebViewActivity.queryHotelKind) {
                queryEntity = buildQueryEntity("8");
                data.putParcelable("hotelQueryEntity", queryEntity);
            }

            intent.putExtras(data);
            activity.startActivity(intent);
        }

    }

    private void checkLoginThenRequest(int type) {
        // The type is stored before the login check, so both the login-success callback and
        // onGetOAuthUrl read the same value. A failed login leaves it stored until the next call
        // overwrites it.
        pendingServiceType = type;
        if (!AppHelper.isLogin()) {
            LoginFragment.newInstance(1, new LoginResultListener() {

                @Override
                public void onLoginSuccess(int toPage) {
                    switch (pendingServiceType) {
                        case airTicketType:
                        case specialCarType:
                        case trainType:
                        case busType:
                            presenter.requestOAuthUrl();
                            break;
                        default:
                            break;
                    }
                }

                @Override
                public void onLoginFailed(int toPage) {

                }
            }, null, null).show(getFragmentManager(), null);

        } else {
            // When the member is already logged in, the URL is requested right away, whatever the
            // type.
            presenter.requestOAuthUrl();
        }
    }

    /**
     * 打开出行预订页面
     *
     * @param url      页面地址
     * @param orderUrl 订单地址
     * @param type     链接类型
     * @param title    标题
     */
    private void openCheckIn(String url, String orderUrl, int type, String title) {
        Intent intent = new Intent(activity, CheckInActivity.class);
        // FragmentKind is always the train kind. The type passed in goes separately in URLType to
        // tell the services apart.
        intent.putExtra("FragmentKind", CheckInActivity.fragmentKindTrain);
        intent.putExtra("URL", url);
        intent.putExtra("URLOrder", orderUrl);
        intent.putExtra("URLType", type);
        intent.putExtra("Title", title);
        startActivity(intent);
        activity.overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
    }

    /** 弹出搜索对话框 */
    private void showSearchDialog() {
        // The search dialog comes from FMHomeSearch.GetInstance and is shown on this fragment's
        // manager.
        FMHomeSearch.GetInstance().show(getFragmentManager(), null);
    }

    /** 自动循环任务 */
    private class AutoScrollTask implements Runnable {
        @Override
        public void run() {
            // Each tick moves the banner forward by one page.
            adImagesGroup.scrollToNext();
        }
    }

    private void startAutoScroll() {
        // Any earlier scheduler is shut down first, so only one timer ever pages the banner. The
        // first move comes 5 s after start and then every 5 s.
        stopAutoScroll();
        autoScrollExecutor = Executors.newSingleThreadScheduledExecutor();
        autoScrollExecutor.scheduleAtFixedRate(new AutoScrollTask(), 5, 5, TimeUnit.SECONDS);
    }

    private void stopAutoScroll() {
        if (autoScrollExecutor != null) {
            // After shutdown the scheduler runs no further periodic ticks; the field is cleared so
            // the next start creates a new one.
            autoScrollExecutor.shutdown();
            autoScrollExecutor = null;
        }
    }

    /**
     * 获取Wifi酒店信息
     */
    @Override
    public void onWifiProtalGetHotelInfo(WifiProtalHotel hotel) {
        // The red packet check runs only once per manager. The order is: a stored password shows
        // the packet; otherwise a cached password is requested; otherwise the hotel key is cached
        // and requested; otherwise the no-password handling runs. The two request branches are
        // skipped while a request is running.
        if (!redPacketManager.wifiChecked) {
            redPacketManager.wifiChecked = true;
            if (redPacketManager.hasPassword()) {
                showRedPacket(redPacketManager.getPassword());
                redPacketManager.cachedPassword = redPacketManager.getPassword();
            } else if (!StringUtils.isEmpty(redPacketManager.cachedPassword) && !redPacketManager.requesting) {
                redPacketManager.request(redPacketManager.cachedPassword);
            } else {
                if (!redPacketManager.requesting && redPacketManager.hasHotelKey && hotel != null && !StringUtils.isEmpty(hotel.getKey())) {
                    redPacketManager.cachedPassword = hotel.getKey();
                    redPacketManager.request(hotel.Key);
                } else {
                    redPacketManager.handleNoPassword();
                }
            }
        }
        // The hotel is stored even when null, so openFastOrderHotel then does nothing.
        wifiHotel = hotel;
        WifiProtalUtils.setWifiProtalHotel(hotel);
        // Without a hotel id the quick-order entry keeps its current visibility; only the network
        // receiver hides it.
        if (hotel == null || CommonUtil.isEmpty(hotel.getId())) {
            return;
        }
        // 显示快速预定
        fastOrderLayout.setVisibility(View.VISIBLE);
        // The icon falls back to the default brand image when the hotel has no icon URL or the
        // download fails.
        if (!CommonUtil.isEmpty(hotel.getIconImg())) {
            ImageLoader imageLoader = ImageLoader.getInstance();
            PhotoLoadingListener photoLoadingListener = new PhotoLoadingListener();
            DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisc(true).imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.RGB_565).displayer(new FadeInBitmapDisplayer(300)).displayer(new RoundedBitmapDisplayer(0))
                    .showImageOnFail(R.drawable.icon_default_brand).build();
            imageLoader.displayImage(hotel.getIconImg(), fastOrderIcon, options, photoLoadingListener);
        } else {
            fastOrderIcon.setImageResource(R.drawable.icon_default_brand);
        }
        fastOrderName.setText(hotel.getHotelName());
    }

    /**
     * 打开Wifi取值得酒店详情
     */
    private void openWifiHotelDetail() {
        // The hotel id comes from the manager's presenter; without one nothing opens.
        if (redPacketManager.presenter.getHotelId() != null) {
            Intent intent = new Intent(activity, HotelDetailActivity.class);
            intent.putExtra("hotelID", redPacketManager.presenter.getHotelId());
            intent.putExtra("source", "H5页面");
            activity.startActivity(intent);
        }
    }

    /**
     * Wifi登陆信息返回
     */
    @Override
    public void onLogMemberVisitInfo(String url) {
        // The manager's chachStr is called with "read_user_wifiprotal" before the URL is handled.
        redPacketManager.chachStr("read_user_wifiprotal");
        if (url == null) {
            openWifiHotelDetail();
        } else {
            // The two checks are independent, so a URL containing both "jtapp:" and "http" is
            // passed to the navigator and also opened as a web page.
            if (url.contains("jtapp:")) {
                new WebViewNavigator(activity).turnNextPage(url);
            }
            if (url.contains("http")) {
                openWebPage(url, "示例品牌", MemberCenterWebViewActivity.defaultWebKind, null);
            }
        }
    }

    /**
     * 弹出红包
     */
    private void showRedPacket(String password) {
        // The flag and password are saved before display; handleRedPacket clears them when the
        // server has no packet.
        SharedPrefs.putBoolean("isRedPackagePasswordValue", true);
        SharedPrefs.putString("redPackagePassword", password);
        // The popup is created once and then reused.
        if (redPacketPopup == null) {
            redPacketPopup = new RedPacakgePopupWindow(activity, presenter, getFragmentManager(), dialog);
        }
        // The popup appears one second later. Repeated calls queue more messages, but the
        // isShowing check in the handler prevents showing it twice.
        handler.sendEmptyMessageDelayed(1, 1000);
    }

    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Message 1 is the only one handled; any other message is ignored.
            switch (msg.what) {
                case 1:
                    // 显示红包首页通知
                    if (redPacketPopup != null && !redPacketPopup.isShowing())
                        redPacketPopup.show(view, 1);
                    break;
            }
        }
    };

    private void openCollectionList() {
        Intent intent = new Intent(activity, CollectionListActivity.class);
        startActivity(intent);
    }

    private void openRecentCheckIn() {
        Intent inten = new Intent(activity, RecentCheckInListActivity.class);
        startActivity(inten);
    }


    /**
     * 网络连接变化广播接收
     */
    public BroadcastReceiver netChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // The action counts as connected only for the Wi-Fi connect action; a general network
            // connect is treated as not connected.
            boolean isConnected = action != null && action.equals(NetChangeBroadCastReceiver.ACTION_WIFI_CONNECT);
            // Nothing happens until the Wi-Fi hotel check has run. After that, a Wi-Fi connect
            // retries the red packet request, and any other registered action hides the
            // quick-order entry.
            if (isConnected && redPacketManager.wifiChecked) {
                redPacketManager.retryRequest();
            } else if (redPacketManager.wifiChecked && !isConnected) {
                fastOrderLayout.setVisibility(View.GONE);
            }
        }
    };

    private void registerNetReceiver() {
        // Both the Wi-Fi and the general network actions are registered; the receiver tells them
        // apart.
        IntentFilter filter = new IntentFilter();
        filter.addAction(NetChangeBroadCastReceiver.ACTION_WIFI_CONNECT);
        filter.addAction(NetChangeBroadCastReceiver.ACTION_NETWORK_CONNECT);
        LocalBroadcastManager.getInstance(activity).registerReceiver(netChangeReceiver, filter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the registration made in onCreateView.
        LocalBroadcastManager.getInstance(activity).unregisterReceiver(netChangeReceiver);
    }

    private void updateUnreadBadge(UnreadCountList countList) {
        // A null or empty list leaves both the icon and its flag as they were.
        if (countList == null || CommonUtil.isEmpty(countList.getUnreadCountList()))
            return;
        // For example, counts of 2, 0 and 3 give 5, so the badge variant is shown. All zero counts
        // clear the flag.
        int total = 0;
        for (NoticeUnReadCount count : countList.getUnreadCountList()) {
            total += count.getUnreadCount();
        }
        int searchBarHeightInt = getResources().getDimensionPixelSize(R.dimen.fm_home_searchbar_height);
        if (total > 0) {
            messageIcon.setTag(true);
            // The icon colour follows the scroll position, as in refreshNoticeState: purple past
            // the bar height, white above it.
            if (rootScrollView.getScrollY() > searchBarHeightInt) {
                messageIcon.setImageResource(R.drawable.icon_profile_have_message_purple);
            } else {
                messageIcon.setImageResource(R.drawable.icon_profile_have_message_white);
            }
        } else {
            messageIcon.setTag(false);
            if (rootScrollView.getScrollY() > searchBarHeightInt) {
                messageIcon.setImageResource(R.drawable.icon_profile_message_purple);
            } else {
                messageIcon.setImageResource(R.drawable.icon_profile_message_white);
            }
        }
    }


    private NoticePresenter.NoticeUnreadListener createNoticeListener() {
        return new NoticePresenter.NoticeUnreadListener() {

            @Override
            public void onGetUnreadCountList(UnreadCountList coutList) {
                // Each reply is kept in unreadCountList and drawn on the message icon at once.
                unreadCountList = coutList;
                updateUnreadBadge(coutList);
            }
        };
    }

}
