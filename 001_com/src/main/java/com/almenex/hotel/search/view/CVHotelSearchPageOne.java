/*
 * Drives a hotel search form that sits on top of a list of search tabs. The host passes the tab
 * list to initData. setFilterTypeData picks the starting tab, addHotelSearchFilterType builds one
 * radio button per tab, and updateFilterType then updates the hints, the tracking page code, which
 * rows are shown, the sub-tags and the indicator animation. The selected tab and the selected
 * sub-tag index together give getSelectedSourceType, and most other methods branch on that value.
 * The stay dates come from PreferenceUtils defaults through setDataStr. Search, keyword,
 * price/brand and city results are passed to the host through PageOneListener. initData must run
 * before the tabs, the date picker or the search button can act, and the listener must be set to
 * receive any callbacks.
 */
package com.almenex.hotel.search.view;

import android.animation.LayoutTransition;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.bumptech.glide.Glide;
import com.pelvevik.Common.AppUtils;
import com.pelvevik.Common.NetworkUtil;
import com.pelvevik.Common.PreferenceUtils;
import com.pelvevik.Common.StringUtil;
import com.pelvevik.Common.ToastUtil;
import com.pelvevik.R;
import com.pelvevik.entity.BaseCityInfo;
import com.pelvevik.entity.HotelQueryEntity;
import com.pelvevik.hotel.fragment.SelectRoomDateFragment;
import com.pelvevik.memberCenter.MemberCenterWebViewActivity;
import com.almenex.common.TalkingData;
import com.almenex.common.DateUtil;
import com.almenex.common.TrackUtil;
import com.almenex.common.EventTracker;
import com.almenex.common.dialog.CommonDialog;
import com.almenex.common.dialog.DialogBuilder;
import com.almenex.home.entity.CommonSearchResult;
import com.almenex.home.model.SearchItem;
import com.almenex.hotel.hotellistv3.fliter.FilterDataManager;
import com.almenex.hotel.hotellistv3.fliter.model.FilterData;
import com.almenex.hotel.hotellistv3.fliter.model.FilterItemData;
import com.almenex.hotel.search.model.HotelSearchDataList;
import com.almenex.hotel.search.model.HotelSearchDataListItem;
import com.almenex.hotel.search.model.HotelSearchTagListItem;
import com.almenex.hotel.search.model.LowPriceData;
import com.almenex.hotel.search.model.LowPriceGuaranteeData;
import com.almenex.hotel.search.model.SearchPageNotificationRes;
import com.almenex.model.city.CityInfo;
import com.almenex.widget.iconfont.ICFontTextView;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Every constructor inflates the same layout into this LinearLayout, so the view behaves the same
 * whether it is declared in XML or built in code.
 */
