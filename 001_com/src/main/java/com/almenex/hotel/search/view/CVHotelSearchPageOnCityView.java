/*
 * Lets the user choose the city for a hotel search, either from a city picker fragment or from the
 * device location, and shows the choice in a text view whose size depends on the name's length.
 * Two selections are kept apart: one for filterType 10 (the long-apartment path) and one shared by
 * all other types. Each is saved as JSON under its own preference key so a later updateCityInfo
 * call can restore it. The picker needs the FragmentManager from initData, and location results
 * come back through OnNewLocationCityInfo. That method either applies AppUtils.currentLocation or
 * clears the choice and offers a dialog that leads into the picker, and chosen cities reach the
 * owner through PageOneCityViewListener.
 */
package com.almenex.hotel.search.view;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.pelvevik.Common.AppUtils;
import com.pelvevik.Common.MyApplication;
import com.pelvevik.Common.NetworkUtils;
import com.pelvevik.Common.PreferenceUtils;
import com.pelvevik.Common.StringUtil;
import com.pelvevik.R;
import com.almenex.RoomDataBase.database.RoomInfoDataBase;
import com.almenex.location.LocationHelper;
import com.almenex.common.EventTracker;
import com.almenex.common.TalkingData;
import com.almenex.common.TrackUtil;
import com.almenex.common.dialog.DialogBuilder;
import com.almenex.hotel.model.TransCityEntity;
import com.almenex.hotel.querycity.CityDataFilter;
import com.almenex.hotel.querycity.QueryCityNewFragment;
import com.almenex.hotel.search.model.HotelSearchDataList;
import com.almenex.hotel.search.model.HotelSearchDataListItem;
import com.almenex.model.city.CityInfo;
import com.almenex.permission.PermissionChecker;
import com.almenex.util.Logger;
import com.almenex.util.json.JsonUtil;

import java.util.List;

/**
 * 住酒店搜索页上的城市选择控件
 */
public class CVHotelSearchPageOnCityView extends LinearLayout implements LocationHelper.LocationListener {

    /**
     * Shows the city or location text; setCityDisplayName resets its color and size on every call.
     */
    private TextView cityNameTv;
    private TextView locationTv;

    private LinearLayout llLocation;

    private Context mContext;
    /**
     * Set by updateCityInfo: 10 selects the long-apartment fields and keys, 3 the hour-room
     * restore, and any other value the common path; it stays 0 until the first call.
     */
    private int filterType;
    /**
     * Supplies city lists and the saved, default and located cities for a filter type; several
     * methods recreate it if it is null.
     */
    private CityDataFilter cityControl;
    /**
     * The first holds the choice for every type but 10, the second the choice for type 10;
     * updateCityInfo clears both before restoring the one that matches.
     */
    private CityInfo currentSelectCityInfo, currentSelectLongApartmentCity;
    private LocationHelper locationHelper;
    private FragmentManager fragmentManager;

    /**
     * Tells the picker how the current choice was made: type is transcity_null, transcity_city
     * (with cityInfo set) or transcity_distance.
     */
    TransCityEntity transCityEntity = new TransCityEntity();
    /**
     * Prefix for TrackUtil click ids; the click listener appends 002 for the city name and 003 for
     * the location views.
     */
    private String pageNumStr;
    /**
     * May be null; every call site checks it first.
     */
    private PageOneCityViewListener pageOneCityViewListener;

    public void setPageOneCityViewListener(PageOneCityViewListener pageOneCityViewListener) {
        this.pageOneCityViewListener = pageOneCityViewListener;
    }

    /**
     * All three constructors run init, so the layout and helpers exist however the view is
     * created.
     */
    public CVHotelSearchPageOnCityView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public CVHotelSearchPageOnCityView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CVHotelSearchPageOnCityView(Context context) {
        super(context);
        init(context);
    }

