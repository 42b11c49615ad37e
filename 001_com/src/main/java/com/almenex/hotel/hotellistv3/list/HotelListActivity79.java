/*
 * Drives a hotel search results screen. It reads the search context from the launching intent,
 * gathers notice, filter and quick-tag data through a chain of HotelListPresenter requests, and
 * shows paged hotel results mixed with advertisements in a RecyclerView. Every selection (sort,
 * area, price, brand, other filters, quick tags, discount and anxinzhu activities, last-room and
 * exclusive-price dicts, common search) is kept in activity fields. buildRequestFilters flattens
 * these into filterRequests, and buildTagIdString joins their tag ids, whenever a first page is
 * requested. Presenter results return through the callback from createDataCallback, whose handlers
 * often fire the next request, as in onDropList → onExtraTags → onQuickTags → setupQuickTags.
 * Scrolling drives paging through pageIndex, isRequesting and totalHotelCount, scrollHandler
 * slides the quick-tag strip out of view and back, and two CountDownManager countdowns expire the
 * last-room and exclusive-price offers.
 */
package com.almenex.hotel.hotellistv3.list;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.util.Util;
import com.pelvevik.Common.AbstractBaseActivity;
import com.pelvevik.Common.AppUtils;
import com.pelvevik.Common.CacheManager;
import com.pelvevik.Common.MyApplication;
import com.pelvevik.Common.NetworkUtil;
import com.pelvevik.Common.PreferenceUtils;
import com.pelvevik.Common.StringUtil;
import com.pelvevik.Common.StringUtils;
import com.pelvevik.R;
import com.pelvevik.UI.BaseActivity;
import com.pelvevik.entity.AppEntity;
import com.pelvevik.entity.GuestInfo;
import com.pelvevik.entity.HotelQueryEntity;
import com.pelvevik.hotel.fragment.SelectRoomDateFragment;
import com.pelvevik.widget.LoadHandler;
import com.pelvevik.widget.LoadingView;
import com.almenex.RoomDataBase.database.RoomInfoDataBase;
import com.almenex.app.AppStatusTracker;
import com.almenex.common.DateUtil;
import com.almenex.common.EventTracker;
import com.almenex.common.NoHotelEmptyViewStyle2;
import com.almenex.common.TalkingData;
import com.almenex.common.TrackUtil;
import com.almenex.common.dialog.DialogBuilder;
import com.almenex.home.entity.ActivityCouponResp;
import com.almenex.home.entity.CommonSearchResult;
import com.almenex.home.entity.LastRoomInviolableRightsCheckingResp;
import com.almenex.home.entity.LastRoomInviolableRightsCountDownResp;
import com.almenex.home.model.SearchItem;
import com.almenex.home.search.FMHomeSearchV2;
import com.almenex.hotel.hotellistv2.notice.NoticeRecordManager;
import com.almenex.hotel.hotellistv2.view.CVHotelListFilterBar;
import com.almenex.hotel.hotellistv2.view.HotelListRecycleView;
import com.almenex.hotel.hotellistv3.fliter.FilterDataManager;
import com.almenex.hotel.hotellistv3.fliter.model.FilterData;
import com.almenex.hotel.hotellistv3.fliter.model.FilterItemData;
import com.almenex.hotel.hotellistv3.fliter.model.FilterRequestModel;
import com.almenex.hotel.hotellistv3.fliter.model.SelectFilterItemData;
import com.almenex.hotel.hotellistv3.list.adapter.HotelListAdapter;
import com.almenex.hotel.hotellistv3.list.countdown.CountDownManager;
import com.almenex.hotel.hotellistv3.list.dialog.ExclusivePriceDialog;
import com.almenex.hotel.hotellistv3.list.dialog.HotelListCouponDialogFragment;
import com.almenex.hotel.hotellistv3.list.dialog.HotelListDialog;
import com.almenex.hotel.hotellistv3.list.dialog.LastRoomRightsDialog;
import com.almenex.hotel.hotellistv3.list.model.GetHotelListExtraQuickSiftTagsResp;
import com.almenex.hotel.hotellistv3.list.model.GetProcessGuidanceResponse;
import com.almenex.hotel.hotellistv3.list.model.HotelDetailShowPattern;
import com.almenex.hotel.hotellistv3.list.model.HotelInfo79;
import com.almenex.hotel.hotellistv3.list.model.HotelListAlertResponse;
import com.almenex.hotel.hotellistv3.list.model.HotelListCommonItemData79;
import com.almenex.hotel.hotellistv3.list.model.HotelListPrepayCoupon;
import com.almenex.hotel.hotellistv3.list.model.HotelListRespone;
import com.almenex.hotel.hotellistv3.list.model.HotelListSearchDict;
import com.almenex.hotel.hotellistv3.list.model.HotelListShortcutFilterDropListResponse;
import com.almenex.hotel.hotellistv3.list.model.NoticeItem;
import com.almenex.hotel.hotellistv3.list.model.QuickFilterTagEntity79;
import com.almenex.hotel.hotellistv3.list.model.QuickTagFilterItem79;
import com.almenex.hotel.hotellistv3.list.model.TagFilterConfig;
import com.almenex.hotel.hotellistv3.list.view.CVHotelListFilterBar79;
import com.almenex.hotel.hotellistv3.list.view.CVHotelListHeader79New;
import com.almenex.hotel.hotellistv3.list.view.CVHotelListQuickTags79;
import com.almenex.hotel.hotellistv3.list.view.CVHotelListSearchBar79;
import com.almenex.hotel.hotellistv3.notice.model.ActivityContentItem;
import com.almenex.hotel.hotellistv3.notice.model.DiscountNoticeData;
import com.almenex.hotel.listener.HotelListActionListener;
import com.almenex.hotel.map.MapHotelActV2;
import com.almenex.hotel.model.HotelListAdvertising;
import com.almenex.hotel.model.HotelListAdvertisingList;
import com.almenex.hotel.view.HZLinearLayoutManager;
import com.almenex.loading.UrlInterceptor;
import com.almenex.model.city.CityInfo;
import com.almenex.new_hotel.BaseNewHotelDetailActivity;
import com.almenex.new_hotel.Entity.HotelDetailTypeEntity;
import com.almenex.new_hotel.Entity.HotelListAdvertisement;
import com.almenex.new_hotel.detail.HotelDetailNavigator;
import com.almenex.util.HotelStyleUtils;
import com.almenex.util.LogUtil;
import com.almenex.util.UrlRouter;
import com.almenex.util.json.JsonParser;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;

public class HotelListActivity79 extends AbstractBaseActivity {
    private final String logTag = HotelListActivity79.class.getSimpleName();

    private final int PAGE_TYPE_DEFAULT = 1;
    private final int PAGE_TYPE_HOUR = 3; //钟点房
    private final int PAGE_TYPE_OVERSEAS = 4;
    private final int LOAD_MODE_FIRST = 1;
    private final int LOAD_MODE_MORE = 2;

    private final int SORT_NONE = 0;
    private final int SORT_DEFAULT = 1;
    private final int SORT_SECOND = 2;

    /**
     * Read from the intent in onCreate, then made consistent in readIntentData, where 6 is tied to
     * isYaGaoHotelSearch and 3 to the "HourRoom" promotionType. It is passed to most presenter
     * requests and to the map and detail screens.
     */
    private int sourceType;//访问来源类型
    private String cityId;
    private String cityName;
    private String timeZone;
    private boolean isSupportDawnRoom;//是否支持凌晨钟点房
    private String promotionType;  //"HourRoom"
    private int cityType;  //0=国内
    /**
     * Kept equal to sourceType == 6 by readIntentData; forwarded to the ad request and to the map
     * screen.
     */
    private boolean isYaGaoHotelSearch = false;
    private Date checkInDate;
    private Date checkOutDate;

    private String tagIdString;//保存选择的筛选条件tag，用于广告接口和列表接口参数
    /**
     * One-shot flag set once the delayed runnable in setupQuickTags has applied the intent's
     * quickTags names, so later setupQuickTags calls do not apply them again.
     */
    private boolean quickTagsApplied;
    /**
     * One-shot flag set by applyAnxinzhuTags after the intent's anxinzhuTags have been matched
     * against anxinzhuNotice.
     */
    private boolean anxinzhuTagsApplied;

    /**
     * Comma-separated display names from the intent, matched exactly against quickTagItems in
     * setupQuickTags. While it is non-blank, setupFilterBar leaves the first list load to that
     * delayed match.
     */
    private String quickTags;
    /**
     * Comma-separated names from the intent that applyAnxinzhuTags matches against the activity
     * names of anxinzhuNotice.
     */
    private String anxinzhuTags;

    /**
     * Replaced by handleDeepLink and set to null by removeTagFromFilters when a tag with the same
     * display name is unchecked.
     */
    private QuickTagFilterItem79 ecouponQuickTag;//电子券筛选条件
    private CommonSearchResult hotelFilterSearchResult;
    private List<FilterItemData> brandFilterItems;//品牌筛选条件
    private FilterItemData minPriceFilter;//最低价筛选条件
    private FilterItemData maxPriceFilter;//最高价筛选条件
    private List<FilterItemData> filterItems;//区域筛选条件
    private List<FilterItemData> otherFilterItems;//其他筛选条件
    /**
     * Quick tags currently selected. buildRequestFilters sends them as filters and
     * buildTagIdString sends their tag ids. The list object is often replaced by one handed back
     * from quickTagsView.
     */
    private List<QuickTagFilterItem79> selectedQuickTags;
    private DiscountNoticeData discountNotice;//官网特惠
    private DiscountNoticeData anxinzhuNotice;//安心住
    /**
     * Decremented once per CountDownManager tick. A value at or below zero means the offer has
     * expired, and the next pull-to-refresh hides its banner.
     */
    private int lastRoomCountDown; //最后一间房倒计时
    private int exclusivePriceCountDown; //专享特价倒计时
    private String lastRoomOpenDate; //最后一间房开放时间
    private LastRoomInviolableRightsCheckingResp lastRoomCheckResp; //最后一间房数据
    private HotelListAlertResponse alertResponse; //专享特价数据
    private LastRoomRightsDialog lastRoomDialog;//最后一间房弹窗
    private ExclusivePriceDialog exclusivePriceDialog;//专享特价弹窗
    /**
     * While non-null it becomes the first entry that buildRequestFilters puts into filterRequests.
     */
    private HotelListSearchDict lastRoomSearchDict; //最后一间房搜索条件
    private HotelListSearchDict exclusivePriceSearchDict; //专享特价搜索条件

    private List<ActivityContentItem> discountActivities; //特惠活动数据
    private List<ActivityContentItem> anxinzhuActivities;//安心住活动数据
    /**
     * Tags from requestExtraQuickTags. onQuickTags places them after the activity and ecoupon tags
     * and before the server's regular tags.
     */
    private List<QuickTagFilterItem79> extraQuickTags;

    /**
     * A fresh UUID made in each reloadHotelList and sent with every page of that load, so all
     * pages of one search share it.
     */
    private String requestId;

    private CityInfo selectedCity;//筛选后选择的城市

    /**
     * Inline ads that buildListItems places between hotels according to each ad's insert index.
     */
    private List<HotelListAdvertising> hotelAdvertisings;
    /**
     * Ads shown together as a single block at the top of listItems.
     */
    private List<HotelListAdvertisement> advertisements;
    private HotelListPresenter presenter;
    private SearchItem commonSearchItem; //通用搜索条件
    private List<QuickTagFilterItem79> quickTagItems; //快捷tag筛选

    /**
     * Updated on every onScrolled call. A value of 0 stops the idle-state load-more check.
     */
    private int firstVisiblePosition; //第一条可见数据
    /**
     * Top margin (42dp, set in initViews) given to refreshLayout while quick tags are shown, so
     * the list starts below the tag strip.
     */
    private int headerOffset;
    /**
     * Re-read from quickTagsView on each swipe up. A value of 0 or less disables the hide
     * animation.
     */
    private int quickTagsHeight;//快捷tag高度

    private int activityFilterMode;//指示当前为活动筛选模式：0=普通，1=特惠活动筛选模式，2=常规标签筛选模式

    /**
     * True when the last visible row reaches the item count computed in onScrolled; the idle-state
     * load-more check reads it.
     */
    private boolean isAtBottom = false;
    /**
     * Guards against overlapping page requests. requestHotelPage sets it, and onHotelsLoaded,
     * onError and onNoHotels clear it.
     */
    private boolean isRequesting = false;
    /**
     * Total taken from the first page's response. Paging stops once hotels.size() reaches it.
     */
    private int totalHotelCount;
    /**
     * Hotels loaded so far across all pages. buildListItems rebuilds listItems from it together
     * with the ad lists.
     */
    private List<HotelInfo79> hotels = new ArrayList<>();
    /**
     * Rows handed to hotelListAdapter. The position given to onHotelItemClick indexes this list.
     */
    private List<HotelListCommonItemData79> listItems = new ArrayList<>();

    /**
     * On the first resume, makes onResume start the drop-list chain and skip the city-data and
     * reload steps, which onCreate has already started.
     */
    private boolean isFirstResume = true;
    /**
     * Lets only the first setupFilterBar call start the initial list load.
     */
    private boolean needsFilterInit = true;
    /**
     * True until the first notice list reaches the header, which receives the flag as its second
     * argument.
     */
    private boolean isFirstNotice = true;
    /**
     * When true, setupFilterBar preselects the sort item whose search value is "5".
     */
    private boolean needInitLocationSort = false;
    /**
     * Rebuilt from scratch by buildRequestFilters. The same list object is passed to every
     * presenter request.
     */
    private List<FilterRequestModel> filterRequests = new ArrayList<>();
    /**
     * 1-based page to request next. onHotelsLoaded increments it after each page, and reloads and
     * refreshes reset it to 1.
     */
    private int pageIndex = 1;
    /**
     * Makes the first setupQuickTags call that has tags seed selectedQuickTags from the brand and
     * other filters and scroll the list to the top; after that it is cleared.
     */
    private boolean shouldScrollToTop = true;

    private LoadingView loadingView;
    private NoHotelEmptyViewStyle2 noHotelView;

    /*************筛选栏start*****************************/
    private CVHotelListSearchBar79 searchBar;
    /**
     * The Hin bars are second copies of the search and filter bars. Dates and visibility are set
     * on both copies.
     */
    private CVHotelListSearchBar79 searchBarHin;
    private CVHotelListFilterBar79 filterBar;
    private CVHotelListFilterBar79 filterBarHin;
    private FilterItemData selectedSortItem; //当前选中的排序项
    /***************筛选栏end****************************/

    private CVHotelListQuickTags79 quickTagsView;
    /**
     * Layout params of quickTagsView. scrollHandler moves their top margin between 0 and
     * -quickTagsHeight.
     */
    private RelativeLayout.LayoutParams quickTagsLayoutParams;
    private CVHotelListHeader79New headerView;
    /**
     * Its first visible position drives paging, and onShowEffect switches its scrolling on and
     * off.
     */
    HZLinearLayoutManager layoutManager;
    private HotelListRecycleView hotelRecycleView;