public class CVHotelSearchPageOne extends LinearLayout {
    /** 页面类型 选中的tab **/
    private RadioGroup hotelFilterTypeRg;
    /** 切换时拖动的样式**/
    private View hotelFilterTypeIndicator;
    /** 城市信息 **/
    private CVHotelSearchPageOnCityView cityView;
    /**
     * Day-of-month, month/weekday and night-count labels for the normal date row; setDataStr fills
     * them whenever the source type is not 3.
     */
    private TextView checkInDayTv,checkInMonthWeekTv,checkOutDayTv,checkOutMonthWeekTv,nightNumTv;
    private ICFontTextView dayArrowIv;
    /**品牌价格搜索**/
    private View priceBrandView;
    private TextView priceBrandTv;
    private ImageView clearPriceBrandIv;
    /**关键字搜索**/
    private TextView keyWordTv;
    private ImageView keyWordClearIv;
    /**开始搜索**/
    private TextView startSearchTv;
    /**选择住惨时间**/
    private View selectTimeView,kewordView;
    /** 小时房图时间选择 **/
    private View hourTimeView;
    /** 小时房的时间选择 **/
    private TextView hourTimeCheckInDayTv,hourTimeTimeRemindTv;
    /** 长租信息的View **/
    private LinearLayout apartmentTypeView;
    /**
     * Host callbacks; every use is null-checked, so events are dropped silently until
     * setPageOneListener is called.
     */
    private PageOneListener pageOneListener;
    private Context mContext;
    /**
     * Starts as today, then is replaced by setDataStr from PreferenceUtils defaults and by
     * checkDateValided when it falls in the past.
     */
    private Date checkInDate = DateUtil.getToday();
    /**
     * Stays null until setDataStr or checkDateValided runs; getCheckOutDate fills it lazily from
     * checkInDate.
     */
    private Date checkOutDate;
    /**
     * Owned copy of the tab list, cleared and refilled in setFilterTypeData; each item's index
     * equals its position, and updateFilterType relies on this when it calls get(checkedId).
     */
    private List<HotelSearchDataListItem> filterTypes=new ArrayList<>();
    /**
     * Central state: it is null until setFilterTypeData runs, and many methods return early or
     * fall back to source type 1 while it is null.
     */
    private HotelSearchDataListItem selectedFilterTypeItem;
    /**
     * Keyword result in the older form, set by updateCommonSearchFilter and cleared together with
     * newResult.
     */
    private CommonSearchResult csResult;
    /**
     * Current keyword or district; it is passed to the host on search and compared in
     * confirmDistrictChange.
     */
    private SearchItem newResult;
    /**
     * The three filter fields are written together by setSelectBrandFilters and reset whenever the
     * tab or the city changes.
     */
    private List<FilterItemData> selectBrandFilters;
    private FilterItemData selectMinPriceFilter;
    private FilterItemData selectMaxPriceFilter;
    /**
     * Three-digit tracking prefix: clicks are logged as this value plus a three-digit suffix, and
     * it is recomputed on every tab or sub-tag change.
     */
    private String pageNumStr;
    private String pageNum;
    private FragmentManager fragmentManager;
    private View tagDivider;
    /**
     * Kept so that the badges can be re-evaluated against the new tab's flags each time the
     * checked tab changes.
     */
    private LowPriceGuaranteeData lowPriceData;
    /**
     * The last badge entries seen in setLowPriceData; clicking the matching badge opens the popup
     * with this data.
     */
    private LowPriceData itemPeaceOfMinData;
    private ImageView imgAnXinZhu;
    private LowPriceData itemLowPriceData;
    private ImageView imgLowPrice;
    /**
     * Popup view and dialog are created on first use and reused afterwards; only the data in the
     * view changes.
     */
    private CVHoteSearchPageOneLowPricePop lowPricePopView;
    private CommonDialog popViewDialog;
    private CVHotelSearchPageNoticeBarView noticeBar;
    /**
     * Query state shared with the host: it is handed out in onPriceBrandClick and
     * getHotelQueryEntity, and replaced wholesale by updatePriceAndBrandName.
     */
    private HotelQueryEntity hotelQueryEntity;
    /**页面整体的动画View**/
    private View timeRootView,brandPriceRootView,keyWordRootView,searchTextParentView,startSearchEmptyView;
    /**
     * A single listener registered on nine views in init, which dispatches on the clicked view's
     * id.
     */
    OnClickListener onClickListener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            switch ( view.getId() ){
                case R.id.cvHotelSearchPageOneTimeView:
                    // The date rows do nothing until a tab is selected, because the picker needs
                    // the tab's dataId and page code.
                    if(selectedFilterTypeItem==null){
                        return ;
                    }
                    // Click codes are built by concatenation, for example a pageNumStr of "803"
                    // gives "803004" for the date row.
                    TrackUtil.trackClick(mContext,pageNumStr+"004");
                    EventTracker.track(pageNum,"019", null);
                    changeCheckInTime();
                    break;
                case R.id.cvHotelSearchPageOneHourTimeView:
                    if(selectedFilterTypeItem==null){
                        return ;
                    }
                    TrackUtil.trackClick(mContext,pageNumStr+"003");
                    EventTracker.track(pageNum,"019", null);
                    changeCheckInTime();
                    break;
                case R.id.cvHotelSearchPageOneKeyword:
                    EventTracker.track(pageNum,"020", null);
                    TrackUtil.trackClick(mContext,pageNumStr+"005");
                    // The keyword search needs a city with a name; without one it shows a toast
                    // and the host is not called.
                    CityInfo currentCity = cityView.getCurrentCity();
                    if(currentCity==null || StringUtil.isEmpty(currentCity.getCityName())){
                        ToastUtil.show(mContext.getApplicationContext(), R.string.msg_138);
                        return ;
                    }
                    if(pageOneListener!= null && selectedFilterTypeItem!=null) {
                        pageOneListener.onCitySelected( cityView.getCurrentCity() ,getSelectedSourceType());
                    }
                    break;
                case R.id.cvHotelSearchPageOneClearKeyWordIv:
                    clearCommonSearchData();
                    break;
                case R.id.pageOneBrandPriceView:
                    EventTracker.track(pageNum,"021", null);
                    TrackUtil.trackClick(mContext,pageNumStr+"007");
                    gotoSelectPriceBrand();
                    break;
                case R.id.cvHotelSearchPageOneStartSearchTv:
                    // Source type 10 (tab 8 with its first sub-tag) opens the city's long-rent web
                    // page, and only when the city provides that URL; every other type asks the
                    // host for the hotel list.
                    if(getSelectedSourceType()==10){
                        TrackUtil.trackClick(mContext,pageNumStr+"011");
                        CityInfo cityInfo = cityView.getCurrentCity();
                        addTraceEvent( cityInfo );
                        if(cityInfo!=null && cityInfo.getLongRentRedirectUrl()!=null){
                            gotoWebView(cityInfo.getLongRentRedirectUrl(), cityInfo.cityName);
                        }
                    }else {
                        TrackUtil.trackClick(mContext,pageNumStr+"006");
                        gotoHotelList79(cityView.getCurrentCity());
                    }
                    break;
                case R.id.cvHotelSearchPageOneClearBrandSearchIv:
                    clearBrandAndPriceTv();
                    break;
                // Badge clicks log the tab name and open the popup only if setLowPriceData stored
                // an entry of that kind.
                case R.id.img_anxinzhu:{
                    Map<String,String> map = new HashMap<>();
                    map.put("tab",selectedFilterTypeItem.getName());
                    EventTracker.track(pageNum,"010", map);
                    if(itemPeaceOfMinData!=null){
                        showLowPricePop(itemPeaceOfMinData);
                    }

                }
                    break;
                case R.id.img_low_price:{
                    TrackUtil.trackClick(mContext,pageNumStr+"100");
                    Map<String,String> map = new HashMap<>();
                    map.put("tab",selectedFilterTypeItem.getName());
                    EventTracker.track(pageNum,"011", map);
                    if(itemLowPriceData!=null){
                        showLowPricePop(itemLowPriceData);
                    }
                }
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Callbacks through which the host receives search requests and state changes from this view.
     */
    public interface PageOneListener {
        /**
         * Fired from the keyword row with the current city and getSelectedSourceType().
         */
        void onCitySelected(BaseCityInfo city, int type);
        /**
         * Receives the shared query entity, only after updateHotelQueryEntity has filled its city
         * fields.
         */
        void onPriceBrandClick(HotelQueryEntity hotelQueryEntity, int sourceType);
        /**
         * fromAtdawn carries isSupportDawnRoom(); csSearch carries only the selected tab's
         * HotelListFilterItem.
         */
        void onHotelListRequested(CityInfo cityInfo, List<FilterItemData> brands,
                   FilterItemData minPrice, FilterItemData maxPrice,
                   SearchItem searchInfo, boolean fromAtdawn,
                   int sourceType, CommonSearchResult csSearch);
        /**
         * Fired only when a newly checked tab resolves to source type 1.
         */
        void onFilterTypeChanged();
        /**
         * Fired after a date range is confirmed in the picker, not after an hour-room date is
         * selected.
         */
        void onStayDatesChanged();
        /**
         * Posted after each tab update and fired again when a root layout transition ends, so the
         * host may receive it more than once per change.
         */
        void onSourceTypeChanged(int sourceType);
        /**
         * Fired whenever pageNumStr is recomputed, in updateFilterType and in childItemChange.
         */
        void onPageNumChanged(String pageNum);
    }

    public CVHotelSearchPageOne(Context context) {
        super(context);
        init(context);
    }

    public CVHotelSearchPageOne(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CVHotelSearchPageOne(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public void setPageOneListener(PageOneListener pageOneListener) {
        this.pageOneListener = pageOneListener;
    }

    /**
     * Inflates with this view as the root so the layout's children attach directly here, then
     * binds the views and wires the click, city and layout-transition listeners.
     */
    private void init(Context context){
        mContext = context;
        View view = LayoutInflater.from(context).inflate(R.layout.cv_hotel_search_page_one_v3,this);
        hotelFilterTypeRg = (RadioGroup) view.findViewById(R.id.cvHotelSearchPageOneRg);
        hotelFilterTypeIndicator = view.findViewById(R.id.cvHotelSearchPageOneIndicator);
        cityView = (CVHotelSearchPageOnCityView) view.findViewById(R.id.cvHotelSearchCity);
        checkInDayTv = (TextView) view.findViewById(R.id.cvHotelSearchPageOneCheckinDayTv);
        checkInMonthWeekTv = (TextView) view.findViewById(R.id.cvHotelSearchPageOneCheckinMonthWeekTv);
        dayArrowIv = (ICFontTextView) view.findViewById(R.id.cvHotelSearchPageOneDayArrowIv);
        checkOutDayTv = (TextView) view.findViewById(R.id.cvHotelSearchPageOneCheckOutDayTv);
        checkOutMonthWeekTv = (TextView) view.findViewById(R.id.cvHotelSearchPageOneCheckOutMonthWeekTv);
        nightNumTv = (TextView) view.findViewById(R.id.cvHotelSearchPageOneCheckOutNightNumTv);
        priceBrandView = view.findViewById(R.id.pageOneBrandPriceView);
        priceBrandTv = (TextView) view.findViewById(R.id.cvHotelSearchPageOneBrandPriceTv);
        clearPriceBrandIv = (ImageView) view.findViewById(R.id.cvHotelSearchPageOneClearBrandSearchIv);
        keyWordTv = (TextView) view.findViewById(R.id.cvHotelSearchPageOneKeyWordTv);
        keyWordClearIv = (ImageView) view.findViewById(R.id.cvHotelSearchPageOneClearKeyWordIv);
        startSearchTv = (TextView) view.findViewById(R.id.cvHotelSearchPageOneStartSearchTv);
        selectTimeView = view.findViewById(R.id.cvHotelSearchPageOneTimeView);
        hourTimeView = view.findViewById(R.id.cvHotelSearchPageOneHourTimeView);
        hourTimeCheckInDayTv = (TextView) view.findViewById(R.id.cvHotelSearchPageOneHourTimeCheckinDayTv);
        hourTimeTimeRemindTv = (TextView) view.findViewById(R.id.cvHotelSearchPageOneCheckinHourTimeRemindTv);
        apartmentTypeView = (LinearLayout) view.findViewById(R.id.cvHotelSearchPageOneApartmentType);
        kewordView = view.findViewById(R.id.cvHotelSearchPageOneKeyword);
        noticeBar = (CVHotelSearchPageNoticeBarView) view.findViewById(R.id.cvHotelSearchNoticeBar);
        timeRootView = view.findViewById(R.id.cvPageOneTimeRootView);
        brandPriceRootView = view.findViewById(R.id.pageOneBrandPriceRootView);
        keyWordRootView = view.findViewById(R.id.pageOneKeywordRootView);
        searchTextParentView = view.findViewById(R.id.cvHotelSearchPageOneStartSearchParent);
        startSearchEmptyView = view.findViewById(R.id.pageOneStartSearchEmptyView);
        imgAnXinZhu = (ImageView)view.findViewById(R.id.img_anxinzhu);
        imgLowPrice = (ImageView) view.findViewById(R.id.img_low_price);
        tagDivider = view.findViewById(R.id.hotel_search_page_one_tag_divider);
        RelativeLayout rootContent = (RelativeLayout) view.findViewById(R.id.hotelSearchPageOneRootContent);
        selectTimeView.setOnClickListener(onClickListener);
        priceBrandView.setOnClickListener(onClickListener);
        clearPriceBrandIv.setOnClickListener(onClickListener);
        kewordView.setOnClickListener(onClickListener);
        keyWordClearIv.setOnClickListener(onClickListener);
        startSearchTv.setOnClickListener(onClickListener);
        hourTimeView.setOnClickListener(onClickListener);
        imgAnXinZhu.setOnClickListener(onClickListener);
        imgLowPrice.setOnClickListener(onClickListener);
        cityView.setPageOneCityViewListener(new CVHotelSearchPageOnCityView.PageOneCityViewListener() {
            @Override
            public void onCitySelected(CityInfo cityInfo) {
                // Order on a city change: clear the price/brand and keyword filters, refresh the
                // query entity for the new city, re-check the dates in that city's time zone, then
                // prefill the keyword with any district chosen in the city picker.
                clearBrandAndPriceTv();
                clearCommonSearchData();
                updateHotelQueryEntity();
                checkDateValided(cityInfo);
                // A district picked with the city becomes the keyword item, using the city's
                // search key and value.
                if(cityInfo!=null && !StringUtil.isBlank(cityInfo.getSelectedDistrictName())){
                    SearchItem newResult = new SearchItem();
                    newResult.setDisplayName(cityInfo.getSelectedDistrictName());
                    newResult.setSearchKey(cityInfo.getSearchKey());
                    newResult.setSearchValue(cityInfo.getSearchValue());
                    updateNewCommonSearchFilter(newResult);
                }
            }

            @Override
            public boolean confirmDistrictChange(String cityId, String targetCityId, String searchKey, String searchValue) {
                // Returns false when both ids are blank and true when the ids differ; for the same
                // city (or a blank current id) it returns true only if the keyword's key or value
                // differs from the one given. For example, with ids "A" and "A" and a keyword
                // already holding the same key and value, it returns false.
                return StringUtil.isBlank(cityId) && StringUtil.isBlank(targetCityId) ? false : (
                        StringUtil.isBlank(cityId) || cityId.equalsIgnoreCase(targetCityId) ? (
                                newResult==null || newResult.getSearchKey()==null || !newResult.getSearchKey().equalsIgnoreCase(searchKey)
                                        || newResult.getSearchValue()==null || !newResult.getSearchValue().equalsIgnoreCase(searchValue)
                        ) : true);
            }

            @Override
            public void onLocateFinished(boolean located) {
                // The search button can be clicked only when location succeeded; its text reflects
                // that result.
                startSearchTv.setText(located? R.string.str_393 : R.string.str_550);
                startSearchTv.setClickable(located);
            }
        });
        // The transition is null when the layout does not animate changes; when it exists, the
        // host hears the source type again after each show or hide animation ends.
        if(rootContent.getLayoutTransition()!=null){
            rootContent.getLayoutTransition().addTransitionListener(new LayoutTransition.TransitionListener() {
                @Override
                public void startTransition(LayoutTransition transition, ViewGroup container, View view, int transitionType) {

                }

                @Override
                public void endTransition(LayoutTransition transition, ViewGroup container, View view, int transitionType) {
                    if(pageOneListener!=null){
                        pageOneListener.onSourceTypeChanged(getSelectedSourceType());
                    }
                }
            });
        }
    }

    /**
     * 检验日期是否有效
     */
    private void checkDateValided( CityInfo cityInfo ){
        // The city's time zone string is parsed to an int for DateUtil.getCurrentDate; a missing
        // or unparsable value falls back to 8.
        int timeZoneInt;
        if (cityInfo != null && !StringUtil.isEmpty(cityInfo.getTimeZone())) {
            try {
                timeZoneInt = Integer.parseInt(cityInfo.getTimeZone());
            } catch (Exception e) {
                 timeZoneInt =8;
            }
        }else {
            timeZoneInt = 8;
        }
        Date currentDate = DateUtil.getCurrentDate(timeZoneInt);
        Calendar currentCalendar = Calendar.getInstance();
        currentCalendar.setTime(currentDate);
        int currentHour = currentCalendar.get(Calendar.HOUR_OF_DAY);
        // A past check-in date is kept only in this window: the tab supports dawn rooms, the city
        // is domestic, the city's local hour is within the dawn-room hours, and check-in is
        // yesterday or later.
        Calendar yesterdayCalendar = Calendar.getInstance();
        yesterdayCalendar.setTime(currentDate);
        yesterdayCalendar.add(Calendar.DATE, -1);
        // True means a past check-in date is allowed to stay. For example, if the dawn-room hours
        // were 0 to 6 and the local hour were 3, a domestic city on a dawn-room tab would keep
        // yesterday's check-in, while a check-in two days back would still be reset.
        boolean dateInValidate = selectedFilterTypeItem!=null && selectedFilterTypeItem.isSupportDawnRoom() && cityInfo!=null && cityInfo.isDomestic()
                            && ((currentHour >= PreferenceUtils.getDawnRoomStartHour() && currentHour < PreferenceUtils.getDawnRoomEndHour())
                                && !DateUtil.isBeforeDay(checkInDate,yesterdayCalendar.getTime()));
        // Resets the stay to today/tomorrow and stores the reset time and both dates in
        // preferences in the format AppUtils.dateFormat uses.
        if(!dateInValidate && DateUtil.isBeforeDay(checkInDate,currentDate)){
            checkInDate = currentDate;
            Calendar date = Calendar.getInstance();
            date.setTime(checkInDate);
            date.add(Calendar.DATE, 1);
            checkOutDate = date.getTime();

            PreferenceUtils.putString("cacheCheckInOutDate", AppUtils.dateFormat.format(Calendar.getInstance().getTime()));
            PreferenceUtils.putString("check_in_data", AppUtils.dateFormat.format(checkInDate));
            PreferenceUtils.putString("check_out_data", AppUtils.dateFormat.format(checkOutDate));
        }
        // setDataStr recomputes both dates from PreferenceUtils defaults, so the values assigned
        // above reach the display only through what those defaults return.
        setDataStr();
    }

    /**
     * Returns the stored index of the first tab whose dataId equals the given value, or 0 when the
     * list is empty or nothing matches.
     */
    private int getIndexByFilterType(int dataId,List<HotelSearchDataListItem> filterTypes){
        if(StringUtil.isEmpty(filterTypes)){
            return 0;
        }
        for (HotelSearchDataListItem item : filterTypes) {
            if(dataId == item.getDataId()){
                return item.getIndex();
            }
        }
        return 0;
    }

    /**
     * Rebuilds the radio group from scratch. It returns early only when the list is empty and a
     * tab is already selected.
     */
    public void addHotelSearchFilterType(List<HotelSearchDataListItem> filterTypes) {
        if(StringUtil.isEmpty(filterTypes) && selectedFilterTypeItem!=null){
            return ;
        }
        hotelFilterTypeRg.removeAllViews();
        int size = filterTypes.size();
        int selectIndex = getIndexByFilterType(getSelectedSourceType(),filterTypes);
        // Tabs share the screen width minus 90dp. For example, a 1080px screen at density 3 gives
        // (1080 - 270) / 4 = 202px per tab for four tabs, and an indicator margin of (202 - 90) /
        // 2 = 56px, which centres an indicator 30dp wide.
        final int  itemWidth = (AppUtils.getScreenWidth(mContext) - StringUtil.dip2px(mContext, 90.0f))/size;
        RelativeLayout.LayoutParams indicatorLayParams = (RelativeLayout.LayoutParams) hotelFilterTypeIndicator.getLayoutParams();
        int suitableWidth = (itemWidth - StringUtil.dip2px(mContext,15.0f)*2)/2;
        indicatorLayParams.setMargins(suitableWidth,0,0,0);
        hotelFilterTypeIndicator.setLayoutParams(indicatorLayParams);
        LinearLayout.LayoutParams typeLp = new LayoutParams(itemWidth,ViewGroup.LayoutParams.MATCH_PARENT);
        for (int i = 0; i < size; i++) {
            final HotelSearchDataListItem item = filterTypes.get(i);
            item.setIndex(i);
            RadioButton rb = new RadioButton(mContext);
            rb.setText(item.getName());
            rb.setTextColor(ContextCompat.getColorStateList(mContext,R.color.selector_hotel_search_filter_type_text_color));
            rb.setGravity(Gravity.CENTER);
            rb.setTextSize(TypedValue.COMPLEX_UNIT_DIP,15);
            rb.setButtonDrawable(R.drawable.icon_trans);
            rb.setTag(item);
            // Ids count down from 2147483646, so each tab button has a distinct id for the
            // RadioGroup to track.
            rb.setId(2147483646 - i);
            // The button is checked before its listener is attached, so the initial selection does
            // not fire onCheckedChanged; the explicit updateFilterType call after the loop covers
            // it.
            if(selectIndex == i){
                rb.setChecked(true);
            }
            hotelFilterTypeRg.addView(rb,typeLp);
            rb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                    // RadioGroup also fires for the button being unchecked; only the newly checked
                    // button is handled.
                    if(isChecked){
                       CVHotelSearchPageOne.this.selectedFilterTypeItem = (HotelSearchDataListItem) compoundButton.getTag();
                       // Badge visibility depends on the tab's isLowPrice and
                       // isPeaceOfMindWithCheckIn flags, so the stored badge data is applied again
                       // for the new tab.
                       setLowPriceData(lowPriceData);
                       updateFilterType(CVHotelSearchPageOne.this.selectedFilterTypeItem.getIndex(),itemWidth);
                        // Only type 1 can show the notice bar (see setNoticeBar), so switching to
                        // any other type hides it.
                        if(getSelectedSourceType() == 1){
                            if(pageOneListener!=null){
                                pageOneListener.onFilterTypeChanged();
                            }
                        }else if(noticeBar!=null && noticeBar.getVisibility() == View.VISIBLE){
                            noticeBar.setVisibility(View.GONE);
                        }
                        switch (selectedFilterTypeItem.getDataId()){
                            case  1:
                                EventTracker.track(pageNum,"006", null);
                                break;
                            case  9:
                                EventTracker.track(pageNum,"004", null);
                                break;
                            case  3:
                                EventTracker.track(pageNum,"003", null);
                                break;
                            case  8:
                                EventTracker.track(pageNum,"002", null);
                                break;
                                case 7:
                                EventTracker.track(pageNum,"005", null);
                                break;
                            default:
                                break;
                        }

                    }
                }
            });
        }
        // Applies the initial selection, because the checked state above was set without a
        // listener.
        updateFilterType(selectIndex,itemWidth);
    }