    /**
     * Inflating with this view as root attaches the layout to it. One shared click listener is
     * wired to the city name and both location views, and this view becomes the location helper's
     * listener.
     */
    private void init(Context context) {
        mContext = context;

        View view = LayoutInflater.from(context).inflate(R.layout.cv_hotel_search_page_one_city, this);
        cityNameTv = (TextView) view.findViewById(R.id.cvHotelSearchPageOneCityNamTv);
        locationTv = (TextView) view.findViewById(R.id.cvHotelSearchPageOneLocationTv);
        llLocation = (LinearLayout) view.findViewById(R.id.llHotelSearchPageOneLocation);

        locationTv.setOnClickListener(onClickListener);
        llLocation.setOnClickListener(onClickListener);
        cityNameTv.setOnClickListener(onClickListener);

        cityControl = new CityDataFilter(context);
        locationHelper = new LocationHelper(context);
        locationHelper.setListener(this);
    }

    /**
     * Must run before a tap opens the picker, since clickChangeCity shows the fragment on this
     * FragmentManager.
     */
    public void initData(String pageNumStr, FragmentManager fragmentManager) {
        this.pageNumStr = pageNumStr;
        this.fragmentManager = fragmentManager;
    }

    /**
     * Clears both selections, restores the one for the new filterType and saves it back. Example:
     * with filterType 3 and no show text on AppUtils.currentLocation, it reads lastSearchNEWCity,
     * validates it or falls back to GenerateNewLastCity, and writes the result to
     * lastSearchNEWCity.
     */
    public void updateCityInfo(int filterType) {
        if (cityControl == null) cityControl = new CityDataFilter(mContext);
        this.filterType = filterType;
        currentSelectCityInfo = null;
        currentSelectLongApartmentCity = null;
        if (filterType == 10) {
            initLongApartmentCity();
        }
        else if (filterType == 3) {
            initHourRoomCityInfo();
        }
        else {
            initNewHotelCommonCityInfo();
        }
        // Saves the just-restored selection as JSON under the key that matches the branch taken
        // above.
        if(filterType == 10 )
            PreferenceUtils.putString("lastSearchCityApartmentLong",
                    JsonUtil.toJson(currentSelectLongApartmentCity));
        else PreferenceUtils.putString("lastSearchNEWCity",
                JsonUtil.toJson(currentSelectCityInfo));
    }

