/*
 * Runs a hotel search screen made of two layers: a search form (page one) and a sliding panel
 * (page two) over it that lists the user's recent hotels. On create it inflates the layout and
 * loads a scaled background. It sizes the panel from the space left below the form, applies any
 * cached search config, then asks the presenter for fresh config and page data. Hotel lists load
 * as a fallback chain tracked by hotelListMode and isInitialLoad: logged-in users start with
 * live-stay hotels, then scanned hotels, then company agreement hotels, and guests start with
 * scanned hotels. Presenter callbacks compare their loadType with the current hotelListMode and
 * drop stale answers; selections from the login and hotel list screens return through
 * onActivityResult.
 */
package com.almenex.hotel.search;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.util.Util;
import com.pelvevik.Common.AbstractBaseActivity;
import com.pelvevik.Common.AppUtils;
import com.pelvevik.Common.NetworkUtil;
import com.pelvevik.Common.PreferenceUtils;
import com.pelvevik.Common.StringUtil;
import com.pelvevik.Common.ToastUtil;
import com.pelvevik.R;
import com.pelvevik.biz.ResponsePaser.ResponseResult;
import com.pelvevik.entity.BaseCityInfo;
import com.pelvevik.entity.HotelInfo;
import com.pelvevik.entity.HotelQueryEntity;
import com.almenex.location.LocationHelper;
import com.almenex.common.DateUtil;
import com.almenex.common.EventTracker;
import com.almenex.common.TalkingData;
import com.almenex.common.TrackUtil;
import com.almenex.common.dialog.DialogBuilder;
import com.almenex.home.entity.CommonSearchResult;
import com.almenex.home.model.MemberSimpleInfo;
import com.almenex.home.model.SearchItem;
import com.almenex.home.search.FMHomeSearchV2;
import com.almenex.hotel.hotellistv3.fliter.CVHotelListPriceAndBrandFilter79;
import com.almenex.hotel.hotellistv3.fliter.FilterDataManager;
import com.almenex.hotel.hotellistv3.fliter.model.FilterData;
import com.almenex.hotel.hotellistv3.fliter.model.FilterItemData;
import com.almenex.hotel.hotellistv3.fliter.model.SelectFilterItemData;
import com.almenex.hotel.search.model.HotelSearchDataList;
import com.almenex.hotel.search.model.LowPriceGuaranteeData;
import com.almenex.hotel.search.model.SearchPageNotificationRes;
import com.almenex.hotel.search.view.CVHotelSearchPageOne;
import com.almenex.hotel.search.view.CVHotelSearchPageTwo;
import com.almenex.main.LoginActivity;
import com.almenex.model.city.CityInfo;
import com.almenex.new_hotel.navigation.HotelNavigator;
import com.almenex.permission.PermissionChecker;
import com.almenex.util.DateUtils;
import com.almenex.util.HotelStyleUtils;
import com.almenex.util.Logger;
import com.almenex.util.json.JsonUtil;
import com.almenex.widget.iconfont.ICFontTextView;
import com.almenex.widget.slidepanel.SlidingUpPanelLayout;
import com.almenex.widget.slidepanel.SlidingUpPanelLayout.PanelState;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class HotelSearchActivityV3 extends AbstractBaseActivity {
    private final String tag = HotelSearchActivityV3.class.getSimpleName();
    private CVHotelSearchPageOne pageOneView;
    private CVHotelSearchPageTwo pageTwoView;
    private SlidingUpPanelLayout slidingPanel;
    private HotelSearchPresenter searchPresenter;
    private ICFontTextView backIcon;
    private CVHotelListPriceAndBrandFilter79 priceBrandFilter;
    private RelativeLayout rootLayout;
    /**
     * Values for hotelListMode; every request passes hotelListMode to the presenter and every
     * hotel list callback checks its loadType against it. The code also writes the literals 0, for
     * live-stay hotels and the empty view, and 1, for scanned hotels; modeLocal shares
     * modeLastScan's value.
     */
    private final int modeLastScan = 1;
    private final int modeLocal = modeLastScan;
    private final int modeCompany = 2;
    private final int modeCommon = 3;
    private final int modeFallback = 4;
    /**
     * List the panel is loading or showing: 0 live-stay hotels or the empty view, 1 scanned
     * hotels, 2 company hotels.
     */
    private int hotelListMode = 0;
    /**
     * Starts at 0, so the first global layout pass that sees a non-zero visible height requests a
     * layout.
     */
    private int lastLayoutHeight;
    /**
     * While true, an empty result falls through to the next hotel source instead of showing an
     * empty list. Every page-two action except deletion sets it to false, and nothing here sets it
     * back to true.
     */
    private boolean isInitialLoad = true;
    /**
     * Page of company hotels to request next. refreshHotelList resets it to 0 for logged-in users,
     * onCompanyHotels advances it after each non-empty page, and a value above 1 shows a loading
     * footer.
     */
    private int pageIndex = 1;
    /**
     * Blocks a second company request while one is in flight; the success and failure callbacks
     * both clear it.
     */
    private boolean isLoadingCompany = false;
    /**
     * Total company hotels reported by the server. A reported total of zero is ignored, so the
     * previous value stays.
     */
    private int companyHotelTotal = 0;
    /**
     * Passed to showDawnRoomTip, where 0 suppresses the tip; onCreate sets it to 1 only after the
     * cached config has been applied.
     */
    public int loadStage = 0;
    /**
     * Last config applied by applySearchData; showDawnRoomTip needs it non-empty.
     */
    HotelSearchDataList searchDataList;
    /**
     * Cleared by a permission result so the onResume that follows the permission dialog skips the
     * list reload; onResume then sets it back to true.
     */
    private boolean shouldRefreshOnResume = true;
    /**
     * Retry timer for adjustPanelHeight: message 1 reruns the sizing until both views are
     * measured. onDestroy clears it.
     */
    Handler delayHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                adjustPanelHeight();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Page identifiers used as the pageNum argument of the tracking calls and passed to the
        // views and the hotel list intent.
        pageNumStr = "803";
        pageNum = "1002";
        super.onCreate(savedInstanceState);

        // Kept as a field because the root is measured for panel sizing, hosts the price/brand
        // overlay and is watched for height changes.
        rootLayout = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.act_hotel_search_v3, null);
        setContentView(rootLayout);
        ImageView backgroundImage = (ImageView) findViewById(R.id.actHotelSearchBgIV);
        loadBackground(AppUtils.getScreenWidth(this), AppUtils.getScreenHeight(this), backgroundImage);

        pageOneView = (CVHotelSearchPageOne) findViewById(R.id.actHotelSearchPageOne);
        pageTwoView = (CVHotelSearchPageTwo) findViewById(R.id.actHotelSearchPageTwo);
        slidingPanel = (SlidingUpPanelLayout) findViewById(R.id.sliding_layout);
        backIcon = (ICFontTextView) findViewById(R.id.actHotelSearchBackIv);
        // Stays hidden until applySearchData has a non-empty config to show.
        pageOneView.setVisibility(View.INVISIBLE);

        // Runs before the first layout, so it usually goes through the 200 ms retry path until the
        // views have heights.
        adjustPanelHeight();
        // Must run before showDawnRoomTip, which reads the NOTICE_OPENAPP_ONCE flag written here.
        updateOpenAppNotice();

        // Created before bindListeners and loadSearchConfig because both call into the presenter.
        searchPresenter = new HotelSearchPresenter(this, dialog, createHotelListCallback());
        bindListeners();
        loadSearchConfig();
        // loadSearchConfig has already called showDawnRoomTip with stage 0, which returns at once.
        // The tip check therefore runs here, after the stage becomes 1, and again whenever fresh
        // config arrives.
        loadStage = 1;
        showDawnRoomTip(loadStage);
        searchPresenter.loadSearchPageData();
        observeLayoutChange();
    }

    /**
     * Skips loading when offline and falls back to 1080x1920 when the screen size is unknown.
     * Glide decodes the drawable at that size rather than at full resolution.
     */
    private void loadBackground(int width, int height, ImageView backgroundImage) {
        if (backgroundImage == null || !NetworkUtil.isNetworkAvailable(this)) {
            return;
        }
        if (width <= 0) {
            width = 1080;
        }
        if (height <= 0) {
            height = 1920;
        }
        Glide.with(this)
                .load(R.drawable.bg_hotel_search_3)
                .override(width, height)
                .fitCenter()
                .dontAnimate()
                .into(backgroundImage);
    }

    /**
     * Sets the collapsed panel height to the root height minus page one's height, capped at dip2px
     * of 154. Example: root 1800 px and form 1200 px leave 600; if dip2px gives 462, the height
     * becomes 462. A result of 0 or less leaves the panel unchanged.
     */
    private void adjustPanelHeight() {
        // Posting to the view queue runs the check after layout work already queued for that view.
        pageOneView.post(new Runnable() {
            @Override
            public void run() {
                // Views not measured yet: retry shortly
                if (rootLayout.getHeight() <= 0 || pageOneView.getHeight() <= 0) {
                    delayHandler.sendEmptyMessageDelayed(1, 200);
                    return;
                }
                // Drops any retry still queued, so an earlier retry cannot resize the panel again.
                delayHandler.removeCallbacksAndMessages(null);
                int height = rootLayout.getHeight() - pageOneView.getHeight();
                if (height > StringUtil.dip2px(context, 154)) {
                    height = StringUtil.dip2px(context, 154);
                }
                if (height <= 0){
                    return;
                }
                slidingPanel.setPanelHeight(height);
                slidingPanel.setPanelState(PanelState.COLLAPSED);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes the shared current time before page one re-renders its dates.
        DateUtil.refreshCurrentTime();
        pageOneView.setDataStr();
        if(shouldRefreshOnResume){
            refreshHotelList();
        }
        shouldRefreshOnResume = true;
    }

    /**
     * Applies the config cached in preferences at once so the form shows without waiting for the
     * network. A parse error is swallowed and treated as no cache. The presenter is told whether a
     * cache was used, and fresh config is requested in every case.
     */
    private void loadSearchConfig() {
        pageOneView.setDataStr();
        String configJson = PreferenceUtils.getString("searchConfigData", null);
        HotelSearchDataList dataList = null;
        if (!StringUtil.isEmpty(configJson)) {
            try {
                dataList = JsonUtil.fromJson(configJson, HotelSearchDataList.class);
            } catch (Exception e) {
            }
        }
        if (dataList == null || StringUtil.isEmpty(dataList.getDataList())) {
            searchPresenter.setHasCachedConfig(false);
        } else {
            applySearchData(dataList);
            searchPresenter.setHasCachedConfig(true);
        }
        searchPresenter.requestSearchConfig();
    }

    /**
     * Logged-in users restart company paging, clear the company list and begin the chain with
     * live-stay hotels. Guests get scanned hotels when IDs are stored, or otherwise the logged-out
     * empty view.
     */
    private void refreshHotelList() {
        if (AppUtils.isLogin()) {
            pageIndex = 0;
            pageTwoView.clearCompanyHotels();
            loadLiveHotels();
            return;
        }
        String lastScanIds = PreferenceUtils.getString("lastScanHotelIds", null);
        if (StringUtil.isEmpty(lastScanIds)) {
            hotelListMode = 0;
            pageTwoView.showUnLoginEmptyView();
        } else {
            loadLastScanHotels(lastScanIds, true);
        }
    }

    /**
     * Formats the form's dates, replacing any stay whose check-in is before today with today and
     * tomorrow. Example: a check-in still set to yesterday yields today/tomorrow. The form's
     * check-out is ignored in that case.
     */
    private String[] getCheckInOutDates() {
        Date checkInDate = pageOneView.getCheckInDate();
        Date checkOutDate = pageOneView.getCheckOutDate();
        String checkIn;
        String checkOut;
        if (DateUtil.isBefore(checkInDate, DateUtil.getCurrentDate())) {
            checkIn = AppUtils.dateFormat.format(DateUtil.getCurrentDate());
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(DateUtil.getCurrentDate());
            calendar.add(Calendar.DATE, 1);
            checkOut = AppUtils.dateFormat.format(calendar.getTime());
        } else {
            checkIn = AppUtils.dateFormat.format(checkInDate);
            checkOut = AppUtils.dateFormat.format(checkOutDate);
        }
        return new String[]{checkIn, checkOut};
    }

    private void loadLiveHotels() {
        hotelListMode = 0;
        searchPresenter.requestLastLiveHotels(hotelListMode, true);
    }

    /**
     * isNewEntryPoint is passed through to the presenter unchanged.
     */
    private void loadLastScanHotels(String lastScanIds, boolean isNewEntryPoint) {
        hotelListMode = modeLastScan;
        searchPresenter.requestLastScanHotels(hotelListMode, lastScanIds, isNewEntryPoint);
    }

    /**
     * Requests the next company page unless one is in flight or every hotel is already shown.
     * Example: total 25 with 25 shown removes the footer and stops. With nothing shown yet, the
     * request is always made.
     */
    private void loadCompanyHotels() {
        if (isLoadingCompany) {
            return;
        }
        if (pageTwoView.getCompanyHotelsCount() > 0 && pageTwoView.getCompanyHotelsCount() >= companyHotelTotal) {
            pageTwoView.removeListFooterView();
            return;
        }
        // The footer appears only for later pages, so the first page loads without it.
        if (pageIndex > 1) {
            pageTwoView.addListFooterView();
        } else {

            pageTwoView.removeListFooterView();
        }
        hotelListMode = modeCompany;
        String[] dates = getCheckInOutDates();
        // Set just before the request; onCompanyHotels or onCompanyHotelsFailed clears it.
        isLoadingCompany = true;
        searchPresenter.requestCompanyHotels(hotelListMode, pageIndex, dates[0], dates[1]);
    }

    private void bindListeners() {
        backIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The first back tap only collapses an open panel; the activity finishes only when
                // the panel was already collapsed.
                if (!collapsePanelIfOpen()) {
                    finish();
                }
            }
        });

        pageOneView.setPageOneListener(new CVHotelSearchPageOne.PageOneListener() {
            @Override
            public void onPriceBrandClick(HotelQueryEntity hotelQueryEntity, int sourceType) {
                // The filter needs a city, both for its data and for the tracking in onConfirm.
                if (pageOneView.getCityClass() == null) {
                    return;
                }
                // The overlay is created once, laid over the whole root and reused on later taps.
                if (priceBrandFilter == null) {
                    priceBrandFilter = new CVHotelListPriceAndBrandFilter79(context);
                    rootLayout.addView(priceBrandFilter, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
                    priceBrandFilter.setListPriceAndBrandFilterListener(new CVHotelListPriceAndBrandFilter79.PriceAndBrandFilterListener() {
                        @Override
                        public void onHide() {
                        }

                        @Override
                        public void onConfirm(List<FilterItemData> brandFilters, FilterItemData minPrice, FilterItemData maxPrice, CharSequence priceLabel) {
                            // The form is updated before tracking, so a tracking exception caught
                            // below does not lose the selection.
                            pageOneView.setSelectBrandFilters(brandFilters, minPrice, maxPrice);
                            try {
                                TalkingData data = new TalkingData();
                                // Style names are looked up from the filter data only when
                                // FilterDataManager holds data for this city and source type.
                                boolean isHasPriceFilter=FilterDataManager.hasFilterData(pageOneView.getCityClass().getCityName(), pageOneView.getSelectedSourceType());
                                FilterData filterData=null;
                                if(isHasPriceFilter){
                                    filterData= FilterDataManager.getInstance().getFilterData();
                                }
                                data.putData("brandname", "{" + FilterDataManager.getBrandNames(brandFilters,filterData!=null?filterData.getStyleFilter():null) + "}");
                                TrackUtil.putSourceType(pageOneView.getSelectedSourceType(), data);
                                // Missing bounds are reported as 0 and 1500. Example: no minimum
                                // and a maximum of 800 give "0-800"; source type 3 sends an empty
                                // price.
                                String pricestr = (minPrice == null ? "0" : minPrice.getSearchValue()) + "-" + (maxPrice == null ? "1500" : maxPrice.getSearchValue());
                                data.putData("price", pageOneView.getSelectedSourceType() == 3 ? "" : pricestr);
                                data.putData("brandid", "{" + FilterDataManager.getBrandIds(brandFilters) + "}");
                                EventTracker.trackEvent(pageNum, "016", data.getMap());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onDataLoaded() {
                        }
                    });
                    priceBrandFilter.setPageNumStr(pageNumStr);
                }
                priceBrandFilter.showViewAnimFromBottom(pageOneView.getSelectBrandFilters(), pageOneView.getCityClass().cityName, sourceType, pageOneView.getSelectMinPriceFilter(), pageOneView.getSelectMaxPriceFilter());
            }

            @Override
            public void onCitySelected(BaseCityInfo baseCityInfo,final int source) {
                // Casts the base city to CityInfo. Its name and the current keyword seed the
                // search fragment, and typeCode defaults to 1 when page one is absent.
                final CityInfo cityInfo = (CityInfo) baseCityInfo;
                String cityName = "";
                if (cityInfo != null && !TextUtils.isEmpty(cityInfo.getCityName()))
                    cityName = cityInfo.getCityName();
                String searchText = "";
                int typeCode = 1;
                if (pageOneView != null) {
                    if (pageOneView.getNewResult() != null)
                        searchText = pageOneView.getNewResult().getDisplayName();
                    typeCode = pageOneView.getSelectedSourceType();
                }
                FMHomeSearchV2 userLocationFM = FMHomeSearchV2.newInstance(cityName, 2, searchText, typeCode);
                userLocationFM.setSearchSelectionListener(new FMHomeSearchV2.SearchSelectionListener() {
                    @Override
                    public void onSearchItemSelected(SearchItem commonSearchData, String selectCityName, String brandId) {
                        // The form's city changes only when the chosen item names a different,
                        // non-blank city; the keyword filter is applied in every case.
                        if (!StringUtil.isBlank(selectCityName) && !selectCityName.equals(cityInfo.getCityName())) {
                            pageOneView.updateNewCitySelect(selectCityName);
                        }
                        pageOneView.updateNewCommonSearchFilter(commonSearchData);
                        try{
                            TalkingData data=new TalkingData();
                            TrackUtil.putSourceType(source,data);
                            data.putData("keyword",commonSearchData.getDisplayName());
                            EventTracker.trackEvent(pageNum, "015", data.getMap());
                        }catch (Exception e)
                        {
                            e.printStackTrace();
                        }
                    }
                });
                // The fragment is added without a container view. commitAllowingStateLoss lets the
                // add go through even after state is saved, at the cost of losing it on restore.
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                transaction.add(userLocationFM, null);
                transaction.commitAllowingStateLoss();
            }

            @Override
            public void onHotelListRequested(CityInfo cityInfo, List<FilterItemData> priceBrandFilter, FilterItemData minPriceFilter, FilterItemData maxPriceFilter, SearchItem commonSearchData, boolean isNavCurLoc, int chooseDate, CommonSearchResult pureSearchResult) {
                // Refreshes the current time before the intent captures the dates. A null intent
                // aborts navigation, and request code 4 brings the list page's filters back in
                // onActivityResult.
                DateUtil.refreshCurrentTime();
                Intent intent = HotelNavigator.createHotelListIntent(context, priceBrandFilter, minPriceFilter, maxPriceFilter, cityInfo.getCityId(), cityInfo.getCityName(), cityInfo.getCityType(), cityInfo.getSortBy(), null,null, chooseDate, cityInfo.getTimeZone(), commonSearchData, null, pureSearchResult, isNavCurLoc,null);
                if (intent == null) {
                    return;
                }
                intent.putExtra("prePageNumStr", pageNumStr);
                startActivityForResult(intent, 4);
                HotelSearchActivityV3.this.overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
            }

            @Override
            public void onSourceTypeChanged(int sourceTypeCode) {
                // A source type change can change page one's height, so the panel height is
                // recomputed.
                adjustPanelHeight();
            }

            @Override
            public void onStayDatesChanged() {
                // Company hotel requests carry the stay dates, so new dates reload the list.
                refreshHotelList();
            }

            @Override
            public void onPageNumChanged(String pageNumStr) {
                // Keeps the tracking page id of the activity and page two in step.
                HotelSearchActivityV3.this.pageNumStr = pageNumStr;
                pageTwoView.setPageNumStr(pageNumStr);
            }

            @Override
            public void onFilterTypeChanged() {
                if (searchPresenter != null) {
                    searchPresenter.loadSearchPageData();
                }
            }
        });

        pageTwoView.setPageTwoListener(new CVHotelSearchPageTwo.PageTwoListener() {
            @Override
            public void onLoadLastLiveHotels() {
                // Any user action on page two ends the initial fallback mode, so later empty
                // results are shown as they are.
                isInitialLoad = false;
                loadLiveHotels();
            }

            @Override
            public void onRefreshLastScanHotels(boolean isNavigation) {
                isInitialLoad = false;
                String lastScanIds = PreferenceUtils.getString("lastScanHotelIds", null);
                if (StringUtil.isEmpty(lastScanIds)) {
                    // With no stored scan IDs, an empty scanned list is shown and no request is
                    // made.
                    hotelListMode = 1;
                    pageTwoView.setLastScanHotels(null, hotelListMode);
                } else {
                    HotelSearchActivityV3.this.loadLastScanHotels(lastScanIds, isNavigation);
                }
            }

            @Override
            public void onLoadCompanyHotels() {
                isInitialLoad = false;
                HotelSearchActivityV3.this.loadCompanyHotels();
            }

            @Override
            public void onLoginClick() {
                isInitialLoad = false;
                Intent loginIntent = new Intent(context, LoginActivity.class);
                // Request code 1 is matched in onActivityResult, which loads live hotels after a
                // successful login.
                startActivityForResult(loginIntent, 1);
            }

            @Override
            public void onDeleteLastLiveHotel(String hotelId) {
                // On success onLiveHotelDeleted reloads the live list.
                searchPresenter.deleteLiveHotel(hotelId);
            }
        });

        slidingPanel.setFadeOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                slidingPanel.setPanelState(PanelState.COLLAPSED);
            }
        });

        slidingPanel.addPanelSlideListener(new SlidingUpPanelLayout.PanelSlideListener() {
            @Override
            public void onPanelSlide(View panel, float slideOffset) {
                // Page one fades at twice the slide rate: offset 0.25 gives alpha 0.5 and offset
                // 0.5 gives 0.
                pageOneView.setAlpha(1 - slideOffset * 2);
            }

            @Override
            public void onPanelStateChanged(View panel, PanelState previousState, PanelState newState) {
                // Every new state is forwarded to page two; only the expanded and collapsed states
                // also flip the arrow icon and send a tracking event.
                pageTwoView.updatePanelState(newState);
                switch (newState) {
                    case EXPANDED:
                        pageTwoView.updateDownUpIcon(true);
                        EventTracker.trackEvent(pageNum, "022", null);
                        break;
                    case COLLAPSED:
                        pageTwoView.updateDownUpIcon(false);
                        EventTracker.trackEvent(pageNum, "023", null);
                        break;
                }
            }
        });
    }

    @NonNull
    private HotelSearchPresenter.SearchCallback createHotelListCallback() {
        return new HotelSearchPresenter.SearchCallback() {
            @Override
            public void onLastScanHotels(List<HotelInfo> hotels, int loadType) {
                // Drops results from a mode the user has left. During the initial load an empty
                // scanned list falls through to company or empty hotels.
                if (hotelListMode == loadType) {
                    if (isInitialLoad) {
                        if (StringUtil.isEmpty(hotels)) {
                            loadMemberHotels();
                        } else {
                            pageTwoView.setLastScanHotels(hotels, hotelListMode);
                        }
                    } else {
                        pageTwoView.setLastScanHotels(hotels, hotelListMode);
                    }
                }
            }

            @Override
            public void onLastLiveHotels(List<HotelInfo> hotels, int loadType) {
                if (hotelListMode != loadType) {
                    return;
                }
                // During the initial load, an empty live list moves to scanned hotels when IDs are
                // stored, otherwise to loadMemberHotels. Outside the initial load, even an empty
                // list is shown.
                if (isInitialLoad && StringUtil.isEmpty(hotels)) {
                    String lastScanIds = PreferenceUtils.getString("lastScanHotelIds", null);
                    if (StringUtil.isEmpty(lastScanIds)) {
                        loadMemberHotels();
                    } else {
                        hotelListMode = 1;
                        loadLastScanHotels(lastScanIds, true);
                    }
                } else {
                    pageTwoView.setLastLiveHotels(hotels, hotelListMode);
                }
            }

            @Override
            public void onCompanyHotelsFailed() {
                // Clears the in-flight flag and footer so the next scroll can retry the same page.
                isLoadingCompany = false;
                pageTwoView.removeListFooterView();
            }

            @Override
            public void onCompanyHotels(List<HotelInfo> hotels, int totalCount, int loadType) {
                isLoadingCompany = false;
                pageTwoView.removeListFooterView();
                // A zero total keeps the previous total so the end-of-list check in
                // loadCompanyHotels still works.
                if (totalCount != 0) {
                    companyHotelTotal = totalCount;
                }
                if (hotelListMode == loadType) {
                    // An empty first company page during the initial load ends the chain on the
                    // empty live view in mode 0.
                    if (isInitialLoad) {
                        if (!StringUtil.isEmpty(hotels)) {
                            // The page index is passed before it is incremented, so the view gets
                            // the number of the page it is receiving.
                            pageTwoView.setCompanyHotels(hotels, hotelListMode, pageIndex);
                        } else {
                            hotelListMode = 0;
                            pageTwoView.setLastLiveHotels(null, hotelListMode);
                        }
                    } else {
                        pageTwoView.setCompanyHotels(hotels, hotelListMode, pageIndex);
                    }
                    // The page advances only on a non-empty result; an empty page leaves pageIndex
                    // unchanged for the next call.
                    if (!StringUtil.isEmpty(hotels)) {
                        pageIndex++;
                    }
                }
            }

            @Override
            public void onLiveHotelDeleted() {
                ToastUtil.show(context.getApplicationContext(), "");
                // Reloads the live list so the deleted hotel disappears.
                loadLiveHotels();
            }

            @Override
            public void onSearchConfig(HotelSearchDataList dataList) {
                // Fresh config replaces the cached one through applySearchData, which ignores an
                // empty list.
                applySearchData(dataList);
            }

            // On failure the cached config, if any, stays on screen.
            @Override
            public void onSearchConfigFailed() {
            }

            @Override
            public void onCityChanged() {
                pageOneView.updateCity();
            }

            @Override
            public void onDawnRoomNotice(String msg) {
                // Shows the presenter's message in a dialog; the listener passed in rewrites the
                // stored stay dates.
                DialogBuilder.getInstance().createDialog(HotelSearchActivityV3.this, null, null, msg, "", null,
                        "", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Move the stay one day back: check in yesterday, check out a day earlier
                                try {
                                    // Example: today the 10th with check-out on the 11th stores
                                    // check-in on the 9th and check-out on the 10th. The cache
                                    // timestamp is set to now and page one re-renders from the
                                    // stored values, and any exception is swallowed.
                                    Calendar calendarStart = Calendar.getInstance();
                                    Calendar calendarEnd = Calendar.getInstance();
                                    calendarEnd.setTime(DateUtil.getCurrentDate());
                                    calendarEnd.add(Calendar.DAY_OF_MONTH, -1);
                                    calendarStart.setTime(pageOneView.getCheckOutDate());
                                    calendarStart.add(Calendar.DAY_OF_MONTH, -1);
                                    PreferenceUtils.putString("cacheCheckInOutDate", AppUtils.dateTimeFormat.format(Calendar.getInstance().getTime()));
                                    PreferenceUtils.putString("check_in_data", AppUtils.dateTimeFormat.format(calendarEnd.getTime()));
                                    PreferenceUtils.putString("check_out_data", AppUtils.dateTimeFormat.format(calendarStart.getTime()));
                                    Logger.d("", calendarEnd.get(Calendar.DAY_OF_MONTH) + "");
                                    pageOneView.setDataStr();
                                } catch (Exception e) {

                                }
                            }
                        }).show();
            }

            @Override
            public void onRequestFinish() {
            }

            @Override
            public void onLowPriceData(LowPriceGuaranteeData lowPriceGuaranteeData) {
                pageOneView.setLowPriceData(lowPriceGuaranteeData);
            }

            @Override
            public void onNotification(SearchPageNotificationRes notification) {
                // Page one is null-checked before the notice bar is shown.
                if (pageOneView != null)
                    pageOneView.setNoticeBar(notification);
            }

            @Override
            public void onRequestStart() {
            }

            @Override
            public void onResponse(ResponseResult resJson) {
            }
        };
    }

    /**
     * Asks the presenter to check the check-in date only when every guard passes: a non-zero
     * stage, loaded config, the first screen creation of the day, a selected filter type, form
     * support for dawn rooms and source type 1.
     */
    private void showDawnRoomTip(int showsite)
    {
        Logger.d(tag,showsite+"：出现缓存日期判断2");
        if(showsite == 0)return;
        if(searchDataList == null)return;
        if(StringUtil.isEmpty(searchDataList.getDataList()))return;

        if(PreferenceUtils.getBoolean("NOTICE_OPENAPP_ONCE", false) == false)return;
        Logger.d(tag,showsite+"：出现缓存日期判断");
        if(pageOneView.getSelectedFilterTypeItem() == null)return;
        if(!pageOneView.isSupportDawnRoom())return;
        if(pageOneView.getSelectedSourceType() != 1)return;

        searchPresenter.checkDawnRoom(pageOneView.getCheckInDate());
    }

    /**
     * Company hotels load only for a logged-in member whose stored profile matches the current
     * member id and whose company has agreement hotels. Every other case ends on the empty live
     * view in mode 0.
     */
    void loadMemberHotels() {
        if (AppUtils.isLogin()) {
            MemberSimpleInfo memberInfo = PreferenceUtils.getMemberSimpleInfo();
            if (memberInfo != null && memberInfo.getCompanyInfo() != null && AppUtils.getMemberId().equalsIgnoreCase(memberInfo.getMemberId()) && memberInfo.getCompanyInfo().isHasAgreementHotel()) {
                loadCompanyHotels();
            } else {
                hotelListMode = 0;
                pageTwoView.setLastLiveHotels(null, hotelListMode);
            }
        } else {
            hotelListMode = 0;
            pageTwoView.setLastLiveHotels(null, hotelListMode);
        }
    }

    /**
     * An empty config is ignored, so page one stays hidden until some config has content.
     * Otherwise the config is stored, page one is revealed and initialised, and the tip check
     * runs.
     */
    private void applySearchData(HotelSearchDataList dataList) {
        if (dataList == null || StringUtil.isEmpty(dataList.getDataList())) {
            return;
        }
        searchDataList = dataList;
        pageOneView.setVisibility(View.VISIBLE);
        pageOneView.initData(fm, pageNumStr, pageNum, dataList);
        Logger.d(tag,loadStage+"：出现缓存日期判断4");
        showDawnRoomTip(loadStage);
    }

    /**
     * Returns true when it consumed the back action by collapsing an expanded or anchored panel.
     */
    private boolean collapsePanelIfOpen() {
        if (slidingPanel != null && (slidingPanel.getPanelState() == PanelState.EXPANDED ||
                slidingPanel.getPanelState() == PanelState.ANCHORED)) {
            slidingPanel.setPanelState(PanelState.COLLAPSED);
            return true;
        }
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Canceled results change nothing.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case 1:
                if (data != null) {
                    // Only a loginResult of 1 counts as success; the live list then loads with
                    // isInitialLoad already false, so an empty result is shown directly.
                    int loginResult = data.getIntExtra("loginResult", -1);
                    if (loginResult == 1) {
                        pageTwoView.hideEmptyHotelsView();
                        loadLiveHotels();
                    }
                }
                break;
            case 2:
                if (resultCode == Activity.RESULT_OK && data != null) {
                    // Price bounds, brand name, style keyword and the search result from the
                    // returning screen are applied to the form.
                    String minPrice = data.getStringExtra("minPrice");
                    String maxPrice = data.getStringExtra("maxPrice");
                    String brand = data.getStringExtra("keywordBrandName");
                    String keyword = data.getStringExtra("hotelStyle");
                    CommonSearchResult result = (CommonSearchResult) data.getSerializableExtra("CommonHotelListSearchFilter");
                    pageOneView.updatePriceAndBrandReturnFormList(minPrice, maxPrice, brand, keyword);
                    pageOneView.updateCommonSearchFilter(result);
                }
                break;
            case 4:
                if (resultCode == Activity.RESULT_OK && data != null) {
                    // Restores the city, keyword, price bounds and brands chosen on the hotel list
                    // page. brands stays null when no brand filter came back, and the city is kept
                    // when none came back.
                    CityInfo cityInfo = (CityInfo) data.getSerializableExtra("newCityInfo");
                    SearchItem commonSearchData = (SearchItem) data.getSerializableExtra("commonSearchData");
                    FilterItemData minPriceFilter = (FilterItemData) data.getSerializableExtra("selectMinPriceFilter");
                    FilterItemData maxPriceFilter = (FilterItemData) data.getSerializableExtra("selectMaxPriceFilter");
                    SelectFilterItemData brandFilter = (SelectFilterItemData) data.getSerializableExtra("selectBrandFilters");
                    List<FilterItemData> brands = null;
                    if (cityInfo != null) {
                        pageOneView.updateNewCitySelect(cityInfo);
                    }
                    if (brandFilter != null) {
                        brands = brandFilter.getItemDataList();
                    }
                    pageOneView.setSelectBrandFilters(brands, minPriceFilter, maxPriceFilter);
                    pageOneView.updateNewCommonSearchFilter(commonSearchData);
                }
                break;
            default:
                break;
        }
    }

    // Sets the once-per-day open-app flag, restarting the day window when it has passed
    private void updateOpenAppNotice() {
        // A stored 0 means no timestamp yet, so the flag is set and the time stored.
        long lastOpenTime = PreferenceUtils.getLong("NOTICE_OPENAPP", 0L);
        if (lastOpenTime == 0) {
            PreferenceUtils.putBoolean("NOTICE_OPENAPP_ONCE", true);
            PreferenceUtils.putLong("NOTICE_OPENAPP", System.currentTimeMillis());
        } else if (DateUtils.isSameDay(lastOpenTime, System.currentTimeMillis())) {
            PreferenceUtils.putBoolean("NOTICE_OPENAPP_ONCE", false);
        } else {
            PreferenceUtils.putBoolean("NOTICE_OPENAPP_ONCE", true);
            PreferenceUtils.putLong("NOTICE_OPENAPP", System.currentTimeMillis());
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first hides a visible price/brand overlay and collapses an open panel, and both can
        // happen on one press. Default back handling runs only when neither applied.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            boolean handled = false;
            switch (keyCode) {
                case KeyEvent.KEYCODE_BACK:
                    if (event.getAction() == KeyEvent.ACTION_DOWN) {
                        if (priceBrandFilter != null && priceBrandFilter.getVisibility() == View.VISIBLE) {
                            priceBrandFilter.hideViewAnimToBottom();
                            handled = true;
                        }
                        if (collapsePanelIfOpen()) {
                            handled = true;
                        }
                    }
                    break;
            }
            if (handled) {
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        // Removes queued retries so adjustPanelHeight cannot run after the activity is destroyed.
        delayHandler.removeCallbacksAndMessages(null);
        if (pageOneView != null) {
            pageOneView.onDestory();
        }
        // Glide's clearMemory must be called on the main thread, hence the check.
        if (Util.isOnMainThread()) {
            Glide.get(this).clearMemory();
        }
        super.onDestroy();
    }

    /**
     * Forwards start to page one and restarts location updates on every start.
     */
    @Override
    protected void onStart() {
        super.onStart();
        if (pageOneView != null) {
            pageOneView.onStart();
        }
        LocationHelper.startLocation();
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (pageOneView != null) {
            pageOneView.onStop();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Permission dialogs resume the activity, so the next onResume skips the list reload.
        shouldRefreshOnResume = false;
        switch (requestCode) {
            case 3:
                // Request code 3 is for location. When granted, page one locates; when denied and
                // the rationale check returns false, as after a permanent denial, an explanation
                // dialog is shown.
                if (PermissionChecker.isAllGranted(grantResults)) {
                    if (pageOneView != null) {
                        pageOneView.doLocation();
                    }
                } else if (!ActivityCompat.shouldShowRequestPermissionRationale(
                        this, Manifest.permission.ACCESS_COARSE_LOCATION)) {
                    DialogBuilder.createAlertDialog(this, null, getResources().getString(R.string.msg_195), "", null).show();
                }
                break;
        }
    }

    // Re-layout the root whenever its visible height changes
    private void observeLayoutChange() {
        if(rootLayout == null)return;

        rootLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // requestLayout is called only when the height differs from the last one seen. The
                // pass it triggers then sees the same height, so the listener does not loop.
                int currentHeight = HotelStyleUtils.getVisibleHeight(rootLayout);
                if (currentHeight != lastLayoutHeight) {
                    rootLayout.requestLayout();
                    lastLayoutHeight = currentHeight;
                }
            }
        });
    }
}