    /**
     * The x offset where the indicator animation last ended, used as the start of the next slide.
     */
    int filterTypeIndicatorOffsetX = 0;
    /**
     * Index of the chosen sub-tag, reset to 0 on each tab update; with dataId 8, index 0 makes
     * getSelectedSourceType return 10.
     */
    private int selectedTagIndex = 0;
    /**
     * checkedId is the tab's position in filterTypes, not a view id. The filters are cleared
     * before the null check, so a call with no selected tab still empties both search fields.
     */
    private void updateFilterType(int checkedId, int width){
        clearBrandAndPriceTv();
        clearCommonSearchData();
        if (selectedFilterTypeItem==null){
            return;
        }
        cityView.showLocation(true);
        priceBrandTv.setHint(StringUtil.isEmpty(selectedFilterTypeItem.getSearchDefaultText1())?
                mContext.getResources().getString(R.string.str_391) :  selectedFilterTypeItem.getSearchDefaultText1());
        keyWordTv.setHint(StringUtil.isEmpty(selectedFilterTypeItem.getSearchDefaultText2())?
                mContext.getResources().getString(R.string.str_546) :  selectedFilterTypeItem.getSearchDefaultText2());
        selectedTagIndex = 0;
        switch (selectedFilterTypeItem.getDataId()){
            case  1:
                pageNumStr = "803";
                break;
            case  3:
                pageNumStr = "805";
                break;
            case  8:
                // selectedTagIndex was just reset, so this case gives "807" here; childItemChange
                // switches it to "806" when a later sub-tag is picked.
                pageNumStr = selectedTagIndex==0 ? "807" : "806";
                break;
            case  7:
                pageNumStr = "808";
                break;
            case  9:
                pageNumStr = "804";
                break;
        }
        if(pageOneListener!=null){
            pageOneListener.onPageNumChanged(pageNumStr);
        }
        TrackUtil.trackClickWithLabel(mContext,pageNumStr+"001", "点击"+selectedFilterTypeItem.getName());
        cityView.setPageNumStr(pageNumStr);
        cityView.setPageNum(pageNum);
        startSearchTv.setText(R.string.str_393);
        startSearchTv.setClickable(true);
        // Source type 10 hides the date, price/brand and keyword rows and the location control;
        // every other type shows them.
        if(getSelectedSourceType() == 10){
            hideApartmentLongView();
        }else {
            showApartmentLongView();
        }
        // Re-resolves the city for the new source type and re-checks the dates, which also
        // refreshes the date labels through setDataStr.
        updateCity();
        // Slides from the previous offset to width times the position; for example, the third tab
        // at 202px per tab ends at 404px.
        setTitleBgAnimation(filterTypeIndicatorOffsetX,width * checkedId);
        List<HotelSearchTagListItem> tagListItems = new ArrayList<>();

        // Relies on checkedId being a valid position in filterTypes; the tab's own tags come
        // first.
        HotelSearchDataListItem filterTypeItem = filterTypes.get(checkedId);
        if(!StringUtil.isEmpty(filterTypeItem.getTagList())){
            tagListItems.addAll(filterTypeItem.getTagList());
        }
        // For types 8 and 10, a long-rent tag (appType 2) is inserted at the front and a
        // short-rent tag (appType 1) at position min(1, size). For example, [X] with both flags
        // set becomes [long, short, X], and an empty list with only the short flag becomes
        // [short].
        if(getSelectedSourceType() == 10
                || getSelectedSourceType() == 8){
            if(filterTypeItem.isShowLongRent()){
                tagListItems.add(0, new HotelSearchTagListItem(getResources().getString(R.string.str_549), 2));
            }
            if(filterTypeItem.isShowShortRent()){
                tagListItems.add(Math.min(1, tagListItems.size()), new HotelSearchTagListItem(getResources().getString(R.string.str_548), 1));
            }
        }
        // With zero or one tag the sub-tag row is hidden; otherwise it is built and its first tag
        // is selected.
        if(StringUtil.isEmpty(tagListItems) || tagListItems.size()<=1){
            apartmentTypeView.setVisibility(View.GONE);
        }else {
            addTagViewChild(tagListItems);
        }
        // Posted to the view's message queue, so the host is told the source type after this
        // update and its visibility changes have been queued.
        post(new Runnable() {
            @Override
            public void run() {
                if(pageOneListener!=null){
                    pageOneListener.onSourceTypeChanged(getSelectedSourceType());
                }
            }
        });
    }