    private SmartRefreshLayout refreshLayout;
    private LinearLayout emptyLoadingView;
    private View loadingFooterView;
    private HotelListAdapter hotelListAdapter;
    /**
     * Replaced each time setupQuickTags schedules its 300 ms runnable; onDestroy removes its
     * pending callbacks.
     */
    private Handler delayHandler;//延迟handler
    /********手机上下滑动相关的-start*******************/
    private boolean isScrolling;
    private boolean isRestoring;
    /**
     * Current top margin of quickTagsView in px: 0 means fully shown, -quickTagsHeight means fully
     * hidden.
     */
    int headerScrollOffset = 0;
    /**
     * Animates the quick-tag strip by re-posting itself after 1 ms. Message 1 moves the strip up
     * 10dp per step until it is fully hidden. Message 2 moves it back down 10dp per step and then
     * restores the list's top margin.
     */
    Handler scrollHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case 1: {
                    // While hiding, the list's top margin drops to 0 so the list fills the space
                    // the tags leave.
                    RelativeLayout.LayoutParams refreshParams = (RelativeLayout.LayoutParams) refreshLayout.getLayoutParams();

                    if (refreshParams.topMargin != 0) {
                        refreshParams.setMargins(0, 0, 0, 0);
                        refreshLayout.setLayoutParams(refreshParams);
                    }

                    // Example with quickTagsHeight 100px and 10dp = 30px: the offsets go -30, -60,
                    // -90, then -100 after the clamp. The next message finds -100 not greater than
                    // -100 and stops.
                    if (quickTagsHeight > 0) {
                        if (headerScrollOffset > -quickTagsHeight) {
                            headerScrollOffset -= StringUtil.dip2px(context, 10);
                        } else {
                            headerScrollOffset = -quickTagsHeight;
                            // Stopping removes pending messages and clears isScrolling, so a later
                            // swipe up can start the animation again.
                            scrollHandler.removeCallbacksAndMessages(null);
                            isScrolling = false;
                            return;
                        }

                        if (headerScrollOffset < -quickTagsHeight) {
                            headerScrollOffset = -quickTagsHeight;
                        }
                        quickTagsLayoutParams.setMargins(0, headerScrollOffset, 0, 0);
                        quickTagsView.setLayoutParams(quickTagsLayoutParams);
                        scrollHandler.sendEmptyMessageDelayed(1, 1);
                    }
                    break;
                }
                case 2: {
                    if (headerScrollOffset < 0) {
                        // Example at 30px per step from -100: -70, -40, -10, then 20 is clamped to
                        // 0, and restoreHeaderPosition gives the list its headerOffset margin
                        // back.
                        headerScrollOffset += StringUtil.dip2px(context, 10);
                        headerScrollOffset = headerScrollOffset > 0 ? 0 : headerScrollOffset;
                        quickTagsLayoutParams.setMargins(0, headerScrollOffset, 0, 0);
                        quickTagsView.setLayoutParams(quickTagsLayoutParams);
                        if (headerScrollOffset == 0) {
                            restoreHeaderPosition();
                        } else {
                            scrollHandler.sendEmptyMessageDelayed(2, 1);
                        }
                    } else {
                        // Already at or above 0, so there is nothing to animate; only the list
                        // margin is restored.
                        headerScrollOffset = 0;
                        restoreHeaderPosition();
                    }
                    break;
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle bundle) {
        // These defaults are overwritten by initPageNum from the intent's sourceType before the
        // base class onCreate runs.
        pageNumStr = "831";
        pageNum = "1003";
        Intent intent = getIntent();
        // Read before super.onCreate so that pageNum already matches it. readIntentData may still
        // change sourceType afterwards.
        sourceType = intent.getIntExtra("sourceType", 1);
        initPageNum(sourceType);
        super.onCreate(bundle);
        setContentView(R.layout.act_hotel_list_v3);
        setTDPageInfo();
        // Fills the city, filters, common search item and activities that the presenter calls and
        // the bars below read.
        readIntentData(bundle, intent);

        Map eventMap = new HashMap<>();
        eventMap.put("source", DateUtil.getSource());
        EventTracker.track(pageNum, "000", eventMap);

        presenter = new HotelListPresenter(this, dialog, createDataCallback());
        initViews();
        initListeners();
        // setLoadingView has to follow initViews, which is where loadingView is looked up.
        presenter.setLoadingView(loadingView);
        initSearchAndFilterBars();
        // On this first call both dates are still null, so they are filled from the stored
        // defaults and shown on both search bars. This has to happen before any request below
        // formats checkInDate or checkOutDate.
        refreshDatesIfChanged();

        // Both branches end with requestCityData and loadFilterData. In this branch onLastRoom
        // issues them after the rights check, and it asks for alert info only when no last-room
        // dialog is shown.
        if (shouldShowLastRoom()) {
            presenter.checkLastRoomRights(AppUtils.dateFormat.format(checkInDate),
                    AppUtils.dateFormat.format(checkOutDate), cityName);
        } else {
            presenter.requestCityData(cityName, sourceType,
                    AppUtils.dateFormat.format(checkInDate),
                    AppUtils.dateFormat.format(checkOutDate),
                    filterRequests, commonSearchItem);
            loadFilterData();
            presenter.requestAlertInfo(AppUtils.dateFormat.format(checkInDate),
                    AppUtils.dateFormat.format(checkOutDate),
                    cityName, String.valueOf(sourceType), null);
        }
    }

    /**
     * Maps the launch sourceType to the tracking page number; unknown types keep the default set
     * in onCreate.
     */
    private void initPageNum(int type) {
        switch (type) {
            case 1:
                pageNum = "1003";
                break;
            case 3:
                pageNum = "1052";
                break;
            case 7:
                pageNum = "1055";
                break;
            case 8:
                pageNum = "1053";
                break;
            case 9:
                pageNum = "1054";
                break;
            default:
                break;
        }
    }

    /**
     * Copies the launch extras into fields, then makes the source flags consistent. YaGao search
     * and sourceType 6 imply each other, and sourceType 3 and a "HourRoom" promotionType (compared
     * ignoring case) imply each other. Example: sourceType 1 with ParameterType "hourroom" ends as
     * sourceType 3.
     */
    private void readIntentData(Bundle bundle, Intent intent) {
        ecouponQuickTag = (QuickTagFilterItem79) intent.getSerializableExtra("ecouponQuickTag");
        cityId = intent.getStringExtra("cityId");
        cityName = intent.getStringExtra("cityName");
        isSupportDawnRoom = intent.getBooleanExtra("isSupportDawnRoom", false);
        cityType = intent.getIntExtra("cityType", -1);
        isYaGaoHotelSearch = intent.getBooleanExtra("isYaGaoHotelSearch", false);
        needInitLocationSort = intent.getBooleanExtra("isNeedInitLocationSort", false);
        timeZone = intent.getStringExtra("timeZone");
        commonSearchItem = (SearchItem) intent.getSerializableExtra("commonSearchData");
        String activitiesJson = intent.getStringExtra("lastroom");
        // Brand selections arrive wrapped in a SelectFilterItemData inside a nested bundle, the
        // same wrapper that finish returns.
        if (intent.getBundleExtra("bundle") != null) {
            SelectFilterItemData brandFilterData = (SelectFilterItemData) intent.getBundleExtra("bundle")
                    .getSerializable("brandFilterItems");
            if (brandFilterData != null) {
                brandFilterItems = brandFilterData.getItemDataList();
            }
        }
        minPriceFilter = (FilterItemData) intent.getSerializableExtra("selecMinPrice");
        maxPriceFilter = (FilterItemData) intent.getSerializableExtra("selectMaxPrice");
        quickTags = intent.getStringExtra("quickTags");
        anxinzhuTags = intent.getStringExtra("anxinzhuTags");
        if (isYaGaoHotelSearch) {
            sourceType = 6;
        }
        if (sourceType == 6) {
            isYaGaoHotelSearch = true;
        }
        promotionType = intent.getStringExtra("ParameterType");
        if (sourceType == 3) {
            promotionType = "HourRoom";
        }
        if ("HourRoom".equalsIgnoreCase(promotionType)) {
            sourceType = 3;
        }
        // Puts an ecoupon tag from the intent into selectedQuickTags, so the very first request
        // already filters on it.
        addEcouponQuickTag();
        hotelFilterSearchResult = (CommonSearchResult) intent.getSerializableExtra("hotelFilterSearchFilter");
        // The "lastroom" extra is a JSON array of activities that is merged into
        // discountActivities.
        mergeIntentActivities(activitiesJson);
    }

    /**
     * 将传入的活动条件合并到特惠活动中（按searchKey和searchValue去重）
     */
    private void mergeIntentActivities(String activitiesJson) {
        // A parse failure leaves items null. When no discount activities exist yet, the parsed
        // list (possibly null) is taken as is. Otherwise only items with a new key/value pair are
        // appended, and items missing a key or value are skipped.
        if (!StringUtil.isBlank(activitiesJson)) {
            List<ActivityContentItem> items = null;
            try {
                items = JsonParser.parseArray(activitiesJson, ActivityContentItem.class);
            } catch (Exception ex) {
            }

            if (StringUtil.isEmpty(discountActivities)) {
                discountActivities = items;
            } else if (!StringUtil.isEmpty(items)) {
                for (ActivityContentItem item : items) {
                    if (item == null || item.getSearchKey() == null || item.getSearchValue() == null)
                        continue;

                    boolean isNew = true;
                    for (ActivityContentItem existing : discountActivities) {
                        if (existing != null && item.getSearchKey().equals(existing.getSearchKey())
                                && item.getSearchValue().equals(existing.getSearchValue())) {
                            isNew = false;
                            break;
                        }
                    }

                    if (isNew) {
                        discountActivities.add(item);
                    }
                }
            }
        }
    }

    /**
     * Handles the search bar's date, keyword search, map, clear and back actions.
     */
    private CVHotelListSearchBar79.SearchBarListener createSearchBarListener() {
        return new CVHotelListSearchBar79.SearchBarListener() {
            @Override
            public void onDateClicked() {
                showDatePicker();
            }

            @Override
            public void onSearchClicked() {
                // Opens the keyword search sheet. A selection made there can switch the city,
                // replace the common search item, or both.
                FMHomeSearchV2 v2 = FMHomeSearchV2.newInstance(cityName, 2,
                        commonSearchItem == null ? null : commonSearchItem.getDisplayName(), sourceType);
                v2.setSearchSelectionListener(new FMHomeSearchV2.SearchSelectionListener() {
                    @Override
                    public void onSearchItemSelected(SearchItem searchItem, String desCityName, String sourcePageNum) {
                        if (StringUtil.isEmpty(desCityName)) {
                            return;
                        }

                        // Same city with nothing selected means nothing changed, so nothing is
                        // reloaded.
                        if (desCityName.equalsIgnoreCase(cityName) &&
                                searchItem == null)
                            return;

                        // flag stays true while the city is unchanged. false means the city
                        // switched and its filter and city data must be fetched again.
                        boolean flag = true;
                        if (!desCityName.equalsIgnoreCase(cityName)) {
                            List<CityInfo> cityLists = null;
                            try {
                                // Looks the city up by name and sourceType in the local database;
                                // a failing query is treated like no match.
                                cityLists = RoomInfoDataBase.getInstance(MyApplication.getInstance()).getCityDao()
                                        .findCities(desCityName, sourceType);
                            } catch (Exception ex) {
                            }

                            if (cityLists != null && cityLists.size() > 0) {
                                selectedCity = cityLists.get(0);
                                cityLists.clear();
                            }

                            // With no match and no city chosen earlier, the selection is dropped
                            // after logging.
                            if (selectedCity == null) {
                                LogUtil.error(logTag, "通用搜索选择的城市数据库无法查到");
                                return;
                            }

                            cityName = selectedCity.cityName;
                            cityType = selectedCity.getCityType();
                            timeZone = selectedCity.getTimeZone();

                            flag = false;
                        }

                        if (!flag) {
                            // Refetches the notice drop list, whose chain of callbacks rebuilds
                            // the quick tags for the new city.
                            loadSortFilterData();

                            if (cityName != null
                                    && AppUtils.currentLocation != null
                                    && !cityName.equalsIgnoreCase(AppUtils.currentLocation.cityName)) {
                                // A preselected "5" sort is dropped when the new city is not the
                                // current location's city, and the filter bar is rebuilt without
                                // it.
                                if (selectedSortItem != null && "5".equalsIgnoreCase(selectedSortItem.getSearchValue())) {
                                    needInitLocationSort = false;
                                    loadFilterData();
                                }
                            }
                        }

                        commonSearchItem = searchItem;
                        filterBar.updateCommonSearchResultKey(commonSearchItem == null ? null : commonSearchItem.getSearchKey());

                        if (commonSearchItem != null && !StringUtil.isBlank(commonSearchItem.getDisplayName())) {
                            EventTracker.trackFrom(pageNum, sourcePageNum, "003", EventTracker.param("searchkeyword", commonSearchItem.getDisplayName()));
                        }

                        searchBar.setSearchTvText(commonSearchItem == null ? "" : commonSearchItem.getDisplayName());
                        // A new keyword or a new city invalidates every earlier filter and
                        // activity selection.
                        if (commonSearchItem != null || !flag) {
                            clearAllFilters();
                        }

                        if (!flag) { //需要重新请求筛选接口
                            presenter.requestCityData(cityName, sourceType,
                                    AppUtils.dateFormat.format(checkInDate),
                                    AppUtils.dateFormat.format(checkOutDate),
                                    filterRequests, commonSearchItem);
                        }

                        // tagIdString is rebuilt before reloadHotelList so that the page and ad
                        // requests use the current tags.
                        buildTagIdString();
                        reloadHotelList();
                    }
                });
                // Prevents adding the same fragment instance twice. commitAllowingStateLoss lets
                // the add go through even after the activity's state has been saved.
                if (!v2.isAdded()) {
                    FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                    ft.add(v2, null);
                    ft.commitAllowingStateLoss();
                    filterBar.closeAllView();
                }
            }

            @Override
            public void onChangeMapClicked() {
                openMap();
            }

            @Override
            public void onClearClicked() {
                // Only the keyword is dropped; all other filters stay selected.
                clearCommonSearch();
                reloadHotelList();
            }

            @Override
            public void onBackClicked() {
                finish();
            }
        };
    }

    /**
     * Resets every filter and activity selection, including the sort and activityFilterMode, but
     * leaves city, dates and common search alone. It then rebuilds the filter bar with empty
     * selections and clears the quick-tag and header selection states. Callers start the reload
     * themselves.
     */
    private void clearAllFilters() {
        selectedSortItem = null;
        brandFilterItems = null;
        minPriceFilter = null;
        maxPriceFilter = null;
        filterItems = null;
        otherFilterItems = null;
        selectedQuickTags = null;
        discountActivities = null;
        anxinzhuActivities = null;
        lastRoomSearchDict = null;
        exclusivePriceSearchDict = null;
        activityFilterMode = 0;

        loadFilterData();

        quickTagsView.clearTagsStatus();
        headerView.setDiscountSelectState(false);
    }

