/*
 * Shows hotels as price-tagged markers on an AMap 2D map, with a bottom list, a search bar, a
 * filter bar and a quick-tag bar. onCreate builds the query from the intent or saved state, then
 * seeds the map from a list handed over through DateUtil or by loading hotels by id. Each finished
 * camera move reverse-geocodes the centre to track the city. After a move of 200 m or a half-level
 * zoom, hotels reload by city when a promotion type is set, otherwise by the visible bounds. The
 * bars edit the shared filter selections, requestHotelList turns them into query fields, and
 * results replace hotels and markers together.
 */
package com.almenex.hotel.map;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.AMapUtils;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.LocationSource;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.MapsInitializer;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.LatLngBounds;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeAddress;
import com.amap.api.services.geocoder.GeocodeQuery;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.bumptech.glide.Glide;
import com.pelvevik.Common.AbstractBaseActivity;
import com.pelvevik.Common.AppUtils;
import com.pelvevik.Common.EventTracker;
import com.pelvevik.Common.NetworkUtil;
import com.pelvevik.Common.NetworkUtils;
import com.pelvevik.Common.PreferenceUtils;
import com.pelvevik.Common.StringUtil;
import com.pelvevik.Common.StringUtils;
import com.pelvevik.Common.ToastUtil;
import com.pelvevik.R;
import com.pelvevik.entity.HotelInfo;
import com.pelvevik.entity.HotelQueryEntity;
import com.pelvevik.hotel.fragment.SelectRoomDateFragment;
import com.almenex.common.DateUtil;
import com.almenex.common.TrackUtil;
import com.almenex.common.dialog.DialogBuilder;
import com.almenex.home.entity.ActivityCouponResp;
import com.almenex.home.entity.CommonSearchResult;
import com.almenex.home.entity.LastRoomInviolableRightsCheckingResp;
import com.almenex.home.entity.LastRoomInviolableRightsCountDownResp;
import com.almenex.home.entity.QuickFilterTagEntity;
import com.almenex.hotel.hotellistv2.HotelListPresenter;
import com.almenex.hotel.hotellistv2.model.HotelListNoticeData;
import com.almenex.hotel.hotellistv2.view.CVHotelListFilterBar;
import com.almenex.hotel.hotellistv3.fliter.FilterDataManager;
import com.almenex.hotel.hotellistv3.fliter.model.FilterData;
import com.almenex.hotel.hotellistv3.fliter.model.FilterItemData;
import com.almenex.hotel.hotellistv3.fliter.model.FilterRequestModel;
import com.almenex.hotel.hotellistv3.list.model.GetHotelListExtraQuickSiftTagsResp;
import com.almenex.hotel.hotellistv3.list.model.GetProcessGuidanceResponse;
import com.almenex.hotel.hotellistv3.list.model.HotelInfo79;
import com.almenex.hotel.hotellistv3.list.model.HotelListAlertResponse;
import com.almenex.hotel.hotellistv3.list.model.HotelListRespone;
import com.almenex.hotel.hotellistv3.list.model.HotelListShortcutFilterDropListResponse;
import com.almenex.hotel.hotellistv3.list.model.QuickFilterTagEntity79;
import com.almenex.hotel.hotellistv3.list.model.QuickTagFilterItem79;
import com.almenex.hotel.hotellistv3.list.view.CVHotelListFilterBar79;
import com.almenex.hotel.hotellistv3.list.view.CVHotelListQuickTags79;
import com.almenex.hotel.hotellistv3.list.view.CVHotelListSearchBar79;
import com.almenex.hotel.hotellistv3.notice.model.ActivityContentItem;
import com.almenex.hotel.loader.HotelStyleImageLoader;
import com.almenex.hotel.map.view.CVMapBottomHotelsV2;
import com.almenex.hotel.model.GetHotelStyleImageResponse;
import com.almenex.hotel.model.HotelListAdvertisingList;
import com.almenex.hotel.model.HotelListHotels;
import com.almenex.hotel.model.HotelStyleH5;
import com.almenex.hotel.model.HotelStyleImageModel;
import com.almenex.hotel.model.RendHotelList;
import com.almenex.model.city.CityInfo;
import com.almenex.new_hotel.BaseNewHotelDetailActivity;
import com.almenex.new_hotel.detail.HotelDetailNavigator;
import com.almenex.permission.PermissionChecker;
import com.almenex.permission.PermissionRequest;
import com.almenex.util.HotelStyleUtils;
import com.almenex.util.Logger;
import com.almenex.location.LocationHelper;
import com.almenex.widget.TriangleView.AdownTriangleView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Uses context, dialog, fm, pageNumStr and pageNum without declaring them, so they are inherited
 * through AbstractBaseActivity.
 */
public class MapHotelActV2 extends AbstractBaseActivity {
    private MapView mapView;
    private CVMapBottomHotelsV2 bottomHotelsView;
    private CVHotelListSearchBar79 searchBar;
    private CVHotelListFilterBar79 filterBar;
    /**
     * A second filter bar whose visibility always follows filterBar; when shown it only gets
     * showSortView and no listener.
     */
    private CVHotelListFilterBar79 hinFilterBar;
    private CVHotelListQuickTags79 quickTagBar;
    private AMap aMap;
    private String cityName;
    private String cityCode;
    private String timeZone;
    private boolean isSupportDawnRoom;
    private int sourceType;
    private int cityType;
    private final String TAG = MapHotelActV2.class.getSimpleName();
    /**
     * Current results, in the order handed to bottomHotelsView.setData; the bottom list's
     * onItemClick index is used directly as an index into this list, so both must change together.
     */
    private List<HotelInfo> hotels = new ArrayList<>();
    /**
     * Hotel markers carry their HotelInfo as the marker object, while a search-centre marker
     * carries a LatLng; handlers tell them apart by that object type.
     */
    private List<Marker> markers = new ArrayList<>();
    /**
     * Replaced in initMap by the map's maximum zoom minus 5, so a maximum of 19 gives 14. It is
     * used for every single-point camera move.
     */
    private float defaultZoom = 16;
    /**
     * Stays true until the first onMapLoaded callback. Until then camera moves do not reload
     * hotels and a reverse geocode never clears the area fields.
     */
    private boolean isFirstLoad = true;
    private final int REQUEST_SEARCH = 1;
    /**
     * True while the bottom list is open; only then does picking a hotel in the list redraw the
     * markers to highlight it.
     */
    private boolean isBottomListShown = false;
    /**
     * Set by the locate button. The next location fix moves the camera only while this is true,
     * and every fix or blocked check sets it back to false.
     */
    private boolean isLocating = false;
    /**
     * The first refreshDates call only syncs dates and never reloads; every later call reloads
     * when the dates changed.
     */
    private boolean needRefreshDates = true;
    /**
     * Tracks the city under the map centre. It is filled by the camera and reverse-geocode
     * listeners and read by the search screen launch.
     */
    CityInfo cityInfo;
    /**
     * Last reverse-geocode result, passed to the search screen as the centre city name and code.
     */
    private RegeocodeAddress regeocodeAddress;
    GeocodeSearch geocodeSearch;
    private HotelQueryEntity hotelQuery;
    private String promotionType;
    private PermissionChecker permissionHelper;
    private View remindView;
    private ImageView remindCloseIv;
    private LocationSource.OnLocationChangedListener locationChangedListener;
    private AMapLocationClient locationClient;
    /**
     * All quick tags offered for the current city, from the v3 presenter's onQuickTags.
     */
    private List<QuickTagFilterItem79> quickTagItems;
    /**
     * The currently checked quick tags. They are fed into both the filter requests and the query
     * fields on every reload.
     */
    private List<QuickTagFilterItem79> selectedQuickTags;
    /**
     * Forced true when the query has IsTARSQuery "1" or sourceType is 6, and then passed to the
     * bounds request.
     */
    private boolean isYaGaoHotelSearch;
    /**
     * Default for the sourceType extra when the intent carries none.
     */
    private final int SOURCE_TYPE_SEARCH = 1;
    private final int SOURCE_TYPE_MAP = 2;