    /**
     * Shows the date, price/brand and keyword rows, the spacer under the search button, and the
     * city view's location control; hideApartmentLongView reverses each of these.
     */
    private void showApartmentLongView(){
        startSearchEmptyView.setVisibility(View.VISIBLE);
        timeRootView.setVisibility(View.VISIBLE);
        brandPriceRootView.setVisibility(View.VISIBLE);
        keyWordRootView.setVisibility(View.VISIBLE);
        cityView.showLocation(true);
    }

    private void hideApartmentLongView(){
        keyWordRootView.setVisibility(View.GONE);
        brandPriceRootView.setVisibility(View.GONE);
        timeRootView.setVisibility(View.GONE);
        startSearchEmptyView.setVisibility(View.GONE);
        cityView.showLocation(false);
    }

    /**
     * Builds one 70dp tag per item and stores each item's position as its index. Clicking the
     * selected tag opens its URL if it has one; clicking any other tag selects it.
     */
    private void addTagViewChild(List<HotelSearchTagListItem> tagListItems) {
        apartmentTypeView.removeAllViews();
        for (int i = 0; i < tagListItems.size(); i++) {
            HotelSearchTagListItem item = tagListItems.get(i);
            item.setIndex(i);
            TextView tv = new TextView(mContext);
            tv.setText(item.getName());
            tv.setGravity(Gravity.CENTER);
            if(i==0){
                tv.setBackgroundColor(Color.parseColor("#66ffffff"));
                tv.setTextColor(Color.parseColor("#ffffffff"));
            }else {
                tv.setTextColor(Color.parseColor("#ffffffff"));
            }
            tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP,12);
            tv.setTag(item);
            tv.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    HotelSearchTagListItem childItem = (HotelSearchTagListItem) view.getTag();
                    if( childItem.getIndex()==selectedTagIndex){
                        if(!StringUtil.isEmpty(childItem.getTargetUrl())){
                            gotoWebView(childItem.getTargetUrl(),childItem.getName());
                        }
                    }else {
                        childItemChange(view);
                    }

                }
            });
            LinearLayout.LayoutParams tagLp = new LayoutParams(StringUtil.dip2px(mContext,70.0f), ViewGroup.LayoutParams.MATCH_PARENT);
            apartmentTypeView.addView(tv,tagLp);
        }
        if(apartmentTypeView.getVisibility()!=View.VISIBLE){
            apartmentTypeView.setVisibility(View.VISIBLE);
        }

        // Selecting the first tag runs childItemChange, so a first tag that carries a target URL
        // opens its web page as soon as the row is built.
        if(apartmentTypeView.getChildCount()>0){
            childItemChange(apartmentTypeView.getChildAt(0));
        }
    }

    /**
     * Changing selectedTagIndex changes getSelectedSourceType for tab 8 between 10 and 8. The page
     * code becomes "807" for the first tag and "806" otherwise, whichever tab is selected.
     */
    private void childItemChange( View view){
        HotelSearchTagListItem childItem = (HotelSearchTagListItem) view.getTag();
        selectedTagIndex = childItem.getIndex();
        pageNumStr = selectedTagIndex==0 ? "807" : "806";
        if(pageOneListener!=null){
            pageOneListener.onPageNumChanged(pageNumStr);
        }
        for (int i = 0; i < apartmentTypeView.getChildCount(); i++) {
            TextView childView = (TextView) apartmentTypeView.getChildAt(i);
            if(i== selectedTagIndex){
                childView.setBackgroundColor(Color.parseColor("#66ffffff"));
                childView.setTextColor(Color.parseColor("#ffffffff"));
            }else {
                childView.setBackgroundColor(Color.TRANSPARENT);
                childView.setTextColor(Color.parseColor("#ffffffff"));
            }
        }
        TrackUtil.trackClick(mContext,pageNumStr+"001");
        // A tag with a URL only opens the web page; otherwise appType 1 shows the full form with
        // search enabled, appType 2 hides it, and any other appType leaves the rows as they are.
        if(!StringUtil.isEmpty(childItem.getTargetUrl())){
            gotoWebView(childItem.getTargetUrl(),childItem.getName());
        }else {
            if(childItem.getAppType()==1){
                startSearchTv.setClickable(true);
                startSearchTv.setText(R.string.str_393);
                showApartmentLongView();
                cityView.updateCityInfo(getSelectedSourceType());
            }else if(childItem.getAppType()==2){
                hideApartmentLongView();
                cityView.updateCityInfo(getSelectedSourceType());
            }
        }
    }

    /**
     * setFillAfter keeps the indicator drawn at the end offset while its layout position stays at
     * the margin, so the next animation must start from the stored offset.
     */
    private  void setTitleBgAnimation(int fromXDelta,int toXDelta) {
        filterTypeIndicatorOffsetX = toXDelta;
        Animation animation = new TranslateAnimation(fromXDelta, toXDelta, 0, 0);
        animation.setFillAfter(true);
        animation.setDuration(200);
        hotelFilterTypeIndicator.startAnimation(animation);
    }

    long startTime = 0;
    /**
     * Ignores taps that come within 200ms of the last opening, so a double tap does not stack two
     * pickers.
     */
    private void changeCheckInTime(){
        if(System.currentTimeMillis()- startTime < 200){
            return ;
        }
        startTime = System.currentTimeMillis();
        CityInfo cityInfo = cityView.getCurrentCity();
        // Without a city the picker gets "8", an empty city id and domestic; a city counts as
        // domestic when its cityType is 0.
        String timeZone = "8";
        String cityId = "";
        boolean isDomestic = true;
        if(cityInfo!=null){
            timeZone = cityInfo.getTimeZone();
            cityId = cityInfo.getCityId();
            isDomestic = cityInfo.getCityType()==0;
        }
        // The callbacks do not use the dates they receive; setDataStr reloads both dates from
        // PreferenceUtils, so the chosen range reaches this view only through those defaults.
        SelectRoomDateFragment selectRoomDateFragment = SelectRoomDateFragment.newInstanceRent(new SelectRoomDateFragment.DateSelectionListener() {
            @Override
            public void onRangeConfirmed(Date checkInDate, Date checkOutDate) {
                CVHotelSearchPageOne.this.setDataStr();
                if(pageOneListener!=null){
                    pageOneListener.onStayDatesChanged();
                }
                trackDateChange();
            }

            @Override
            public void onHourRentSelected(int brandId, Date checkInDate) {
                CVHotelSearchPageOne.this.setDataStr();
                trackDateChange();
            }

            @Override
            public void onClose() {

            }

            // Reads the dates from hotelQueryEntity, which setDataStr has just refreshed. Any
            // exception, including a null entity when setDataStr returned early, is caught and
            // printed.
            private void trackDateChange(){
                try {
                    TalkingData talkingData = new TalkingData();
                    TrackUtil.putSourceType(getSelectedSourceType(),talkingData);
                    talkingData.putData("checkindate", hotelQueryEntity.checkInDate);
                    talkingData.putData("checkoutdate", hotelQueryEntity.checkOutDate);
                    EventTracker.track(pageNum,"014", talkingData.getMap());
                }catch (Exception e){
                    e.printStackTrace();
                }

            }
        }, checkInDate, checkOutDate, pageNumStr, timeZone, cityId, cityId, isDomestic, selectedFilterTypeItem==null? "1" : (selectedFilterTypeItem.getDataId()+""));
        // The picker is shown only once initData has supplied a fragment manager; before that the
        // tap is consumed with no dialog.
        if(fragmentManager!=null){
            selectRoomDateFragment.show(fragmentManager.beginTransaction(),null);
        }
    }

    /**
     * Returns early before the tabs exist. Otherwise it reloads both dates for the current source
     * type and city time zone, writes them formatted into the query entity, and shows either the
     * hour-room row (type 3) or the two-date row.
     */
    public void setDataStr() {
        if (StringUtil.isEmpty(filterTypes) || selectedFilterTypeItem==null) {
            return;
        }
        CityInfo cityInfo = cityView.getCurrentCity();
        checkInDate = PreferenceUtils.getDefaultCheckInDate(getSelectedSourceType(),cityInfo==null ? null : cityInfo.getTimeZone(), isSupportDawnRoom());
        checkOutDate = PreferenceUtils.getDefaultCheckOutDate(checkInDate, getSelectedSourceType());
        if(hotelQueryEntity==null){
            hotelQueryEntity = new HotelQueryEntity();
        }
        hotelQueryEntity.checkInDate = AppUtils.dateFormat.format(checkInDate);
        hotelQueryEntity.checkOutDate = AppUtils.dateFormat.format(checkOutDate);
        if(getSelectedSourceType() == 3){
            selectTimeView.setVisibility(GONE);
            hourTimeView.setVisibility(VISIBLE);
            // The hour-room row shows one formatted date, labelled "今天" when it is today or with
            // its weekday otherwise.
            String present= AppUtils.displayDateFormat.format(checkInDate);
            hourTimeCheckInDayTv.setText(present);
            hourTimeTimeRemindTv.setText(getHourDayText(checkInDate));
        }else {
            selectTimeView.setVisibility(VISIBLE);
            hourTimeView.setVisibility(GONE);
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(checkInDate);
            checkInDayTv.setText(calendar.get(Calendar.DAY_OF_MONTH)+"");
            // Calendar months are zero-based, hence +1; for example, 5 March on a Tuesday shows
            // "5" and "3月" above "周二".
            checkInMonthWeekTv.setText((calendar.get(Calendar.MONTH)+1)+"月"+"\n"+getThisDayweek(checkInDate));
            calendar.setTime(checkOutDate);
            checkOutDayTv.setText(calendar.get(Calendar.DAY_OF_MONTH)+"");
            checkOutMonthWeekTv.setText((calendar.get(Calendar.MONTH)+1)+"月"+"\n"+getThisDayweek(checkOutDate));
            // For example, check-in on the 5th and check-out on the 7th of the same month shows
            // "2晚".
            nightNumTv.setText(nightCount(hotelQueryEntity.checkOutDate, hotelQueryEntity.checkInDate)+"晚");
        }

    }

    /**
     * Takes the check-out date first. The millisecond gap is divided by 86,400,000 and truncated,
     * so a gap short of a full 24 hours counts one night fewer; a parse failure gives 0.
     */
    private int nightCount(String checkOutDate, String checkInDate) {
        int day = 0;
        try {
            Date fdate = AppUtils.dateFormat.parse(checkOutDate);
            Date sdate = AppUtils.dateFormat.parse(checkInDate);
            long diff = fdate.getTime() - sdate.getTime();
            day = (int) (diff / (1000 * 60 * 60 * 24));
        } catch (ParseException e) {
        }

        return day;
    }

    private String getThisDayweek(Date date) {
        String[] weeks = {"周日", "周一", "周二", "周三", "周四", "周五", "周六"};
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so subtracting 1 indexes the
        // array, which starts at Sunday.
        int week_index = cal.get(Calendar.DAY_OF_WEEK) - 1;
        if (week_index < 0) {
            week_index = 0;
        }
        return weeks[week_index];
    }

    private String getHourDayText(Date date){
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        Calendar currentCalendar = Calendar.getInstance();
        currentCalendar.setTime(DateUtil.getToday());
        if(DateUtil.isSameDay(calendar,currentCalendar)){
            return "今天";
        }else {
            return getThisDayweek(date);
        }
    }

    /**
     * Stops with a toast when there is no named city; otherwise the host gets the query entity
     * with its city fields refreshed.
     */
    private void gotoSelectPriceBrand(){
        if(!updateHotelQueryEntity()){
            return;
        }
        if(pageOneListener!=null) {
            pageOneListener.onPriceBrandClick(hotelQueryEntity, getSelectedSourceType());
        }
    }

    /**
     * Returns false and shows a toast when the current city has no name. Because it also runs on
     * each city change, that toast can appear there too.
     */
    private boolean updateHotelQueryEntity(){
        CityInfo cityInfo = cityView.getCurrentCity();
        if(cityInfo==null || StringUtil.isEmpty(cityInfo.getCityName())){
            ToastUtil.show(mContext.getApplicationContext(), R.string.msg_138);
            return false;
        }
        if(hotelQueryEntity==null){
            hotelQueryEntity = new HotelQueryEntity();
        }
        hotelQueryEntity.cityName = cityInfo.getCityName();
        hotelQueryEntity.cityType = cityInfo.getCityType();
        hotelQueryEntity.SortBy = cityInfo.getSortBy();
        hotelQueryEntity.timeZone = cityInfo.getTimeZone();
        hotelQueryEntity.setSearchNewVersionType(true);
        return true;
    }

    /**
     * Adopts the given entity as the shared one and renders it. For example, min "100", max "300"
     * and brand "X" give "¥100-300,X"; a min alone is followed by a suffix string; a max without a
     * min adds no price text. The clear icon is shown only when the text is non-empty.
     */
    public void updatePriceAndBrandName(HotelQueryEntity hotelQueryEntity){
        if(hotelQueryEntity ==null){
            return;
        }
        this.hotelQueryEntity = hotelQueryEntity;
        StringBuilder priceBrandText = new StringBuilder();
        if(hotelQueryEntity.maxPrice!=null && hotelQueryEntity.minPrice!=null){
            priceBrandText.append(String.format("¥%s-%s", hotelQueryEntity.minPrice, hotelQueryEntity.maxPrice));
        }else if(hotelQueryEntity.minPrice!=null){
            priceBrandText.append( String.format("¥%s%s", hotelQueryEntity.minPrice,getResources().getString(R.string.str_454)) );
        }
        if(!StringUtil.isEmpty(hotelQueryEntity.keywordBrandName)){
            if(!StringUtil.isEmpty(priceBrandText.toString())){
                priceBrandText.append(",");
            }
            priceBrandText.append(hotelQueryEntity.keywordBrandName);
        }
        priceBrandTv.setText(priceBrandText);
        clearPriceBrandIv.setVisibility(StringUtil.isEmpty(priceBrandText.toString())?GONE : VISIBLE);
    }


    /**
     * Resets only the filter objects and the text shown; the price and brand fields inside
     * hotelQueryEntity keep their values.
     */
    private void clearBrandAndPriceTv(){
        this.selectBrandFilters = null;
        this.selectMinPriceFilter = null;
        this.selectMaxPriceFilter = null;
        setSelectBrandFilters(null, null, null);
    }
    /**
     * Creates the entity if needed, stores the brand ids as hotelStyle, then renders through
     * updatePriceAndBrandName.
     */
    public void updatePriceAndBrandReturnFormList(String minPrice,String maxPrice,String brandName,String brandIds){
        if(hotelQueryEntity ==null){
            hotelQueryEntity = new HotelQueryEntity();
        }
        hotelQueryEntity.minPrice = minPrice;
        hotelQueryEntity.maxPrice = maxPrice;
        hotelQueryEntity.keywordBrandName = brandName;
        hotelQueryEntity.hotelStyle = brandIds;
        updatePriceAndBrandName(hotelQueryEntity);
    }

    /**
     * A null result, an empty filter item or an empty name clears the keyword, which also drops
     * newResult.
     */
    public void updateCommonSearchFilter(CommonSearchResult csResult){
        this.csResult = csResult;
        if(csResult==null || StringUtil.isEmpty(this.csResult.HotelListFilterItem) || StringUtil.isEmpty(this.csResult.Name)){
            clearCommonSearchData();
        }else{
            keyWordTv.setText(this.csResult.Name);
            keyWordClearIv.setVisibility(VISIBLE);
        }
    }
    /**
     * The clear icon appears only when the display name is not blank; a null item clears both
     * keyword results.
     */
    public void updateNewCommonSearchFilter(SearchItem searchItem){
        this.newResult = searchItem;
        if(newResult==null){
            clearCommonSearchData();
        }else{
            keyWordTv.setText(this.newResult.getDisplayName());
            keyWordClearIv.setVisibility(StringUtil.isBlank(this.newResult.getDisplayName())? GONE : VISIBLE);
        }
    }
    private void clearCommonSearchData(){
        this.csResult = null;
        this.newResult = null;
        keyWordTv.setText(null);
        keyWordClearIv.setVisibility(GONE);
    }

    /**
     * Builds the search event. For source type 10 it carries only the tab, the sub-tab and the
     * city; other types add the price text taken from the filter objects, the comma-joined brand
     * ids and names with null or blank entries skipped, the keyword, and the dates.
     */
    private void addTraceEvent(CityInfo cityInfo){
        if(cityInfo == null){
            return ;
        }
        Map<String,String> map = new HashMap<>();
        map.put("tab", selectedFilterTypeItem == null ? null : selectedFilterTypeItem.getName());
        if(getSelectedSourceType() == 8){
            map.put("subtab","短租");
        }else if(getSelectedSourceType() == 10){
            map.put("subtab","长租");
        }
        if(getSelectedSourceType() != 10){
            String priceText = null;
            if(selectMinPriceFilter!=null && selectMaxPriceFilter!=null){
                priceText = String.format("¥%s-%s",selectMinPriceFilter.getSearchValue(), selectMaxPriceFilter.getSearchValue());
            }else if(selectMinPriceFilter!=null){
                priceText = String.format("¥%s%s",selectMinPriceFilter.getSearchValue(),getResources().getString(R.string.str_454));
            }
            map.put("price",priceText==null ? "" : priceText );
            if(!StringUtil.isEmpty(selectBrandFilters )){
                StringBuilder brandId = new StringBuilder();
                StringBuilder brandName = new StringBuilder();
                for (FilterItemData selectBrandFilter : selectBrandFilters) {
                    if(selectBrandFilter==null){
                        continue;
                    }
                    if(!StringUtil.isBlank(selectBrandFilter.getSearchValue())){
                        if(brandId.length()>0){
                            brandId.append(",");
                        }
                        brandId.append(selectBrandFilter.getSearchValue());
                    }

                    if(!StringUtil.isBlank(selectBrandFilter.getDisplayName())){
                        if(brandName.length()>0){
                            brandName.append(",");
                        }
                        brandName.append(selectBrandFilter.getDisplayName());
                    }
                }
                if(brandId.length() >0){
                    map.put("brandid",brandId.toString());
                }
                if(brandName.length() >0){
                    map.put("brandname",brandName.toString());
                }
            }
            if(newResult!=null){
                map.put("keyword",newResult.getDisplayName());
            }
            if(checkInDate!=null && checkOutDate!=null){
                // getTime() passes DateFormat a Long, which it formats as the same instant as the
                // Date.
                map.put("checkindate", AppUtils.dateFormat.format(checkInDate.getTime()));
                map.put("checkoutdate", AppUtils.dateFormat.format(checkOutDate.getTime()));
            }
        }
        map.put("currentcityname",cityInfo.getCityName());
        map.put("citycode",cityInfo.getCityId());
        EventTracker.track(pageNum,"001", map);
    }

    /**
     * Requires a selected tab and a named city. It logs the search, then hands the host a fresh
     * CommonSearchResult carrying only the tab's HotelListFilterItem next to the filter, keyword
     * and date-room values.
     */
    private void gotoHotelList79(CityInfo cityInfo){
        if(selectedFilterTypeItem==null || cityInfo==null || StringUtil.isEmpty(cityInfo.cityName)){
            return ;
        }
        addTraceEvent( cityInfo );
        if(pageOneListener!= null) {
            CommonSearchResult csResult = new CommonSearchResult();
            csResult.HotelListFilterItem = selectedFilterTypeItem.getHotelListFilterItem();
            pageOneListener.onHotelListRequested(cityInfo, selectBrandFilters, selectMinPriceFilter, selectMaxPriceFilter, newResult,  isSupportDawnRoom(), getSelectedSourceType(), csResult);
        }
    }

    /**
     * Copies and renumbers the tabs, then picks the first one marked default. The fallback to
     * position 0 applies only while no tab is selected, so an earlier selection survives a list
     * with no default. initData guarantees the list is not empty.
     */
    private void setFilterTypeData( HotelSearchDataList filterTypes){
        if(filterTypes==null){
            return ;
        }
        this.filterTypes.clear();
        this.filterTypes.addAll(filterTypes.getDataList());
        for (int i = 0; i < this.filterTypes.size(); i++) {
            this.filterTypes.get(i).setIndex(i);
        }
        for (int i = 0; i < this.filterTypes.size(); i++) {
            if(this.filterTypes.get(i).isDefault()){
                selectedFilterTypeItem = this.filterTypes.get(i);
                break;
            }
        }
        if(selectedFilterTypeItem==null){
            selectedFilterTypeItem = this.filterTypes.get(0);
        }

        setLowPriceData(lowPriceData);
        addHotelSearchFilterType(this.filterTypes);
    }
    /**
     * Does nothing for a null or empty tab list. The fragment manager and page codes are stored
     * first because building the tabs already tracks with pageNumStr and passes pageNum to the
     * city view. updateCity runs again after cityView.initData, since the call made from
     * updateFilterType comes before it.
     */
    public void initData(FragmentManager supportFragmentManager, String pageNumStr, String pageNum, HotelSearchDataList filterTypes) {
        if(filterTypes ==null || StringUtil.isEmpty(filterTypes.getDataList())){
            return ;
        }
        this.fragmentManager = supportFragmentManager;
        this.pageNumStr = pageNumStr;
        this.pageNum = pageNum;
        setFilterTypeData(filterTypes);
        showViewForAnimation();
        cityView.initData(pageNumStr,supportFragmentManager);
        updateCity();
    }

    /**
     * Order matters: the city view resolves its city for the current source type, then the entity
     * copies it, then the dates are checked in that city's time zone.
     */
    public  void updateCity() {
        cityView.updateCityInfo(getSelectedSourceType());
        updateHotelQueryEntity();
        checkDateValided(cityView.getCurrentCity());
    }

    /**
     * Fades in the whole view and the city view, the latter shortened to 80ms, and slides in the
     * date, keyword, price/brand and search rows.
     */
    public void showViewForAnimation(){
        Animation haAnimation = AnimationUtils.loadAnimation(mContext,R.anim.alpha_show);
        Animation cityAnimation = AnimationUtils.loadAnimation(mContext,R.anim.alpha_show);
        cityAnimation.setDuration(80);
        Animation timeAnimation = AnimationUtils.loadAnimation(mContext,R.anim.slide_in_from_top);
        Animation brandPriceAnimation = AnimationUtils.loadAnimation(mContext,R.anim.slide_in_from_top);
        Animation keyWordAnimation = AnimationUtils.loadAnimation(mContext,R.anim.slide_in_from_top);
        Animation searchTextAnimation = AnimationUtils.loadAnimation(mContext,R.anim.slide_in_from_top);
        startAnimation(haAnimation);
        cityView.startAnimation(cityAnimation);
        timeRootView.startAnimation(timeAnimation);
        keyWordRootView.startAnimation(keyWordAnimation);
        brandPriceRootView.startAnimation(brandPriceAnimation);
        searchTextParentView.startAnimation(searchTextAnimation);
    }

    /**
     * Opens the web activity with the URL, a title (a fixed fallback when name is null), a source
     * label, the app parameter map and the current page code.
     */
    private void gotoWebView(String targetUrl,String name){
        if(StringUtil.isEmpty(targetUrl)){
            return;
        }
        Intent intent = new Intent(mContext, MemberCenterWebViewActivity.class);
        Bundle b = new Bundle();
        b.putInt("FragmentKind", MemberCenterWebViewActivity.defaultWebKind);
        b.putString("URL",targetUrl);
        b.putString("title", name == null ? "示例酒店" : name);
        b.putString("source", "搜索");
        b.putSerializable("map", AppUtils.getParamMap(mContext));
        b.putString("prePageNumStr", pageNumStr);
        intent.putExtras(b);
        mContext.startActivity(intent);
    }

    /**
     * Returns 1 with no tab selected and 10 for dataId 8 while the first sub-tag is selected;
     * otherwise it returns the tab's dataId. For example, tab 8 with the second sub-tag returns 8.
     */
    public int getSelectedSourceType(){
        if(selectedFilterTypeItem==null){
            return 1;
        }else if(selectedFilterTypeItem.getDataId()==8
                && selectedTagIndex==0){
            return 10;
        }
        return selectedFilterTypeItem.getDataId();
    }

    public HotelQueryEntity getHotelQueryEntity(){
        return hotelQueryEntity;
    }

    /**
     * Falls back to today when the field is null.
     */
    public Date getCheckInDate() {
        return checkInDate == null ? DateUtil.getToday() : checkInDate;
    }

    /**
     * When the check-out date is missing, or DateUtil.daysBetween(checkOutDate, checkInDate) is
     * zero or less, it is set to the day after check-in and stored in the field before being
     * returned.
     */
    public Date getCheckOutDate() {
        if(checkOutDate==null || DateUtil.daysBetween(checkOutDate,checkInDate) <=0 ){
            Calendar date = Calendar.getInstance();
            date.setTime(checkInDate);
            date.add(Calendar.DATE,1);
            checkOutDate = date.getTime();
        }
        return checkOutDate;
    }

    public boolean isSupportDawnRoom(){
        if(selectedFilterTypeItem!=null){
            return selectedFilterTypeItem.isSupportDawnRoom();
        }
        return false;
    }

    public HotelSearchDataListItem getSelectedFilterTypeItem(){
        return  selectedFilterTypeItem;
    }

    public void doLocation() {
        cityView.startLocation();
    }

    /**
     * The popup is capped at 70% of screen height, for example 1400px on a 2000px screen. The
     * dialog wraps the same view once, so later calls only change its data and show it again if it
     * is hidden.
     */
    void showLowPricePop(LowPriceData lowPriceData) {
        if (lowPricePopView == null) {
            lowPricePopView = new CVHoteSearchPageOneLowPricePop(mContext);
        }
        lowPricePopView.setmMaxHeight((int)(AppUtils.getScreenHeight(getContext()) * 0.7F));
        lowPricePopView.setData(lowPriceData);
        if (popViewDialog == null) {
            popViewDialog = DialogBuilder.getInstance().createDialog(mContext, lowPricePopView, null, null, -1, -1,
                    "#333333", R.drawable.shape_white_4_corners, null, null);
        }
        if ((popViewDialog != null) && (!popViewDialog.isShowing())) {
            popViewDialog.show();
        }
    }

    /**
     * Returns an empty CityInfo instead of null when no city is known.
     */
    public CityInfo getCityClass(){
        if(cityView!= null && cityView.getCurrentCity()!=null){
            return cityView.getCurrentCity();
        }
        return new CityInfo();
    }

    public void updateNewCitySelect(String cityName){
        cityView.onChangeCity(cityName);
    }
    public void updateNewCitySelect(CityInfo cityInfo){
        cityView.onChangeCity(cityInfo);
    }

    /**
     * Hides all three badge views first, then re-shows a badge only when the selected tab allows
     * it. Its entry is stored either way, and a later entry of the same kind replaces an earlier
     * one. The divider appears only when both badges are visible.
     */
    public void setLowPriceData(LowPriceGuaranteeData lowPriceData){
        this.lowPriceData = lowPriceData;
        imgAnXinZhu.setVisibility(GONE);
        imgLowPrice.setVisibility(GONE);
        tagDivider.setVisibility(GONE);
        if (lowPriceData!=null && lowPriceData.lowPriceResponses!=null) {
            for (int i=0; i<lowPriceData.lowPriceResponses.size(); i++) {
                final LowPriceData item = lowPriceData.lowPriceResponses.get(i);
                if(item==null || StringUtil.isEmpty(item.getSmallText())){
                    continue;
                }
                switch (item.getSmallText()) {
                    case "LowRateGuarantee":{
                        if(selectedFilterTypeItem!=null && selectedFilterTypeItem.isLowPrice()) {
                            imgLowPrice.setVisibility(View.VISIBLE);
                            // The icon is requested only when the network is available; the badge
                            // view is made visible either way and shows its icon only when a load
                            // succeeds.
                            if (NetworkUtil.isNetworkAvailable(mContext)) {
                                Glide.with(mContext).load(item.getSmallIcon()).into(new SimpleTarget<Drawable>() {
                                    @Override
                                    public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                                        // Scales the icon to 15dp tall and keeps its aspect ratio;
                                        // for example, a 60x30 drawable at density 3 gets 45px
                                        // height, ratio 1.5 and width 90px. A zero minimum height
                                        // keeps the drawable's own bounds.
                                        if(resource.getMinimumHeight()>0){
                                            int imageHeight = AppUtils.dip2px(mContext.getResources(),15);
                                            float heightRatio = imageHeight*1.0f/resource.getMinimumHeight() ;
                                            int imageWidth = (int) (resource.getMinimumWidth()*heightRatio);
                                            resource.setBounds(0, 0, imageWidth, imageHeight);
                                        }else {
                                            resource.setBounds(0, 0, resource.getMinimumWidth(), resource.getMinimumHeight());
                                        }
                                        imgLowPrice.setImageDrawable(resource);
                                    }
                                });
                            }
                        }
                        this.itemLowPriceData = item;
                    }
                        break;
                    case "PeaceOfMindWithCheckIn": {
                        if(selectedFilterTypeItem!=null && selectedFilterTypeItem.isPeaceOfMindWithCheckIn()) {
                            imgAnXinZhu.setVisibility(View.VISIBLE);
                            if (NetworkUtil.isNetworkAvailable(mContext)) {
                                Glide.with(mContext).load(item.getSmallIcon()).into(new SimpleTarget<Drawable>() {
                                    @Override
                                    public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                                        // Same 15dp height scaling as the low-price icon, applied
                                        // to the other badge.
                                        if(resource.getMinimumHeight()>0){
                                            int imageHeight = AppUtils.dip2px(mContext.getResources(),15);
                                            float heightRatio = imageHeight*1.0f/resource.getMinimumHeight() ;
                                            int imageWidth = (int) (resource.getMinimumWidth()*heightRatio);
                                            resource.setBounds(0, 0, imageWidth, imageHeight);
                                        }else {
                                            resource.setBounds(0, 0, resource.getMinimumWidth(), resource.getMinimumHeight());
                                        }
                                        imgAnXinZhu.setImageDrawable(resource);
                                    }
                                });
                            }
                        }
                        this.itemPeaceOfMinData = item;
                    }break;
                    default: {
                        break;
                    }

                }
            }
            if(imgLowPrice.getVisibility() == View.VISIBLE && imgAnXinZhu.getVisibility() == View.VISIBLE){
                tagDivider.setVisibility(VISIBLE);
            }
        }
    }

    public SearchItem getNewResult() {
        return newResult;
    }

    public List<FilterItemData> getSelectBrandFilters() {
        return selectBrandFilters;
    }

    public FilterItemData getSelectMinPriceFilter() {
        return selectMinPriceFilter;
    }

    public FilterItemData getSelectMaxPriceFilter() {
        return selectMaxPriceFilter;
    }

    /**
     * Sets only the field; unlike setSelectBrandFilters, it does not refresh the price/brand text
     * or the clear icon.
     */
    public void setSelectMaxPriceFilter(FilterItemData selectMaxPriceFilter) {
        this.selectMaxPriceFilter = selectMaxPriceFilter;
    }

    /**
     * Stores all three filters and renders them, for example "¥100-300,A,B". Brand names are
     * resolved with the cached filter data only when FilterDataManager holds data for the current
     * city name and source type; otherwise no style filter is passed.
     */
    public void setSelectBrandFilters(List<FilterItemData> selectBrandFilters,FilterItemData selectMinPriceFilter, FilterItemData selectMaxPriceFilter) {
        this.selectBrandFilters = selectBrandFilters;
        this.selectMinPriceFilter = selectMinPriceFilter;
        this.selectMaxPriceFilter = selectMaxPriceFilter;
        StringBuilder priceBrandText = new StringBuilder();
        if(selectMinPriceFilter!=null && selectMaxPriceFilter!=null){
            priceBrandText.append(String.format("¥%s-%s", selectMinPriceFilter.getSearchValue(), selectMaxPriceFilter.getSearchValue()));
        }else if(selectMinPriceFilter!=null){
            priceBrandText.append( String.format("¥%s%s", selectMinPriceFilter.getSearchValue(),getResources().getString(R.string.str_454)) );
        }

        if(!StringUtil.isEmpty(selectBrandFilters)) {
            FilterData filterData = null;
            if(FilterDataManager.hasFilterData(cityView.getCurrentCity().getCityName(),getSelectedSourceType())){
               filterData = FilterDataManager.getInstance().getFilterData();
            }
            String str_brandIds = FilterDataManager.getBrandNames(selectBrandFilters, filterData!=null? filterData.getStyleFilter() : null);
            if(!StringUtil.isBlank(str_brandIds)){
                if(!StringUtil.isEmpty(priceBrandText.toString())){
                    priceBrandText.append(",");
                }
                priceBrandText.append(str_brandIds);
            }
        }
        priceBrandTv.setText(priceBrandText);
        clearPriceBrandIv.setVisibility(StringUtil.isEmpty(priceBrandText.toString())?GONE : VISIBLE);
    }

    /**
     * Shows the bar only for source type 1 with non-blank notice text; in any other case the bar
     * is left as it is.
     */
    public void setNoticeBar(SearchPageNotificationRes searchPageNotificationRes){
        if(noticeBar!=null && getSelectedSourceType() == 1
                && searchPageNotificationRes != null && !StringUtil.isBlank(searchPageNotificationRes.getNoticeContent())){
            noticeBar.setData(searchPageNotificationRes,true,pageNumStr);
            noticeBar.setVisibility(VISIBLE);
        }
    }

    /**
     * Forwards the destroy call to the city view and clears the notice bar.
     */
    public  void onDestory(){
        if(cityView!=null){
            cityView.onDestory();
        }
        if(noticeBar != null){
            noticeBar.clear();
        }
    }

    /**
     * Forwards start only to a visible notice bar, with a flag saying whether the current source
     * type is 1.
     */
    public void onStart() {
        if(noticeBar != null && noticeBar.getVisibility()==VISIBLE){
            noticeBar.onStart(getSelectedSourceType() == 1);
        }
    }

    /**
     * Forwards stop to the notice bar whether or not it is visible.
     */
    public void onStop() {
        if(noticeBar != null){
            noticeBar.onStop();
        }
    }
}