    /**
     * Uses the filter data cached for this city and sourceType when present. Otherwise it loads
     * the data asynchronously and hides both filter bars if the load fails.
     */
    private void loadFilterData() {
        if ((FilterDataManager.hasFilterData(cityName, sourceType)
                ? FilterDataManager.getInstance().getFilterData() : null) == null) {
            FilterDataManager filterDataManager = new FilterDataManager(context);
            filterDataManager.setLoadCallback(new FilterDataManager.LoadCallback() {
                @Override
                public void onLoaded(boolean success) {
                    if (success) {
                        // setupFilterBar reads the shared FilterDataManager instance, not this
                        // local loader.
                        setupFilterBar();
                    } else {
                        filterBar.setVisibility(View.GONE);
                        filterBarHin.setVisibility(View.GONE);
                    }
                }
            });
            filterDataManager.loadFilterData(cityName, sourceType);
        } else {
            setupFilterBar();
        }
    }

    private void setupFilterBar() {
        List<FilterItemData> sortFilter = FilterDataManager.getInstance().getFilterData().getSortFilter();
        //需要默认选中距离排序
        if (!StringUtil.isEmpty(sortFilter) && needInitLocationSort) {
            for (FilterItemData sortItem : sortFilter) {
                if ("5".equalsIgnoreCase(sortItem.getSearchValue())) {
                    selectedSortItem = sortItem;
                    break;
                }
            }
        }

        // setBarDisplay decides whether this city and type get a filter bar at all. When they do,
        // the bar's own default sort is used only if nothing was preselected.
        if (filterBar.setBarDisplay(cityName, promotionType, sourceType, CVHotelListFilterBar.TYPE_MODE_LIST)) {
            if (selectedSortItem == null) {
                selectedSortItem = filterBar.getSelectSoryBy();
            }
            filterBar.setVisibility(View.VISIBLE);
            filterBarHin.setVisibility(View.VISIBLE);
            filterBarHin.showSortView();
            filterBar.initFilterBar(promotionType, cityName, sourceType, selectedSortItem,
                    otherFilterItems, brandFilterItems, filterItems, selectedQuickTags,
                    minPriceFilter, maxPriceFilter,
                    commonSearchItem == null ? null : commonSearchItem.getSearchKey());
        } else {
            filterBar.setVisibility(View.GONE);
            filterBarHin.setVisibility(View.GONE);
        }

        // Only the first call starts the initial load, and only when no intent quickTags are
        // pending; otherwise the delayed runnable in setupQuickTags handles it.
        if (needsFilterInit) {
            needsFilterInit = false;
            if (StringUtil.isBlank(quickTags)) {
                reloadHotelList();
            }
        }
    }

    /**
     * The picker's chosen dates are not read from its callback arguments. refreshDatesIfChanged
     * compares the held dates with the stored defaults and adopts the defaults when they differ;
     * only then are city data, the list and the drop-list chain refreshed. The cache is cleared
     * and the date event tracked in every case.
     */
    private void onDateChanged() {
        CacheManager.getInstance().clear();

        if (refreshDatesIfChanged()) {
            presenter.requestCityData(cityName, sourceType,
                    AppUtils.dateFormat.format(checkInDate),
                    AppUtils.dateFormat.format(checkOutDate),
                    filterRequests, commonSearchItem);

            reloadHotelList();
            loadSortFilterData();
        }

        Map<String, String> eventMap = new HashMap<>();
        if (checkInDate != null)
            eventMap.put("checkindate", AppUtils.dateFormat.format(checkInDate));
        if (checkOutDate != null)
            eventMap.put("checkoutdate", AppUtils.dateFormat.format(checkOutDate));
        EventTracker.track(pageNum, "002", eventMap);
    }

    private void showDatePicker() {
        // Both confirm paths go through onDateChanged; closing the picker does nothing.
        SelectRoomDateFragment.DateSelectionListener listener = new SelectRoomDateFragment.DateSelectionListener() {
            @Override
            public void onRangeConfirmed(Date start, Date end) {
                onDateChanged();
            }

            @Override
            public void onHourRentSelected(int i, Date checkIn) {
                onDateChanged();
            }

            @Override
            public void onClose() {
            }
        };

        SelectRoomDateFragment fragment = SelectRoomDateFragment.newInstanceRent(listener,
                checkInDate, checkOutDate,
                pageNumStr, timeZone, cityId, cityId, cityType == 0,
                "" + sourceType);

        fragment.show(fm, null);
        // Closes any open filter dropdown so it does not stay over the picker.
        filterBar.closeAllView();
    }

    /**
     * Shows the last-room offer only when a fragment manager and a network are present. Choosing
     * it stores the check response's search dict as a filter, reloads, and sets the header's
     * selection state with 16. The countdown starts when the dialog is shown, not when the offer
     * is chosen.
     */
    @SuppressLint("CommitTransaction")
    private void showLastRoomDialog() {
        if (fm != null && NetworkUtil.isNetworkAvailable(this)) {
            EventTracker.track(pageNum, "014", null);

            lastRoomDialog = LastRoomRightsDialog.newInstance(new LastRoomRightsDialog.OnRightsActionListener() {
                @Override
                public void onChoose() {
                    // Without a check response or its search dict, choosing does nothing.
                    if (lastRoomCheckResp == null || lastRoomCheckResp.searchDict == null)
                        return;

                    EventTracker.track(pageNum, "015", null);

                    lastRoomSearchDict = lastRoomCheckResp.searchDict;
                    reloadHotelList();

                    headerView.setDiscountSelectState(true, 16);
                }

                @Override
                public void onClose() {
                }
            }, lastRoomCountDown, lastRoomCheckResp);

            lastRoomDialog.show(fm.beginTransaction(), "LastRoomRightsDialog");
            startLastRoomCountdown();
        }
    }

    /**
     * Shows the exclusive-price offer under the same fragment manager and network checks.
     * Confirming stores alertResponse's search dict, reloads and sets the header's selection state
     * with 17; without a search dict the confirm does nothing.
     */
    private void showExclusivePriceDialog() {
        if (fm != null && NetworkUtil.isNetworkAvailable(this)) {
            exclusivePriceDialog = ExclusivePriceDialog.newInstance(new ExclusivePriceDialog.PriceDialogListener() {
                @Override
                public void onConfirm() {
                    if (alertResponse == null || alertResponse.searchDict == null)
                        return;

                    exclusivePriceSearchDict = alertResponse.searchDict;
                    reloadHotelList();

                    headerView.setDiscountSelectState(true, 17);
                }

                @Override
                public void onClose() {
                }
            }, exclusivePriceCountDown, alertResponse);

            exclusivePriceDialog.show(fm.beginTransaction(), "ExclusivePriceDialog");
            startExclusivePriceCountdown();
        }
    }

    /**
     * Registers a tick callback under the "LastRoom" key. Each tick runs on the UI thread,
     * decrements lastRoomCountDown and pushes the value to the dialog and header. At 0 the offer's
     * filter is cleared, the dialog dismissed and the key cancelled. Example: starting at 3, the
     * ticks show 2, 1 and 0, and the third tick ends the countdown.
     */
    private void startLastRoomCountdown() {
        CountDownManager.getInstance().register("LastRoom", new CountDownManager.CountDownListener() {
            @Override
            public void onTick() {
                HotelListActivity79.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        lastRoomCountDown--;

                        if (lastRoomDialog != null) {
                            lastRoomDialog.setCountdown(lastRoomCountDown);
                        }

                        if (headerView != null) {
                            headerView.updateLastRoomTime(lastRoomCountDown);
                        }

                        if (lastRoomCountDown <= 0) {
                            if (headerView != null) {
                                headerView.setLastRoomNoTime();
                            }

                            // The list is not reloaded here; the cleared dict drops out at the
                            // next buildRequestFilters.
                            lastRoomSearchDict = null;

                            if (lastRoomDialog != null)
                                lastRoomDialog.dismiss();

                            CountDownManager.getInstance().cancel("LastRoom");
                        }
                    }
                });
            }