    /**
     * Handles the hotels-by-id load and the visible-bounds request; its callbacks come from
     * createHotelListListener.
     */
    private HotelListPresenter hotelListPresenter;
    /**
     * Handles quick tags and the city-based request; its callbacks come from
     * createListPresenterListener.
     */
    private com.almenex.hotel.hotellistv3.list.HotelListPresenter hotelListV3Presenter;
    private Date checkInDate;
    private Date checkOutDate;
    /**
     * Selected minimum and maximum price items from the filter bar. Their search values go into
     * hotelQuery and the filter requests, and a quick tag with key MinPrice or MaxPrice can
     * override them in the query.
     */
    private FilterItemData minPriceItem;
    private FilterItemData maxPriceItem;
    /**
     * Non-price, non-brand filter items from the filter bar, plus any that addQuickTagFilter
     * matched by display name.
     */
    private List<FilterItemData> otherFilterItems;
    /**
     * Brand and style items from the filter bar's price and brand panel, joined into
     * hotelQuery.hotelStyle.
     */
    private List<FilterItemData> priceBrandItems;
    /**
     * Cleared and rebuilt by buildFilterRequests before each request; requestHotelList may then
     * append a poi entry.
     */
    private List<FilterRequestModel> filterRequests = new ArrayList<>();
    /**
     * Camera zoom and centre at the last camera-driven reload. They move only when a reload fires,
     * so small pans add up against the same reference point until they pass the threshold.
     */
    private float lastZoom;
    private LatLng lastCenter = null;
    /**
     * Marks a reload caused by a filter change while an area code was set. If that load fails or
     * returns no hotels, the camera is recentred on the city by geocoding, and the flag is cleared
     * after each load.
     */
    private boolean needReloadHotels;
    /**
     * Optional search filter from the caller; its HotelListFilterItem is sent with city requests
     * and the whole object with bounds requests.
     */
    private CommonSearchResult searchResult;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // These prefix the tracking event ids, so pageNumStr + "001" sends the event "704001".
        pageNumStr = "704";
        pageNum = "704";
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_hotel_map_mode_v2);

        EventTracker.getInstance().reset();
        // Refreshes the cached hotel style images when needed. Once they arrive, every marker is
        // redrawn unselected so icons and colours use the new styles.
        if (HotelStyleImageLoader.needRefresh(HotelStyleImageLoader.getCachedStyle())) {
            HotelStyleImageLoader loader = new HotelStyleImageLoader(this, new HotelStyleImageLoader.HotelStyleImageListener() {
                @Override
                public void onStyleImageLoaded(GetHotelStyleImageResponse respone) {
                    if (respone != null) {
                        showPriceMarkers(null);
                    }
                }
            });
            loader.load();
        }
        // Order matters: mapView must be found in bindViews before initMap calls getMap. initMap
        // must run before loadHotelData, because a handed-over list goes straight to
        // addHotelMarkers on aMap.
        parseIntent(savedInstanceState);
        bindViews(savedInstanceState);
        bindListeners();

        hotelListPresenter = new HotelListPresenter(context, createHotelListListener(), dialog);
        hotelListV3Presenter = new com.almenex.hotel.hotellistv3.list.HotelListPresenter(context,dialog,createListPresenterListener());
        initMap();
        loadHotelData();
    }

    /**
     * After this method hotelQuery is never null, which later code relies on when it writes fields
     * without checking.
     */
    private void parseIntent(Bundle savedInstanceState) {
        Intent intent = getIntent();
        // sourceType 3 and 6 are also compared literally later: 3 suppresses the too-many-results
        // banner and 6 forces the IsTARSQuery mode.
        sourceType = intent.getIntExtra("sourceType", SOURCE_TYPE_SEARCH);
        cityType = intent.getIntExtra("cityType", -1);
        isSupportDawnRoom = intent.getBooleanExtra("isSupportDawnRoom", true);
        isYaGaoHotelSearch = intent.getBooleanExtra("isYaGaoHotelSearch", false);

        // A restored query takes precedence over the intent bundle, so a recreated activity keeps
        // its own query rather than the launch one.
        if (savedInstanceState != null) {
            hotelQuery = savedInstanceState.getParcelable(HotelQueryEntity.class.getSimpleName());
            if (hotelQuery != null && "1".equals(hotelQuery.IsTARSQuery)) {
                isYaGaoHotelSearch = true;
            }
        } else {
            Bundle bundle = intent.getBundleExtra("bundle");
            if (bundle != null) {
                // The bundle must be given the entity's class loader before getParcelable, or
                // Android cannot recreate the custom Parcelable.
                bundle.setClassLoader(HotelQueryEntity.class.getClassLoader());
                hotelQuery = bundle.getParcelable("DATA");
            }
        }
        if (hotelQuery != null && ("1".equals(hotelQuery.IsTARSQuery) || sourceType == 6)) {
            isYaGaoHotelSearch = true;
        }
        promotionType = intent.getStringExtra("ParameterType");

        if (hotelQuery == null) {
            hotelQuery = new HotelQueryEntity();
        }
        // The flag and the query are kept in step in both directions, so later requests see
        // IsTARSQuery "1" whenever the flag is set.
        if (isYaGaoHotelSearch || sourceType == 6) {
            hotelQuery.IsTARSQuery = "1";
        }
        // A cityType of -1 means the intent had none, so the query's own cityType is used.
        if (cityType < 0) {
            cityType = hotelQuery.cityType;
        }

        searchResult = (CommonSearchResult) intent.getSerializableExtra("hotelFilterSearchFilter");
    }

    private void bindViews(Bundle savedInstanceState) {
        searchBar = (CVHotelListSearchBar79) findViewById(R.id.actHotelMapSearchBar);
        filterBar = (CVHotelListFilterBar79) findViewById(R.id.actHotelMapFilterBar);
        hinFilterBar = (CVHotelListFilterBar79) findViewById(R.id.actHotelMapFilterBarHin);
        quickTagBar = findViewById(R.id.actHotelMapQuickTagBar);
        bottomHotelsView = findViewById(R.id.hotelMapModeBottomHotels);
        mapView = (MapView) findViewById(R.id.hotelMapModeMapView);

        remindView = findViewById(R.id.mapHeaderRemindView);
        remindCloseIv = (ImageView) findViewById(R.id.mapHeaderRemindCloseIv);

        mapView.onCreate(savedInstanceState);//创建地图
    }

    private void bindListeners() {
        remindCloseIv.setOnClickListener(remindCloseListener);
        bottomHotelsView.setListener(new CVMapBottomHotelsV2.OnHotelSelectListener() {
            @Override
            public void onItemClick(int index) {
                // Ignores indices outside the current hotels list, which can happen if the list
                // view still shows items after a reload.
                if (StringUtil.isEmpty(hotels) || index < 0 || index >= hotels.size()) {
                    return;
                }
                openHotelDetail(index);
            }

            @Override
            public void onLocateClick() {
                MapHotelActV2.this.onLocateClick();
            }

            @Override
            public void onHotelSelected(HotelInfo hotel) {
                // Redraws only while the list is open, highlighting the marker whose hotelID
                // matches the hotel now selected in the list.
                if (isBottomListShown) {
                    showPriceMarkers(hotel);
                }
            }
        });

        searchBar.setHotelListSearchBarListener(new CVHotelListSearchBar79.SearchBarListener() {
            @Override
            public void onBackClicked() {
                finish();
            }

            @Override
            public void onDateClicked() {
                showDatePicker();
            }

            @Override
            public void onSearchClicked() {
                TrackUtil.trackEvent(context, pageNumStr + "001");
                // Opens the place search screen with the current centre city; the chosen point
                // returns through onActivityResult under REQUEST_SEARCH.
                Intent intent = new Intent(context, MapHotelGaodeSearch.class);
                if (cityInfo != null) {
                    intent.putExtra("centerCityCode", cityInfo.getCityId());
                    intent.putExtra("centerCityName", cityInfo == null ? null : cityInfo.cityName);
                }
                if (regeocodeAddress != null) {
                    intent.putExtra("centerGaoDeCityName", regeocodeAddress.getCity());
                    intent.putExtra("centerGaodeCityCode", regeocodeAddress.getCityCode());
                }
                intent.putExtra("prePageNumStr", pageNumStr);
                startActivityForResult(intent, REQUEST_SEARCH);
                filterBar.closeAllView();
            }

            @Override
            public void onChangeMapClicked() {
                finish();
            }

            @Override
            public void onClearClicked() {
                searchBar.setSearchTvText(null);
            }
        });

        filterBar.setListFilterBarListener(new CVHotelListFilterBar79.ListFilterBarListener() {
            @Override
            public void onPriceBrandSelected(List<FilterItemData> selectedBrands, FilterItemData minPriceItem, FilterItemData maxPriceItem) {
                // An area code in the query means this filter reload may come back empty for the
                // area, so the flag lets the result handler recentre on the city.
                if(!StringUtil.isEmpty(hotelQuery.areaCode)){
                    needReloadHotels = true;
                }
                MapHotelActV2.this.minPriceItem = minPriceItem;
                MapHotelActV2.this.maxPriceItem = maxPriceItem;
                priceBrandItems = selectedBrands;
                // Quick tags are synced from the new filter selection before reloading, so
                // buildFilterRequests and resetPriceAndStyleFilters read the updated
                // selectedQuickTags.
                refreshQuickTags();
                reloadHotels();
            }

            @Override
            public void onOtherFilterSelected(List<FilterItemData> selectedItemDatas) {
                if(!StringUtil.isEmpty(hotelQuery.areaCode)){
                    needReloadHotels = true;
                }
                otherFilterItems = selectedItemDatas;
                refreshQuickTags();
                reloadHotels();
            }

            @Override
            public void onSortSelected(FilterItemData sortData) {
            }

            @Override
            public void onAreaFilterSelected(List<FilterItemData> selName) {
            }

            @Override
            public void onSortReplaced(FilterItemData sortData) {

            }
        });

        quickTagBar.setCvHotelListTagsListener(new CVHotelListQuickTags79.TagsListener() {
            @Override
            public void onTagChecked(List<QuickTagFilterItem79> selItemDatas, QuickTagFilterItem79 tagItem, boolean isReset) {
                if(!StringUtil.isEmpty(hotelQuery.areaCode)){
                    needReloadHotels = true;
                }
                onQuickTagChecked(selItemDatas, tagItem, isReset);
            }

            @Override
            public void onActivityContentsConfirmed(List<ActivityContentItem> selItemDatas, boolean isReset) {

            }

            @Override
            public void onDiscountActivitiesConfirmed(List<ActivityContentItem> selItemDatas, boolean isReset, String highestPrice) {

            }
        });
    }

    /**
     * Merges the price, brand and other filter selections and lets the tag bar work out which
     * quick tags now count as checked. Its returned list replaces selectedQuickTags.
     */
    void refreshQuickTags() {
        List<FilterItemData> selList = new ArrayList<FilterItemData>();

        if (!StringUtil.isEmpty(priceBrandItems)) {
            selList.addAll(priceBrandItems);
        }
        if (!StringUtil.isEmpty(otherFilterItems)) {
            selList.addAll(otherFilterItems);
        }

        selectedQuickTags = quickTagBar.updateTagsByFilterItemChange(selList);
    }

    private void initMap() {
        // Guards against setting up the map twice. Enabling my-location makes the map call
        // activate on the location source, which creates locationClient.
        if (aMap == null) {
            aMap = mapView.getMap();//初始化地图
            aMap.setLocationSource(createLocationSource());
            aMap.setMyLocationEnabled(true);
            aMap.getUiSettings().setZoomControlsEnabled(false);
            aMap.getUiSettings().setScaleControlsEnabled(true);
            aMap.setOnCameraChangeListener(createCameraChangeListener());
            aMap.setOnMarkerClickListener(createMarkerClickListener());
            aMap.setOnMapClickListener(createMapClickListener());
            defaultZoom = aMap.getMaxZoomLevel() - 5;
            lastZoom = defaultZoom;
            MapsInitializer.loadWorldGridMap(true);
        }
    }

    /**
     * updateDates runs first so checkInDate and checkOutDate are non-null before they are
     * formatted for the by-id request.
     */
    private void loadHotelData() {
        updateDates();
        filterBar.setPageNumStr(pageNumStr, pageNum);
        hotels.clear();
        // A list handed over through DateUtil is used once and then cleared, so the next map
        // screen does not reuse it. Its camera fit waits for onMapLoaded.
        if (!StringUtil.isEmpty(DateUtil.getHotelList())) {
            hotels.addAll(DateUtil.getHotelList());
            DateUtil.setHotelList(null);
            refreshHotelView();
        } else {
            String hotelIds = getIntent().getStringExtra("hotelIds");
            // The result arrives in onHotelsByIdsLoaded, which refreshes the view and fits the
            // camera to the markers.
            hotelListPresenter.loadHotelsByIds(hotelIds, AppUtils.dateFormat.format(checkInDate), AppUtils.dateFormat.format(checkOutDate));
        }
    }

    /**
     * Draws the markers, takes the city from the query and either shows already-checked quick tags
     * or requests the city's tags. It then loads filter data, and showFilterBar always calls
     * reloadHotels, so these first markers are soon replaced by a new request.
     */
    private void refreshHotelView() {
        addHotelMarkers();
        if (hotelQuery != null) {
            cityName = hotelQuery.cityName;
            cityCode = hotelQuery.cityCode;
        }
        if (selectedQuickTags != null && !StringUtil.isEmpty(selectedQuickTags)) {
            showQuickTags();
        } else {
            quickTagBar.setVisibility(View.GONE);
            loadHotelsByCity();
        }

        searchBar.intModeTitleStr(getResources().getString(R.string.str_426));
        loadFilterData();
    }

    /**
     * Only requests the quick tags for the city; the reply lands in onQuickTags. Nothing happens
     * while cityName is empty.
     */
    private void loadHotelsByCity() {
        if (StringUtil.isEmpty(cityName)) {
            return;
        }
        hotelListV3Presenter.requestQuickTags(cityName, sourceType);
    }

    private void showQuickTags() {
        quickTagBar.setVisibility(View.VISIBLE);
        quickTagBar.setData(selectedQuickTags, quickTagItems, null, null, null, null, pageNumStr, pageNum);
    }

    /**
     * Recomputes the default dates, writes them into the query and search bar, and reloads only
     * when this is not the first call and the dates changed.
     */
    private void refreshDates() {
        if (hotelQuery == null) {
            hotelQuery = new HotelQueryEntity();
        }
        boolean isDateChanged = updateDates();
        hotelQuery.checkInDate = AppUtils.dateFormat.format(checkInDate);
        hotelQuery.checkOutDate = AppUtils.dateFormat.format(checkOutDate);
        searchBar.setDate(checkInDate, checkOutDate, sourceType, isSupportDawnRoom, pageNumStr);

        if (!needRefreshDates) {
            if (isDateChanged) {
                reloadHotels();
            }
        }

        needRefreshDates = false;
    }

    /**
     * Compares the stored dates with the PreferenceUtils defaults as formatted strings, so
     * time-of-day differences do not count. If either date is null or differs, both are replaced
     * together and true is returned.
     */
    private boolean updateDates() {
        boolean isDateChanged = false;
        // Short-circuit order keeps a null checkInDate from reaching getDefaultCheckOutDate: a
        // null date ends the test before the check-out comparison runs.
        if (checkInDate == null || !AppUtils.dateFormat.format(checkInDate).equalsIgnoreCase(AppUtils.dateFormat.format(PreferenceUtils.getDefaultCheckInDate(sourceType, timeZone, isSupportDawnRoom)))
                || checkOutDate == null || !AppUtils.dateFormat.format(checkOutDate).equalsIgnoreCase(AppUtils.dateFormat.format(PreferenceUtils.getDefaultCheckOutDate(checkInDate, sourceType)))) {
            isDateChanged = true;
            checkInDate = PreferenceUtils.getDefaultCheckInDate(sourceType, timeZone, isSupportDawnRoom);
            checkOutDate = PreferenceUtils.getDefaultCheckOutDate(checkInDate, sourceType);
        }
        return isDateChanged;
    }

    private void loadFilterData() {
        Logger.debug("getFilterData", "筛选项   centerCityName=" + cityName);
        // Without a city there is nothing to filter by, so both bars are hidden and no hotels are
        // reloaded from here.
        if (StringUtil.isBlank(cityName)) {
            filterBar.setVisibility(View.GONE);
            hinFilterBar.setVisibility(View.GONE);
            return;
        }

        FilterData data = null;
        // Cached filter data is used only when the manager holds data for this exact city and
        // sourceType; otherwise a fresh load runs and showFilterBar waits for its callback.
        if (FilterDataManager.hasFilterData(cityName, sourceType)) {
            data = FilterDataManager.getInstance().getFilterData();
        }
        if (data == null) {
            FilterDataManager manager = new FilterDataManager(context);
            manager.setLoadCallback(new FilterDataManager.LoadCallback() {

                @Override
                public void onLoaded(boolean isSuccess) {
                    if (isSuccess) {
                        showFilterBar();
                    } else {
                        filterBar.setVisibility(View.GONE);
                        hinFilterBar.setVisibility(View.GONE);
                    }
                }
            });
            manager.loadFilterData(cityName, sourceType);
        } else {
            showFilterBar();
        }
    }

    private void showFilterBar() {
        // setBarDisplay decides whether this city and source support filtering in map mode. Both
        // bars are shown or hidden together, and the current selections are pushed back into the
        // bar.
        boolean isSupportFilter = filterBar.setBarDisplay(cityName, promotionType
                , sourceType, CVHotelListFilterBar.TYPE_MODE_MAP);
        if (isSupportFilter) {
            filterBar.setVisibility(View.VISIBLE);
            hinFilterBar.setVisibility(View.VISIBLE);
            hinFilterBar.showSortView();
            filterBar.initFilterBar(promotionType, cityName
                    , sourceType, null, otherFilterItems, priceBrandItems, null, selectedQuickTags
                    , minPriceItem, maxPriceItem, null);
        } else {
            filterBar.setVisibility(View.GONE);
            hinFilterBar.setVisibility(View.GONE);
        }
        // Runs in both branches, so loading filter data always ends in a hotel reload, even when
        // the bar stays hidden.
        reloadHotels();
    }

    private void onLocateClick() {
        TrackUtil.trackEvent(context,pageNumStr + "007");
        // Marks this as a user-requested fix, so the location callback moves the camera to it.
        isLocating = true;
        checkLocationAndLocate();
    }

    @NonNull
    private AMap.OnMapClickListener createMapClickListener() {
        return new AMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                TrackUtil.trackEvent(context,pageNumStr + "008");
                // Tapping empty map closes the bottom list and clears the highlighted marker.
                hideBottomList();
            }
        };
    }

    private void hideBottomList() {
        // Redraws every marker with no selection before closing the list.
        showPriceMarkers(null);
        isBottomListShown = false;
        bottomHotelsView.hideListViewWithAnim();
    }

    @NonNull
    private AMap.OnMarkerClickListener createMarkerClickListener() {
        return new AMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                TrackUtil.trackEvent(context,pageNumStr + "004");
                // Returning true consumes the tap, so the map's default marker handling, such as
                // showing the title, never runs.
                if (StringUtil.isEmpty(markers)) {
                    return true;
                }

                // Only hotel markers react; the search-centre marker's object is a LatLng and
                // falls through with no effect.
                if (marker.getObject() != null && marker.getObject() instanceof HotelInfo) {
                    HotelInfo hotelInfo = (HotelInfo) marker.getObject();
                    if (!isBottomListShown) {
                        isBottomListShown = true;
                        bottomHotelsView.showListViewWithAnim();
                    }
                    bottomHotelsView.setHotelIndex(hotelInfo.hotelID);
                    showPriceMarkers(hotelInfo);
                }
                return true;
            }
        };
    }

    /**
     * Rebuilds the icon of every hotel marker, enlarging only the one whose hotelID matches
     * hotelInfo. Passing null leaves all markers unselected.
     */
    private void showPriceMarkers(HotelInfo hotelInfo) {
        if (markers == null) {
            return;
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < markers.size(); i++) {
            // The builder is reused across markers and emptied first, so one hotel's text never
            // carries into the next.
            sb.delete(0, sb.length());
            Marker marker = markers.get(i);
            if (marker.getObject() != null && marker.getObject() instanceof HotelInfo) {
                HotelInfo info = (HotelInfo) marker.getObject();
                // A resvFlag of "0" or "-1" shows the sold-out text instead of a price.
                boolean isSoldOutHotel = "0".equals(info.resvFlag) || "-1".equals(info.resvFlag);
                String currencyCode = StringUtil.isEmpty(info.CurrencyCode) ? getString(R.string.str_rmb) : info.CurrencyCode;
                if (isSoldOutHotel) {
                    sb.append(getResources().getString(R.string.RoomStatus_2));
                } else {
                    // The price is rounded to a whole unit before formatting, so a lowestPrice of
                    // 299.5 reads as the currency code, then 300, then the suffix from the string
                    // resources.
                    sb.append(String.format("%s%s%s", currencyCode, String.valueOf(Math.round(info.lowestPrice)), getResources().getString(R.string.hoteldetail_qi)));
                }

                // The hotel IDs are compared case-insensitively, and a null selection or selection
                // ID never matches.
                final boolean isSelected = hotelInfo != null && hotelInfo.hotelID != null && hotelInfo.hotelID.equalsIgnoreCase(info.hotelID);
                final String priceStr = sb.toString();

                final boolean isSpecialHotel = info.CitySource == 2;
                HotelStyleImageModel styleModel = HotelStyleUtils.getStyleImageModel(HotelStyleImageLoader.getCachedStyle(), info.hotelStyleInt, isSpecialHotel);
                final String styleStr = HotelStyleUtils.getThemeColor(styleModel, isSpecialHotel);
                // The new icon is applied only in the Glide callback. When image loading is turned
                // off the loop builds the strings but no marker icon is replaced.
                if (!NetworkUtil.isImageLoadDisabled(context)) {
                    Glide.with(context).asBitmap().load(HotelStyleUtils.getIconUrl(styleModel)).dontAnimate().dontTransform().into(new CustomTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                            marker.setIcon(BitmapDescriptorFactory.fromBitmap(captureBitmap(createMarkerView(styleStr, priceStr, resource, isSpecialHotel, isSelected))));
                        }

                        @Override
                        public void onLoadCleared(@Nullable Drawable placeholder) {
                            marker.setIcon(null);
                        }
                    });
                }
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The MapView keeps its own state and must be told to save it alongside the activity.
        mapView.onSaveInstanceState(outState);//保存地图当前的状态
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Clears the area and location fields on every resume, so the next request is not limited
        // to an area or point picked earlier.
        if (hotelQuery != null) {
            hotelQuery.multipleGeo = null;
            hotelQuery.locationGeo = null;
            hotelQuery.areaCode = null;
            hotelQuery.areaName = null;
            hotelQuery.areaType = null;
            hotelQuery.distance = null;
        }
        refreshDates();
        mapView.onResume();
        // Registered again on each resume, but isFirstLoad makes only the first map load fit the
        // camera to the markers.
        aMap.setOnMapLoadedListener(new AMap.OnMapLoadedListener() {
            @Override
            public void onMapLoaded() {
                if (isFirstLoad) {
                    isFirstLoad = false;
                    moveCameraToMarkers();
                }
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        LocationHelper.onPageStart();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The bottom view's animations are stopped before the map is destroyed.
        bottomHotelsView.clearAnim();
        mapView.onDestroy();
        System.gc();
    }

    /**
     * Callbacks from the older presenter. Only the failure, dawn-room notice, bounds result and
     * by-id result callbacks act; the rest are empty.
     */
    @NonNull
    private HotelListPresenter.HotelListListener createHotelListListener() {
        return new HotelListPresenter.HotelListListener() {
            @Override
            public void onLoadStart() {

            }

            @Override
            public void onQuickFilterTags(QuickFilterTagEntity quickFilterTags) {

            }

            @Override
            public void onNoMoreData() {

            }

            @Override
            public void onLoadMoreFailed() {

            }

            @Override
            public void onLoadFailed() {
                // A failed filter reload with an area set recentres the camera on the city, and
                // the flag is cleared so this happens once.
                if(needReloadHotels){
                    geocodeCurrentCity();
                    needReloadHotels = false;
                }
                if (bottomHotelsView != null) {
                    bottomHotelsView.hideLoadingView();
                }
            }

            @Override
            public void onHotelListHotels(HotelListHotels ratesEntity) {
                // Warns only when dawn rooms are supported here, the service reports them closed
                // and a message is given.
                if (isSupportDawnRoom && !ratesEntity.isDawnRoomOpen() && !StringUtil.isEmpty(ratesEntity.getDawnRoomNotOpenText())) {
                    ToastUtil.show(getApplicationContext(), ratesEntity.getDawnRoomNotOpenText());
                }
            }

            @Override
            public void onMapHotelsLoaded(List<HotelInfo> hotels, List<HotelStyleH5> hotelStyle, int totalCnt, int filterCnt) {
                // Requests ask for 20 hotels, so a total above 20 means only part is shown. For
                // example, 35 found shows the banner, except for sourceType 3.
                if (totalCnt > 20 && sourceType != 3) {
                    remindView.setVisibility(View.VISIBLE);
                } else {
                    remindView.setVisibility(View.GONE);
                }

                // Clears the list and markers before adding results, while keeping any
                // search-centre marker.
                clearMarkersAndHotels();

                if (!StringUtil.isEmpty(hotels)) {
                    MapHotelActV2.this.hotels.addAll(hotels);
                    addHotelMarkers();
                }

                if(hotelQuery == null){
                    bottomHotelsView.setData(MapHotelActV2.this.hotels, pageNumStr, null);
                }else{
                    bottomHotelsView.setData(MapHotelActV2.this.hotels, pageNumStr, hotelQuery);
                }
                // An empty result after a filter change moves the camera back to the city through
                // geocoding.
                if(needReloadHotels && StringUtil.isEmpty(MapHotelActV2.this.hotels)){
                    geocodeCurrentCity();
                }
                needReloadHotels = false;
            }

            @Override
            public void onNoticeData(HotelListNoticeData hotelTipsEntity) {

            }

            @Override
            public void onAdvertisingList(HotelListAdvertisingList advertisingInfo) {

            }

            @Override
            public void onRendHotelList(RendHotelList rendHotelList) {

            }

            @Override
            public void onHotelsByIdsLoaded(List<HotelInfo> hotels) {
                // Replaces the list and fits the camera to the new markers; an empty result makes
                // moveCameraToMarkers geocode the city instead.
                MapHotelActV2.this.hotels.clear();
                if (!StringUtil.isEmpty(hotels)) {
                    MapHotelActV2.this.hotels.addAll(hotels);
                }
                refreshHotelView();
                moveCameraToMarkers();
            }

            @Override
            public void onProcessGuidance(GetProcessGuidanceResponse processGuidanceList) {

            }
        };
    }

    /**
     * Callbacks from the v3 presenter. Only quick tags, errors and hotel results act; the rest are
     * empty.
     */
    private com.almenex.hotel.hotellistv3.list.HotelListPresenter.DataCallback createListPresenterListener(){
        return new com.almenex.hotel.hotellistv3.list.HotelListPresenter.DataCallback() {
            @Override
            public void onAlert(HotelListAlertResponse hotelAlertResponse) {

            }

            @Override
            public void onActivityCoupon(ActivityCouponResp couponResp) {

            }

            @Override
            public void onQuickTags(QuickFilterTagEntity79 quickFilterTags) {
                // Stores the offered tags and shows the bar with the current selection; a null or
                // empty reply hides the bar.
                if(quickFilterTags != null && !StringUtil.isEmpty(quickFilterTags
                        .getContents())){
                    quickTagItems = quickFilterTags.getContents();
                    showQuickTags();
                }else{
                    quickTagBar.setVisibility(View.GONE);
                }
            }

            @Override
            public void onNoHotels(HotelListRespone hotelListRespone) {

            }

            @Override
            public void onError() {
                if(needReloadHotels){
                    geocodeCurrentCity();
                    needReloadHotels = false;
                }
                if (bottomHotelsView != null) {
                    bottomHotelsView.hideLoadingView();
                }
            }

            @Override
            public void onLastRoom(LastRoomInviolableRightsCheckingResp respone) {

            }

            @Override
            public void onLastRoomCountDown(LastRoomInviolableRightsCountDownResp respone) {

            }

            @Override
            public void onGuidance(GetProcessGuidanceResponse processGuidanceList) {

            }

            @Override
            public void onDropList(HotelListShortcutFilterDropListResponse shortcutFilterResp) {

            }

            @Override
            public void onExtraTags(GetHotelListExtraQuickSiftTagsResp getHotelListExtraQuickSiftTagsResp) {

            }

            @Override
            public void onHotels(HotelListRespone hotelListRespone, String identifyType) {
                // Unlike the bounds path, this banner check does not look at sourceType.
                if (hotelListRespone != null && hotelListRespone.getTotalCount() > 20) {
                    remindView.setVisibility(View.VISIBLE);
                } else {
                    remindView.setVisibility(View.GONE);
                }

                clearMarkersAndHotels();

                if (hotelListRespone != null && !StringUtil.isEmpty(hotelListRespone.getHotels())) {
                    // Each result is converted to HotelInfo, so markers and the bottom list handle
                    // both request paths the same way.
                    for (HotelInfo79 hotel79:hotelListRespone.getHotels()){
                        MapHotelActV2.this.hotels.add(HotelInfo.getHotelInfo(hotel79));
                    }

                    addHotelMarkers();
                }

                bottomHotelsView.setData(MapHotelActV2.this.hotels, pageNumStr, null);
                if(needReloadHotels && StringUtil.isEmpty(MapHotelActV2.this.hotels)){
                    geocodeCurrentCity();
                }
                needReloadHotels = false;
            }

            @Override
            public void onAdvertisements(HotelListAdvertisingList hotelAdQuotaList) {

            }
        };
    }

    /**
     * Rewrites the price, style and quick-tag fields of hotelQuery from the current selections,
     * starting from cleared values so earlier selections do not linger.
     */
    private void resetPriceAndStyleFilters() {
        if (hotelQuery == null) {
            hotelQuery = new HotelQueryEntity();
        }
        hotelQuery.minPrice = null;
        hotelQuery.maxPrice = null;
        if (minPriceItem != null) {
            hotelQuery.minPrice = minPriceItem.getSearchValue();
        }
        if (maxPriceItem != null) {
            hotelQuery.maxPrice = maxPriceItem.getSearchValue();
        }

        // Joins the search values into a comma list, so brand values "3" and "7" plus a hotelStyle
        // quick tag "12" give "3,7,12".
        hotelQuery.hotelStyle = "";
        if (!StringUtil.isEmpty(priceBrandItems)) {
            for (int i = 0; i < priceBrandItems.size(); i++) {
                FilterItemData item = priceBrandItems.get(i);
                if (item != null && !TextUtils.isEmpty(item.getSearchValue())) {
                    if (StringUtil.isNotEmpty(hotelQuery.hotelStyle)) {
                        hotelQuery.hotelStyle += ",";
                    }
                    hotelQuery.hotelStyle += item.getSearchValue();
                }
            }
        }

        //重置快选项
        hotelQuery.onlyUsualHotel = null;
        hotelQuery.onlyLivedHotel = null;
        // Quick tags run last, so a MinPrice or MaxPrice tag overrides the price item set above.
        // Keys are matched case-insensitively and unknown keys are ignored.
        if (!StringUtil.isEmpty(selectedQuickTags)) {
            for (QuickTagFilterItem79 item : selectedQuickTags) {
                if (item != null && !TextUtils.isEmpty(item.getSearchValue())) {
                    if ("hotelStyle".equalsIgnoreCase(item.getSearchKey())) {
                        if (StringUtil.isNotEmpty(hotelQuery.hotelStyle)) {
                            hotelQuery.hotelStyle += ",";
                        }
                        hotelQuery.hotelStyle += item.getSearchValue();
                    } else if ("Favorite".equalsIgnoreCase(item.getSearchKey())) {
                        hotelQuery.onlyUsualHotel = item.getSearchValue();
                    } else if ("Lived".equalsIgnoreCase(item.getSearchKey())) {
                        hotelQuery.onlyLivedHotel = item.getSearchValue();
                    } else if ("MinPrice".equalsIgnoreCase(item.getSearchKey())) {
                        hotelQuery.minPrice = item.getSearchValue();
                    } else if ("MaxPrice".equalsIgnoreCase(item.getSearchKey())) {
                        hotelQuery.maxPrice = item.getSearchValue();
                    }
                }
            }
        }
    }

    private void addFilterRequest(String key, String value, String name) {
        filterRequests.add(new FilterRequestModel(key, value, name));
    }

    /**
     * Rebuilds filterRequests from brands (skipping select-all items), other filters, quick tags
     * and price items, in that order, then logs them.
     */
    private void buildFilterRequests() {
        filterRequests.clear();
        if (!StringUtil.isEmpty(priceBrandItems)) {
            for (FilterItemData item : priceBrandItems) {
                if (item != null && !item.isSelectAllType()) {//不需要传全部
                    addFilterRequest(item.getSearchKey(), item.getSearchValue(), item.getDisplayName());
                }
            }
        }
        if (!StringUtil.isEmpty(otherFilterItems)) {
            for (FilterItemData item : otherFilterItems) {
                addFilterRequest(item.getSearchKey(), item.getSearchValue(), item.getDisplayName());
            }
        }

        if (!StringUtil.isEmpty(selectedQuickTags)) {
            for (QuickTagFilterItem79 item : selectedQuickTags) {
                if (item != null) {
                    addFilterRequest(item.getSearchKey(), item.getSearchValue(), item.getDisplayName());
                }
            }
        }

        if (minPriceItem != null) {
            addFilterRequest(minPriceItem.getSearchKey(), minPriceItem.getSearchValue(), minPriceItem.getDisplayName());
        }
        if (maxPriceItem != null) {
            addFilterRequest(maxPriceItem.getSearchKey(), maxPriceItem.getSearchValue(), maxPriceItem.getDisplayName());
        }

        String requestStr = "";
        if (!StringUtil.isEmpty(filterRequests)) {
            for (FilterRequestModel item : filterRequests) {
                // Each request logs as name(key:value)|, so a price item "Under 300" with key
                // price and value 0-300 logs "Under 300(price:0-300)|".
                requestStr += item.getName() + "(" + item.getKey() + ":" + item.getValue() + ")|";
            }
        }
        Logger.debug(TAG, "requestHotelFilters======" + requestStr);
    }

    /**
     * Closes the list and shows loading before the request. It then restarts at page 1 with 20
     * items, the count the more-than-20 banner checks against.
     */
    private void reloadHotels() {
        hideBottomList();
        if (bottomHotelsView != null) {
            bottomHotelsView.showLoadingView();
        }
        hotelQuery.pageIndex = 1;
        hotelQuery.pageSize = 20;
        requestHotelList();
    }

    /**
     * Empties the hotels and all markers but remembers the last search-centre marker and re-adds
     * it after aMap.clear, so a searched point survives reloads.
     */
    private void clearMarkersAndHotels() {
        bottomHotelsView.hideLoadingView();
        hotels.clear();
        // This local shadows the field of the same name; the field is not changed here.
        LatLng lastCenter = null;

        for (int i = 0; i < markers.size(); i++) {
            Marker marker = markers.get(i);
            if (marker.getObject() != null && marker.getObject() instanceof LatLng) {
                lastCenter = (LatLng) marker.getObject();
            }
            marker.remove();
        }
        markers.clear();
        // clear() removes every overlay on the map, which is why the centre marker is rebuilt
        // afterwards instead of kept.
        aMap.clear();
        if (lastCenter != null) {
            Marker marker = aMap.addMarker(new MarkerOptions()
                    .anchor(0.5f, 0.5f)
                    .position(lastCenter)
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.mb_icon_location_center))
                    .draggable(false));
            marker.setObject(lastCenter);
            markers.add(marker);
        }
    }

    private void requestHotelList() {
        // buildFilterRequests must run first because it clears filterRequests, and the poi entry
        // below is appended afterwards.
        buildFilterRequests();
        resetPriceAndStyleFilters();

        if (!StringUtil.isEmpty(promotionType)) {
            hotelQuery.SortBy = "Distance";
            if (lastCenter != null) {
                // locationGeo is longitude then latitude, but the poi value is latitude then
                // longitude, so a centre of 31.23, 121.47 gives "121.47|31.23" and "31.23,121.47".
                hotelQuery.locationGeo = lastCenter.longitude + "|" + lastCenter.latitude;
                addFilterRequest("poi", lastCenter.latitude + "," + lastCenter.longitude, "");
            }
            requestHotelListByCity();
        } else {
            // The bounds path clears the city code and sort order so the request is driven by the
            // visible area.
            hotelQuery.cityCode = "";
            hotelQuery.SortBy = "";
            requestHotelListByMap(5, false);
        }


    }

    private void requestHotelListByCity(){
        // Asks for the first page of 20 hotels in the current city with the current dates and
        // filter requests.
        hotelListV3Presenter.requestHotelList(20, cityName, cityCode, filterRequests
                , AppUtils.dateFormat.format(checkInDate), AppUtils.dateFormat.format(checkOutDate), 1, null
                , sourceType, searchResult == null ? null : searchResult.HotelListFilterItem, null);
    }

    private void requestHotelListByMap(int canLoadImg, boolean isHot) {
        // Converts the screen's top-left point and a bottom-right point 120 dp above the map's
        // bottom edge into coordinates, so the strip at the bottom is not searched.
        LatLng topLeft = aMap.getProjection().fromScreenLocation(new Point(0, 0));
        LatLng bottomRight = aMap.getProjection().fromScreenLocation(new Point(mapView.getWidth(), mapView.getBottom() - StringUtil.dip2px(context, 120)));
        // Sorts the corners into minimum and maximum values. A top-left of 31.25, 121.45 and
        // bottom-right of 31.20, 121.50 give leftTop 31.20, 121.45 and rightBottom 31.25, 121.50.
        double leftTop_lat = topLeft.latitude < bottomRight.latitude ? topLeft.latitude : bottomRight.latitude;
        double leftTop_lon = topLeft.longitude < bottomRight.longitude ? topLeft.longitude : bottomRight.longitude;
        double rightBottom_lat = topLeft.latitude < bottomRight.latitude ? bottomRight.latitude : topLeft.latitude;
        double rightBottom_lon = topLeft.longitude < bottomRight.longitude ? bottomRight.longitude : topLeft.longitude;
        hotelListPresenter.loadHotelsInMapBounds(canLoadImg, hotelQuery, isYaGaoHotelSearch, sourceType
                , leftTop_lat, leftTop_lon, rightBottom_lat, rightBottom_lon
                , otherFilterItems, cityCode, searchResult, filterRequests);
    }

    /**
     * Adds a marker for each hotel with coordinates, first with the default icon and then, when
     * loaded, with the style icon from Glide.
     */
    private void addHotelMarkers() {
        if (StringUtil.isEmpty(hotels)) {
            return;
        }
        Logger.debug("addMarkerIcon", "图标开始加载了。。。");
        for (int i = 0; i < hotels.size(); i++) {
            HotelInfo info = hotels.get(i);
            if (info == null) {
                continue;
            }
            // Hotels without geoInfo get no marker, so the marker list can be shorter than hotels.
            LatLng latLng = parseHotelLatLng(info);
            if (latLng == null) {
                continue;
            }

            final boolean isSpecialHotel = info.CitySource == 2;
            HotelStyleImageModel styleModel = HotelStyleUtils.getStyleImageModel(HotelStyleImageLoader.getCachedStyle(), info.hotelStyleInt, isSpecialHotel);
            final String styleStr = HotelStyleUtils.getThemeColor(styleModel, isSpecialHotel);
            boolean isSoldOutHotel = "0".equals(info.resvFlag) || "-1".equals(info.resvFlag);
            String currencyCode = StringUtil.isEmpty(info.CurrencyCode) ? getString(R.string.str_rmb) : info.CurrencyCode;
            final String priceStr = isSoldOutHotel ? "满房"
                    : (currencyCode + String.valueOf(Math.round(info.lowestPrice)) + " 起");

            // Anchoring at the bottom centre puts the pin's arrow tip on the hotel; the centre
            // marker uses the middle instead.
            MarkerOptions markerOptions = new MarkerOptions()
                    .anchor(0.5f, 1)
                    .position(latLng)
                    .title(info.hotelName)
                    .icon(BitmapDescriptorFactory.fromBitmap(captureBitmap(createMarkerView(styleStr, priceStr, null, isSpecialHotel, false))))
                    .draggable(true);
            final Marker marker = aMap.addMarker(markerOptions);
            // Storing the hotel on the marker lets click handling and showPriceMarkers get it back
            // without a separate lookup.
            marker.setObject(info);
            markers.add(marker);
            if (!NetworkUtil.isImageLoadDisabled(context)) {
                Glide.with(context).asBitmap().load(HotelStyleUtils.getIconUrl(styleModel)).dontAnimate().dontTransform().into(new CustomTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        // A reload may have removed this marker before its icon arrived, so the
                        // icon is applied only if the marker is still in markers.
                        if ((marker == null) || (!isMarkerActive(marker))) {
                            return;
                        }
                        marker.setIcon(BitmapDescriptorFactory.fromBitmap(captureBitmap(createMarkerView(styleStr, priceStr, resource, isSpecialHotel, false))));
                    }

                    @Override
                    public void onLoadCleared(@Nullable Drawable placeholder) {
                        marker.setIcon(null);
                    }
                });
            }
        }
    }

    /**
     * Checks by identity, not equality, so only the same Marker instance counts.
     */
    private boolean isMarkerActive(Marker marker) {
        if (!StringUtil.isEmpty(markers)) {
            for (Marker item : markers) {
                if (item == marker) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * geoInfo is latitude then longitude separated by "|", so "31.23|121.47" gives LatLng(31.23,
     * 121.47). This is the reverse of the order in locationGeo.
     */
    private LatLng parseHotelLatLng(HotelInfo info) {
        LatLng latLng = null;
        if (!TextUtils.isEmpty(info.geoInfo)) {
            String[] locationdatas = info.geoInfo.split("\\|");
            latLng = new LatLng(Double.parseDouble(locationdatas[0]), Double.parseDouble(locationdatas[1]));
        }
        return latLng;
    }

    /**
     * Builds an unattached marker view for captureBitmap. Selected markers are 80×51 dp with a 36
     * dp content area, and others are 72×45 dp with 30 dp.
     */
    public View createMarkerView(String mapThemeStr, String priceStr, Bitmap bitmapImage, boolean isSpecialHotel, boolean isSelected) {
        View markerView = LayoutInflater.from(context).inflate(R.layout.marker_text_v2, null);
        View bgView = markerView.findViewById(R.id.marker_bg_view);
        TextView textView = (TextView) markerView.findViewById(R.id.marker_text_tv_id);
        ImageView iconIv = (ImageView) markerView.findViewById(R.id.marker_icon_iv_id);
        View contentView = markerView.findViewById(R.id.marker_content_view_id);
        ImageView selectedFlagIv = (ImageView) markerView.findViewById(R.id.marker_selected_flag_iv_id);
        AdownTriangleView triangleView = (AdownTriangleView) markerView.findViewById(R.id.marker_bg_bottom_arrow_view);
        View topView = markerView.findViewById(R.id.marker_bg_top_view);

        RelativeLayout.LayoutParams bgLp = (RelativeLayout.LayoutParams) bgView.getLayoutParams();
        bgLp.width = isSelected ? StringUtil.dip2px(context, 80) : StringUtil.dip2px(context, 72);
        bgLp.height = isSelected ? StringUtil.dip2px(context, 51) : StringUtil.dip2px(context, 45);
        bgView.setLayoutParams(bgLp);

        RelativeLayout.LayoutParams contentLp = (RelativeLayout.LayoutParams) contentView.getLayoutParams();
        contentLp.width = isSelected ? StringUtil.dip2px(context, 80) : StringUtil.dip2px(context, 72);
        contentLp.height = isSelected ? StringUtil.dip2px(context, 36) : StringUtil.dip2px(context, 30);
        contentView.setLayoutParams(contentLp);

        // fall back to the default theme colour when the given one is unusable
        if (!AppUtils.isValidColor(mapThemeStr)) {
            mapThemeStr = isSpecialHotel ? "#E6385462" : "#E67E3886";
        }
        // The arrow and top background share the theme colour, so both always match.
        triangleView.setTriangle(StringUtil.dip2px(context, 10), Color.parseColor(mapThemeStr), 35);
        GradientDrawable drawable;
        // Reuses the layout's own background when it has one, which must be a GradientDrawable;
        // otherwise it creates one with 4 dp corners.
        if (topView.getBackground() == null) {
            drawable = new GradientDrawable();
            drawable.setCornerRadius(StringUtil.dip2px(context, 4));
        } else {
            drawable = (GradientDrawable) topView.getBackground();
        }
        drawable.setColor(Color.parseColor(mapThemeStr));
        topView.setBackground(drawable);

        selectedFlagIv.setVisibility(isSelected ? View.VISIBLE : View.GONE);
        if (bitmapImage != null) {
            iconIv.setImageBitmap(bitmapImage);
        } else {
            // Without a loaded image the marker uses a bundled icon, chosen by whether the hotel
            // is special.
            iconIv.setImageResource(isSpecialHotel ? R.drawable.icon_map_price_accor : R.drawable.icon_map_price_default);
        }
        textView.setText(priceStr);
        return markerView;
    }

    /**
     * The view is never attached to a window, so it is measured with no limits and laid out at its
     * own size before drawing; otherwise it would be zero-sized.
     */
    public static Bitmap captureBitmap(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());

        view.buildDrawingCache();
        Bitmap captureBitmap = view.getDrawingCache();
        return captureBitmap;
    }

    /**
     * With no markers it geocodes the city, with one it centres on it at defaultZoom, and with
     * more it fits them with 30 dp padding. The search-centre marker counts as a marker here.
     */
    public void moveCameraToMarkers() {
        if (markers == null || markers.size() == 0) {
            geocodeCurrentCity();
        } else if (markers.size() == 1) {
            aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(
                    new LatLng(markers.get(0).getPosition().latitude, markers.get(0).getPosition().longitude), defaultZoom));
        } else {
            LatLngBounds bounds = buildBounds(markers);
            if (bounds != null) {
                aMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, StringUtil.dip2px(this, 30)));
            }
        }
    }

    /**
     * Recentres on the query's location or city. A valid locationGeo starts a reverse geocode and
     * returns true; otherwise a forward geocode of the city name runs and false is returned.
     */
    private boolean geocodeCurrentCity() {
        if (geocodeSearch == null) {
            geocodeSearch = new GeocodeSearch(context);
            geocodeSearch.setOnGeocodeSearchListener(createGeocodeListener());
        }
        if (hotelQuery != null) {
            String address = hotelQuery.cityName;
            if (!StringUtil.isEmpty(hotelQuery.locationGeo)) {
                String[] locationdatas = hotelQuery.locationGeo.split("\\|");
                // Needs exactly two non-empty parts, neither the text "null", before parsing. The
                // first part is the longitude and the second the latitude.
                if (!StringUtil.isEmpty(locationdatas) && locationdatas.length == 2
                        && !StringUtil.isEmpty(locationdatas[0]) && !StringUtil.isEmpty(locationdatas[1])
                        && !"null".equalsIgnoreCase(locationdatas[0]) && !"null".equalsIgnoreCase(locationdatas[1])) {
                    RegeocodeQuery query = new RegeocodeQuery(new LatLonPoint(Double.parseDouble(locationdatas[1]), Double.parseDouble(locationdatas[0])), 200, "autonavi");// 第一个参数表示点坐标，经纬度对象
                    // 第二个参数表示范围多少米，gps坐标系还是高德坐标系
                    geocodeSearch.getFromLocationAsyn(query);
                    return true;
                }
            }

            // Only the first comma-separated area name is appended directly to the city name. A
            // reverse result only updates the city, while a forward result moves the camera in
            // onGeocodeSearched.
            if (!StringUtil.isEmpty(hotelQuery.areaName)) {
                String[] areaNames = hotelQuery.areaName.split(",");
                if (!StringUtil.isEmpty(areaNames)) {
                    address += areaNames[0];
                }
            }
            GeocodeQuery query = new GeocodeQuery(address, cityName);// 参数类型为String、String，第一个参数表示地址，第二个参数表示查询城市
            geocodeSearch.getFromLocationNameAsyn(query);
        }
        return false;
    }

    /**
     * Points with a latitude or longitude of exactly 0 are left out. Any exception while building
     * is caught and null returned, and then moveCameraToMarkers leaves the camera alone.
     */
    private LatLngBounds buildBounds(List<Marker> markerList) {
        try {
            LatLngBounds.Builder b = LatLngBounds.builder();
            for (int i = 0; i < markerList.size(); i++) {
                double latitude = markerList.get(i).getPosition().latitude;
                double longitude = markerList.get(i).getPosition().longitude;
                if (latitude != 0 && longitude != 0) {
                    b.include(new LatLng(latitude, longitude));
                }
            }
            return b.build();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Checks permission, then location services, then Wi-Fi, and starts a fix only when all pass.
     * Each blocked step clears isLocating so a later fix does not move the camera unasked.
     */
    public void checkLocationAndLocate() {
        if (permissionHelper == null) {
            permissionHelper = new PermissionChecker(this);
        }
        if (!permissionHelper.hasPermission(Manifest.permission.ACCESS_COARSE_LOCATION)) {
            // Request code 2 is answered in onRequestPermissionsResult, which calls this method
            // again when the permission is granted.
            PermissionRequest.with(this).requestCode(2)
                    .permissions(new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}).request();
            isLocating = false;
        } else if (!NetworkUtils.isLocationEnabled(getApplicationContext())) {
            DialogBuilder.getInstance().createDialog(context, null, null, "请前往设置/安全和位置/定位服务, 允许访问您的位置信息", "取消", null, "设置", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    startActivityForResult(intent, 200);
                }
            }).show();
            isLocating = false;
        } else if (!NetworkUtils.isWifi(getApplicationContext())) {
            DialogBuilder.getInstance().createDialog(context, null, null, context.getResources().getString(R.string.msg_208), "取消", null, "设置", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                    startActivityForResult(intent, 201);
                }
            }).show();
            isLocating = false;
        } else {
            // The client exists only after the map has activated the location source. The fix
            // arrives in the listener set up there.
            if (locationClient != null) {
                locationClient.startLocation();
            }
        }
    }

    @NonNull
    private LocationSource createLocationSource() {
        // The map calls activate when my-location is on and deactivate when it stops; the client
        // is created here but started only by checkLocationAndLocate.
        return new LocationSource() {//将绘制的蓝点添加到地图上
            @Override
            public void activate(OnLocationChangedListener onLocationChangedListener) {
                locationChangedListener = onLocationChangedListener;
                if (locationClient == null) {
                    locationClient = new AMapLocationClient(context);
                    AMapLocationClientOption locationOption = AppUtils.createLocationOption(1000);
                    // Single-shot mode means each startLocation yields one fix and then stops.
                    locationOption.setOnceLocation(true);
                    locationClient.setLocationListener(new AMapLocationListener() {
                        @Override
                        public void onLocationChanged(AMapLocation amapLocation) {
                            if (locationChangedListener != null && amapLocation != null) {
                                if (amapLocation != null && amapLocation.getErrorCode() == 0) { // 定位成功回调信息，设置相关消息
                                    Logger.debug(TAG, "getAoiName = " + amapLocation.getAoiName()
                                            + ",getLocationDetail = " + amapLocation.getLocationDetail()
                                            + ",getAddress =" + amapLocation.getAddress());
                                    // The city name falls back from city to district to province,
                                    // and the location is saved only if one of them is non-empty.
                                    String cityName = amapLocation.getCity();
                                    if (StringUtils.isEmpty(cityName)) {
                                        cityName = amapLocation.getDistrict();
                                    }
                                    if (StringUtils.isEmpty(cityName)) {
                                        cityName = amapLocation.getProvince();
                                    }
                                    if (!StringUtil.isEmpty(cityName)) {
                                        String areaName = amapLocation.getDistrict();
                                        String street = amapLocation.getStreet() == null ? "" : amapLocation.getStreet();
                                        String locationDetal = amapLocation.getAoiName();

                                        AppUtils.saveLocation(cityName, amapLocation.getCityCode(), amapLocation.getAdCode(),
                                                amapLocation.getLongitude(), amapLocation.getLatitude(),
                                                TextUtils.isEmpty(areaName) ? "" : areaName,
                                                TextUtils.isEmpty(locationDetal) ? street : locationDetal
                                        );
                                    }
                                    if (isLocating) {
                                        LatLng latLng = new LatLng(amapLocation.getLatitude(), amapLocation.getLongitude());
                                        aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, defaultZoom));//移动到当前位置
                                    }
                                    // Handing the fix to the map's listener draws the location
                                    // dot, whether or not the camera moved.
                                    locationChangedListener.onLocationChanged(amapLocation);// 显示系统小蓝点
                                } else {
                                    String errText = "定位失败," + amapLocation.getErrorCode() + ": " + amapLocation.getErrorInfo();
                                    Logger.debug(TAG, errText);
                                }
                            }
                            // Cleared after every callback, including failures, so only the fix
                            // right after a locate tap moves the camera.
                            isLocating = false;
                        }
                    });
                    locationClient.setLocationOption(locationOption);
                }
            }

            @Override
            public void deactivate() {
                // The client is stopped, destroyed and dropped, so the next activate builds a new
                // one.
                locationChangedListener = null;
                if (locationClient != null) {
                    locationClient.stopLocation();
                    locationClient.onDestroy();
                }
                locationClient = null;
            }
        };
    }

    @NonNull
    private AMap.OnCameraChangeListener createCameraChangeListener() {
        return new AMap.OnCameraChangeListener() {
            @Override
            public void onCameraChange(CameraPosition cameraPosition) {
            }

            @Override
            public void onCameraChangeFinish(CameraPosition cameraPosition) {
                Logger.debug(TAG, "onCameraChangeFinish");
                // Every finished move reverse-geocodes the centre to update the city, even when no
                // reload follows.
                geocodeLatLng(cameraPosition.target);
                if (cityInfo == null) {
                    cityInfo = new CityInfo();
                }
                cityInfo.setDomestic(!cameraPosition.isAbroad);
                cityType = cameraPosition.isAbroad ? 1 : 0;

                // With no previous centre the distance counts as 200 m, so the first move after
                // loading always reloads. A 150 m pan with zoom going from 14 to 14.3 does not,
                // but a zoom from 14 to 14.6 does.
                float distanceInMeters = lastCenter == null ? 200 : AMapUtils.calculateLineDistance(lastCenter, cameraPosition.target);
                boolean shouldReload = false;
                if (distanceInMeters >= 200 || Math.abs(lastZoom - cameraPosition.zoom) >= 0.5) {
                    shouldReload = true;
                }
                // Moves before the first map load are ignored. The reference centre and zoom are
                // updated only when a reload fires.
                if (shouldReload && !isFirstLoad) {
                    lastCenter = cameraPosition.target;
                    lastZoom = cameraPosition.zoom;
                    reloadHotels();
                }
            }
        };
    }

    private void showDatePicker() {
        SelectRoomDateFragment.DateSelectionListener listener = new SelectRoomDateFragment.DateSelectionListener() {

            // The picked dates are not read here; refreshDates takes the dates from the
            // PreferenceUtils defaults instead.
            @Override
            public void onRangeConfirmed(Date checkInDate, Date checkOutDate) {
                EventTracker.getInstance().reset();
                refreshDates();
            }

            @Override
            public void onHourRentSelected(int hourRentCount, Date checkInDate) {
                refreshDates();
            }

            @Override
            public void onClose() {
            }
        };
        SelectRoomDateFragment.newInstanceRent(listener, checkInDate, checkOutDate
                , pageNumStr, timeZone, cityCode, cityCode, cityType == 0, sourceType + "").show(MapHotelActV2.this.fm, null);
        filterBar.closeAllView();
    }

    /**
     * Lazily creates the shared search object with the same listener as geocodeCurrentCity, so
     * both kinds of reply go to createGeocodeListener.
     */
    private void geocodeLatLng(LatLng latLng) {
        if (geocodeSearch == null) {
            geocodeSearch = new GeocodeSearch(this);
            geocodeSearch.setOnGeocodeSearchListener(createGeocodeListener());
        }
        LatLonPoint latLonPoint = new LatLonPoint(latLng.latitude, latLng.longitude);
        RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 200, "autonavi");// 第一个参数表示点坐标，经纬度对象
        // 第二个参数表示范围多少米，gps坐标系还是高德坐标系
        geocodeSearch.getFromLocationAsyn(query);
    }

    /**
     * Drops all filter selections when the city changes. The tag bar's checked state is cleared,
     * but selectedQuickTags itself is left as it is.
     */
    private void clearSelectedFilters() {
        priceBrandItems = null;
        minPriceItem = null;
        maxPriceItem = null;
        otherFilterItems = null;
        quickTagBar.clearTagsStatus();
    }

    /**
     * Returns the first entry whose name equals cityName exactly and case-sensitively, or null for
     * a null name or an empty list.
     */
    private CityInfo findCityInfo(List<CityInfo> cityInfoList, String cityName) {
        if (cityInfoList != null && cityInfoList.size() > 0 && cityName != null) {
            for (CityInfo cityInfo : cityInfoList) {
                if (cityInfo != null && cityName.equals(cityInfo.getCityName())) {
                    return cityInfo;
                }
            }
        }
        return null;
    }

    @NonNull
    private GeocodeSearch.OnGeocodeSearchListener createGeocodeListener() {
        // A reverse result updates the city, code, time zone and type, and resets filters on a
        // city change. A forward result moves the camera.
        return new GeocodeSearch.OnGeocodeSearchListener() {
            @Override
            public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int rCode) {
                if (regeocodeResult == null) {
                    return;
                }
                regeocodeAddress = regeocodeResult.getRegeocodeAddress();
                if (regeocodeAddress != null) {
                    String adCode = regeocodeAddress.getAdCode();
                    // The district is used only when it appears in the saved city list; otherwise
                    // the city is tried, then the province.
                    String centerCityName = regeocodeAddress.getDistrict();

                    List<CityInfo> cityInfoList = null;
                    CityInfo centerCityInfo = null;

                    if (!StringUtils.isEmpty(centerCityName)) {
                        cityInfoList = PreferenceUtils.getCityList();
                        centerCityInfo = findCityInfo(cityInfoList, centerCityName);
                        if (centerCityInfo == null) {
                            centerCityName = null;
                        }
                    }
                    if (StringUtils.isEmpty(centerCityName)) {
                        centerCityName = regeocodeAddress.getCity();
                        if (!StringUtils.isEmpty(centerCityName)) {
                            if (StringUtil.isEmpty(cityInfoList)) {
                                cityInfoList = PreferenceUtils.getCityList();
                            }
                            centerCityInfo = findCityInfo(cityInfoList, centerCityName);
                        }
                    }
                    if (StringUtils.isEmpty(centerCityName)) {
                        centerCityName = regeocodeAddress.getProvince();
                    }
                    if (cityInfo == null) {
                        cityInfo = new CityInfo();
                    }
                    // Without a matching city entry the code is the first four digits of the area
                    // code, so "330106" gives "3301", with an empty time zone and cityType 0.
                    if (centerCityInfo != null) {
                        cityCode = centerCityInfo.getCityId();
                        timeZone = centerCityInfo.getTimeZone();
                        cityType = centerCityInfo.getCityType();
                    } else if (!StringUtils.isEmpty(adCode) && adCode.length() >= 4) {
                        cityCode = adCode.substring(0, 4);
                        timeZone = "";
                        cityType = 0;
                    }

                    // This runs before cityName is reassigned below, so it compares the names as
                    // they stood after the previous result.
                    if (hotelQuery != null
                            && !isFirstLoad
                            && !StringUtil.isEmpty(cityInfo.cityName)
                            && !cityInfo.cityName.equalsIgnoreCase(cityName)) {
                        hotelQuery.areaCode = null;
                        hotelQuery.locationGeo = null;
                        hotelQuery.areaName = null;
                    }

                    if (!StringUtil.isEmpty(centerCityName)) {
                        // A trailing 市 is stripped only from names longer than two characters, so
                        // a three-character name drops to two and a two-character name is kept
                        // whole.
                        if (centerCityName.length() > 2 && centerCityName.endsWith("市")) {
                            cityName = centerCityName.substring(0, centerCityName.length() - 1);
                        } else {
                            cityName = centerCityName;
                        }
                    }
                    // A new city clears the filter selections and reloads its filter data and
                    // quick tags; loadFilterData then ends in a hotel reload.
                    if (cityName != null && !cityName.equalsIgnoreCase(cityInfo.cityName)) {
                        clearSelectedFilters();

                        //获取筛选项
                        loadFilterData();
                        loadHotelsByCity();
                    }
                    cityInfo.setCityId(cityCode);
                    cityInfo.cityName = cityName;
                }
            }

            @Override
            public void onGeocodeSearched(GeocodeResult geocodeResult, int rCode) {
                // 1000 is the AMap search success code. Only the first address is used, and the
                // camera move it makes fires onCameraChangeFinish, which may reload hotels.
                if (rCode == 1000) {
                    if (geocodeResult != null && geocodeResult.getGeocodeAddressList() != null &&
                            geocodeResult.getGeocodeAddressList().size() > 0) {
                        GeocodeAddress address = geocodeResult.getGeocodeAddressList().get(0);
                        double latitude = address.getLatLonPoint().getLatitude();
                        double longitude = address.getLatLonPoint().getLongitude();
                        String adcode = address.getAdcode();
                        Logger.debug(TAG, "地理编码" + address.getAdcode() + ",纬度latitude" + latitude + ",经度longititude" + longitude + ",adcode = " + adcode);
                        aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(latitude, longitude), defaultZoom));
                    }
                }
            }
        };
    }

    /**
     * Replaces the checked tags, then adds the tag's matching filter item when isReset is true and
     * removes it otherwise. It then updates the bar titles and reloads.
     */
    public void onQuickTagChecked(List<QuickTagFilterItem79> itemList, QuickTagFilterItem79 tagItem, boolean isReset) {
        selectedQuickTags = itemList;
        if (isReset) {
            addQuickTagFilter(tagItem);
        } else {
            removeQuickTag(tagItem);
        }

        filterBar.updateFilterBarTitleByQuickTagChanged(otherFilterItems
                , priceBrandItems, selectedQuickTags);

        EventTracker.getInstance().reset();
        reloadHotels();
    }

    /**
     * Looks the tag up by display name, ignoring case, in the cached filter data for the current
     * city, first among style children and then other children. The first match is appended;
     * nothing happens without cached data, and the lists are not checked for an existing copy.
     */
    private void addQuickTagFilter(QuickTagFilterItem79 tagItem) {
        if (tagItem == null) {
            return;
        }
        FilterData filterData = null;
        if (FilterDataManager.hasFilterData(cityName,sourceType)) {
            filterData = FilterDataManager.getInstance().getFilterData();
        }
        if (filterData == null) {
            return;
        }

        boolean isFind = false;
        if (!StringUtil.isEmpty(filterData.getStyleFilter())) {
            for (FilterItemData item : filterData.getStyleFilter()) {
                if (item != null && !StringUtil.isEmpty(item.getChildren())) {
                    for (FilterItemData childItem : item.getChildren()) {
                        if (childItem.getDisplayName() != null && childItem.getDisplayName().equalsIgnoreCase(tagItem.getDisplayName())) {
                            if (priceBrandItems == null) {
                                priceBrandItems = new ArrayList<FilterItemData>();
                            }
                            priceBrandItems.add(childItem);
                            isFind = true;
                            break;
                        }
                    }
                }
                if (isFind) {
                    break;
                }
            }
        }

        if (isFind) {
            return;
        }
        if (!StringUtil.isEmpty(filterData.getOtherFilter())) {
            for (FilterItemData item : filterData.getOtherFilter()) {
                if (item != null && !StringUtil.isEmpty(item.getChildren())) {
                    for (FilterItemData childItem : item.getChildren()) {
                        if (childItem.getDisplayName() != null && childItem.getDisplayName().equalsIgnoreCase(tagItem.getDisplayName())) {
                            if (otherFilterItems == null) {
                                otherFilterItems = new ArrayList<FilterItemData>();
                            }
                            otherFilterItems.add(childItem);
                            isFind = true;
                            break;
                        }
                    }
                }
                if (isFind) {
                    break;
                }
            }
        }
    }

    /**
     * Removes the first item whose display name matches the tag, ignoring case. Other filters are
     * searched only when no brand item matched.
     */
    private void removeQuickTag(QuickTagFilterItem79 tagItem) {
        if (tagItem == null) {
            return;
        }
        boolean isFind = false;
        FilterItemData removeFilter = null;
        if (!StringUtil.isEmpty(priceBrandItems)) {
            for (FilterItemData item : priceBrandItems) {
                if (item != null && item.getDisplayName() != null
                        && item.getDisplayName().equalsIgnoreCase(tagItem.getDisplayName())) {
                    removeFilter = item;
                    isFind = true;
                    break;
                }
            }
        }
        if (removeFilter != null) {
            priceBrandItems.remove(removeFilter);
        }

        if (isFind) {
            return;
        }
        removeFilter = null;
        if (!StringUtil.isEmpty(otherFilterItems)) {
            for (FilterItemData item : otherFilterItems) {
                if (item != null && item.getDisplayName() != null
                        && item.getDisplayName().equalsIgnoreCase(tagItem.getDisplayName())) {
                    removeFilter = item;
                    isFind = true;
                    break;
                }
            }
        }
        if (removeFilter != null) {
            otherFilterItems.remove(removeFilter);
        }
    }

    View.OnClickListener remindCloseListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The id check keeps the listener from hiding the banner if it is ever attached to
            // another view.
            if (v.getId() == R.id.mapHeaderRemindCloseIv) {
                remindView.setVisibility(View.GONE);
            }
        }
    };


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any return from the search screen, including a cancel, clears the search text first.
        if (requestCode == REQUEST_SEARCH) {
            searchBar.setSearchTvText(null);
        }

        if (resultCode == RESULT_OK && requestCode == REQUEST_SEARCH) {
            if (data != null) {
                double lat = data.getDoubleExtra("lat", -1);
                double lng = data.getDoubleExtra("lng", -1);
                String name = data.getStringExtra("name");
                // -1 is the default when a coordinate is missing, so the point is used only when
                // both were returned.
                if (lat != -1 && lng != -1) {
                    // All markers are removed and a single centre marker is added. Its LatLng
                    // object lets clearMarkersAndHotels keep it through the reload that the camera
                    // move may trigger.
                    clearMarkers();
                    LatLng latLng = new LatLng(lat, lng);
                    geocodeLatLng(latLng);
                    aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, defaultZoom));//移动到当前位置
                    Marker marker = aMap.addMarker(new MarkerOptions()
                            .anchor(0.5f, 0.5f)
                            .position(latLng)
                            .icon(BitmapDescriptorFactory.fromResource(R.drawable.mb_icon_location_center))
                            .draggable(false));
                    marker.setObject(latLng);
                    markers.add(marker);
                    hideBottomList();
                }
                searchBar.setSearchTvText(name);
            }
        }
    }

    /**
     * Removes every marker, including the search-centre marker, but leaves hotels and the bottom
     * list as they are.
     */
    public void clearMarkers() {
        if (!StringUtil.isEmpty(markers)) {
            for (Marker marker : markers) {
                marker.remove();
            }
        }
        markers.clear();
    }

    private void openHotelDetail(int index) {
        if (StringUtil.isEmpty(hotels) || index >= hotels.size() || index < 0) {
            return;
        }
        HotelInfo info = hotels.get(index);
        if (info == null) {
            return;
        }
        Intent intent = new Intent(context, BaseNewHotelDetailActivity.class);
        intent.putExtra("isSupportDawnRoom", isSupportDawnRoom);
        // The city code and dates come from hotelQuery, which refreshDates keeps up to date.
        intent.putExtra("cityCode", hotelQuery.cityCode);
        intent.putExtra("checkInDate", hotelQuery.checkInDate);
        intent.putExtra("checkOutDate", hotelQuery.checkOutDate);
        intent.putExtra("timeZone", timeZone);
        intent.putExtra("cityType", cityType);
        intent.putExtra("hotelID", info.hotelID);
        intent.putExtra("source", "酒店列表页");
        intent.putExtra("promotionType", promotionType);
        intent.putExtra("sourceType", sourceType);

        HotelDetailNavigator.start(context, intent);
        overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Matches the request code used in checkLocationAndLocate. A grant retries the locate
        // checks. A refusal where the system will not ask again shows a notice instead.
        if (requestCode == 2) {
            if (PermissionChecker.isGranted(grantResults)) {
                checkLocationAndLocate();
            } else if (!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_COARSE_LOCATION)) {
                DialogBuilder.createNoticeDialog(context, null, getResources().getString(R.string.msg_195), "知道了", null).show();
            }
        }
    }
}