    /**
     * Restores the type 10 city. A saved city counts only if it has a long-rent redirect URL.
     * Otherwise the first config item with isShowLongRent supplies the default name and URL, and
     * if there is none the view uses CityInfo.getDefultShanghai.
     */
    private void initLongApartmentCity(){
        if (cityControl == null) cityControl = new CityDataFilter(mContext);
        String setCityNewInfo = PreferenceUtils.getString("lastSearchCityApartmentLongNew", null);
        if(!StringUtil.isEmpty(setCityNewInfo)){
            try{
                CityInfo cityInfo = JsonUtil.fromJson(setCityNewInfo, CityInfo.class);
                // A saved city without a redirect URL is dropped, so the config default is used
                // instead.
                if(cityInfo != null && !StringUtil.isEmpty(cityInfo.getLongRentRedirectUrl())){
                    currentSelectLongApartmentCity =cityInfo;
                }
            }catch (Exception e){}
        }
        // Reached when nothing was saved, the JSON failed to parse (the exception is swallowed
        // above), or the saved city had no URL.
        if(currentSelectLongApartmentCity == null) {
            String searchConfigData = PreferenceUtils.getString("searchConfigData", null);
            HotelSearchDataListItem longApartmentConfig = null;
            if (!StringUtil.isEmpty(searchConfigData)) {
                try {
                    HotelSearchDataList hotelSearchDataList = JsonUtil.fromJson(searchConfigData, HotelSearchDataList.class);
                    if (hotelSearchDataList != null && !StringUtil.isEmpty(hotelSearchDataList.getDataList())) {
                        // Only the first item with isShowLongRent counts; later ones are ignored.
                        for (HotelSearchDataListItem h : hotelSearchDataList.getDataList()) {
                            if (h.isShowLongRent()) {
                                longApartmentConfig = h;
                                break;
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // A config item without a default city name is treated the same as having no config.
            if (longApartmentConfig != null && longApartmentConfig.getDefaultCityName() != null) {
                CityInfo longInfo = new CityInfo();
                longInfo.setCityName(longApartmentConfig.getDefaultCityName());
                longInfo.setLongRentRedirectUrl(longApartmentConfig.getRedirectUrl());
                currentSelectLongApartmentCity = longInfo;
            }
            else {
                Logger.log("testlong", "获取长租城市数据失败！");
                currentSelectLongApartmentCity = CityInfo.getDefultShanghai();
            }
            setCityDisplayName(currentSelectLongApartmentCity.cityName, R.color.color_333333);
        }
        else {
            //如果上次选的是附近的，就要用缓存的
            String showCity = currentSelectLongApartmentCity.cityName;
            // A city chosen by location (sortBy Distance) shows its saved location text instead of
            // the city name, when that text is present.
            if("Distance".equalsIgnoreCase(currentSelectLongApartmentCity.getSortBy()) && !StringUtil.isEmpty(currentSelectLongApartmentCity.getShowText()))
                showCity = currentSelectLongApartmentCity.getShowText();
            setCityDisplayName(showCity, R.color.color_333333);
        }

    }

    /**
     * Uses the located city whenever AppUtils.currentLocation has show text. Otherwise it restores
     * lastSearchNEWCity and checks it against this type's city list, and GenerateNewLastCity is
     * the last fallback.
     */
    private void initHourRoomCityInfo(){

        if (cityControl == null) cityControl = new CityDataFilter(mContext);
        if((AppUtils.currentLocation != null && AppUtils.currentLocation.getShowText() != null))
        {//有下面定位，就使用定位城市
            currentSelectCityInfo = this.cityControl.getLocatedCity(filterType);
        }
        else
        {
            String setCityNewInfo = PreferenceUtils.getString("lastSearchNEWCity", null);
            if(!StringUtil.isEmpty(setCityNewInfo)){
                try{
                    currentSelectCityInfo = JsonUtil.fromJson(setCityNewInfo, CityInfo.class);
                    // A restored city without a name skips validation but is still kept.
                    if(currentSelectCityInfo != null && !TextUtils.isEmpty(currentSelectCityInfo.cityName)){
                        checkHourRoomCityValid();
                    }
                }catch (Exception e){}
            }
        }
        // Covers an empty preference and a parse failure, both of which leave the field null.
        if(currentSelectCityInfo == null)
            currentSelectCityInfo = CityInfo.GenerateNewLastCity();

        // Shows getShowText, which checkHourRoomCityValid set to the city name for a valid city.
        setCityDisplayName(currentSelectCityInfo.getShowText(), R.color.color_333333);
    }

    /**
     * Takes the saved city for this filterType from cityControl, or its default city if there is
     * none or it has no name, and shows its show text.
     */
    private void initNewHotelCommonCityInfo(){

        // Read before getSavedCity. The preference is seeded with this city only when it was empty
        // on entry.
        String oldCityStr = PreferenceUtils.getString("lastSearchNEWCity", null);
        currentSelectCityInfo = cityControl.getSavedCity(filterType);

        if(currentSelectCityInfo == null||(currentSelectCityInfo != null && TextUtils.isEmpty(currentSelectCityInfo.getCityName())))
            currentSelectCityInfo = cityControl.getDefaultCity(filterType);

        String displayNameString = currentSelectCityInfo.getShowText();
        if(TextUtils.isEmpty(oldCityStr)&& currentSelectCityInfo != null){
            PreferenceUtils.putString("lastSearchNEWCity", JsonUtil.toJson(currentSelectCityInfo));
        }
        setCityDisplayName(displayNameString, R.color.color_333333);
    }


    /**
     * A city valid for filterType gets its show text set to its name. An invalid one is replaced
     * by cityControl's default city for type 3.
     */
    private void checkHourRoomCityValid(){
        if(cityControl == null) cityControl = new CityDataFilter(mContext);
        if(cityControl.isCityValid(currentSelectCityInfo , filterType )){
            currentSelectCityInfo.setShowText(currentSelectCityInfo.cityName);
        }
        else{
            if(cityControl != null){
                currentSelectCityInfo = cityControl.getDefaultCity(3);
            }else
                currentSelectCityInfo = CityInfo.GenerateNewLastCity();
        }
    }

    /** True from startLocation until the located city (or the failure) is told. */
    private boolean isLocating;

    /**
     * Starts the helper and shows grey waiting text; transCityEntity stays transcity_null until
     * OnNewLocationCityInfo delivers the result.
     */
    public void startLocation() {
        isLocating = true;
        locationHelper.start();
        setCityDisplayName("正在获取当前位置", R.color.color_666666);
        this.transCityEntity.type = "transcity_null";
    }

    /**
     * Applies AppUtils.currentLocation after a successful fix. Type 10 looks the located city name
     * up in the long-apartment list, while other types take cityControl's located city. A missing
     * location or an empty list goes to isCorrectCityCode(null), which shows the failure dialog.
     */
    private void setLocationMsg(){
        if(filterType == 10) { // 如果定位在长租公寓支持的城市列表里，则显示距离城市
            List<CityInfo> longApartmentCityList = cityControl.getCityList(filterType);
            boolean isInList = false;
            if(StringUtil.isEmpty(longApartmentCityList) || AppUtils.currentLocation == null || StringUtil.isBlank(AppUtils.currentLocation.cityName)) {
                this.isCorrectCityCode(null);//定位失败
                return;
            } else {
                for(CityInfo city : longApartmentCityList) {
                    // The match ignores case, and the first matching entry wins.
                    if(AppUtils.currentLocation.cityName.equalsIgnoreCase(city.cityName)) {
                        currentSelectLongApartmentCity = city;
                        if(!StringUtil.isEmpty(AppUtils.currentLocation.geoinfo)) {
                            // geoinfo is split on the pipe into exactly two parts, which are
                            // parsed as doubles and appended as lons and lats. Example: geoinfo
                            // 121.47|31.23 on a URL without ? gives url?lons=121.47&lats=31.23,
                            // and a URL that already has ? gets &lons=121.47&lats=31.23.
                            String[] array = AppUtils.currentLocation.geoinfo.split("\\|");
                            if(!StringUtil.isEmpty(array) && array.length == 2 && currentSelectLongApartmentCity.getLongRentRedirectUrl() != null){
                                if(currentSelectLongApartmentCity.getLongRentRedirectUrl().contains("?")){
                                    currentSelectLongApartmentCity.setLongRentRedirectUrl( currentSelectLongApartmentCity.getLongRentRedirectUrl()+"&");
                                }else currentSelectLongApartmentCity.setLongRentRedirectUrl( currentSelectLongApartmentCity.getLongRentRedirectUrl()+"?");
                                currentSelectLongApartmentCity.setLongRentRedirectUrl( currentSelectLongApartmentCity.getLongRentRedirectUrl() + "lons="+Double.valueOf(array[0])+ "&lats="+Double.valueOf(array[1]));
                            }
                        }

                        // The list entry is marked as a distance choice and saved under
                        // lastSearchCityApartmentLongNew, so initLongApartmentCity later shows its
                        // location text.
                        currentSelectLongApartmentCity.setShowText(AppUtils.currentLocation.getShowText());
                        currentSelectLongApartmentCity.setSortBy("Distance");
                        setCityDisplayName(AppUtils.currentLocation.getShowText(), R.color.color_333333);
                        isInList = true;
                        transCityEntity.type = "transcity_distance";
                        PreferenceUtils.putString("lastSearchCityApartmentLongNew",
                                JsonUtil.toJson(currentSelectLongApartmentCity));
                        break;
                    }
                }
                // 如果定位城市不在长租列表中则显示定位城市
                if(!isInList) {
                    setCityDisplayName(AppUtils.currentLocation.getShowText(), R.color.color_333333);
                    if(pageOneCityViewListener != null)
                        pageOneCityViewListener.onLocateFinished(false);
                }
            }
        } else {
            // For every type other than 10, only show text on the location is needed.
            if(AppUtils.currentLocation == null || TextUtils.isEmpty(AppUtils.currentLocation.getShowText())) {
                this.isCorrectCityCode(null);
                return;
            }
            setCityDisplayName(AppUtils.currentLocation.getShowText(), R.color.color_333333);

            // True only when an earlier choice had show text that differs, ignoring case, from the
            // located text. Example: an earlier choice of city A, with location text for city B,
            // notifies the listener; a first fix with no earlier choice does not.
            boolean changeCity= false;
            if(currentSelectCityInfo != null && !StringUtil.isEmpty(currentSelectCityInfo.getShowText())){
                if(!currentSelectCityInfo.getShowText().equalsIgnoreCase( AppUtils.currentLocation.getShowText())){
                    changeCity = true;
                }
            }
            // This aliases the shared AppUtils.locationCityInfo object, so setting sortBy below also
            // changes that shared instance.
            currentSelectCityInfo = cityControl.getLocatedCity(filterType);
            // Marking the selection as Distance makes clickChangeCity send transcity_distance to
            // the picker.
            currentSelectCityInfo.setSortBy("Distance");
            transCityEntity.type = "transcity_distance";
            PreferenceUtils.putString("lastSearchNEWCity", JsonUtil.toJson(currentSelectCityInfo));
            if(changeCity && pageOneCityViewListener != null)
                pageOneCityViewListener.onCitySelected(currentSelectCityInfo);
        }
    }

    /**
     * Size is in dip: fewer than 4 characters gives 22, more than 13 gives 14, and anything else,
     * including an empty or null name, gives 18. Example: a 2-character name gets 22, a
     * 9-character one 18 and a 20-character one 14.
     */
    private void setCityDisplayName(String name, int color) {
        int textSize = 18;
        if(!StringUtil.isEmpty(name) && name.length() < 4){
            textSize = 22;
        }
        else if(!StringUtil.isEmpty(name) && name.length() > 13){
            textSize = 14;
        }
        // color is a resource id, resolved through ContextCompat.
        cityNameTv.setTextColor(ContextCompat.getColor(mContext, color));
        cityNameTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
        cityNameTv.setText(name);
    }

    /**
     * An empty code returns false after showing a failure dialog whose confirm button opens the
     * picker. Both calls in this view pass null, so here the dialog is always shown.
     */
    private boolean isCorrectCityCode(String cityCode) {
        if(StringUtil.isEmpty(cityCode)) {
            DialogBuilder.getInstance().createDialog(mContext, null, null, "定位失败，请从城市列表选择您需要查询的城市",
                    "取消", null,
                    "确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            clickChangeCity();
                        }
                    }).show();
            return false;
        }
        return true;
    }

    /**
     * One listener for all three views, dispatched by view id; the two location views share a
     * branch.
     */
    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            switch (v.getId()){
                case R.id.cvHotelSearchPageOneCityNamTv:
                    TrackUtil.trackClick(mContext, pageNumStr+"002");
                    clickChangeCity();
                    break;
                case R.id.cvHotelSearchPageOneLocationTv:
                case R.id.llHotelSearchPageOneLocation:
                    TrackUtil.trackClick(mContext, pageNumStr+"003");
                    EventTracker.track(pageNum, "018", null);
                    // A tap while a fix is pending is still tracked but starts no second request.
                    if(isLocating)
                        return;
                    startLocation();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Builds transCityEntity from the selection for the current type and opens
     * QueryCityNewFragment with it. A pick comes back through onChangeCity(CityInfo), and a cancel
     * does nothing. A distance choice sends transcity_distance and leaves cityInfo unchanged,
     * while a named city sends transcity_city with that city.
     */
    private void clickChangeCity(){
        EventTracker.track(pageNum, "017", null);
        if (filterType == 10) {
            if (currentSelectLongApartmentCity != null) {
                if ("Distance".equals(currentSelectLongApartmentCity.getSortBy())){
                    this.transCityEntity.type = "transcity_distance";
                }else {
                    this.transCityEntity.type = "transcity_city";
                    this.transCityEntity.cityInfo = currentSelectLongApartmentCity;
                }
            }
            else
                this.transCityEntity.type = "transcity_null";
        } else {
            if (currentSelectCityInfo != null){
                if ("Distance".equals(currentSelectCityInfo.getSortBy())){
                    this.transCityEntity.type = "transcity_distance";
                }else {
                    this.transCityEntity.type = "transcity_city";
                    this.transCityEntity.cityInfo = currentSelectCityInfo;
                }
            }
            else
                this.transCityEntity.type = "transcity_null";
        }
        // Any exception while creating or showing the fragment is swallowed, and the picker then
        // does not open.
        try {
            QueryCityNewFragment.GetInstance(new QueryCityNewFragment.SelectionListener() {
                @Override
                public void onCitySelected(CityInfo cityInfo) {
                    onChangeCity(cityInfo);
                }

                @Override
                public void onCancel() {
                }
            },filterType, pageNumStr, this.transCityEntity).show(fragmentManager, null);
        }catch (Exception e){}

    }

    /**
     * Never returns null. Type 10 yields the resolved long-apartment city or an empty CityInfo;
     * other types yield the selection or GenerateNewLastCity.
     */
    public CityInfo getCurrentCity(){
        if(filterType == 10){
            CityInfo cityInfo = getCurrentLongApartmentCity();
            if(cityInfo == null) cityInfo =  new CityInfo();
            return cityInfo;
        }else{
            if(currentSelectCityInfo != null)
                return currentSelectCityInfo;
            else return CityInfo.GenerateNewLastCity();
        }
    }

    public void setPageNumStr(String pageNumStr) {
        this.pageNumStr = pageNumStr;
    }


    /**
     * Page id passed to EventTracker; it is empty until set.
     */
    public void setPageNum(String pageNum) {
        this.pageNum = pageNum;
    }

    private String pageNum="";

    /**
     * Returns the type 10 selection unchanged when it has a redirect URL. Otherwise, with a
     * non-empty list, a named selection is swapped for the list entry with the same name (and kept
     * if none matches). With no selection, the entry named 上海 or else the first entry is taken. An
     * empty list returns the field unchanged, possibly null.
     */
    private CityInfo getCurrentLongApartmentCity() {
        if(currentSelectLongApartmentCity != null && !StringUtil.isEmpty(currentSelectLongApartmentCity.getLongRentRedirectUrl())) {
            return currentSelectLongApartmentCity;
        }
        List<CityInfo> longApartmentCityList = cityControl.getCityList(filterType);
        if(!StringUtil.isEmpty(longApartmentCityList)) {
            if(currentSelectLongApartmentCity != null && !StringUtil.isEmpty(currentSelectLongApartmentCity.cityName)) {
                for (CityInfo cityInfo : longApartmentCityList) {
                    if (currentSelectLongApartmentCity.cityName.equalsIgnoreCase(cityInfo.cityName)) {
                        currentSelectLongApartmentCity = cityInfo;
                        break;
                    }
                }
            } else {
                for (CityInfo cityInfo : longApartmentCityList) {
                    if ("上海".equalsIgnoreCase(cityInfo.cityName)) {
                        currentSelectLongApartmentCity = cityInfo;
                        break;
                    }
                }
                if(currentSelectLongApartmentCity == null)
                    currentSelectLongApartmentCity = longApartmentCityList.get(0);
            }
        }

        return currentSelectLongApartmentCity;
    }

    /**
     * Clearing isLocating first lets a later tap start a new fix. Success uses
     * AppUtils.currentLocation in setLocationMsg, not the cityInfo passed in, and isReg decides
     * whether the failure path shows a dialog.
     */
    @Override
    public void OnNewLocationCityInfo(CityInfo cityInfo, boolean isReg) {
        isLocating = false;

        if(cityInfo != null) {
            Logger.d("定位","新版查询页定位成功：" + cityInfo.toString());
            setLocationMsg();
        }
        else {
            Logger.d("定位","新版查询页定位失败");
            refreshErrorLocation(isReg);
        }
    }

    /**
     * Clears both selections and shows grey failure text. Only when returnTipDialog is true does
     * it show a dialog, checking no network first, then location services off, then missing
     * permission. The services dialog sends cancel to the picker and its other button to the
     * system location settings; the other dialogs open the picker on confirm.
     */
    private void refreshErrorLocation(boolean returnTipDialog){
        setCityDisplayName("定位失败", R.color.color_666666);
        currentSelectCityInfo = null;
        currentSelectLongApartmentCity = null;
        this.transCityEntity.type = "transcity_null";
        if(!returnTipDialog)return;

        if(!NetworkUtils.isNetworkAvailable(mContext)){
            DialogBuilder.getInstance().createDialog(mContext, null, null, "当前网络连接失败，暂时无法获得定位",
                    "取消", null,
                    "确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            clickChangeCity();
                        }
                    }).show();
        }
        else if(!NetworkUtils.isLocationEnabled(MyApplication.getInstance().getApplicationContext())){
            DialogBuilder.getInstance().createDialog(mContext, null, null, "请前往设置/安全和位置/定位服务, 允许访问您的位置信息",
                    "取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            currentSelectLongApartmentCity = null;
                            clickChangeCity();
                        }
                    },
                    "设置", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent callGPSSettingIntent = new Intent(
                                    android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                            mContext.startActivity(callGPSSettingIntent);
                        }
                    }).show();
        }
        else {

            // The checker is created lazily and only for an Activity context; without one the
            // permission is treated as granted.
            if(permissionManager == null && mContext instanceof Activity)
                permissionManager = new PermissionChecker((Activity) mContext);
            // If the coarse-location permission is present, the failure is put down to the network
            // and the no-network message is shown.
            if(permissionManager == null||permissionManager.hasPermission("android.permission.ACCESS_COARSE_LOCATION")) {

                DialogBuilder.getInstance().createDialog(mContext, null, null, "当前网络连接失败，暂时无法获得定位",
                        "取消", null,
                        "确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                clickChangeCity();
                            }
                        }).show();
            }
            else{
                DialogBuilder.getInstance().createDialog(mContext, null, null, "未开启网络定位权限，暂时无法获得定位",
                        "取消", null,
                        "确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                clickChangeCity();
                            }
                        }).show();
            }
        }
    }

    /**
     * Created on the first failure that reaches the permission check.
     */
    PermissionChecker permissionManager;
    @Override
    public void onLocationChanged(AMapLocation aMapLocation, boolean isReLoaction) {

    }

    // 按城市编码查询城市并切换
    public void onChangeCity(String cityCode){
        // Looks the code up in the Room city table for the current filterType and applies the
        // first row. An empty code, a query error or no matching row leaves the selection
        // unchanged.
        if(TextUtils.isEmpty(cityCode)) return;

        List<CityInfo> cityInfoList = null;
        try {
            cityInfoList = RoomInfoDataBase.getInstance(MyApplication.getInstance()).getCityDao().queryByCityCode(cityCode,filterType);
        } catch (Exception e) {}
        if(cityInfoList != null && cityInfoList.size() > 0) {
            onChangeCity(cityInfoList.get(0));
            // The list is cleared only after its first item has been handed on.
            cityInfoList.clear();
        }
    }
    /**
     * 改变城市
     */
    public void onChangeCity(CityInfo cityInfo){
        // Null input returns before any tracking.
        if(cityInfo == null)
            return;

        // Tracks event 013 when the city's group is 当前 and 012 otherwise, with the filter type and
        // city name attached; a tracking error does not stop the change.
        try {
            TalkingData talkData = new TalkingData();
            TrackUtil.putFilterType(filterType, talkData);
            talkData.putData("cityname",cityInfo.cityName);

            if("当前".equals(cityInfo.getGroup())){
                EventTracker.track(pageNum, "013", talkData.getMap());
            }
            else{
                EventTracker.track(pageNum,  "012", talkData.getMap());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Type 10 stores the pick directly and does not notify the listener.
        if(filterType == 10) {
            this.currentSelectLongApartmentCity = cityInfo;
        }
        else {
            // 同一城市时由监听方确认区域变化后才通知
            boolean sameCity = currentSelectCityInfo != null &&
                    (TextUtils.isEmpty(cityInfo.getCityName())
                            || cityInfo.getCityName().equalsIgnoreCase(currentSelectCityInfo.getCityName()));
            // The listener hears onCitySelected for a different city. For the same city it does so
            // only if confirmDistrictChange, given both district names and the search key and
            // value, returns true. A pick with no city name counts as the same city.
            if(!sameCity
                    || (pageOneCityViewListener != null && pageOneCityViewListener.confirmDistrictChange(currentSelectCityInfo.getSelectedDistrictName(),
                                    cityInfo.getSelectedDistrictName(),
                                    cityInfo.getSearchKey(),
                                    cityInfo.getSearchValue()))) {
                if(pageOneCityViewListener != null)
                    pageOneCityViewListener.onCitySelected(cityInfo);

            }
        }
        // Runs for every type, so a type 10 pick also replaces the common selection.
        currentSelectCityInfo = cityInfo;
        String showMessageNameStr = null;
        // currentSelectCityInfo is now the passed object, so the sortBy written here changes the
        // caller's CityInfo too. An empty sortBy shows the name and sends transcity_city; any
        // other value becomes Distance and shows the show text.
        if(StringUtil.isEmpty(cityInfo.getSortBy())){
            transCityEntity.type ="transcity_city";
            currentSelectCityInfo.setSortBy("");
            showMessageNameStr = cityInfo.getCityName();
        }
        else{
            transCityEntity.type ="transcity_distance";
            currentSelectCityInfo.setSortBy("Distance");
            showMessageNameStr = cityInfo.getShowText();
        }
        this.transCityEntity.cityInfo = cityInfo;
        setCityDisplayName(showMessageNameStr, R.color.color_333333);
        // Persists under the key that the matching restore path reads.
        if(filterType == 10)
            PreferenceUtils.putString("lastSearchCityApartmentLongNew",
                    JsonUtil.toJson(currentSelectLongApartmentCity));
        else PreferenceUtils.putString("lastSearchNEWCity",
                JsonUtil.toJson(currentSelectCityInfo));

    }

    /**
     * GONE rather than INVISIBLE, so the location control takes no space when hidden.
     */
    public void showLocation(boolean showLocationBtn) {
        llLocation.setVisibility(showLocationBtn ? VISIBLE : GONE);
    }

    /**
     * onLocateFinished is only ever called with false, for a located city outside the
     * long-apartment list. confirmDistrictChange is only asked about picks of the same city.
     */
    public interface PageOneCityViewListener{
        // 同一城市下区域变化时，返回是否需要通知城市变化
        boolean confirmDistrictChange(String oldDistrict, String currentDistrict, String searchKey, String searchValue);
        //定位结束
        void onLocateFinished(boolean success);
        //有城市变化了
        void onCitySelected(CityInfo cityInfo);
    }

    /**
     * Releases the location helper; the owner calls this when the page is torn down.
     */
    public void onDestory() {
        if(locationHelper != null)
            locationHelper.destroy();
    }
}