            @Override
            public void onFinish() {

            }
        });
    }

    /**
     * Same tick logic as startLastRoomCountdown, applied to the exclusive-price offer under the
     * "ExclusivePrice" key.
     */
    private void startExclusivePriceCountdown() {
        CountDownManager.getInstance().register("ExclusivePrice", new CountDownManager.CountDownListener() {
            @Override
            public void onTick() {
                HotelListActivity79.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        exclusivePriceCountDown--;
                        if (exclusivePriceDialog != null) {
                            exclusivePriceDialog.updateCountdown(exclusivePriceCountDown);
                        }

                        if (headerView != null) {
                            headerView.updateExclusivePriceTime(exclusivePriceCountDown);
                        }

                        if (exclusivePriceCountDown <= 0) {
                            if (headerView != null) {
                                headerView.setExclusivePriceNoTime();
                            }

                            exclusivePriceSearchDict = null;

                            if (exclusivePriceDialog != null)
                                exclusivePriceDialog.dismiss();

                            CountDownManager.getInstance().cancel("ExclusivePrice");
                        }
                    }
                });
            }

            @Override
            public void onFinish() {

            }
        });
    }

    /**
     * Opens the map screen for the current search with request code 4; onActivityResult only
     * clears CacheManager when that screen returns.
     */
    private void openMap() {
        EventTracker.track(pageNum, "004", null);

        Intent intent = new Intent(context, MapHotelActV2.class);
        intent.putExtra("sourceType", sourceType);

        if (sourceType == 3) {
            intent.putExtra("ParameterType", "HourRoom");
        }

        intent.putExtra("isSupportDawnRoom", isSupportDawnRoom);
        intent.putExtra("isYagaoHotelSearch", isYaGaoHotelSearch);
        intent.putExtra("prePageNumStr", pageNumStr);

        HotelQueryEntity hotelQueryEntity = new HotelQueryEntity();
        hotelQueryEntity.timeZone = timeZone;
        hotelQueryEntity.cityType = cityType;

        // Joins at most the first 10 loaded hotel ids, each followed by a comma: hotels a, b and c
        // give "a,b,c,". With no hotels loaded the extra is an empty string.
        String hotelIds = "";
        if (!StringUtil.isEmpty(hotels)) {
            int hotelCount = hotels.size();
            if (hotels.size() > 10) {
                hotelCount = 10;
            }

            for (int i = 0; i < hotelCount; i++) {
                hotelIds += (hotels.get(i).getHotelId() + ",");
            }
        }

        intent.putExtra("hotelIds", hotelIds);
        DateUtil.clearCache(null);
        intent.putExtra("hotelFilterSearchFilter", hotelFilterSearchResult);
        startActivityForResult(intent, 4);

        filterBar.closeAllView();
    }


    /**
     * A null item is ignored. Otherwise the item becomes the selected sort and the list reloads
     * from page 1.
     */
    private void applySortItem(FilterItemData filterItem) {

        if (filterItem == null) return;

        this.selectedSortItem = filterItem;

        pageIndex = 1;
        reloadHotelList();
    }

    /**
     * Hands the current price, brand and common search selections back to the caller as RESULT_OK,
     * plus the new city when the search switched cities. The brand list is wrapped even when it is
     * null.
     */
    @Override
    public void finish() {
        TrackUtil.trackLeave(this.context, pageNumStr + "001");
        Intent intent = new Intent();
        intent.putExtra("selectMinPriceFilter", minPriceFilter);
        intent.putExtra("selectMaxPriceFilter", maxPriceFilter);
        intent.putExtra("selectBrandFilters", new SelectFilterItemData(brandFilterItems));
        intent.putExtra("commonSearchData", commonSearchItem);
        if (selectedCity != null) {
            intent.putExtra("newCityInfo", selectedCity);
        }

        setResult(RESULT_OK, intent);
        super.finish();
    }

    /**
     * Listener for taps inside headerView: notices, prepay coupons, activity selections and the
     * two offer banners with their countdowns.
     */
    @NonNull
    private HotelListCallback createNoticeDialogListener() {
        return new HotelListCallback() {
            @Override
            public void onNoticeClick(NoticeItem noticeItem) {

                if (noticeItem == null)
                    return;

                // Type 16 is only tracked. The routing below checks type 17 first, then alert
                // info, then a direct URL.
                if (noticeItem.getNoticeType() == 16) {
                    EventTracker.track(pageNum, "020", null);
                }

                if (noticeItem.getNoticeType() == 17) {
                    showExclusivePriceDialog();
                } else if (noticeItem.getAlertInfo() != null && fm != null) {
                    showNoticeDialog(noticeItem);
                } else if (!StringUtil.isBlank(noticeItem.getDirectUrl())
                        && !new UrlInterceptor(context, pageNumStr).intercept(noticeItem.getDirectUrl())) {
                    UrlRouter.open(context, noticeItem.getDirectUrl());
                }
            }

            @Override
            public void onCouponConfirm(HotelListPrepayCoupon noticeItem) {
                if (noticeItem != null && !StringUtil.isBlank(noticeItem.redirectUrl)) {
                    UrlRouter.open(context, noticeItem.redirectUrl);
                }
            }

            @Override
            public void onActivitiesSelected(List<HotelListSearchDict> res, boolean isSelect) {
                // Activity selections made in the header are mirrored onto the quick-tag view
                // without a reload here.
                quickTagsView.setActivityContentItemSelect(res, isSelect);
            }

            // Selecting or clearing the last-room banner sets or clears its filter dict, then
            // reloads.
            @Override
            public void onLastRoomSelected(HotelListSearchDict searchDict, boolean isSelect) {
                if (isSelect) {
                    EventTracker.track(pageNum, "016", null);

                    lastRoomSearchDict = searchDict;
                } else {
                    lastRoomSearchDict = null;
                }

                reloadHotelList();
            }

            // The header's countdown value replaces the local one before the ticking starts.
            @Override
            public void onLastRoomCountDown(NoticeItem noticeItem) {
                if (noticeItem != null) {
                    lastRoomCountDown = noticeItem.countDown;
                    startLastRoomCountdown();
                }
            }

            @Override
            public void onExclusiveCountDown(NoticeItem noticeItem) {
                if (noticeItem != null) {
                    exclusivePriceCountDown = noticeItem.countDown;
                    startExclusivePriceCountdown();
                }
            }

            @Override
            public void onExclusiveSelected(HotelListSearchDict searchDict, boolean isSelect) {
                if (isSelect) {
                    exclusivePriceSearchDict = searchDict;
                } else {
                    exclusivePriceSearchDict = null;
                }

                reloadHotelList();
            }
        };
    }


    /**
     * Marks the first extra quick tag that has ecouponQuickTag's display name as selected. A true
     * result tells callers the coupon tag is already present, so they must not add it a second
     * time.
     */
    private boolean selectExtraCouponTag() {
        if (ecouponQuickTag != null && !StringUtil.isEmpty(extraQuickTags)) {
            for (QuickTagFilterItem79 extraQuickTag : extraQuickTags) {
                if (isSameTag(extraQuickTag, ecouponQuickTag)) {
                    extraQuickTag.setSelected(true);
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Receives every presenter result. Several handlers fire the next request themselves, forming
     * chains such as drop list → extra tags → quick tags, and they repeat guidance or alert
     * requests while the server asks for more.
     */
    @NonNull
    private HotelListPresenter.DataCallback createDataCallback() {
        return new HotelListPresenter.DataCallback() {
            @Override
            public void onGuidance(GetProcessGuidanceResponse resp) {
                // The guidance chain continues while the response says nextRequest and carries a
                // queryType, which is sent with the follow-up request.
                if (resp == null || !resp.isNextRequest() || resp.getQueryType() == null) {
                    if (resp != null && !StringUtil.isEmpty(resp.getNoticeList())) {
                        // Notices reach the header only while its timer has not ended;
                        // isFirstNotice tells it whether this is the first batch.
                        if (headerView == null || !headerView.isTimeEnd()) {

                            if (headerView != null) {
                                headerView.setHotelListNoticeDataNew(resp.getNoticeList(), isFirstNotice);
                            }
                            isFirstNotice = false;
                        }

                    }
                    return;
                }

                presenter.requestGuidance(sourceType, cityName,
                        AppUtils.dateFormat.format(checkInDate),
                        AppUtils.dateFormat.format(checkOutDate),
                        filterRequests, commonSearchItem, resp.getQueryType());
            }

            @Override
            public void onDropList(HotelListShortcutFilterDropListResponse resp) {
                // Picks the two notices by name. Other names are skipped, and a notice missing
                // from this response keeps its earlier value.
                if (resp != null && resp.hotelListNoticesResponses != null) {
                    for (int i = 0; i < resp.hotelListNoticesResponses.size(); i++) {
                        DiscountNoticeData noticeData = resp.hotelListNoticesResponses.get(i);
                        if (noticeData == null || StringUtil.isEmpty(noticeData.name))
                            continue;

                        switch (noticeData.name) {
                            case "SpecialOfferOnOfficialWebsite":
                                discountNotice = noticeData;
                                break;
                            case "PeaceOfMindWithCheckIn":
                                anxinzhuNotice = noticeData;
                                break;
                            default:
                                break;
                        }
                    }
                }

                // Always continues with the extra-tag request, even when the response is null.
                presenter.requestExtraQuickTags(sourceType, AppUtils.dateFormat.format(checkInDate),
                        AppUtils.dateFormat.format(checkOutDate),
                        cityName);
            }

            @Override
            public void onExtraTags(GetHotelListExtraQuickSiftTagsResp resp) {
                // Reset first, so a failed or empty response clears tags left from an earlier city
                // or date.
                extraQuickTags = null;
                if (resp != null && !StringUtil.isEmpty(resp.getTags())) {
                    extraQuickTags = resp.getTags();
                }

                presenter.requestQuickTags(cityName, sourceType);
            }

            // Builds the final quick-tag order: discount activity tags, the anxinzhu tag, the
            // ecoupon tag, the extra tags, then the server's own tags.
            @Override
            public void onQuickTags(QuickFilterTagEntity79 resp) {
                //活动，特惠、安心住
                List<QuickTagFilterItem79> activityTags = new ArrayList<>();
                boolean hasDiscountNotice = false;
                if (discountNotice != null && !StringUtil.isEmpty(discountNotice.getActivityContent())) {
                    if (resp == null) {
                        resp = new QuickFilterTagEntity79();
                    }

                    // With at least showAmount activities the discount becomes one type-50 tag;
                    // with fewer, each activity becomes its own type-51 tag. Example: showAmount 3
                    // with 2 activities gives two type-51 tags, and with 3 activities gives one
                    // type-50 tag.
                    if (discountNotice.getActivityContent().size() >= discountNotice.getShowAmount()) {
                        TagFilterConfig config = new TagFilterConfig();
                        config.offiSpecialNormal = discountNotice.offiSpecialNormal;
                        config.offiSpecialSingleSelect = discountNotice.offiSpecialSingleSelect;
                        config.offiSpecialMulSelected = discountNotice.offiSpecialMulSelected;
                        config.iconBackdropUrl = discountNotice.iconBackdropUrl;
                        config.name = discountNotice.name;

                        QuickTagFilterItem79 quickTag = new QuickTagFilterItem79(50, "官网特惠", config);

                        activityTags.add(quickTag);
                        hasDiscountNotice = true;

                    } else {
                        for (ActivityContentItem activityContentItem : discountNotice.getActivityContent()) {
                            activityTags.add(new QuickTagFilterItem79(51, activityContentItem.getActivityName(),
                                    activityContentItem.getSearchValue(),
                                    activityContentItem.getSearchKey()));
                        }
                    }
                }

                if (anxinzhuNotice != null && !StringUtil.isEmpty(anxinzhuNotice.getActivityContent())) {
                    if (resp == null) {
                        resp = new QuickFilterTagEntity79();
                    }

                    TagFilterConfig config = new TagFilterConfig();
                    config.offiSpecialNormal = anxinzhuNotice.offiSpecialNormal;
                    config.offiSpecialSingleSelect = anxinzhuNotice.offiSpecialSingleSelect;
                    config.offiSpecialMulSelected = anxinzhuNotice.offiSpecialMulSelected;
                    config.iconBackdropUrl = anxinzhuNotice.iconBackdropUrl;
                    config.name = anxinzhuNotice.name;

                    // Without a type-50 tag the anxinzhu tag (type 53) goes first, ahead of any
                    // type-51 tags. Otherwise it follows the type-50 tag.
                    if (!hasDiscountNotice) {
                        activityTags.add(0, new QuickTagFilterItem79(53, "安心住", config));
                    } else {
                        activityTags.add(new QuickTagFilterItem79(53, "安心住", config));
                    }
                }

                //电子券tag
                if (ecouponQuickTag != null) {
                    // The ecoupon tag is added here only when no extra tag already stands for it.
                    boolean selectedAlready = selectExtraCouponTag();

                    if (!selectedAlready) {
                        ecouponQuickTag.setSelected(true);
                        activityTags.add(ecouponQuickTag);
                    }
                }


                if (!StringUtil.isEmpty(extraQuickTags)) {
                    if (resp == null) {
                        resp = new QuickFilterTagEntity79();
                    }

                    activityTags.addAll(extraQuickTags);
                }

                // resp was created above whenever discount, anxinzhu or extra tags exist, so those
                // tags are kept even when the server returned none.
                if (resp != null) {
                    if (!StringUtil.isEmpty(resp.getContents())) {
                        activityTags.addAll(resp.getContents());
                    }

                    resp.setContent(activityTags);
                }

                setupQuickTags(resp == null ? null : resp.getContents());
            }

            // Page 1 takes the server's total, and later pages keep the count stored from page 1.
            // With a null response a positive stored count is kept, otherwise 0 is used.
            @Override
            public void onHotels(HotelListRespone respone, String tagIdStr) {
                List<HotelInfo79> list = null;
                // This local shadows the field of the same name; onHotelsLoaded writes the value
                // back into the field.
                int totalHotelCount = 0;
                if (respone != null) {
                    list = respone.getHotels();

                    if (pageIndex == 1) {
                        totalHotelCount = respone.getTotalCount();
                    } else {
                        totalHotelCount = HotelListActivity79.this.totalHotelCount;
                    }
                } else {
                    if (HotelListActivity79.this.totalHotelCount > 0)
                        totalHotelCount = HotelListActivity79.this.totalHotelCount;
                }

                if (pageIndex == 1) {
                    // A first page flagged as no-result asks for recommendations instead of
                    // showing an empty list.
                    if (respone != null && respone.isNoResult()) {
                        presenter.requestNoResultRecommend(cityName, cityId,
                                AppUtils.dateFormat.format(checkInDate),
                                AppUtils.dateFormat.format(checkOutDate),
                                sourceType);
                    } else {
                        onHotelsLoaded(list, totalHotelCount, respone);
                    }
                } else {
                    onHotelsLoaded(list, totalHotelCount, respone);
                }
            }

            @Override
            public void onAdvertisements(HotelListAdvertisingList config) {
                // advertisements is reset even when config is null. The list is rebuilt only when
                // a config arrives, so a null config also leaves hotelAdvertisings as they were.
                advertisements = null;
                if (config != null) {
                    hotelAdvertisings = config.getADList();
                    advertisements = config.getHotelListFirstAdvertisements();
                    buildListItems();
                }
            }

            @Override
            public void onError() {
                // A failed request frees the paging guard and hides the footer spinner.
                setRequesting(false);
                loadingFooterView.setVisibility(View.GONE);
            }

            // With no recommended hotels this becomes the ordinary empty state. Otherwise the
            // recommendations become the list under the header's no-result notice, with the inline
            // ads removed.
            @Override
            public void onNoHotels(HotelListRespone noResultData) {
                setRequesting(false);
                if (noResultData == null || StringUtil.isEmpty(noResultData.getHotels())) {
                    onHotelsLoaded(null, 0, noResultData);
                } else {
                    hideLoading();
                    headerView.setVisibility(View.VISIBLE);

                    headerView.setNoHotelEmptyViewVisiable(true,
                            noResultData.getNoResultImg(),
                            noResultData.getNoResultMessageSmall());

                    headerView.setRecommendTitle(noResultData.getNoResultMessageBig());

                    if (hotelAdvertisings != null) {
                        hotelAdvertisings.clear();
                    }
                    hotels.clear();
                    hotels.addAll(noResultData.getHotels());

                    emptyLoadingView.setVisibility(View.GONE);
                    loadingFooterView.setVisibility(View.GONE);

                    buildListItems();
                }
            }

            @Override
            public void onActivityCoupon(ActivityCouponResp resp) {
                if (resp == null || StringUtil.isEmpty(resp.getEcouponInfos()))
                    return;

                // The coupon sheet sends coupon URLs through handleDeepLink first. The time the
                // sheet was shown is stored per member.
                if (fm != null && NetworkUtil.isNetworkAvailable(HotelListActivity79.this)) {
                    HotelListCouponDialogFragment.newInstance(resp,
                            new HotelListCouponDialogFragment.CouponClickInterceptor() {
                                @Override
                                public boolean onCouponClick(String url) {
                                    return handleDeepLink(url);
                                }
                            })
                            .show(fm.beginTransaction(), "NewUserGuideDialogFragment");

                    if (GuestInfo.GetInstance() != null) {
                        PreferenceUtils.putLong("hotelListCouponMemberPopTime" + GuestInfo.GetInstance().MemberID, System.currentTimeMillis());
                    }
                }
            }

            // Stores the rights check result. A gained right shows the last-room dialog; otherwise
            // the alert chain starts. City and filter data are requested either way, matching the
            // other branch of onCreate.
            @Override
            public void onLastRoom(LastRoomInviolableRightsCheckingResp resp) {
                lastRoomCheckResp = resp;

                if (resp != null && resp.gainInviolableRights) {
                    lastRoomCountDown = resp.countDown;
                    showLastRoomDialog();
                } else {
                    presenter.requestAlertInfo(AppUtils.dateFormat.format(checkInDate),
                            AppUtils.dateFormat.format(checkOutDate),
                            cityName, String.valueOf(sourceType), null);
                }

                if (resp != null && resp.success && GuestInfo.GetInstance() != null) {
                    // lastRoomOpenDate was filled in by shouldShowLastRoom, so the tip is recorded
                    // for that opening date.
                    PreferenceUtils.saveLastRoomTip(Objects.requireNonNull(GuestInfo.GetInstance()).MemberID, lastRoomOpenDate);
                }

                presenter.requestCityData(cityName, sourceType,
                        AppUtils.dateFormat.format(checkInDate),
                        AppUtils.dateFormat.format(checkOutDate),
                        filterRequests, commonSearchItem);

                loadFilterData();
            }

            @Override
            public void onAlert(HotelListAlertResponse alertData) {

                // While the server asks for another round, the alert request is repeated with the
                // returned requestType; only the final response is kept.
                if (alertData != null && alertData.nextRequest && alertData.requestType != null) {
                    presenter.requestAlertInfo(AppUtils.dateFormat.format(checkInDate),
                            AppUtils.dateFormat.format(checkOutDate),
                            cityName, String.valueOf(sourceType), alertData.requestType);
                } else {
                    alertResponse = alertData;

                    // The dialog appears only with a positive countdown and an image URL. It is
                    // shown once per detailId and member, counted by NoticeRecordManager under
                    // "hotelListAlert" + detailId + memberId.
                    if (alertData != null
                            && alertData.countDown > 0
                            && !StringUtil.isBlank(alertData.imageUrl)) {

                        String memberId = "";
                        if (GuestInfo.GetInstance() != null) {
                            memberId = GuestInfo.GetInstance().MemberID;
                        }
                        if (NoticeRecordManager.getInstance().getShowCount("hotelListAlert" + alertData.detailId + memberId) > 0) {
                            return;
                        }

                        exclusivePriceCountDown = alertData.countDown;
                        showExclusivePriceDialog();


                        NoticeRecordManager.getInstance().addShowCount("hotelListAlert" + alertData.detailId + memberId);
                    }
                }
            }

            @Override
            public void onLastRoomCountDown(LastRoomInviolableRightsCountDownResp resp) {
            }
        };
    }

    /**
     * Handles coupon links whose host is "Hotel" and path "/List" under the app scheme checked
     * here, comparing ignoring case. The URL's searchKey, searchValue and displayName become a
     * selected type-52 ecoupon tag, the tags are rebuilt and the list reloads. Returning true
     * keeps the coupon sheet from opening the URL itself; any other URL returns false.
     */
    private boolean handleDeepLink(String decodedUrl) {
        if (decodedUrl != null) {
            Uri uri = Uri.parse(decodedUrl);
            if ("hanting".equalsIgnoreCase(uri.getScheme()) &&
                    "Hotel".equalsIgnoreCase(uri.getHost())
                    && "/List".equalsIgnoreCase(uri.getPath())) {

                String searchKey = HotelStyleUtils.getParam(decodedUrl, "searchKey");
                String searchValue = HotelStyleUtils.getParam(decodedUrl, "searchValue");
                String displayName = HotelStyleUtils.getParam(decodedUrl, "displayName");

                ecouponQuickTag = new QuickTagFilterItem79(52, displayName, searchValue, searchKey);
                ecouponQuickTag.setSelected(true);

                addEcouponQuickTag();

                // With no quick tags, the coupon tag becomes the only one. Otherwise, unless an
                // extra tag already matches it, it is inserted before the first non-null tag whose
                // type is not 50. Example: a list starting [type 50, type 53] gets it at index 1.
                // If every tag is type 50 or null, it is not inserted.
                if (StringUtil.isEmpty(quickTagItems)) {
                    if (quickTagItems == null) {
                        quickTagItems = new ArrayList<>();
                    }
                    quickTagItems.add(ecouponQuickTag);
                } else {
                    boolean selectedAlready = selectExtraCouponTag();

                    if (!selectedAlready) {
                        for (int i = 0; i < quickTagItems.size(); i++) {
                            QuickTagFilterItem79 quickTag = quickTagItems.get(i);
                            if (quickTag == null) {
                                continue;
                            }

                            if (quickTag.getType() != 50) {
                                quickTagItems.add(i, ecouponQuickTag);
                                break;
                            }
                        }
                    }
                }

                setupQuickTags(quickTagItems);
                buildTagIdString();
                reloadHotelList();
                return true;
            }
        }

        return false;
    }

    /**
     * Needs non-null alert info and fm, which the caller checks. The notice's search dicts are
     * matched against the quick tags and the activity tags first. The matches are handed to
     * quickTagsView so that a later confirm can select them through showSearchDicts.
     */
    private void showNoticeDialog(NoticeItem noticeItem) {
        //先关联左侧筛选栏tag
        if (!StringUtil.isEmpty(noticeItem.getAlertInfo().getSearchDict()) && quickTagsView != null) {
            List<QuickTagFilterItem79> matchTags = null;
            for (int j = 0; j < noticeItem.getAlertInfo().getSearchDict().size(); j++) {
                HotelListSearchDict searchDict = noticeItem.getAlertInfo().getSearchDict().get(j);
                if (searchDict == null)
                    continue;

                QuickTagFilterItem79 matchTag = quickTagsView.matchTag(searchDict, quickTagsView.getNeedAddTags());
                if (matchTag == null)
                    continue;

                if (matchTags == null) {
                    matchTags = new ArrayList<>();
                }

                matchTags.add(matchTag);
            }

            quickTagsView.setDialogSearchMatchTags(matchTags);

            //关联左侧活动tag
            List<ActivityContentItem> matchATags = null;
            for (int j = 0; j < noticeItem.getAlertInfo().getSearchDict().size(); j++) {
                HotelListSearchDict searchDict = noticeItem.getAlertInfo().getSearchDict().get(j);
                if (searchDict == null)
                    continue;

                ActivityContentItem matchATag = quickTagsView.matchActivityContentTag(searchDict);
                if (matchATag == null)
                    continue;

                if (matchATags == null) {
                    matchATags = new ArrayList<>();
                }

                matchATags.add(matchATag);
            }

            quickTagsView.setDialogSearchMatchACTags(matchATags);
        }


        // The dialog is told whether any of the notice's conditions matched a tag.
        HotelListDialog.newInstance(createNoticeDialogListener_(), noticeItem, quickTagsView == null ? false : quickTagsView.haveSearchTags(), pageNumStr).show(fm.beginTransaction(), "hotelListDiscountAdDialogFragment");
    }

    /**
     * Confirm handler of the notice dialog. With selected activities the notice's conditions are
     * applied; otherwise its link is opened unless UrlInterceptor takes it.
     */
    private HotelListDialog.OnNoticeActionListener createNoticeDialogListener_() {
        return new HotelListDialog.OnNoticeActionListener() {
            @Override
            public void onNoticeConfirmed(NoticeItem noticeItem, boolean hasSelectedActivities) {
                if (noticeItem == null || noticeItem.getAlertInfo() == null) {
                    return;
                }

                if (hasSelectedActivities && !StringUtil.isEmpty(noticeItem.getAlertInfo().getSearchDict())) {
                    // For notice types 4 and 13, an invalid date range is first reset to the
                    // default dates.
                    if (isDiscountNoticeType(noticeItem.getNoticeType())) {
                        if (!DateUtil.isDateRangeValid(checkInDate, checkOutDate)) {
                            initDefaultDates();
                        }
                    }

                    showSearchDicts(noticeItem.getAlertInfo().getSearchDict());
                } else if (!StringUtil.isBlank(noticeItem.getAlertInfo().getLinkUrl())
                        && !new UrlInterceptor(context, pageNumStr)
                        .intercept(noticeItem.getAlertInfo().getLinkUrl())) {
                    UrlRouter.open(context, noticeItem.getAlertInfo().getLinkUrl());
                }
            }
        };
    }

    /**
     * Checks only that the dicts are non-empty; which tags get selected comes from the matches
     * quickTagsView stored in showNoticeDialog. Brand selections are cleared, the selected tags
     * are re-read, the filter bar titles updated, the cache cleared and the list reloaded.
     */
    public void showSearchDicts(List<HotelListSearchDict> searchDicts) {
        if (StringUtil.isEmpty(searchDicts)) return;

        if (quickTagsView.haveSearchTags()) {
            quickTagsView.clearTagsStatus();
            if (brandFilterItems != null) {
                brandFilterItems.clear();
            }
            quickTagsView.refreshTagView();
            selectedQuickTags = quickTagsView.getSelectedTas();

            filterBar.updateFilterBarTitleByQuickTagChanged(otherFilterItems, brandFilterItems, selectedQuickTags);

            CacheManager.getInstance().clear();
            buildTagIdString();
            reloadHotelList();
        }
    }

    /**
     * Applies a new quick-tag list. It shows the strip, pushes the list down by headerOffset,
     * merges the intent and filter selections into the tags and hands everything to quickTagsView.
     * Intent quickTags and changed anxinzhu selections are applied 300 ms later. If the tag ids
     * changed, ads are requested again, since that request takes tagIdString.
     */
    private void setupQuickTags(List<QuickTagFilterItem79> quickTagFilterItems) {
        RelativeLayout.LayoutParams refreshParams = (RelativeLayout.LayoutParams) refreshLayout.getLayoutParams();

        boolean noticeChanged = false;
        String oldTagIdStr = tagIdString;

        if (!StringUtil.isEmpty(quickTagFilterItems)) {
            quickTagsView.setVisibility(View.VISIBLE);
            // Only the params object changes here; the setLayoutParams call further down applies
            // it.
            refreshParams.setMargins(0, headerOffset, 0, 0);

            quickTagItems = quickTagFilterItems;

            noticeChanged = applyAnxinzhuTags();

            applyFilterSelections(shouldScrollToTop);

            quickTagsView.setData(selectedQuickTags, quickTagFilterItems,
                    discountNotice == null ? null : discountNotice.getActivityContent(),
                    discountActivities,
                    anxinzhuNotice == null ? null : anxinzhuNotice.getActivityContent(),
                    anxinzhuActivities,
                    pageNumStr, pageNum);

            refreshLayout.setLayoutParams(refreshParams);

            if (shouldScrollToTop) {
                hotelRecycleView.scrollToPosition(0);
                this.shouldScrollToTop = false;
            }
        } else {
            // With no tags the list takes the full height again; quickTagsView's visibility is
            // left unchanged.
            refreshParams.setMargins(0, 0, 0, 0);
            refreshLayout.setLayoutParams(refreshParams);
        }

        // When the first item is visible, the list is re-anchored to position 0 with offset 0
        // after the margin change.
        if (layoutManager.findFirstVisibleItemPosition() == 0) {
            layoutManager.scrollToPositionWithOffset(0, 0);
        }

        if ((quickTags != null && !quickTagsApplied) || noticeChanged) { //存在默认值

            delayHandler = new Handler();
            boolean finalNoticeChanged = noticeChanged;
            // Runs 300 ms later on the main thread.
            delayHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (quickTags != null && !quickTagsApplied) {
                        // Each comma-separated name is matched exactly against the tags' display
                        // names, and a name with no match passes null to setDefaultSelect. A
                        // matched tag is set unselected before it is passed on.
                        String[] advertQuickTags = quickTags.split(",");
                        if (advertQuickTags.length > 0) {
                            for (int i = 0; i < advertQuickTags.length; i++) {

                                QuickTagFilterItem79 selectedTag = null;
                                if (quickTagItems != null) {
                                    for (int j = 0; j < quickTagItems.size(); j++) {

                                        if (quickTagItems.get(j) == null)
                                            continue;

                                        if (TextUtils.equals(quickTagItems.get(j).getDisplayName(), advertQuickTags[i])) {
                                            selectedTag = quickTagItems.get(j);
                                            selectedTag.setSelected(false);
                                            break;
                                        }
                                    }
                                }

                                quickTagsView.setDefaultSelect(selectedTag);
                            }
                        }

                        quickTagsApplied = true;
                    }

                    // Requests a page only when nothing ended up selected or the anxinzhu
                    // selection changed.
                    if (StringUtil.isEmpty(quickTagsView.getSelectedTas()) || finalNoticeChanged) {
                        requestHotelPage(tagIdString);
                    }
                }
            }, 300);
        }

        // Rebuilt here so that the comparison below sees the selections just merged into the tags.
        buildTagIdString();

        if (!TextUtils.equals(oldTagIdStr, tagIdString)) {
            LogUtil.info(logTag, "需要刷新广告接口   tagIds=" + tagIdString + "  tagIdStr=" + oldTagIdStr);
            presenter.requestAdvertisements(isYaGaoHotelSearch,
                    cityId, sourceType, cityName,
                    tagIdString, sourceType);
        }
    }

    /**
     * Runs once, and only when the intent gave anxinzhuTags and anxinzhuNotice has activities. For
     * each comma-separated name it adds every activity for which StringUtils.contains(name,
     * activityName) holds, so one activity can be added more than once. Returning true makes
     * setupQuickTags request a page after its delay.
     */
    private boolean applyAnxinzhuTags() {
        if (!StringUtil.isEmpty(anxinzhuTags) &&
                !anxinzhuTagsApplied && anxinzhuNotice != null &&
                anxinzhuNotice.getActivityContent() != null && anxinzhuNotice.getActivityContent().size() > 0) {

            String[] tegs = anxinzhuTags.split(",");

            if (anxinzhuActivities == null) {
                anxinzhuActivities = new ArrayList<>();
            }

            for (int i = 0; i < tegs.length; i++) {
                String tegName = tegs[i];

                if (tegName == null) {
                    continue;
                }

                for (int j = 0; j < anxinzhuNotice.getActivityContent().size(); j++) {
                    ActivityContentItem item = anxinzhuNotice.getActivityContent().get(j);

                    if (item == null) {
                        continue;
                    }

                    if (StringUtils.contains(tegName, item.getActivityName())) {
                        anxinzhuActivities.add(item);
                    }
                }
            }

            anxinzhuTagsApplied = true;
            return true;
        }

        return false;
    }

    /**
     * Marks quick tags whose display name equals a selected brand item, ignoring case, and adds
     * them to selectedQuickTags when initSelectedQuickTags is true. When brandFilterItems is
     * non-empty, otherFilterItems are not consulted. quickTagItems must be set before the call.
     */
    private void applyFilterSelections(boolean initSelectedQuickTags) {
        if (StringUtil.isEmpty(brandFilterItems)
                && StringUtil.isEmpty(otherFilterItems)) {
            return;
        }

        if (initSelectedQuickTags && selectedQuickTags == null) {
            selectedQuickTags = new ArrayList<>();
        }

        for (QuickTagFilterItem79 quickTagItem : quickTagItems) {
            if (!StringUtil.isEmpty(brandFilterItems)) {
                for (FilterItemData brandFilterItem : brandFilterItems) {
                    if (brandFilterItem == null
                            || StringUtil.isEmpty(brandFilterItem.getDisplayName()))
                        continue;

                    if (brandFilterItem.getDisplayName().equalsIgnoreCase(quickTagItem.getDisplayName())) {
                        quickTagItem.setSelected(true);

                        if (initSelectedQuickTags) {
                            selectedQuickTags.add(quickTagItem);
                        }

                        break;
                    }
                }
            } else if (!StringUtil.isEmpty(otherFilterItems)) {
                for (FilterItemData otherFilterItem : otherFilterItems) {
                    if (otherFilterItem == null
                            || StringUtil.isEmpty(otherFilterItem.getDisplayName()))
                        continue;

                    if (otherFilterItem.getDisplayName().equalsIgnoreCase(quickTagItem.getDisplayName())) {
                        quickTagItem.setSelected(true);

                        if (initSelectedQuickTags) {
                            selectedQuickTags.add(quickTagItem);
                        }

                        break;
                    }
                }
            }
        }
    }

    /**
     * Appends the ecoupon tag to selectedQuickTags, creating the list when needed; no check is
     * made for an equal tag already in it.
     */
    private void addEcouponQuickTag() {
        if (ecouponQuickTag != null) {
            if (selectedQuickTags == null) {
                selectedQuickTags = new ArrayList<>();
            }
            selectedQuickTags.add(ecouponQuickTag);
        }
    }

    /**
     * Starts the drop-list → extra tags → quick tags chain for the current city and dates.
     */
    private void loadSortFilterData() {
        presenter.requestShortcutFilterDropList(sourceType,
                AppUtils.dateFormat.format(checkInDate),
                AppUtils.dateFormat.format(checkOutDate),
                cityName);
    }

    /**
     * Takes the default dates and stores them together with the save time, as
     * refreshDatesIfChanged does, then shows them on both search bars. This variant calls
     * getDefaultCheckInDate without isSupportDawnRoom.
     */
    private void initDefaultDates() {
        checkInDate = PreferenceUtils.getDefaultCheckInDate(sourceType, timeZone);
        checkOutDate = PreferenceUtils.getDefaultCheckOutDate(checkInDate, sourceType);

        PreferenceUtils.putString("cacheCheckInOutDate", AppUtils.dateTimeFormat.format(Calendar.getInstance().getTime()));
        PreferenceUtils.putString("check_in_data", AppUtils.dateTimeFormat.format(checkInDate));
        PreferenceUtils.putString("check_out_data", AppUtils.dateTimeFormat.format(checkOutDate));

        searchBar.setDate(checkInDate, checkOutDate, sourceType, isSupportDawnRoom, pageNumStr);
        searchBarHin.setDate(checkInDate, checkOutDate, sourceType, isSupportDawnRoom, pageNumStr);
    }

    /**
     * Joins the tag ids of discount activities, anxinzhu activities and selected quick tags in
     * that order, skipping null items and blank ids. Example: discount id "7" and quick tags with
     * ids "9" and blank give "7,9". Duplicates are kept.
     */
    private void buildTagIdString() {
        StringBuilder builder = new StringBuilder();

        if (!StringUtil.isEmpty(discountActivities)) {
            for (ActivityContentItem activityContentItem : discountActivities) {
                if (activityContentItem != null && !StringUtil.isBlank(activityContentItem.getTagId())) {
                    if (builder.length() > 0) {
                        builder.append(",");
                    }
                    builder.append(activityContentItem.getTagId());
                }
            }
        }

        if (!StringUtil.isEmpty(anxinzhuActivities)) {
            for (ActivityContentItem activityContentItem : anxinzhuActivities) {
                if (activityContentItem != null && !StringUtil.isBlank(activityContentItem.getTagId())) {
                    if (builder.length() > 0) {
                        builder.append(",");
                    }
                    builder.append(activityContentItem.getTagId());
                }
            }
        }

        if (!StringUtil.isEmpty(selectedQuickTags)) {
            for (QuickTagFilterItem79 quickTagFilterItem79 : selectedQuickTags) {
                if (quickTagFilterItem79 != null && !StringUtil.isBlank(quickTagFilterItem79.getTagId())) {
                    if (builder.length() > 0) {
                        builder.append(",");
                    }
                    builder.append(quickTagFilterItem79.getTagId());
                }
            }
        }

        tagIdString = builder.toString();
    }

    @NonNull
    private NoHotelEmptyViewStyle2.NoResultListener createNoResultListener() {
        // Actions offered by the no-result view.
        return new NoHotelEmptyViewStyle2.NoResultListener() {
            @Override
            public void onResearch() { //重新搜索
                // Drops all activity selections on the view and in the fields, then reloads.
                quickTagsView.setDiscountAllActivitiesStatus(false);
                quickTagsView.setAnxinzhuAllActivitiesStatus(false);
                discountActivities = null;
                anxinzhuActivities = null;

                headerView.setDiscountSelectState(false);

                reloadHotelList();
            }

            @Override
            public void onPartChangeCondition() { //部分活动无房
                // Selects every discount activity the tag view has, then reloads.
                quickTagsView.setDiscountAllActivitiesStatus(true);
                discountActivities = quickTagsView.getActivityContents();
                headerView.setDiscountSelectState(false);
                reloadHotelList();
            }

            @Override
            public void onChangeCondition() { //全部活动无房或修改日期
                showDatePicker();
            }

            @Override
            public void onPointsResearch() { //积分兑换
                // Unselects type-2 tags in the view; no reload is started here.
                quickTagsView.setTagsStatusOfType(2, false);
            }
        };
    }

    @NonNull
    private CVHotelListQuickTags79.TagsListener createQuickTagsListener() {
        // Quick-tag events: single tag toggles, and confirmed discount or anxinzhu activity
        // choices.
        return new CVHotelListQuickTags79.TagsListener() {
            @Override
            public void onTagChecked(List<QuickTagFilterItem79> selectedQuickTags, QuickTagFilterItem79 quickTagItem, boolean isChecked) {

                // Checking a tag enters mode 2 when tags are selected or no discount activity is,
                // and mode 1 otherwise; unchecking returns to mode 0. onHotelsLoaded uses the mode
                // to pick the empty-state message.
                if (isChecked) {
                    if (!StringUtil.isEmpty(selectedQuickTags) || StringUtil.isEmpty(discountActivities)) {
                        activityFilterMode = 2; //加载常规标签筛选
                    } else {
                        activityFilterMode = 1; //加载特惠活动筛选
                    }

                    if (discountActivities != null) {
                        // The "filterUserCoupon" tag and the "gwCouponProjectids" activity exclude
                        // each other. Checking the tag removes the first such activity and clears
                        // the header's discount state.
                        if (StringUtil.equalsIgnoreCase("filterUserCoupon", quickTagItem.getSearchKey())) {
                            for (int j = 0; j < discountActivities.size(); j++) {
                                if (StringUtil.equalsIgnoreCase("gwCouponProjectids", discountActivities.get(j).getSearchKey())) {
                                    discountActivities.remove(j);
                                    quickTagsView.resetActivity(discountActivities);

                                    headerView.setDiscountSelectState(false);

                                    break;
                                }
                            }
                        }
                    }
                } else {
                    activityFilterMode = 0;
                }

                onQuickTagChanged(selectedQuickTags, quickTagItem, isChecked);
            }

            @Override
            public void onDiscountActivitiesConfirmed(List<ActivityContentItem> activityContentItems, boolean isRequestHotelList, String changedDate) {
                // A date change with the current range invalid asks first. One button restores the
                // activity view; the other resets the dates to defaults and then applies the
                // choices.
                if (!StringUtil.isBlank(changedDate) && !DateUtil.isDateRangeValid(checkInDate, checkOutDate)) {
                    Dialog dialog = DialogBuilder.getInstance().buildDialog(HotelListActivity79.this, null,
                            HotelListActivity79.this.getString(R.string.str_801), HotelListActivity79.this.getString(R.string.str_800), null,
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    //恢复原状
                                    quickTagsView.refreshActivityView(quickTagsView.resetActivity(discountActivities),
                                            activityContentItems.size() > 1, 50);
                                }
                            }, null,
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    initDefaultDates();
                                    discountActivities = activityContentItems;

                                    if (isRequestHotelList) {
                                        reloadHotelList();
                                    }
                                }
                            });
                    dialog.setCancelable(false);
                    dialog.show();
                } else {
                    if (!StringUtil.isEmpty(activityContentItems)) {
                        activityFilterMode = 1;
                    }
                    discountActivities = activityContentItems;
                    buildTagIdString();

                    //是否选中了全部房型, 移除该条件
                    boolean isAllActivities = false;
                    // Selecting the "gwCouponProjectids" activity removes the first
                    // "filterUserCoupon" tag from the selection and unchecks it, the reverse of
                    // onTagChecked. Whether that activity is selected also sets the header's
                    // discount state.
                    if (activityContentItems != null) {
                        for (int i = 0; i < discountActivities.size(); i++) {
                            ActivityContentItem item = activityContentItems.get(i);
                            if (item == null)
                                continue;

                            if (StringUtil.equalsIgnoreCase("gwCouponProjectids", item.getSearchKey())) {
                                isAllActivities = item.isSelected();
                            }

                            if (!StringUtil.equalsIgnoreCase("gwCouponProjectids", item.getSearchKey()) ||
                                    !item.isSelected() || selectedQuickTags == null) {
                                continue;
                            }

                            for (int j = 0; j < selectedQuickTags.size(); j++) {
                                QuickTagFilterItem79 quickTagItem = selectedQuickTags.get(j);
                                if (quickTagItem == null
                                        || !StringUtil.equalsIgnoreCase("filterUserCoupon", quickTagItem.getSearchKey()))
                                    continue;

                                selectedQuickTags.remove(j);
                                quickTagsView.setTagStateByKey(quickTagItem.getSearchKey(), false);
                                break;
                            }
                        }
                    }

                    // Built again because the loop may have removed a quick tag.
                    buildTagIdString();
                    headerView.setDiscountSelectState(isAllActivities);

                    if (isRequestHotelList) {
                        reloadHotelList();
                    }
                }
            }

            @Override
            public void onActivityContentsConfirmed(List<ActivityContentItem> selectedActivities, boolean isRequestHotelList) {
                // Tracks the chosen activity names joined by commas, for example "X,Y" once the
                // trailing comma is cut, and stores the list as the anxinzhu selection. A null
                // list is only tracked.
                if (selectedActivities != null) {
                    Map<String, String> eventMap = new HashMap<>();

                    StringBuilder activityNamesBuilder = new StringBuilder();
                    for (int i = 0; i < selectedActivities.size(); i++) {
                        if (selectedActivities.get(i) == null || StringUtil.isEmpty(selectedActivities.get(i).getActivityName())) continue;
                        activityNamesBuilder.append(selectedActivities.get(i).getActivityName()).append(",");
                    }

                    String activityNames = activityNamesBuilder.toString();
                    if (!StringUtil.isEmpty(activityNames)) {
                        eventMap.put("tab", activityNames.substring(0, activityNames.length() - 1));
                        EventTracker.track(pageNum, "022", eventMap);
                    } else {
                        EventTracker.track(pageNum, "022", null);
                    }

                    anxinzhuActivities = selectedActivities;

                    buildTagIdString();

                    if (isRequestHotelList) {
                        reloadHotelList();
                    }
                } else {
                    EventTracker.track(pageNum, "022", null);
                }
            }
        };
    }

    @NonNull
    private CVHotelListFilterBar79.ListFilterBarListener createFilterBarListener() {
        // Filter bar selections. Each one leaves activity mode and reloads; brand/price and other
        // filters also resync the quick tags first.
        return new CVHotelListFilterBar79.ListFilterBarListener() {
            @Override
            public void onSortSelected(FilterItemData item) {
                applySortItem(item);
            }

            @Override
            public void onAreaFilterSelected(List<FilterItemData> items) {
                activityFilterMode = 0;
                filterItems = items;
                reloadHotelList();
            }

            @Override
            public void onPriceBrandSelected(List<FilterItemData> items, FilterItemData minPrice, FilterItemData maxPrice) {
                activityFilterMode = 0;
                minPriceFilter = minPrice;
                maxPriceFilter = maxPrice;
                brandFilterItems = items;

                updateQuickTagsByFilters();

                reloadHotelList();
            }

            @Override
            public void onOtherFilterSelected(List<FilterItemData> selectFilterItems) {
                activityFilterMode = 0;
                otherFilterItems = selectFilterItems;

                updateQuickTagsByFilters();

                reloadHotelList();
            }

            @Override
            public void onSortReplaced(FilterItemData sortFilter) {
                // Replaces the sort without reloading the list.
                selectedSortItem = sortFilter;
            }
        };
    }

    /**
     * Gives quickTagsView all selected brand and other items. The tags it returns as selected
     * replace selectedQuickTags, then the tag ids are rebuilt.
     */
    void updateQuickTagsByFilters() {
        List<FilterItemData> selectedItems = new ArrayList<>();
        if (!StringUtil.isEmpty(brandFilterItems)) {
            selectedItems.addAll(brandFilterItems);
        }

        if (!StringUtil.isEmpty(otherFilterItems)) {
            selectedItems.addAll(otherFilterItems);
        }

        selectedQuickTags = quickTagsView.updateTagsByFilterItemChange(selectedItems);
        buildTagIdString();
    }

    /**
     * Removes only the keyword from the search bar and the filter bar; callers reload afterwards.
     */
    private void clearCommonSearch() {
        commonSearchItem = null;
        searchBar.setSearchTvText(null);
        filterBar.updateCommonSearchResultKey(null);
    }

    @NonNull
    private HotelListRecycleView.HzListViewListener createHotelListListener() {
        return new HotelListRecycleView.HzListViewListener() {

            @Override
            public void onTouchDown() {

            }

            @Override
            public void onSwipeUp() {
                // Hiding starts only when the strip has a height, no hide is running, and it is
                // not already fully hidden.
                quickTagsHeight = quickTagsView.getHeight();

                if (quickTagsHeight <= 0)
                    return;

                if (!isScrolling && headerScrollOffset > -quickTagsHeight) {
                    isScrolling = true;
                    scrollHandler.sendEmptyMessageDelayed(1, 1);
                }
            }

            @Override
            public void onSwipeDown() {
                scheduleHeaderRestore();
            }
        };
    }


    /**
     * Cancels a running hide and, when the strip is shifted up, starts sliding it back.
     */
    void scheduleHeaderRestore() {
        scrollHandler.removeCallbacksAndMessages(null);
        isScrolling = false;

        if (!isRestoring && headerScrollOffset < 0) {
            scrollHandler.sendEmptyMessageDelayed(2, 1);
        }
    }

    @NonNull
    private HotelListActionListener createAdapterListener() {
        // Row actions coming from the adapter.
        return new HotelListActionListener() {
            @Override
            public void onOpenUrl(String s) {
                // Non-empty URLs open in BaseActivity with fixed title, flash and type extras.
                if (!StringUtil.isEmpty(s)) {
                    Intent intent = new Intent(context, BaseActivity.class);
                    intent.putExtra("URL", s);
                    intent.putExtra("TITLE", "360全景");
                    intent.putExtra("isShowFlash", true);
                    intent.putExtra("TYPE", 7);
                    startActivity(intent);
                }
            }

            @Override
            public void onItemClick(int position) {
                onHotelItemClick(position);
            }

            @Override
            public void onShowEffect(boolean enabled) {
                // Lets the adapter switch list scrolling on and off.
                layoutManager.setScrollEnabled(enabled);
            }

            @Override
            public void onItemLongClick(int startIndex) {
            }
        };
    }

    private void initSearchAndFilterBars() {
        // Shows an incoming common search on the bars and prepares filterRequests for page 1
        // before any request is made.
        filterBar.setPageNumStr(this.pageNumStr, this.pageNum);
        searchBar.intModeTitleStr(getResources().getString(R.string.str_425));

        if (commonSearchItem != null) {
            searchBar.setSearchTvText(commonSearchItem.getDisplayName());

            filterBar.updateCommonSearchResultKey(commonSearchItem.getSearchKey());
        }

        buildRequestFilters();
        pageIndex = 1;
    }

    /**
     * 根据入住离店时间判断是否发生改变
     */
    private boolean refreshDatesIfChanged() {
        // Returns true when the held dates are null or differ from the stored defaults, and then
        // replaces them with those defaults. Either way the dates go to both search bars and are
        // saved with the save time. Example: on the first call from onCreate both dates are null,
        // so it returns true.
        boolean isDateChanged = false;

        // Dates are compared as AppUtils.dateFormat strings, ignoring case.
        if (checkInDate != null &&
                AppUtils.dateFormat.format(checkInDate).equalsIgnoreCase(AppUtils.dateFormat.format(PreferenceUtils.getDefaultCheckInDate(sourceType, timeZone, isSupportDawnRoom))) &&
                checkOutDate != null &&
                AppUtils.dateFormat.format(checkOutDate).equalsIgnoreCase(AppUtils.dateFormat.format(PreferenceUtils.getDefaultCheckOutDate(checkInDate, sourceType)))) {

        } else {
            isDateChanged = true;
            checkInDate = PreferenceUtils.getDefaultCheckInDate(sourceType, timeZone, isSupportDawnRoom);
            checkOutDate = PreferenceUtils.getDefaultCheckOutDate(checkInDate, sourceType);
        }

        searchBar.setDate(checkInDate, checkOutDate, sourceType, isSupportDawnRoom, pageNumStr);
        searchBarHin.setDate(checkInDate, checkOutDate, sourceType, isSupportDawnRoom, pageNumStr);

        PreferenceUtils.putString("cacheCheckInOutDate", AppUtils.dateTimeFormat.format(Calendar.getInstance().getTime()));
        PreferenceUtils.putString("check_in_data", AppUtils.dateTimeFormat.format(checkInDate));
        PreferenceUtils.putString("check_out_data", AppUtils.dateTimeFormat.format(checkOutDate));

        return isDateChanged;
    }

    /**
     * 滑动会恢复状态
     */
    void restoreHeaderPosition() {
        // Stops any animation and gives the list its headerOffset top margin back if it lost it.
        scrollHandler.removeCallbacksAndMessages(null);
        isRestoring = false;
        RelativeLayout.LayoutParams refreshParams = (RelativeLayout.LayoutParams) refreshLayout.getLayoutParams();

        if (refreshParams.topMargin != headerOffset) {
            refreshParams.setMargins(0, headerOffset, 0, 0);
            refreshLayout.setLayoutParams(refreshParams);
        }
    }

    /********手机上下滑动相关的-end*******************/
    private void initViews() {
        // Looks up the views, builds the header and footer around the adapter, and measures the
        // loading area once layout is done.
        loadingView = (LoadingView) findViewById(R.id.hotelListLoadingView);
        noHotelView = (NoHotelEmptyViewStyle2) findViewById(R.id.hotelListNoHotels);
        searchBar = (CVHotelListSearchBar79) findViewById(R.id.actHotelListSearchBar);
        searchBarHin = (CVHotelListSearchBar79) findViewById(R.id.actHotelListSearchBarHin);
        filterBar = (CVHotelListFilterBar79) findViewById(R.id.actHotelListFilterBar);
        filterBarHin = (CVHotelListFilterBar79) findViewById(R.id.actHotelListFilterBarHin);
        quickTagsView = (CVHotelListQuickTags79) findViewById(R.id.actHotelListQuickTags);

        hotelRecycleView = (HotelListRecycleView) findViewById(R.id.actHotelListLv);
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.smartRefreshLayout);
        headerView = new CVHotelListHeader79New(this.context);
        headerView.setPageNum(this.pageNum);
        headerView.setListener(createNoticeDialogListener());

        layoutManager = new HZLinearLayoutManager(this.context, RecyclerView.VERTICAL, false);
        hotelRecycleView.setLayoutManager(layoutManager);

        hotelListAdapter = new HotelListAdapter(this.context, pageNum);
        hotelListAdapter.setHeaderView(headerView);

        // The footer holds two views: emptyLoadingView, shown once everything is loaded, and
        // loadingFooterView, shown while the next page loads. Both start hidden.
        View view = LayoutInflater.from(this.context).inflate(R.layout.list_loading_footer_view_remind, null);
        emptyLoadingView = (LinearLayout) view
                .findViewById(R.id.message_center_footer_emptyloading_view_id);
        loadingFooterView = view.findViewById(R.id.message_center_footer_loading_view_id);
        emptyLoadingView.setVisibility(View.GONE);
        loadingFooterView.setVisibility(View.GONE);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        hotelListAdapter.setFooterView(view);

        hotelRecycleView.setAdapter(hotelListAdapter);

        quickTagsLayoutParams = (RelativeLayout.LayoutParams) quickTagsView.getLayoutParams();

        headerOffset = StringUtil.dip2px(context, 42);
        loadingView.setTipVisible(false);

        // Runs once, after the first layout. Example: a 2000px screen with filterBarHin at y 300
        // and 100px high gives a list area of 1600, which is 533 after dividing by 3. At 3x
        // density, subtracting 42 and 75 leaves 416, and another 120 (40dp) is taken off when the
        // tags row is visible.
        filterBarHin.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                filterBarHin.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                int[] location = new int[2];
                filterBarHin.getLocationOnScreen(location);

                int listHeight = AppUtils.getScreenHeight(context) - location[1] - filterBarHin.getHeight();
                int refreshHeight = listHeight / 3
                        - AppUtils.dip2px(context.getResources(), 14)
                        - AppUtils.dip2px(context.getResources(), 25);

                if (quickTagsView != null && quickTagsView.tagsLayoutView != null && quickTagsView.tagsLayoutView.getVisibility() == View.VISIBLE) {
                    refreshHeight -= AppUtils.dip2px(context.getResources(), 40);
                }
                loadingView.setRefershLocationsHeight(refreshHeight);
            }
        });

        // Try again restarts the whole first-page load.
        loadingView.setOnHandlerListener(new LoadHandler(this) {
            @Override
            public void onTryAgain() {
                reloadHotelList();
            }
        });

    }

    /*
     *设置事件处理器
     * **/
    private void initListeners() {
        // Wires the adapter, scroll, pull-to-refresh, swipe and bar listeners; initViews must have
        // run first.
        hotelListAdapter.setListener(createAdapterListener());

        hotelRecycleView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                // When scrolling stops away from the first item and at the bottom, the next page
                // is requested if more remain and none is in flight.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {

                    if (firstVisiblePosition != 0) {
                        if (isAtBottom && !isRequesting && hotels.size() < totalHotelCount) {
                            loadingFooterView.setVisibility(View.VISIBLE);
                            requestHotelPage(null);
                        }
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                firstVisiblePosition = layoutManager.findFirstVisibleItemPosition();
                int visibleItemCount = recyclerView.getChildCount();
                int totalItemCount = layoutManager.getItemCount();

                // When a footer exists but its loading view is hidden, the footer is not counted,
                // so reaching the last real row counts as the bottom.
                if (hotelListAdapter.getFooterView() != null && loadingFooterView.getVisibility() != View.VISIBLE) {
                    totalItemCount = totalItemCount - 1;
                }

                // Prefetch: with more than 8 hotels loaded and more remaining, the next page is
                // requested once the first visible position reaches size - 8. Example: 10 loaded
                // of 30 triggers at position 2.
                if (!isRequesting && hotels.size() < totalHotelCount && hotels.size() > 8) {
                    if (firstVisiblePosition >= (hotels.size() - 8)) {//提前8条刷新
                        loadingFooterView.setVisibility(View.VISIBLE);
                        requestHotelPage(null);
                    }
                }

                if ((firstVisiblePosition + visibleItemCount) >= totalItemCount)
                    isAtBottom = true;
                else
                    isAtBottom = false;
            }
        });

        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Expired offers are hidden and their filters dropped before rebuilding, so the
                // refresh asks without them.
                if (lastRoomCountDown <= 0) {
                    headerView.setLastRoomGone();
                    lastRoomSearchDict = null;
                }

                if (exclusivePriceCountDown <= 0) {
                    headerView.setExclusivePriceGone();
                    exclusivePriceSearchDict = null;
                }

                // Unlike reloadHotelList, the current rows stay until the new first page arrives.
                // presenter.resetRequest is used instead of cancelRequests, and no new requestId
                // or ad request is made.
                pageIndex = 1;
                presenter.resetRequest();

                buildRequestFilters();
                requestHotelPage(tagIdString);
            }
        });

        hotelRecycleView.setHzListViewListener(createHotelListListener());

        searchBar.setHotelListSearchBarListener(createSearchBarListener());

        filterBar.setListFilterBarListener(createFilterBarListener());

        quickTagsView.setCvHotelListTagsListener(createQuickTagsListener());

        noHotelView.setHotelListNoResultListener(createNoResultListener());
    }

    /**
     * Notice types 4 and 13 are the ones whose confirm checks the date range.
     */
    private boolean isDiscountNoticeType(int currentNoticeType) {
        return currentNoticeType == 4 || currentNoticeType == 13;
    }

    /**
     * Applies one loaded page. It clears the list for page 1, advances pageIndex, appends the
     * hotels, and shows the end marker when the count reaches the total. With no hotels at all it
     * shows the no-result view and picks its text from activityFilterMode.
     */
    private void onHotelsLoaded(List<HotelInfo79> hotels, int totalCount, HotelListRespone config) {
        this.headerView.setNoHotelEmptyViewVisiable(false, null, null);
        hideLoading();
        totalHotelCount = totalCount;
        setRequesting(false);
        if (pageIndex == 1) { //第一页要清除原列表
            this.hotels.clear();
        }
        // Advanced even for an empty page, so the page number always moves past the one just
        // answered.
        pageIndex++;

        if (!StringUtil.isEmpty(hotels)) {
            this.hotels.addAll(hotels);

            //若加载完成显示底部到底状态
            if (this.hotels.size() == totalHotelCount) {
                emptyLoadingView.setVisibility(View.VISIBLE);
                loadingFooterView.setVisibility(View.GONE);
            }

            buildListItems();
        } else {
            // An empty later page also ends the list.
            if (!StringUtil.isEmpty(this.hotels)) {
                emptyLoadingView.setVisibility(View.VISIBLE);
            }

            loadingFooterView.setVisibility(View.GONE);
        }

        if (!StringUtil.isEmpty(this.hotels)) {
            noHotelView.setVisibility(View.GONE);
            if (headerView.getVisibility() != View.VISIBLE) {
                headerView.setVisibility(View.VISIBLE);
            }
        } else {
            buildListItems();

            // With no hotels, the header stays visible only for a shown last-room or
            // exclusive-price banner.
            if (headerView.isLastRoomShow() || headerView.isExclusivePriceShow()) {
                headerView.setVisibility(View.VISIBLE);
            } else {
                headerView.setVisibility(View.GONE);
            }

            noHotelView.setVisibility(View.VISIBLE);

            if (config != null) {
                if (activityFilterMode == 1) {//处于特惠活动筛选模式
                    if (StringUtil.isEmpty(discountActivities) || quickTagsView.getActivityContents() == null) {
                        noHotelView.setResData(config.getNoResultImg(),
                                config.getNoResultMessageSmall(),
                                config.getNoResultMessageBig());
                    } else {
                        // Fewer selected than available means part of the activities had no rooms.
                        // Example: 2 of 5 selected shows the partial text with a check-all button
                        // and the selected activities.
                        if (discountActivities.size() < quickTagsView.getActivityContents().size()) { //部分活动无房
                            noHotelView.setResData(config.getNoResultImg(),
                                    config.getPartActivityNoResultText(),
                                    "",
                                    context.getString(R.string.check_all_activities), 2, discountActivities);
                        } else { //全部活动无房
                            noHotelView.setResData(config.getNoResultImg(),
                                    config.getAllActivityNoResultText(),
                                    "",
                                    context.getString(R.string.reselect_date), 3);
                        }
                    }
                } else if (activityFilterMode == 2
                        && quickTagsView.getLatestSelectedTag() != null
                        && quickTagsView.getLatestSelectedTag().getType() == 2) {
                    // Mode 2 with a latest tag of type 2 uses the points-exchange text.
                    noHotelView.setResData(config.getNoResultImg(),
                            config.getPointExchangeNoResultText(),
                            "",
                            context.getString(R.string.reselect_date),
                            1);
                } else {
                    noHotelView.setResData(config.getNoResultImg(),
                            config.getNoResultMessageSmall(),
                            config.getNoResultMessageBig());
                }
            }
        }

    }

    private void onHotelItemClick(int position) {

        // position indexes listItems. Out-of-range positions and rows without a hotel, such as ad
        // rows, are ignored.
        if (StringUtil.isEmpty(listItems)
                || position >= listItems.size()
                || position < 0) {
            return;
        }

        HotelInfo79 selectedHotel = listItems.get(position).getHotelInfo();

        if (selectedHotel == null) {
            return;
        }


        Map<String, String> eventMap = new HashMap<>();

        eventMap.put("hotelid", selectedHotel.getHotelId());

        eventMap.put("pos", String.valueOf(position));

        EventTracker.track(pageNum, "001", eventMap);

        TrackUtil.trackClick(context, pageNumStr + "200", "" + position);
        TalkingData talkingData = new TalkingData();
        talkingData.putData("hotelid", selectedHotel.getHotelId());
        talkingData.putData("pos", "" + position);
        TrackUtil.trackTalkingData(context, "831002", talkingData);


        Intent detail = new Intent(context, BaseNewHotelDetailActivity.class);
        // Room status is "0" for an overbooked hotel and "1" otherwise.
        detail.putExtra("listRoomStatus", selectedHotel.isOverBooked() ? "0" : "1");
        detail.putExtra("listPrice", selectedHotel.getLowPrice());
        detail.putExtra("isSupportDawnRoom", isSupportDawnRoom);
        detail.putExtra("cityName", cityName);
        detail.putExtra("checkInDate", AppUtils.dateFormat.format(checkInDate));
        detail.putExtra("checkOutDate", AppUtils.dateFormat.format(checkOutDate));
        detail.putExtra("timeZone", timeZone);
        detail.putExtra("cityType", cityType);
        detail.putExtra("hotelID", selectedHotel.getHotelId());
        detail.putExtra("source", "酒店列表页");
        detail.putExtra("promotionType", promotionType);
        detail.putExtra("sourceType", sourceType);
        if (selectedHotel.getHotelDetailShowPattern() != null) {
            HotelDetailShowPattern typeEntity = selectedHotel.getHotelDetailShowPattern();
            detail.putExtra("ShowPattern", new HotelDetailTypeEntity(typeEntity.getImageInfoType(), typeEntity.getBasicInfoType(), typeEntity.getRoomInfoType(), typeEntity.getExtraInfoType()));
        }
        detail.putExtra("hotelInfoExt", selectedHotel.getExtraInfos());
        detail.putExtra("prePageNumStr", pageNumStr);
        HotelDetailNavigator.navigate(context, detail, true, 3);
        overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Always re-syncs the dates with the stored defaults. Later resumes refresh city data and
        // reload when the dates changed. The first resume instead starts the drop-list chain that
        // builds the quick tags.
        boolean dateRefreshed = refreshDatesIfChanged();

        if (!isFirstResume) {
            presenter.requestCityData(cityName, sourceType,
                    AppUtils.dateFormat.format(checkInDate),
                    AppUtils.dateFormat.format(checkOutDate),
                    filterRequests, commonSearchItem);
        }

        if (!this.isFirstResume && dateRefreshed) {
            reloadHotelList();
        }

        if (this.isFirstResume) {
            this.loadSortFilterData();
        }

        isFirstResume = false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Brings a hidden quick-tag strip back when the screen pauses.
        scheduleHeaderRestore();
    }

    @Override
    protected void onStart() {
        super.onStart();
        AppStatusTracker.onActivityStart();
    }

    @Override
    protected void onDestroy() {
        // Glide's memory cache is cleared only on the main thread, which Glide requires for
        // clearMemory.
        if (Util.isOnMainThread()) {
            Glide.get(this).clearMemory();
        }
        // Stops both countdowns and removes every pending handler message, so nothing calls into
        // the destroyed screen.
        CountDownManager.getInstance().cancel("LastRoom");
        CountDownManager.getInstance().cancel("ExclusivePrice");
        if (hotelListAdapter != null) {
            hotelListAdapter.release();
        }
        if (scrollHandler != null) {
            scrollHandler.removeCallbacksAndMessages(null);
        }

        if (delayHandler != null) {
            delayHandler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {

            case 3: //日期
                if (data != null) {
                    // The returning screen decides through "isRefreshData" whether the list
                    // reloads.
                    boolean refreshData = data.getBooleanExtra("isRefreshData", false);
                    if (refreshData) { //刷新数据
                        reloadHotelList();
                    }
                }
                break;
            case 4: //地图
                CacheManager.getInstance().clear();
                break;
            default:
                break;
        }
    }

    private void requestHotelPage(String tagIdStr) {
        // Marks a request as running, then asks for the current pageIndex.
        setRequesting(true);
        requestHotelListData(tagIdStr);
    }

    private void setRequesting(boolean isRequesting) {
        // Also tells the search bar, filter bar and tag view whether a request is running.
        this.isRequesting = isRequesting;
        if (isRequesting) {
            searchBar.setRequestHotel(isRequesting);
            filterBar.setRequestHotels(isRequesting);
            quickTagsView.isHotelRequest(isRequesting);
        } else {
            searchBar.setRequestHotel(isRequesting);
            filterBar.setRequestHotels(isRequesting);
            quickTagsView.isHotelRequest(isRequesting);
        }
    }


    private void reloadHotelList() {
        // Starts a fresh search. It hides the footers and the empty view, empties the adapter,
        // cancels running requests and makes a new requestId. It then rebuilds filterRequests and
        // asks for page 1 and for ads with the current tagIdString, so callers must update
        // tagIdString first when tags changed.
        emptyLoadingView.setVisibility(View.GONE);
        loadingFooterView.setVisibility(View.GONE);
        noHotelView.setVisibility(View.GONE);

        hotels.clear();
        listItems.clear();
        hotelAdvertisings = null;
        hotelListAdapter.setListItems(listItems);

        //取消当前请求
        presenter.cancelRequests();

        pageIndex = 1;

        requestId = UUID.randomUUID().toString();
        AppUtils.lastRequestTime = System.currentTimeMillis();

        buildRequestFilters();
        requestHotelPage(tagIdString);
        presenter.requestAdvertisements(isYaGaoHotelSearch, cityId, sourceType, cityName, tagIdString, sourceType);
    }

    private void requestHotelListData(String tagIdStr) {
        // Sends the current filters, dates, pageIndex and requestId, plus the filter item from
        // hotelFilterSearchResult when present.
        presenter.requestHotelList(10, cityName, cityId, filterRequests,
                AppUtils.dateFormat.format(checkInDate),
                AppUtils.dateFormat.format(checkOutDate),
                pageIndex,
                requestId, sourceType, hotelFilterSearchResult == null ? null : hotelFilterSearchResult.HotelListFilterItem,
                tagIdStr);
    }

    private void hideLoading() {
        if (loadingView != null) {
            loadingView.finished();
            loadingView.setTipVisible(false);
        }
    }


    @Override
    public void onConfigurationChanged(Configuration config) {
        super.onConfigurationChanged(config);
        // Redraws the existing rows after a configuration change.
        if (hotelListAdapter != null && hotelListAdapter.getItemCount() > 0) {
            hotelListAdapter.notifyDataSetChanged();
        }
    }

    /***********筛选条件参数构建-START**********/

    private void buildRequestFilters() {
        //清空存储的筛选条件值
        filterRequests.clear();

        // Rebuilds filterRequests in a fixed order: last-room dict, exclusive-price dict, sort,
        // brand items except select-all ones, area, other filters, discount and anxinzhu
        // activities, quick tags, min and max price, then common search. The same condition can
        // appear twice, for example a quick tag that addTagToFilters also put into
        // brandFilterItems.
        if (lastRoomSearchDict != null) {
            addFilterRequest(lastRoomSearchDict.getKey(), lastRoomSearchDict.getValue(), lastRoomSearchDict.getName());
        }

        if (exclusivePriceSearchDict != null) {
            addFilterRequest(exclusivePriceSearchDict.getKey(), exclusivePriceSearchDict.getValue(), exclusivePriceSearchDict.getName());
        }

        if (selectedSortItem != null) {
            addFilterRequest(selectedSortItem.getSearchKey(), selectedSortItem.getSearchValue(), selectedSortItem.getDisplayName());
        }

        if (!StringUtil.isEmpty(brandFilterItems)) {
            for (FilterItemData filterItem : brandFilterItems) {

                if (filterItem == null) continue;

                if (!filterItem.isSelectAllType()) {
                    addFilterRequest(filterItem.getSearchKey(), filterItem.getSearchValue(), filterItem.getDisplayName());
                }
            }
        }

        if (!StringUtil.isEmpty(filterItems)) {
            for (FilterItemData filterItem : filterItems) {
                addFilterRequest(filterItem.getSearchKey(), filterItem.getSearchValue(), filterItem.getDisplayName());
            }
        }

        if (!StringUtil.isEmpty(otherFilterItems)) {
            for (FilterItemData otherFilterItem : otherFilterItems) {
                addFilterRequest(otherFilterItem.getSearchKey(), otherFilterItem.getSearchValue(), otherFilterItem.getDisplayName());
            }
        }

        //活动请求参数
        if (!StringUtil.isEmpty(discountActivities)) {
            for (ActivityContentItem activityContentItem : discountActivities) {
                addFilterRequest(activityContentItem.getSearchKey(), activityContentItem.getSearchValue(), activityContentItem.getActivityName());
            }
        }

        if (!StringUtil.isEmpty(anxinzhuActivities)) {
            for (ActivityContentItem activityContentItem : anxinzhuActivities) {
                addFilterRequest(activityContentItem.getSearchKey(), activityContentItem.getSearchValue(), activityContentItem.getActivityName());
            }
        }

        //向筛选中添加选中的快捷筛选
        if (!StringUtil.isEmpty(selectedQuickTags)) {
            for (QuickTagFilterItem79 quickTagsFilter : selectedQuickTags) {
                if (quickTagsFilter != null) {
                    addFilterRequest(quickTagsFilter.getSearchKey(), quickTagsFilter.getSearchValue(), quickTagsFilter.getDisplayName());
                }
            }
        }

        if (minPriceFilter != null) {
            addFilterRequest(minPriceFilter.getSearchKey(), minPriceFilter.getSearchValue(), minPriceFilter.getDisplayName());
        }

        if (maxPriceFilter != null) {
            addFilterRequest(maxPriceFilter.getSearchKey(), maxPriceFilter.getSearchValue(), maxPriceFilter.getDisplayName());
        }

        //向筛选中添加通用搜索条件
        if (commonSearchItem != null) {
            addFilterRequest(commonSearchItem.getSearchKey(), commonSearchItem.getSearchValue(), commonSearchItem.getDisplayName());
        }

        // The log line holds one name(key:value)| entry per filter, for example
        // "A(k:v)|B(k2:v2)|".
        String paramStr = "";
        if (!StringUtil.isEmpty(filterRequests)) {
            for (FilterRequestModel requestModel : filterRequests) {
                paramStr += (requestModel.getName() + "(" + requestModel.getKey() + ":" + requestModel.getValue() + ")|");
            }
        }

        LogUtil.info(logTag, "requestHotelFilters======" + paramStr);
    }

    /**
     * 检测是否显示"最后一间房权益"检查弹窗
     */
    private boolean shouldShowLastRoom() {
        // Only sourceType 1 qualifies for the last-room check.
        if (sourceType != 1) {
            return false;
        }

        if (GuestInfo.GetInstance() != null && !AppUtils.isLocalMode()) {
            if (AppEntity.GetInstance() != null && !StringUtil.isEmpty(AppEntity.GetInstance().lastRoomOpeningTime)) {
                Date openTime = AppUtils.parseDate(AppEntity.GetInstance().lastRoomOpeningTime);
                if (openTime == null) {
                    return false;
                }

                //先检测 入离时间
                if (DateUtil.daysBetween(checkInDate, checkOutDate) > 1) {
                    return false;
                }

                //再检测 最后一间房是否已开启
                if (!DateUtil.isBefore(openTime, checkInDate)) {
                    return false;
                }

                //检测弹窗是否已达限制
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(openTime);
                // Side effect: lastRoomOpenDate is set here, and onLastRoom later uses it to
                // record the tip.
                lastRoomOpenDate = AppUtils.formatDate(calendar);
                if (PreferenceUtils.hasShownLastRoomTip(Objects.requireNonNull(GuestInfo.GetInstance()).MemberID, lastRoomOpenDate)) {
                    return false;
                }

                //最后检测 当前时间是否在最后一间房有效期内
                calendar.add(Calendar.HOUR_OF_DAY, AppEntity.GetInstance().lastRoomTimeOfDuration);
                Date endTime = calendar.getTime();
                Date currentTime = new Date();
                return currentTime.getTime() >= openTime.getTime() && currentTime.getTime() <= endTime.getTime();
            }
        }

        return false;
    }


    private void addFilterRequest(String key, String value, String name) {
        filterRequests.add(new FilterRequestModel(key, value, name));
    }
    /***********筛选条件参数构建-END**********/

    private void buildListItems() {
        // Rebuilds listItems from hotels and the ad lists and hands it to the adapter, which also
        // ends a pull-to-refresh. Row types are 4 for an inline ad, 6 for the top ad block, and 5
        // or 3 for a hotel depending on whether its image type is "1".
        listItems.clear();
        if ((!StringUtil.isEmpty(hotelAdvertisings) || !StringUtil.isEmpty(advertisements))
                && !StringUtil.isEmpty(hotels)) {
            int insertIndex = 0;
            if (!StringUtil.isEmpty(hotelAdvertisings)) {
                for (int i = 0; i < hotelAdvertisings.size(); i++) {
                    // Insert indexes count earlier ads too, so ad i lands after insertIndex - i
                    // hotels. Example: indexes 3 and 6 with 10 hotels give 3 hotels and an ad,
                    // then 6 - 1 = 5 adds 2 more hotels and an ad, then the rest. The ads end up
                    // at list positions 3 and 6.
                    int realIndex = (hotelAdvertisings.get(i).getInsertIndex() - i); //后台计算位置时包含了广告位，所以要减去
                    // An index past the end puts all remaining hotels first and drops that ad and
                    // every later one.
                    if (realIndex > hotels.size()) { //当前广告插入位置大于酒店列表大小
                        appendHotelItems(insertIndex, hotels.size());
                        // listItems now holds i ads plus every hotel appended so far, so size - i
                        // is the next hotel index.
                        insertIndex = listItems.size() - i;
                        break;
                    }

                    appendHotelItems(insertIndex, realIndex);
                    insertIndex = listItems.size() - i;
                    listItems.add(new HotelListCommonItemData79(null, hotelAdvertisings.get(i), 4));
                }
            }

            //添加末尾剩余酒店
            appendHotelItems(insertIndex, hotels.size());

            if (!StringUtil.isEmpty(advertisements)) {
                // The top block is inserted last, at position 0, so it precedes every other row.
                listItems.add(0, new HotelListCommonItemData79(advertisements, 6));
            }

        } else if (!StringUtil.isEmpty(hotels)) {
            // Without any ads, each hotel becomes one row in order.
            for (HotelInfo79 hotel : hotels) {
                int viewType = "1".equalsIgnoreCase(hotel.getImageType()) ? 5 : 3;

                listItems.add(new HotelListCommonItemData79(hotel, null, viewType));
            }
        }

        this.hotelListAdapter.setListItems(listItems);
        this.refreshLayout.finishRefresh();
    }

    /**
     * Appends hotels from startIndex up to but not including index; nothing is added when
     * startIndex >= index.
     */
    private int appendHotelItems(int startIndex, int index) {
        for (; startIndex < index; startIndex++) {
            int viewType = "1".equalsIgnoreCase(hotels.get(startIndex).getImageType()) ? 5 : 3;

            listItems.add(new HotelListCommonItemData79(hotels.get(startIndex), null, viewType));
        }

        return startIndex;
    }

    private boolean isSameTag(QuickTagFilterItem79 quickTagFilterItem1, QuickTagFilterItem79 quickTagFilterItem2) {
        // Two tags count as the same when both are non-null and their display names match exactly.
        return quickTagFilterItem1 != null
                && quickTagFilterItem2 != null
                && TextUtils.equals(quickTagFilterItem1.getDisplayName(), quickTagFilterItem2.getDisplayName());
    }

    /**
     * 点击快捷tag刷新数据
     */
    public void onQuickTagChanged(List<QuickTagFilterItem79> quickTagItems, QuickTagFilterItem79 selectedTag, boolean isSelected) {
        // Takes the view's selection list and rebuilds the tag ids. It then mirrors the tag into
        // or out of the brand or other filters by name, updates the filter bar titles, clears the
        // cache and reloads.
        this.selectedQuickTags = quickTagItems;

        buildTagIdString();

        if (isSelected) {
            addTagToFilters(selectedTag);
        } else {
            removeTagFromFilters(selectedTag);
        }

        filterBar.updateFilterBarTitleByQuickTagChanged(otherFilterItems, brandFilterItems, selectedQuickTags);

        CacheManager.getInstance().clear();
        reloadHotelList();
    }

    /**
     * 添加筛选条件
     */
    private void addTagToFilters(QuickTagFilterItem79 selectedTag) {
        // Finds the first child item with the tag's display name, ignoring case, in the cached
        // style filters and adds it to brandFilterItems. If none matches, it searches the other
        // filters and adds the match to otherFilterItems. Without cached filter data for this
        // city, nothing is added.
        if (selectedTag == null) return;

        FilterData filterData = null;
        if (FilterDataManager.hasFilterData(cityName, sourceType)) {
            filterData = FilterDataManager.getInstance().getFilterData();
        }

        if (filterData == null) return;

        boolean hasFound = false;

        if (!StringUtil.isEmpty(filterData.getStyleFilter())) {
            for (FilterItemData filterList : filterData.getStyleFilter()) {
                if (filterList == null || StringUtil.isEmpty(filterList.getChildren())) {
                    continue;
                }
                for (FilterItemData item : filterList.getChildren()) {
                    if (item.getDisplayName() == null
                            || !item.getDisplayName().equalsIgnoreCase(selectedTag.getDisplayName())) {
                        continue;
                    }

                    if (brandFilterItems == null) {
                        brandFilterItems = new ArrayList<>();
                    }
                    brandFilterItems.add(item);
                    hasFound = true;
                    break;
                }

                if (hasFound) {
                    break;
                }
            }
        }

        if (hasFound) return;

        if (!StringUtil.isEmpty(filterData.getOtherFilter())) {
            for (FilterItemData filterList : filterData.getOtherFilter()) {
                if (filterList == null || StringUtil.isEmpty(filterList.getChildren())) {
                    continue;
                }

                for (FilterItemData item : filterList.getChildren()) {
                    if (item.getDisplayName() == null
                            || !item.getDisplayName().equalsIgnoreCase(selectedTag.getDisplayName())) {
                        continue;
                    }

                    if (otherFilterItems == null) {
                        otherFilterItems = new ArrayList<>();
                    }
                    otherFilterItems.add(item);
                    hasFound = true;
                    break;
                }

                if (hasFound) {
                    break;
                }
            }
        }
    }

    /**
     * 移除筛选条件
     */
    private void removeTagFromFilters(QuickTagFilterItem79 selectedTag) {
        if (selectedTag == null) return;

        // Unchecking the ecoupon tag forgets it, so later tag rebuilds do not add it again.
        if (isSameTag(selectedTag, ecouponQuickTag)) {
            ecouponQuickTag = null;
        }

        boolean hasFound = false;

        // Removes the first brand item named like the tag, or else the first such other item. Each
        // loop breaks right after remove, so iteration does not continue over the changed list.
        if (!StringUtil.isEmpty(brandFilterItems)) {
            for (FilterItemData item : brandFilterItems) {
                if (item == null || item.getDisplayName() == null
                        || !item.getDisplayName().equalsIgnoreCase(selectedTag.getDisplayName())) {
                    continue;
                }

                brandFilterItems.remove(item);
                hasFound = true;
                break;
            }
        }

        if (hasFound) return;

        if (!StringUtil.isEmpty(otherFilterItems)) {
            for (FilterItemData item : otherFilterItems) {
                if (item == null || item.getDisplayName() == null
                        || !item.getDisplayName().equalsIgnoreCase(selectedTag.getDisplayName())) {
                    continue;
                }

                otherFilterItems.remove(item);
                break;
            }
        }
    }

}
