/*
 * Shows the hotels found for a HotelQueryEntity as a list fragment or, after a flip of the
 * ViewFlipper, as an AMap map with a marker per located hotel. Requests carry an id that the
 * callbacks switch on: 0 first page, 1 next page, 2 a reload behind a dialog, 3 recommended hotels
 * after an empty search, 10 the city's activities for the activity popup. A first page with
 * hotels, and each later page, advances queryEntity.pageIndex so the next load asks for the
 * following page. The top bar's date, filter, sort and activity controls, the keyword and city
 * dialogs, a map long-press and the listener classes at the end all rewrite queryEntity and reload
 * through these paths. The first query waits until the hotel preload, reported by an intent flag
 * or by PreloadReceiver, is finished, and location fixes fill the address bar and, in map mode,
 * the own-position marker.
 */
package com.pelvevik.hotel;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.PopupWindow;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.BitmapDescriptor;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.LatLngBounds;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.pelvevik.R;
import com.pelvevik.Common.AbstractBaseActivity;
import com.pelvevik.Common.CommonUtils;
import com.pelvevik.Common.DialogUtils;
import com.pelvevik.Common.ListUtils;
import com.pelvevik.Common.LocationUtils;
import com.pelvevik.Common.StringUtils;
import com.pelvevik.Common.ToastUtil;
import com.pelvevik.biz.HttpUtils;
import com.pelvevik.biz.RequestInfo;
import com.pelvevik.biz.ResponsePaser.ResponseResult;
import com.pelvevik.biz.response.CityAreaResponse;
import com.pelvevik.biz.response.HotelListResponse;
import com.pelvevik.entity.City;
import com.pelvevik.entity.CityArea;
import com.pelvevik.entity.GuestInfo;
import com.pelvevik.entity.HotelInfo;
import com.pelvevik.entity.HotelListDawnRoomInfo;
import com.pelvevik.entity.HotelQueryEntity;
import com.pelvevik.entity.HworldStyle;
import com.pelvevik.entity.SortBean;
import com.pelvevik.entity.keywordBrand;
import com.almenex.home.entity.QuickFilterTag;
import com.pelvevik.hotel.fragment.HotelListFilterFragment;
import com.pelvevik.hotel.fragment.HotelListFragment;
import com.pelvevik.hotel.fragment.QueryCityFragmentV2;
import com.pelvevik.hotel.fragment.QueryKeywordsFragment;
import com.pelvevik.hotel.fragment.SelectDateFragment;
import com.pelvevik.hotel.hotellist.view.CVHotelListPopupWindow;
import com.pelvevik.hotel.hotellist.view.CVHotelSearchResultTopToolBar;
import com.pelvevik.widget.IXListViewLoadMoreListener;
import com.pelvevik.widget.IXListViewPullClickListener;
import com.pelvevik.widget.IsScrollToBottomListener;
import com.pelvevik.widget.LoadHandler;
import com.pelvevik.widget.LoadingView;
import com.pelvevik.widget.OnQuickActionClickListener;
import com.pelvevik.widget.MyPopupWindow;
import com.pelvevik.widget.QuickAction;
import com.pelvevik.widget.QuickActionBar;
import com.almenex.analytics.AnalyticsHelper;
import com.almenex.base.ServiceAndSelect;
import com.almenex.base.ServiceAndSelectChilder;
import com.almenex.home.activity.HotelDetailIActivity;
import com.almenex.home.view.CVEarlymorningRoomEmpty;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class HotelListActivity extends AbstractBaseActivity implements View.OnClickListener, AMapLocationListener,
        AMap.InfoWindowAdapter, AMap.OnInfoWindowClickListener, AMap.OnMapClickListener, AMap.OnMapLoadedListener,
        AMap.OnMapLongClickListener, AMap.OnMarkerClickListener, GeocodeSearch.OnGeocodeSearchListener,
        HotelListFragment.HotelQueryListener, IXListViewLoadMoreListener, IXListViewPullClickListener,
        IsScrollToBottomListener {

    /**
     * Intent extra holding the query type; setupListFragment reads a keyword position from the
     * query only when it is 3, and a map long-press search sets it to 4.
     */
    public static String QUERY_TYPE_KEY = "queryType";

    /**
     * Starts this page for a prepared query. The entity travels inside a nested Bundle under
     * "DATA", which is where onCreate looks for it after setting the class loader, and the fixed
     * page name and the two flags land in the extras onCreate reads.
     */
    public static void startSelectedHotelList(Activity ctx, int queryType, HotelQueryEntity entity, boolean isJxHotelList,
            boolean useCachedHotels) {
        Intent it = new Intent(ctx, HotelListActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable("DATA", entity);
        it.putExtra("bundle", bundle);
        it.putExtra(QUERY_TYPE_KEY, queryType);
        it.putExtra("IsJXHotelList", isJxHotelList);
        it.putExtra("pageName", "精选酒店");
        it.putExtra("useCachedHotels", useCachedHotels);
        ctx.startActivity(it);
    }

	private TextView titleText1, titleText2;
	private ImageView keywordSearchIcon;
	private ImageView keywordRedDot;
	CVHotelSearchResultTopToolBar topToolBar;
	public CVHotelListPopupWindow hotelListPopupWindow;
	MyPopupWindow activityPopupWindow;
	MyPopupWindow sortPopupWindow;

	private String keywordText;

	SortBean sortBean;
	List<SortBean> sortList;
	/**
	 * Sort code of the last sort that triggered a reload; starting at -1 makes the first pick in
	 * onSortChanged always reload, while picking the same code again only closes the popup.
	 */
	private int lastSortCode = -1;

	HotelQueryEntity queryEntity;
	HotelQueryEntity pendingQuery;
	private int queryType;
	private Bundle savedState;
	private List<HworldStyle> worldStyles;
	private RelativeLayout addressLayout;
	private TextView addressText;
	private ImageView locationButton;
	private ViewFlipper switchFlipper;
	RelativeLayout actionBarLayout;
	RelativeLayout homeLayout;
	RelativeLayout bottomToolLayout;
	LoadingView loadingView;
	private LinearLayout contentLayout;
	private ImageView modeButton;
	private ImageView mapModeButton;
	private TextView modeText;
	private ImageView otherButton;
	private TextView otherText;
	private LinearLayout buttonLayout;
	private LinearLayout moreLayout,filterButtonLayout;
	private TextView filterText;
	private LayoutInflater inflater;
	RelativeLayout switchLayout;
	private TextView showMoreText;
	private TextView hotelNumText;
	HotelListFragment listFragment;
	List<HotelInfo> hotelList;
	private TextView[] distanceTexts;
	/**
	 * Set when the bottom bar starts sliding out and cleared by the next showBottomTool call,
	 * which then does not slide it back in; the slide-out listener hides the bar when the
	 * animation ends.
	 */
	boolean bottomToolHidden;
	private Animation slideOutAnimation;
	private Animation slideInAnimation;
	/**
	 * Height left for the list between the action bar and the button row, handed to the list
	 * fragment.
	 */
	private int midHeight;
	/**
	 * True only until the first request: requestHotels lets that request read the response cache
	 * and then clears the flag, so paging and reloads always go to the network.
	 */
	private boolean useCachedHotels;
	CVEarlymorningRoomEmpty earlyMorningEmptyView;

	private boolean isJxList = false;
	private HotelListDawnRoomInfo dawnRoomInfo;
	Date checkInDate = new Date();
	Date checkOutDate = new Date();
	private CityArea area;
	private List<String> districtNames;
	/**
	 * Total hotel count from the last response with a non-zero total; a loaded list of exactly
	 * this size means all pages are in, and the show-more control is hidden.
	 */
	private int hotelCount = 0;
	private ArrayList<ServiceAndSelectChilder> serviceItems;
	private boolean featureEnabled;
	MyPopupWindow filterPopupWindow;
	LoadingView filterLoadingView;

	/**
	 * Wall-clock start of the first-page request, used to report its duration in the hotel-info
	 * event.
	 */
	long requestStartTime;
	long requestNanoTime;

	QuickActionBar quickActionBar;
	/**
	 * Position preselected in the map's sort bar: 0 smart, 1 price, 2 distance, 3 score, as
	 * produced by sortParamToIndex and QuickActionClickListener.
	 */
	int sortIndex;
	boolean quickActionShown = false;
	/**
	 * True while the list shows recommended hotels (request 3) instead of search results;
	 * openHotelDetail then shifts positions by one and map mode shows a hint toast.
	 */
	boolean showingDetail = false;

	/**
	 * Point of the searched keyword or of a long-pressed spot; when set, groupAndAddMarkers adds a
	 * dot marker there.
	 */
	private LatLng keywordLatLng;

	private View blowRelSwitch;
	int nights = 0;

	/**
	 * Index into distanceTexts; -1 means no distance row was chosen, and applyDistanceFilter
	 * leaves the query's distance as it is.
	 */
	private int selectedDistanceIndex = -1;
	private boolean firstQuery = true;
	private int cityType = 0;

	boolean cityChanged;
	/**
	 * Camera zoom for the initial map, for a single marker and for the my-location button.
	 */
	private final int zoomLevel = 13;
	private View cityLayout;
	private MapView mapView;
	private AMap aMap;
	private View popPriveLayout,popView;
	private ImageView popLogoImage;
	private TextView popHotelNameText;
	private BitmapDescriptor dotIcon;
	/**
	 * Marker whose info window was last opened; the back key and a map tap hide that window.
	 */
	private Marker selectedMarker;

	private ImageView myLocationButton;

	/**
	 * Marker for the device's own position, replaced on each location fix received in map mode.
	 */
	private Marker locationMarker;
	private View markerView;
	private TextView markerSubTitle;
	private List<String> historyList = new ArrayList<String>();
	private int popupStyle = 0;
	private boolean distanceDefault = true;
	private final int maxPageSize = 10;
	/**
	 * 0 shows the list, 1 the map; SwitchView keeps it in step with the ViewFlipper's shown child.
	 */
	private int viewMode;
	private String pageName;
	/**
	 * Selection state of the activity popup, rebuilt each time buildActivityFilter fills a new
	 * popup.
	 */
	private ItemCheckGroup checkGroup;

	/**
	 * Reads the launch flags, takes the query from saved state or from the intent bundle, and
	 * builds the page; without a query the page shows an error and closes.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hotellistactivity);

        savedState = savedInstanceState;
        final Intent intent = getIntent();
        queryType = intent.getIntExtra(QUERY_TYPE_KEY, -1);
        isJxList = intent.getBooleanExtra("IsJXHotelList", false);
        String pageName = intent.getStringExtra("pageName");
        useCachedHotels = intent.getBooleanExtra("useCachedHotels", true);
		// Defaults to true, so a caller that never preloads gets its first query straight from
		// onStart.
		preLoadFinished = intent.getBooleanExtra("preLoadHotelsFinish", true);

        earlyMorningRoom = intent.getBooleanExtra("isEarlyMorningRoom", false);
        // -1 marks a missing extra; the query's own cityType fills it in below.
        cityType = intent.getIntExtra("cityType", -1);
        yaGaoSearch = intent.getBooleanExtra("isYaGaoHotelSearch", false);

        // Registered before the query check so the unregister in onDestroy always has a matching
        // registration, even when the page finishes right away.
        registerPreloadReceiver();
        if (savedInstanceState != null) {
            queryEntity = savedInstanceState.getParcelable("HotelQueryEntity");
            // requestHotels writes IsTARSQuery from yaGaoSearch on every request, so a restored
            // query carrying "1" turns the flag back on for the rebuilt page.
            if (queryEntity != null && "1".equals(queryEntity.IsTARSQuery))
                yaGaoSearch = true;
        } else {
            Bundle bundle = intent.getBundleExtra("bundle");
            if (bundle != null) {
                // The bundle must know the entity's class loader before the Parcelable inside it
                // can be read back.
                bundle.setClassLoader(HotelQueryEntity.class.getClassLoader());
                queryEntity = bundle.getParcelable("DATA");
            }
        }

        // Returns before any view is bound, so none of the setup below runs for a missing query.
        if (queryEntity == null) {
            DialogUtils.show(this, "查询条件异常，请重试！");
            finish();
            return;
        }

        if (cityType < 0) {
            cityType = queryEntity.cityType;
        }
        // Analytics event 200003 labels the kind of list: selected, dawn-room or all-day for
        // cityType 0, and the overseas label for any other value.
        if (cityType == 0) {
            if (isJxList)
                AnalyticsHelper.trackEvent(context, "200003", "精选");
            else if (earlyMorningRoom)
                AnalyticsHelper.trackEvent(context, "200003", "凌晨");
            else
                AnalyticsHelper.trackEvent(context, "200003", "全日");
        } else {
            AnalyticsHelper.trackEvent(context, "200003", "海外");
        }

        // A dawn-room stay is fixed at one night from yesterday to today, whatever dates the
        // caller set.
        if (earlyMorningRoom) {
            Calendar cal = Calendar.getInstance();
            queryEntity.checkOutDate = CommonUtils.dateFormat.format(cal.getTime());
            cal.add(Calendar.DATE, -1);
            queryEntity.checkInDate = CommonUtils.dateFormat.format(cal.getTime());
        }

        // Tracked before any hotels are loaded, so the hotel-count field is always "0" here.
        trackListPage(queryEntity, pageName);

        featureEnabled = CommonUtils.appInitialized;

        // Order matters: titles before dates because initDates sets the title text, initViews
        // before setupListFragment because the fragment needs midHeight and the flipper, and the
        // fragment before refreshFilterState because the nearby check reads the fragment's city.
        initTitleViews();
        initDates();
        initViews();

        initMapView();


        setupListFragment();
        initCityArea();
        refreshFilterState();
    }

    /**
     * Sends the page view with the query's city, dates, keyword, a style_activity_distance string
     * and sort, plus the current hotel count, which is 0 while no list is loaded.
     */
    private void trackListPage(HotelQueryEntity entity, String pageName) {
        if (entity != null) {
            int count = hotelList != null ? hotelList.size() : 0;
            CommonUtils.trackPage(this, "酒店列表页", 1, pageName, 2, entity.cityName, 3, entity.checkInDate, 4,
                    entity.checkOutDate, 5, entity.keyword, 6,
                    entity.hotelStyle + "_" + entity.ActivityCode + "_" + entity.distance, 7, entity.SortBy, 8,
                    "" + count);
            Log.i("hb", "酒店列表页搜索关键词：" + entity.keyword);
        }
    }

    /**
     * The query's city name, or an empty string when there is no query or no name.
     */
    private String getCityName() {
        return queryEntity != null && !TextUtils.isEmpty(queryEntity.cityName) ? queryEntity.cityName : "";
    }

    private void initTitleViews() {
        titleText1 = (TextView) findViewById(R.id.txtTitle1);
        titleText2 = (TextView) findViewById(R.id.txtTitle2);
        keywordSearchIcon = (ImageView) findViewById(R.id.hotel_list_act_keyword_search_iv_id);
        keywordRedDot = (ImageView) findViewById(R.id.keyword_red_dot);
        topToolBar = (CVHotelSearchResultTopToolBar) findViewById(R.id.hotle_list_act_top_tool_bar_view_id);
        earlyMorningEmptyView = (CVEarlymorningRoomEmpty) findViewById(R.id.hotellistcat_early_morning_room_empty_view_id);

		if (cityType != 1)
			topToolBar.notShowActivityCBVisible();

        blowRelSwitch = findViewById(R.id.blow_rel_switch);

		bindListeners();
	}

	/**
	 * Shows the filter red dot when hasActiveFilter finds a narrowing condition, then resets the
	 * sort button to its default.
	 */
	private void refreshFilterState() {
        topToolBar.setFilterRedDotVisible(hasActiveFilter(queryEntity) ? View.VISIBLE : View.INVISIBLE);
        initSortDefault();
    }

    /**
     * Reads as nearby search OR (dawn room AND a known location): those get distance sort (code
     * 5), everything else smart sort (code 1). Only the button label and sortBean change here;
     * queryEntity.SortBy is left alone. Dropping sortPopupWindow means the next sort click builds
     * a fresh popup.
     */
    private void initSortDefault() {
        sortPopupWindow = null;
        if (isNearbySearch() || earlyMorningRoom && CommonUtils.currentLocation != null) {
            sortBean = new SortBean();
            sortBean.sortCode = 5;
            sortBean.sortDesc = "距离排序";
        } else {
            sortBean = new SortBean();
            sortBean.sortCode = 1;
            sortBean.sortDesc = "智能排序";
        }
        topToolBar.setSortCbName(sortBean.sortDesc);
    }

	/**
	 * Unlike initSortDefault, also writes the sort into the query (code 5 becomes "Distance") and
	 * restarts at page 1, so the next request comes back distance sorted.
	 */
	private void setDistanceSort() {
        sortBean = new SortBean();
        sortBean.sortCode = 5;
        sortBean.sortDesc = "距离排序";

        topToolBar.setSortCbName(sortBean.sortDesc);
        queryEntity.SortBy = sortCodeToParam(sortBean.sortCode);
        queryEntity.pageIndex = 1;
    }

	private void bindListeners() {
		keywordSearchIcon.setOnClickListener(this);
		topToolBar.setOnCVHotelSearchResultTopToolBar(createToolbarListener());
        earlyMorningEmptyView.setCvEarlyMorningRoomEmptyListener(new EarlyMorningEmptyListener(this));
    }

	private CVHotelSearchResultTopToolBar.ToolBarListener createToolbarListener() {
		return new HotelListToolBarListener(this);
	}

	/**
	 * Each close also unchecks the matching top-bar box, keeping box state and popup state
	 * together.
	 */
	final void closeAllPopups() {
		closeFilterPopup();
		closeSortPopup();
		closeActivityPopup();
	}

	final void closeFilterPopup() {
		topToolBar.unCheckFilter();
		if (hotelListPopupWindow != null) {
			hotelListPopupWindow.closePopupWinodw();
		}
	}

	final void closeSortPopup() {
		topToolBar.unCheckSort();
		if (sortPopupWindow != null) {
			sortPopupWindow.dismiss();
		}
	}

	final void closeActivityPopup() {
		topToolBar.unCheckActivities();
		if (activityPopupWindow != null) {
			activityPopupWindow.dismiss();
		}
	}

	/**
	 * A distance counts only for the nearby-hotels city, and an area only when no keyword is set;
	 * a style, an optimization choice, facilities or a room type each count on their own. Example:
	 * areaName set with an empty keyword gives true, the same area with a keyword gives false
	 * unless another field applies.
	 */
	private boolean hasActiveFilter(final HotelQueryEntity entity) {
        return entity != null && ((entity.distance != null && entity.distance.length() > 0 && entity.cityName
                .equals("附近酒店"))
                || (entity.areaName != null && entity.areaName.length() > 0 && (entity.keyword == null || entity.keyword
                        .length() == 0)) || (entity.hotelStyle != null && entity.hotelStyle.length() > 0)
                || (entity.userOptimization != null && entity.userOptimization.length() > 0)
                || (entity.facilityList != null && entity.facilityList.length() > 0) || !StringUtils.isEmpty(entity.roomType));
    }

	/**
	 * Runs on every start, so coming back from a detail page reloads page 1. While the preload is
	 * still running only the loading view starts, through onBeforeRequest(0) with no request sent,
	 * and PreloadReceiver issues the query later.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		if (preLoadFinished) {
			queryFirstPage();
		} else {
			Log.i("zhs1", "preLoadHotelsNotFinish start loading");
			onBeforeRequest(0);
		}
	}

	/**
	 * Binds the address bar, list/map switch, bottom bar, loading view and city title, and
	 * computes midHeight for the list fragment.
	 */
	private void initViews() {
		inflater = getLayoutInflater();

		addressText = (TextView) findViewById(R.id.tvShowAddress);
		locationButton = (ImageView) findViewById(R.id.imglocation);
		locationButton.setOnClickListener(this);

		switchLayout = (RelativeLayout) findViewById(R.id.relSwitch);
		switchLayout.setOnClickListener(this);

		addressLayout = (RelativeLayout) findViewById(R.id.relAddress);

		bottomToolLayout = (RelativeLayout) findViewById(R.id.relBottomTool);
		// The bottom bar starts hidden; showBottomTool slides it in once results arrive.
		bottomToolLayout.setVisibility(View.GONE);
		bottomToolLayout.setOnClickListener(this);
		// setAlpha exists only from API 11; this check lets API 15 and up make the bars slightly
		// see-through.
		if (Build.VERSION.SDK_INT > 14) {
            bottomToolLayout.setAlpha(0.9f);
            addressLayout.setAlpha(0.9f);
        }
        switchFlipper = (ViewFlipper) findViewById(R.id.layoutSwitch);
        switchFlipper.setInAnimation(AnimationUtils.loadAnimation(context, R.anim.flip_horizontal_in));
        switchFlipper.setOutAnimation(AnimationUtils.loadAnimation(context, R.anim.flip_horizontal_out));
        actionBarLayout = (RelativeLayout) findViewById(R.id.layoutActionBar);
        // measure(0, 0) passes UNSPECIFIED specs, giving the natural height before any layout
        // pass.
        actionBarLayout.measure(0, 0);
        int actionBarHeight = actionBarLayout.getMeasuredHeight();

        mapModeButton = (ImageView) findViewById(R.id.btnListAndMapMode);
        buttonLayout = (LinearLayout) findViewById(R.id.layoutButton);
        buttonLayout.measure(0, 0);
        int buttonLayoutHeight = buttonLayout.getMeasuredHeight();
        DisplayMetrics metric = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        display.getMetrics(metric);

        int screenHeight = metric.heightPixels;
        // Example: a 1920 px screen with a 150 px action bar and a 120 px button row leaves 1650
        // px for the list.
        midHeight = screenHeight - actionBarHeight - buttonLayoutHeight;

        modeButton = (ImageView) findViewById(R.id.btnMode);
        otherButton = (ImageView) findViewById(R.id.btnOther);
        modeText = (TextView) findViewById(R.id.txtMode);
        filterText = (TextView) findViewById(R.id.txtFilter);
        otherText = (TextView) findViewById(R.id.txtOther);

        showMoreText = (TextView) findViewById(R.id.hotel_list_act_show_more_hotel_tv_id);
        hotelNumText = (TextView) findViewById(R.id.hotel_list_act_show_hotel_num_tv_id);
        showMoreText.setOnClickListener(this);

        loadingView = (LoadingView) findViewById(R.id.loadView);
        loadingView.setLoadingTxt("拼命找房中...");
        loadingView.setTipVisible(true);
        // A failed first-page load shows a retry that reruns queryFirstPage.
        loadingView.setOnHandlerListener(new LoadingRetryListener(this, this));
        contentLayout = (LinearLayout) findViewById(R.id.contentLay);

        cityLayout = findViewById(R.id.hotel_list_act_title_city_layout_id);
        cityLayout.setOnClickListener(this);

        slideInAnimation = AnimationUtils.loadAnimation(context, R.anim.slide_in_from_bottom);
        slideOutAnimation = AnimationUtils.loadAnimation(context, R.anim.slide_out_from_bottom);

        // When the slide-out ends, the bar is set GONE so it stops taking touches.
        slideOutAnimation.setAnimationListener(new BottomToolHideAnimationListener(this));
    }

	/**
	 * Sets the title city; both dates must parse first, so a malformed date leaves the title
	 * unset. On API 10 and below the parse is skipped and the title is set regardless.
	 */
	private void initDates()
	{
		homeLayout = (RelativeLayout) findViewById(R.id.btnHome_lay);
			homeLayout.setOnClickListener(this);
		final SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
		Calendar startCalendar = Calendar.getInstance();
		Calendar endCalendar = Calendar.getInstance();

        try {
            if (Build.VERSION.SDK_INT > 10) {
                startCalendar.setTime(formatter.parse(queryEntity.checkInDate));
                endCalendar.setTime(formatter.parse(queryEntity.checkOutDate));
            }
            SimpleDateFormat format2 = new SimpleDateFormat("M月d日");

            // With a city name remark the query's city name is used as is; otherwise getCityName,
            // which turns a missing name into "".
            if (queryEntity != null && !TextUtils.isEmpty(queryEntity.cityNameRemark)) {
                setTitleCity(queryEntity.cityName);
            } else {
                setTitleCity(getCityName());
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
	}

    /**
     * Re-tracks the page on return. pageName here is the field, which openHotelDetail and
     * onInfoWindowClick set; the pageName in onCreate is a local of the same name.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        int hotelCount = hotelList == null ? 0 : hotelList.size();
        CommonUtils.trackPage(HotelListActivity.this, "酒店列表页", 1, pageName, 2,
                queryEntity.cityName, 3, queryEntity.checkInDate, 4, queryEntity.checkOutDate, 5,
                queryEntity.keyword, 6, queryEntity.hotelStyle + "_" + queryEntity.ActivityCode + "_"
                        + queryEntity.distance, 7, queryEntity.SortBy, 8, hotelCount + "");
    }

    /**
     * Never for the selected list. If a slide-out started since the last call, this call only
     * clears the flag; otherwise, in list mode, a bar that is gone slides back in.
     */
    final void showBottomTool() {
        if (!isJxList) {
            if (bottomToolHidden) {
                bottomToolHidden = false;
            } else if (viewMode == 0 && bottomToolLayout.getVisibility() == View.GONE) {
                bottomToolLayout.setVisibility(View.VISIBLE);
                bottomToolLayout.startAnimation(slideInAnimation);
            }
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    /**
     * Acts only on a visible bar once; the flag keeps repeated scroll events from restarting the
     * slide-out.
     */
    private void hideBottomTool() {
        if (bottomToolLayout.getVisibility() == View.VISIBLE && !bottomToolHidden) {
            bottomToolHidden = true;
            bottomToolLayout.startAnimation(slideOutAnimation);
        }
    }

    /**
     * Builds the list fragment for the query and wires its paging, pull, scroll and item callbacks
     * to this activity before adding it.
     */
    private void setupListFragment() {
        // Must run before the fragment is made so the fragment receives a query already sorted by
        // distance.
        if (earlyMorningRoom && CommonUtils.currentLocation != null) {
            setDistanceSort();
        }
        if (3 == queryType) {
            try {
                // keywordGeo is "longitude|latitude": for "121.5|31.2" the marker sits at
                // LatLng(31.2, 121.5). A malformed value is caught below and leaves no keyword
                // marker.
                if (!TextUtils.isEmpty(queryEntity.keywordGeo)) {
                    String[] geoList = queryEntity.keywordGeo.split("\\|");
                    keywordLatLng = new LatLng(Double.parseDouble(geoList[1]), Double.parseDouble(geoList[0]));
                }
            } catch (Exception ex) {
                // a malformed keyword geo leaves the keyword marker unset
            }
        }
        // Maps the query's SortBy to the map sort bar's position; see sortParamToIndex.
        sortIndex = sortParamToIndex(queryEntity.SortBy);
        if (earlyMorningRoom) {
            // The dawn-room flag goes only into the four-argument factory; other lists use the
            // three-argument one.
            listFragment = HotelListFragment.ActionHotelList(queryEntity, isJxList, earlyMorningRoom, yaGaoSearch);
        } else {
            listFragment = HotelListFragment.ActionHotelList(queryEntity, isJxList, yaGaoSearch);
        }
        listFragment.setMidHeight(midHeight);
        listFragment.setIXListViewLoadMore(this);
        listFragment.setIXListViewPullClickListener(this);
        listFragment.setIsScrollToBottomListener(this);
        listFragment.setOnItemClickListener(new HotelItemClickListener(this));
        // replace() drops any fragment already in the container.
        fm.beginTransaction().replace(R.id.listViewFragment, listFragment).commit();
        // viewMode starts at 0, so SwitchView(0) does not flip here; it only applies the list-mode
        // top-bar state.
        if (2 == queryType) {
            SwitchView(0);
        } else {
            SwitchView(0);
        }
        // The selected list hides the bottom button row.
        if (isJxList) {
            buttonLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Opens the detail page for a tapped row. In recommendation mode the position is reduced by
     * one with 0 kept at 0, so position 3 opens hotel 2; otherwise a position past the list's end
     * opens nothing.
     */
    private void openHotelDetail(int position) {
        if (!ListUtils.isEmpty(hotelList)) {
            pageName = "酒店详情界面";
            HotelInfo hotel;
            if (showingDetail) {
                hotel = hotelList.get(position - 1 >= 0 ? position - 1 : 0);
            } else if (position < hotelList.size()) {
                hotel = hotelList.get(position);
            } else {
                hotel = null;
            }
            if (hotel != null) {
                if (earlyMorningRoom) {
                    AnalyticsHelper.trackEvent(context, "500003", hotel.hotelID);
                } else {
                    AnalyticsHelper.trackEvent(context, "200004", hotel.hotelID);
                }
                Intent it;
                // CitySource 2 hotels open the other detail activity; the query goes along under
                // "data" in a nested bundle.
                if (hotel.CitySource == 2) {
                    it = new Intent(context, HotelDetailIActivity.class);
                } else {
                    it = new Intent(context, HotelDetailActivity.class);
                }
                Bundle bundle = new Bundle();
                bundle.putParcelable("data", queryEntity);
                it.putExtra("bundle", bundle);
                it.putExtra("hotelID", hotel.hotelID);
                it.putExtra("isEarlyMorningRoom", earlyMorningRoom);
                it.putExtra("source", "酒店列表页");
                startActivity(it);
                overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
            }
        }
    }

	/**
	 * Flips the ViewFlipper only on a real mode change, then sets top-bar controls by mode and
	 * cityType: map mode hides sort, cityType 1 hides activities, and the bottom bar is fully
	 * transparent on the map. A cityType other than 0 or 1 matches no branch and leaves the bar as
	 * it was. Open popups are closed first.
	 */
	public void SwitchView(int vmode) {
        closeAllPopups();

        if (viewMode != vmode) {
            viewMode = vmode;
            switchFlipper.showNext();
        }
        if (viewMode == 0 && cityType == 0) {
            topToolBar.setActivitiesCbVisible(View.VISIBLE);
            topToolBar.setSortCbVisible(View.VISIBLE);
            updateListModeButtons();
            bottomToolLayout.setAlpha(0.9f);
        } else if (viewMode == 1 && cityType == 0) {
            topToolBar.setActivitiesCbVisible(View.VISIBLE);
            topToolBar.setSortCbVisible(View.GONE);
            showMapMode();
            bottomToolLayout.setAlpha(0f);
        } else if (viewMode == 1 && cityType == 1) {
            topToolBar.setSortCbVisible(View.GONE);
            topToolBar.setActivitiesCbVisible(View.GONE);
            showMapMode();
            bottomToolLayout.setAlpha(0f);
        } else if (viewMode == 0 && cityType == 1) {
            topToolBar.setActivitiesCbVisible(View.GONE);
            topToolBar.setSortCbVisible(View.VISIBLE);
            updateListModeButtons();
            bottomToolLayout.setAlpha(0.9f);
        }

    }

    /**
     * Puts the map icon on the switch button and hides activities for the selected list, dawn
     * rooms and cityType 1, overriding the VISIBLE that SwitchView set just before.
     */
    private void updateListModeButtons() {
        mapModeButton.setImageResource(R.drawable.map);

        int visibility = View.VISIBLE;
        if (isJxList || earlyMorningRoom || cityType == 1)
            visibility = View.GONE;
        topToolBar.setActivitiesCbVisible(visibility);
    }

    /**
     * The map view is created on its first use from the state passed to onCreate, and initMap runs
     * once; later calls only redraw. The count label reads "first N hotels", and load-more hides
     * once N equals the total.
     */
    private void showMapMode() {
        if (aMap == null && mapView != null) {
            mapView.onCreate(savedState);
            aMap = mapView.getMap();
            initMap();
        }

        mapModeButton.setImageResource(R.drawable.hotel_list_icon);

        if (hotelList != null && hotelList.size() > 0) {
            hotelNumText.setVisibility(View.VISIBLE);
            hotelNumText.setText("显示前" + hotelList.size() + "家");
            if (hotelList.size() == hotelCount) {
                hideLoadMore();
            }
        } else {
            hotelNumText.setVisibility(View.GONE);
            showMoreText.setVisibility(View.GONE);
        }

        refreshMarkers();
    }

	/**
	 * Every fresh search starts here: page 1, a shared timestamp and request id 0.
	 */
	final void queryFirstPage() {
		 queryEntity.pageIndex = 1;
		CommonUtils.hotelListQueryTime = System.currentTimeMillis();
		requestHotels(0);
	}

    /**
     * Sends the current query. The id comes back to every callback and picks how the response is
     * handled. IsTARSQuery is rewritten from yaGaoSearch on each call, and the two dawn-room
     * fields are added to the assembled JSON; if adding them fails, the request still goes out
     * without them.
     */
    private void requestHotels(final int requestId) {
        Log.i("zhs1", "query id = " + requestId);
        requestNanoTime = System.nanoTime();
        // Only the first request may answer from cache; useCachedHotels is cleared after sending.
        RequestInfo.cacheType cache = useCachedHotels ? RequestInfo.cacheType.readCache
                : RequestInfo.cacheType.withoutCache;
        Log.i("h5", "entity.areaCode=" + queryEntity.areaCode);
        if (yaGaoSearch)
            queryEntity.IsTARSQuery = "1";
        else
            queryEntity.IsTARSQuery = "0";
        JSONObject params = queryEntity.assembleParams(queryEntity);

        try {
            params.put("isBeforeDawn", earlyMorningRoom ? "1" : "0");
            params.put("IsDawnRoomQuery", earlyMorningRoom ? "1" : "0");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpUtils.send(context,
                new RequestInfo(requestId, "/local/hotel/QueryHotelList/", params, false, new HotelListResponse(),
                        this, false, cache));
        
        useCachedHotels = false;
    }

	/**
	 * Id 0 restarts the full-screen loading view and the timers; id 1 shows a dialog only in map
	 * mode. Other ids show nothing here; their callers open a dialog themselves where one is
	 * wanted.
	 */
	@Override
	public boolean onBeforeRequest(int id) {
		switch (id) {
		case 0:
			requestStartTime = System.currentTimeMillis();
            requestNanoTime = System.nanoTime();
            Log.i("h3", "测量酒店列表查询时间：当前：" + requestNanoTime);

            loadingView.startLoading();
			loadingView.setTipVisible(true);

            break;
		case 1:
            if (viewMode == 1) {
                dialog = DialogUtils.createLoadingDialog(context, "正在加载更多，请稍候...");
                if (!(dialog instanceof Dialog))
                    dialog.show();
                else
                    VdsAgent.showDialog(dialog);
            }
            break;
		default:
			break;
		}
		return super.onBeforeRequest(id);
	}

	/**
	 * Closes the dialog opened for ids 0, 1 and 2; id 1 also ends the fragment's load-more state.
	 * Ids 3 and 10 close nothing here.
	 */
	@Override
	public boolean onFinishRequest(int id) {
		switch (id) {
		case 0:
		case 2:
			if (dialog!=null&&dialog.isShowing())
				dialog.dismiss();
			break;
		case 1:
			if (dialog!=null&&dialog.isShowing())
				dialog.dismiss();
			listFragment.stopLoadMore();
			break;
		default:
			break;
        }
        return super.onFinishRequest(id);
    }

    /**
     * Replaces the shown hotels, hands them to the fragment and the map, and decides whether
     * show-more stays. An empty or null list hides it and, on the map, reports no results; a list
     * the size of the total hides it too.
     */
    private void showHotelList(List<HotelInfo> hotels) {

		showBottomTool();
		hotelList = hotels;
        listFragment.setData(hotelList, queryEntity, queryType, showingDetail );
        refreshMarkers();

        if (hotelList == null || hotelList.size() == 0) {
            hideLoadMore();

			if (viewMode == 1)
				DialogUtils.show(context, "没有搜索结果");
		} else {
			if (hotelList.size() == hotelCount) {
				hideLoadMore();
			}
			if (showingDetail && viewMode == 1) {
				ToastUtil.show(context, "没有搜索到符合条件的酒店" + "\n您可能对这些酒店感兴趣！");
            }
        }
	}

    private void hideLoadMore() {
        showMoreText.setVisibility(View.GONE);
        hotelNumText.setBackgroundResource(R.drawable.shape_layout);
    }



	/**
	 * Empties the loaded list in place; a null list is left as is.
	 */
	private void clearHotels() {
		if (hotelList != null)
			hotelList.clear();
	}

	/**
	 * A zero count hides the title count but keeps the old hotelCount, so the size checks still
	 * compare against the last real total. Example: 35 hotels found shows "(35家)" and sets
	 * hotelCount to 35.
	 */
	private void setHotelCount(int count) {
        if (count == 0) {
            titleText2.setVisibility(View.GONE);
        } else {
            titleText2.setVisibility(View.VISIBLE); 
            titleText2.setText("(" + count + "家)"); 
            hotelCount = count;
        }
    }


	private boolean isDistanceSort() {
		return sortBean != null && sortBean.sortCode == 5;
	}

	/**
	 * Called when a search returns no hotels: tracks the empty search and asks for recommended
	 * hotels as request 3, never from cache, with the dawn-room flag.
	 */
	private void queryRecommendHotels() {
        CommonUtils.trackEvent(this, "搜索正常房无结果",
                queryEntity != null ? queryEntity.areaName : "",
                GuestInfo.GetInstance() != null ? GuestInfo.GetInstance().MemberID : "", 0);
        try {
            HttpUtils.send(context, new RequestInfo(3, "/local/hotel/QueryHotelList/", queryEntity.getRecommendHotelParam(queryEntity).put("IsDawnRoomQuery", earlyMorningRoom ? "1" : "0"), false, new HotelListResponse(), this, false, RequestInfo.cacheType.withoutCache));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Request 10 carries the city's activity list for the activity popup; every other id carries a
     * hotel list and is handled below.
     */
    @Override
    public boolean onResponseSuccess(ResponseResult response, int requestId) {
        if (requestId == 10) {
            if (response != null && response.isSuccess()) {
                List<ServiceAndSelect> list = ((CityAreaResponse) response).getServiceAndSelects();
                if (list != null && list.size() > 0) {
                    // Takes the first group whose DisplayTitleCode is "1"; serviceItems then stays
                    // cached, so later activity popups skip the request until onCityChanged clears
                    // it.
                    for (ServiceAndSelect ss : list) {
                        if ("1".equals(ss.DisplayTitleCode)) {
                            serviceItems = ss.Items;
                            break;
                        }
                    }
                }
                // filterLoadingView exists here because createFilterPopup creates it before
                // sending request 10.
                if (serviceItems == null || serviceItems.size() <= 0) {
                    filterLoadingView.finished();
                } else {
                    buildActivityFilter();
                }
            } else {
                ToastUtil.show(context, response.getMessage());
            }
            return super.onResponseSuccess(response, requestId);
        }

        HotelListResponse rsp = (HotelListResponse) response;
        final List<HotelInfo> hotels = rsp.getHotelList();
        worldStyles = rsp.getHworldStyles();



        // The address bar shows only when the fragment has location text; INVISIBLE keeps its
        // space in the layout.
        String addressInfo = listFragment.ShowLocationInfo();
        addressLayout.setVisibility(addressInfo != null && addressInfo.length() > 0 ? View.VISIBLE : View.INVISIBLE);
        setLocationText(addressInfo, true);

        if (rsp.isSuccess()) {
            // 10 is the page size: a full page such as 10 hotels enables pull-to-load, a short one
            // such as 7 means there is no further page.
            if (hotels != null && hotels.size() >= 10) {
                listFragment.enablePullLoad();
            } else {
                listFragment.disablePullLoad();
            }
            // Runs for every successful id; a total of 0 only hides the title count.
            setHotelCount(rsp.getTotalCount());

            switch (requestId) {

            case 0:
                showingDetail = false;
                // Reports the first page's duration measured from onBeforeRequest(0).
                CommonUtils.trackEvent(this, "酒店信息", "酒店列表", null, System.currentTimeMillis() - requestStartTime);
                // the first page continues with the same handling as a map query
            case 2: {
                loadingView.finished();
                loadingView.setTipVisible(false);
                dawnRoomInfo = rsp.dawnRoomInfo;
                // A closed dawn-room sale replaces the list with a countdown view and hides the
                // list/map switch; the hotels in the response are not shown.
                if (earlyMorningRoom && rsp.dawnRoomInfo != null && !rsp.dawnRoomInfo.IsDawnRoomOpen) {
                    earlyMorningEmptyView.setVisibility(View.VISIBLE);
                    earlyMorningEmptyView.showView(rsp.dawnRoomInfo);
                    if (blowRelSwitch != null) {
                        blowRelSwitch.setVisibility(View.GONE);
                    }
                    switchLayout.setVisibility(View.GONE);
                } else {
                    if (blowRelSwitch != null) {
                        blowRelSwitch.setVisibility(View.VISIBLE);
                    }
                    earlyMorningEmptyView.setVisibility(View.GONE);
                    showMoreText.setVisibility(View.VISIBLE);

                    hotelNumText.setBackgroundResource(R.drawable.shape_trans_black_left_corners);

                    showingDetail = false;

                    // After a page with hotels, pageIndex moves to 2 so load-more asks for the
                    // next page; an empty page falls back to recommendations.
                    if (hotels != null && hotels.size() != 0) {
                        queryEntity.pageIndex++;
                        districtNames = rsp.getDistrictNames();
                        showHotelList(hotels);
                    } else {
                        queryRecommendHotels();
                    }
                }
                break;
            }

            // Appends the next page. pageIndex advances even for an empty page, and nothing
            // happens when no list was loaded before.
            case 1: {
                loadingView.finished();
                loadingView.setTipVisible(false);
                if (hotelList != null) {
                    queryEntity.pageIndex++;
                    if (hotels != null && hotels.size() > 0) {
                        hotelList.addAll(hotels);

                        // Example: total 23 with pages of 10; after the third page the list holds
                        // 23 and show-more hides.
                        if (hotelList.size() == hotelCount) {
                            hideLoadMore();
                        }
                        listFragment.notifyDataSetChanged(hotelList);
                        refreshMarkers();
                    } else {
                        hideLoadMore();
                        if (viewMode == 1)
                            DialogUtils.show(context, "没有更多记录");
                    }
                }

                break;
            }
            // Recommended hotels replace the list with no total count, and districtNames are
            // emptied since they belonged to the search that found nothing.
            case 3: {
                CommonUtils.trackEvent(this, "酒店信息", "酒店列表", null, System.currentTimeMillis() - requestStartTime);
                showingDetail = true;

                loadingView.finished();
                loadingView.setTipVisible(false);
                if (districtNames != null)
                    districtNames.clear();
                setHotelCount(0);
                showHotelList(hotels);

                break;
            }
            default:
                break;
            }
        } else {
            // Only a failed first page shows the retry view and empties the list; other ids keep
            // what is shown and only toast the message.
            if (requestId == 0) {
                loadingView.showFaildView();
                loadingView.setTipVisible(false);
                clearHotels();
            }
            ToastUtil.show(context, rsp.getMessage());
        }
        return super.onResponseSuccess(response, requestId);
    }

	/**
	 * A network error on the first page or on the activity request shows the main failure view;
	 * other ids leave the screen as it is. Returns false without calling the superclass.
	 */
	@Override
	public boolean onResponseError(Throwable e, String msg, int requestId) {
		switch (requestId) {
		case 0:
		case 10:
            loadingView.showFaildView();
            loadingView.setTipVisible(false);
			break;
		default:
            break;
        }
        return false;
    }

    /**
     * Maps a sort-bar position to a SortBy value: 0 "", 1 "Price", 2 "Distance", 3 "COMMENT",
     * anything else null; sortParamToIndex does the reverse.
     */
    private String sortParamForIndex(int i) {
        String ret = "";
        switch (i) {
        case 0:
            ret = "";
            break;
        case 1:
            ret = "Price";
            break;
        case 2:
            ret = "Distance";
            break;
        case 3:
            ret = "COMMENT";
            break;
        default:
            ret = null;
            break;
        }
        return ret;
    }

    /**
     * Maps a SortBean code to the request's SortBy: 1 smart (empty), 2 price ascending, 3 price
     * descending, 4 "COMMENT", 5 "Distance"; any other code gives "".
     */
    private String sortCodeToParam(int i) {
        String ret = "";
        switch (i) {
        case 1:
            ret = "";
            break;
        case 2:
            ret = "PRICEASC";
            break;
        case 3:
            ret = "PRICEDESC";
            break;
        case 4:
            ret = "COMMENT";
            break;
        case 5:
            ret = "Distance";
        default:
            break;
        }
        return ret;
    }

    /**
     * Only "Price", "Distance" and "COMMENT" map to 1, 2 and 3; anything else, such as "PRICEASC"
     * or an empty value, gives 0.
     */
    private int sortParamToIndex(String sortParam) {
        int index = 0;
        if (!TextUtils.isEmpty(sortParam)) {
            if (sortParam.equals("Price")) {
                index = 1;
            } else if (sortParam.equals("Distance")) {
                index = 2;
            } else if (sortParam.equals("COMMENT")) {
                index = 3;
            }
        }
        return index;
    }

    /**
     * One handler for the page's clicks: it compares the view against the bound fields, then also
     * switches on the view id, so a view can be handled by both parts.
     */
    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        // The list/map switch runs before the double-click guard, so it toggles on every tap.
        if (v == switchLayout) {
            SwitchView(viewMode == 0 ? 1 : 0);
        }

        // Rapid second taps stop here for every other control.
        if (CommonUtils.isFastDoubleClick())
            return;
        if (v == moreLayout) {
            if (viewMode == 0) {
                showSortQuickActions(v);
            } else {
                dialog = DialogUtils.createLoadingDialog(context, "正在加载更多，请稍候...");
                if (!(dialog instanceof Dialog))
                    dialog.show();
                else
                    VdsAgent.showDialog(dialog);
                onLoadMore();
            }

        } else if (v == filterButtonLayout) {
            openFilterDialog();
        } else if (v == homeLayout) {
            Intent intent = new Intent();
            intent.putExtra("city", getCurrentCity());
            // The keyword brand name is copied onto the fragment's area so the caller receives it
            // with the area.
            if (listFragment.area != null) {
                listFragment.area.checkBrandName = queryEntity.keywordBrandName;
            }
            intent.putExtra("area", listFragment.area);
            intent.putExtra("hotelStyle", queryEntity.hotelStyle);
            intent.putExtra("checkInDate", checkInDate);
            intent.putExtra("checkOutDate", checkOutDate);
            setResult(RESULT_OK, intent);
            finish();
            overridePendingTransition(R.anim.activity_back_in, R.anim.activity_back_out);
        } else if (v == myLocationButton) {
            // Centers on the last located position at the default zoom, or asks the user to wait
            // while no position is known yet.
            if (locationMarker != null) {
                   if (locationMarker.getPosition()!=null)
                        aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(locationMarker.getPosition(), zoomLevel));
                     else 
                       DialogUtils.show(context, "正在定位中，请稍后");
            }

        } else if (v == locationButton && checkLocationPermission()) {
            // Reached only when checkLocationPermission passed; it shows a dialog and returns
            // false without location services or network.
            setLocationText("定位中...", false);

            if (locationClient != null)
                CommonUtils.enableMyLocation(locationClient);
        }

        switch (v.getId()) {
		case R.id.hotel_list_act_title_city_layout_id:
			openCitySelect();
			break;
        case R.id.hotel_list_act_keyword_search_iv_id:
            openKeywordSearch();
            break;
        // Show-more asks for the next page as request 1.
        case R.id.hotel_list_act_show_more_hotel_tv_id:
            requestHotels(1);
            break;
        default:
            break;
        }
    }


	/**
	 * The picker opens on the current stay; DateSelectedListener receives the new range.
	 */
	final void openDates() {
        SelectDateFragment.newInstance(new DateSelectedListener(this), checkInDate, checkOutDate).show(fm, null);
    }

    /**
     * Opens the keyword search dialog for the current city, area and query. When getCurrentCity
     * gives null, the city is rebuilt from the query; without a query a booking message is shown
     * instead.
     */
    private void openKeywordSearch() {
        closeAllPopups();
        CommonUtils.isFastDoubleClick();
        if(getCurrentCity() == null){
            if (queryEntity!=null) {
                City city = new City();
                city.cityCode = queryEntity.cityCode;
                city.cityName = queryEntity.cityName;
                city.zoneCode = queryEntity.zoneCode;
                city.cityType = queryEntity.cityType;
                final QueryKeywordsFragment queryFragment = QueryKeywordsFragment.GetInstance(null,
                        listFragment, city, area, null, null, queryEntity, true,
                        earlyMorningRoom);
                queryFragment.show(fm,null);
            }else {
                DialogUtils.show(this, R.string.MSG_BOOKING_001);
            }
        }else if(queryEntity!=null){
            final QueryKeywordsFragment queryFragment = QueryKeywordsFragment.GetInstance(null, listFragment, getCurrentCity(), area, null, null,
                    queryEntity, true, earlyMorningRoom);
            queryFragment.show(fm,null);
        }
    }

    /**
     * Keeps the area and keyword; the keyword red dot shows whenever the keyword is non-empty.
     */
    private void setArea(CityArea area, String keyword) {
        this.area = area;
        keywordText = keyword;
        final boolean hasKeyword = keyword != null && keyword.length() > 0;
        keywordRedDot.setVisibility(hasKeyword ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * The city dialog reports back to the list fragment; its flags come from isJxList, cityType 1
     * and yaGaoSearch.
     */
    private void openCitySelect() {
        closeAllPopups();

        CommonUtils.isFastDoubleClick();
        final QueryCityFragmentV2 queryFragment = QueryCityFragmentV2.GetInstance(listFragment, true,
                !isJxList, (cityType ==1), yaGaoSearch);
        queryFragment.show(fm,null);

    }

    /**
     * For the nearby-hotels city, the title shows the located city instead once a stored location
     * has a city name.
     */
    private void setTitleCity(String cityName) {
        if (cityName.equals(context.getResources().getString(R.string.nearHotel)) && CommonUtils.currentLocation != null && !ListUtils.isBlank(CommonUtils.currentLocation.cityName))
            titleText1.setText(CommonUtils.currentLocation.cityName);
		else
			titleText1.setText(cityName);
	}

	/**
	 * Returns true only with location services enabled and a network; each failure shows a dialog
	 * whose cancel resets the address text and whose other button opens the matching system
	 * settings.
	 */
	private boolean checkLocationPermission() {
        if (!LocationUtils.isLocationEnabled(this)) {
            DialogUtils.showConfirmDialog(this, "请前往设置/安全和位置/定位服务, 允许访问您的位置信息", "取消", new CancelLocationListener(this), "设置",
                    new OpenLocationSettingsListener(this));
            return false;
        }

        if (!LocationUtils.isNetworkAvailable(this)) {
            DialogUtils.showConfirmDialog(this, "没有网络", "取消", new CancelListener(this), "设置", new OpenSettingsListener(this));
            return false;
        }

        return true;
    }

    final void reloadList() {
        queryHotels();
    }

    /**
     * Restarts the current query at page 1 behind a loading dialog as request 2, which
     * onFinishRequest closes.
     */
    private void queryHotels() {
        queryEntity.pageIndex = 1;
        dialog = DialogUtils.createLoadingDialog(context, "正在查询，请稍候...");
        if (!(dialog instanceof Dialog))
            dialog.show();
        else
            VdsAgent.showDialog(dialog);
        requestNanoTime = System.nanoTime();
        requestHotels(2);
    }

	/**
	 * Example: on a 1920 px tall screen, 0.49 gives 940 px (940.8 truncated).
	 */
	private int screenHeightRatio(float ratio) {
		DisplayMetrics metric = new DisplayMetrics();
		final WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		final Display d = windowManager.getDefaultDisplay();
		d.getMetrics(metric);
		return (int) (metric.heightPixels * ratio);
	}

	/**
	 * Request 10 for the city's activities; isOversea is true for any cityType other than 0.
	 */
	private void requestCityAreas(City city) {
		try {
            HttpUtils.send(context,
                    new RequestInfo(10, "/local/City/CityArea/",
                            new JSONObject().put("cityId", city.cityCode).put("isOversea", city.cityType != 0),
                            new CityAreaResponse(), this));
        } catch (JSONException e) {
            e.printStackTrace();
        }
	}

	/**
	 * Fills the activity popup: an "all" row that starts checked, then one row per service item
	 * tagged with its SearchCode. A "point" item is grey and marked as not for the same day on a
	 * same-day check-in, and ItemCheckGroup ignores taps on it. The row matching the query's
	 * ActivityCode is then checked, so the popup reopens on the current choice.
	 */
	private void buildActivityFilter() {
		filterLoadingView.finished();
		final LinearLayout contentLayout0 = (LinearLayout) filterPopupWindow
				.findViewById(R.id.promotion_parentLay);
		contentLayout0.setVisibility(View.VISIBLE);
		final LinearLayout contentLayout = (LinearLayout) filterPopupWindow.findViewById(R.id.promotionLay);
		ArrayList<LinearLayout> itemList = new ArrayList<LinearLayout>();

		LinearLayout.LayoutParams paramL = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		paramL.weight = 1;

		LinearLayout itemLayout = (LinearLayout) inflater.inflate(R.layout.select_sort_desc_item, null);
		itemLayout.setTag("all");
		TextView textView = (TextView) itemLayout
				.findViewById(R.id.tvSort);
		textView.setText("不限");
		textView.setTextColor(context.getResources().getColor(R.color.blue));
		ImageView imageView = (ImageView) itemLayout.findViewById(R.id.select_img_flag);
		imageView.setVisibility(View.VISIBLE);

		itemList.add(itemLayout);
		contentLayout.addView(itemLayout, paramL);

		if (serviceItems != null && serviceItems.size() > 0) {
			contentLayout0.setVisibility(View.VISIBLE);
			for (ServiceAndSelectChilder childer : serviceItems) {
				itemLayout = (LinearLayout) inflater.inflate(R.layout.select_sort_desc_item, null);
				itemLayout.setTag(childer.SearchCode);
				textView = (TextView) itemLayout
						.findViewById(R.id.tvSort);
				if (isDateRestricted(childer.SearchCode)) {
					textView.setTextColor(context.getResources().getColor(R.color.gray));
					textView.setText(childer.DisplayName + "(不支持当天)");	
				} else {
					textView.setText(childer.DisplayName);
					textView.setTextColor(context.getResources().getColor(R.color.title));

				}
				imageView = (ImageView) itemLayout.findViewById(R.id.select_img_flag);
				imageView.setVisibility(View.GONE);
				itemList.add(itemLayout);
				contentLayout.addView(itemLayout, paramL);
			}
		} else {
			contentLayout0.setVisibility(View.GONE);
		}

		LinearLayout[] itemArrays = new LinearLayout[itemList.size()];
		itemList.toArray(itemArrays);
		// false makes the group match the tapped row by tag instead of by view id.
		checkGroup = new ItemCheckGroup(itemArrays, false);
		if (!TextUtils.isEmpty(queryEntity.ActivityCode)) {
			for (LinearLayout item : itemList) {
				if (item.getTag().toString().equals(queryEntity.ActivityCode))
					checkGroup.setCheckItemLay(item);
			}

		}
	}

	/**
	 * Builds the activity popup at 49% of the screen height. Cached service items fill it at once;
	 * otherwise request 10 runs under the popup's own spinner and onResponseSuccess fills it
	 * later.
	 */
	final MyPopupWindow createFilterPopup() {
        popupStyle = 0;

        filterPopupWindow = new MyPopupWindow(this, R.layout.hotel_list_filter, false, screenHeightRatio(0.49f));
        filterLoadingView = (LoadingView) filterPopupWindow.findViewById(R.id.loadViewActivityList);
        if (serviceItems != null && serviceItems.size() > 0) {
            buildActivityFilter();
        } else {
            requestCityAreas(getCurrentCity());
            filterLoadingView.startLoading();
        }

        filterPopupWindow.setAnimationStyle(R.style.animPopWindowScaleDownUp);
        filterPopupWindow.setOnDismissListener(new PopupDismissListener(this));

        return filterPopupWindow;
    }

	/**
	 * True only for the "point" item when the check-in day formats the same as today; time of day
	 * is ignored.
	 */
	private boolean isDateRestricted(String sIdentify) {
		return CommonUtils.dateFormat.format(checkInDate).equals(CommonUtils.dateFormat.format(new Date(System.currentTimeMillis())))
				&& "point".equals(sIdentify);
	}

    /**
     * Applies a tapped activity: "all" clears the code, anything else becomes it, then page 1 is
     * requested as request 2. Closing the popups afterwards fires PopupDismissListener, which
     * finds the code already equal and does not reload a second time.
     */
    private void onActivityFilterChanged() {
        applyDistanceFilter();
        String tag = checkGroup.getCheckedItem().getTag().toString();

        if (tag.equals("all"))
            queryEntity.ActivityCode = null;
        else
            queryEntity.ActivityCode = tag;
        queryEntity.pageIndex = 1;
        dialog = DialogUtils.createLoadingDialog(context, "正在查询，请稍候...");
        if (!(dialog instanceof Dialog))
            dialog.show();
        else
            VdsAgent.showDialog(dialog);
        requestHotels(2);
        closeAllPopups();
        topToolBar.setActivitiesRedDotVisible(tag.equals("all") ? View.GONE : View.VISIBLE);
    }

    /**
     * Acts only when a distance row was chosen: that row's tag by default, otherwise the existing
     * distance or "5000" under distance sort, and an empty distance for other sorts.
     */
    private void applyDistanceFilter() {
        if (selectedDistanceIndex != -1) {
            if (distanceDefault) {
                queryEntity.distance = distanceTexts[selectedDistanceIndex].getTag().toString();
            } else if (isDistanceSort()) {
                queryEntity.distance = !TextUtils.isEmpty(queryEntity.distance) ? queryEntity.distance : "5000";
            } else {
                queryEntity.distance = "";
            }
        }
    }

    /**
     * Lists the fragment's sorts and marks the one whose description equals the current sortBean.
     * Building the adapter also stores that list in the activity's sortList, which the popup
     * height and SortItemClickListener read.
     */
    private class SortAdapter extends BaseAdapter {
        int blueColor;
        int titleColor;

        public SortAdapter() {
            sortList = listFragment.getSortList();
            blueColor = context.getResources().getColor(R.color.blue);
            titleColor = context.getResources().getColor(R.color.title);
        }

        @Override
        public int getCount() {
            return sortList != null ? sortList.size() : 0;
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        /**
         * Rows are reused through a holder kept in the view's tag.
         */
        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            SortViewHolder hold;
            if (view == null) {
                view = inflater.inflate(R.layout.select_sort_desc_item, null);
                hold = new SortViewHolder();
                hold.label = (TextView) view.findViewById(R.id.tvSort);
                hold.flagView = (ImageView) view.findViewById(R.id.select_img_flag);
                view.setTag(hold);
            } else {
                hold = (SortViewHolder) view.getTag();
            }

            hold.label.setText(sortList.get(i).sortDesc);
            if (sortBean != null && sortList.get(i).sortDesc.equals(sortBean.sortDesc)) {
                hold.label.setTextColor(blueColor);
                hold.flagView.setVisibility(View.VISIBLE);
            } else {
                hold.label.setTextColor(titleColor);
                hold.flagView.setVisibility(View.INVISIBLE);
            }
            return view;
        }

        private class SortViewHolder {
            TextView label;
            ImageView flagView;
        }
    }

    /**
     * The popup is 7% of the screen height per sort, so 5 sorts give 0.35, the same as the
     * fallback when there is no list.
     */
    final MyPopupWindow createSortPopup() {
        SortAdapter adapter = new SortAdapter();
        double heightScale = sortList == null ? 0.35 : (sortList.size() * 0.07);
        MyPopupWindow sortPopupWindow = new MyPopupWindow(this, R.layout.hotel_list_sort, false,
                screenHeightRatio((float) heightScale));
        ListView listSort = (ListView) sortPopupWindow.findViewById(R.id.listSort);
        listSort.setOnItemClickListener(new SortItemClickListener(this));
        listSort.setAdapter(adapter);
        sortPopupWindow.setAnimationStyle(R.style.animPopWindowScaleDownUp);
        sortPopupWindow.setBackgroundDrawable(null);
        sortPopupWindow.setOutsideTouchable(true);
        // The dismiss listener unchecks the sort box however the popup closes.
        sortPopupWindow.setOnDismissListener(new SortPopupDismissListener(this));
        return sortPopupWindow;
    }

    /**
     * Reloads only when the chosen code differs from the last one that reloaded; choosing the same
     * sort only closes the popup. Both paths need sortPopupWindow to exist.
     */
    final void onSortChanged() {
        closeAllPopups();
        if (sortBean == null || sortBean.sortCode != lastSortCode) {
            lastSortCode = sortBean.sortCode;
            queryEntity.SortBy = sortCodeToParam(sortBean.sortCode);
            queryEntity.pageIndex = 1;
            dialog = DialogUtils.createLoadingDialog(context, "正在查询，请稍候...");
            if (!(dialog instanceof Dialog))
                dialog.show();
            else
                VdsAgent.showDialog(dialog);
            requestHotels(2);
            sortPopupWindow.dismiss();
            topToolBar.setSortCbName(sortBean.sortDesc);
        } else
            sortPopupWindow.dismiss();

    }

    /**
     * Opens the full filter page with the current query and cached service items; its result comes
     * back through FilterFinishedListener.
     */
    private void openFilterDialog() {
        final HotelListFilterFragment fragment = HotelListFilterFragment.newInstance(queryEntity, serviceItems);
        fragment.setOnFinishedListener(new FilterFinishedListener(this));
        fragment.show(getSupportFragmentManager(), null);
    }

    /**
     * The fragment's load-more and the show-more text both send request 1.
     */
    @Override
    public void onLoadMore() {
        requestHotels(1);
    }

    /**
     * Scrolling to the bottom slides the bottom bar out, and any other scroll brings it back.
     */
    @Override
    public void onScrollingToBottom() {
        hideBottomTool();
    }

    @Override
    public void onOtherScrolling() {
        showBottomTool();
    }

    @Override
    public void onSearchClick(View view) {
        
    }

	/**
	 * Shows the map's sort bar once; the dismiss listener clears quickActionShown so it can open
	 * again. Its four actions are in the order QuickActionClickListener maps to sort codes, and
	 * sortIndex preselects the current one.
	 */
	private void showSortQuickActions(View mapMode) {
		if (!quickActionShown) {
			quickActionBar = new QuickActionBar(this, sortIndex);
            quickActionBar.addQuickAction(new QuickAction(this, R.drawable.almenex_126, R.drawable.almenex_138, "智能排序"));
            quickActionBar.addQuickAction(new QuickAction(this, R.drawable.almenex_128, R.drawable.almenex_139, "价格"));
            quickActionBar.addQuickAction(new QuickAction(this, R.drawable.almenex_130, R.drawable.almenex_140, "距离"));
            quickActionBar.addQuickAction(new QuickAction(this, R.drawable.scoregray, R.drawable.scoreblue, "评分"));
            quickActionBar.setOnQuickActionClickListener(new QuickActionClickListener(this));
            quickActionBar.setOnDismissListener(new QuickActionDismissListener(this));
            quickActionBar.show(mapMode);
            quickActionShown = true;
        }
    }

	/**
	 * Back closes, in this order, an open info window, the sort bar or a back-stack fragment; only
	 * when none is open does it return the result and finish, as home does. Other keys return
	 * false without reaching the superclass.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			if (selectedMarker != null && selectedMarker.isInfoWindowShown() == true)
				selectedMarker.hideInfoWindow();
            else if (quickActionShown)
                quickActionBar.dismiss();
            else if (fm.getBackStackEntryCount() > 0)
                fm.popBackStack();
			else {
                Intent intent = new Intent();
                intent.putExtra("city", getCurrentCity());
                intent.putExtra("area", listFragment.area);
                intent.putExtra("hotelStyle", queryEntity.hotelStyle);
                intent.putExtra("checkInDate", checkInDate);
                intent.putExtra("checkOutDate", checkOutDate);
                setResult(RESULT_OK, intent);
                finish();
                overridePendingTransition(R.anim.activity_back_in, R.anim.activity_back_out);
            }
			return true;
		}
		return false;
	}

	private void initLocation() {
		locationClient = CommonUtils.createLocationClient(this, this);
		locationClient.setLocationOption(CommonUtils.createLocationOption(5000L));		
	}

	/**
	 * Creates the client on first use, so onResume can always start it.
	 */
	private void startLocation() {
		Log.i("ldd01", "开启定位 HotelListActivity startLocation");
        if (locationClient != null)
            locationClient.startLocation();
        else {
            initLocation();
            locationClient.startLocation();
        }

    }

	private void stopLocation() {
		Log.i("ldd01", "结束定位 HotelListActivity stopLocation");

        if (locationClient != null)
            locationClient.stopLocation();
	}

	/**
	 * Location runs only while the page is in front. The dawn-room countdown refreshes only when
	 * the last response reported the sale closed.
	 */
	@Override
	protected void onResume() {
		super.onResume();

		startLocation();

        mapView.onResume();

		earlyMorningEmptyView.setIsNeedRefreshTime(dawnRoomInfo !=null && !dawnRoomInfo.IsDawnRoomOpen);
	}

	@Override
	protected void onPause() {
		stopLocation();
		super.onPause();

        mapView.onPause();

        earlyMorningEmptyView.setIsNeedRefreshTime(false);
	}

	/**
	 * The location client is destroyed and dropped first. mapView.onDestroy runs only when aMap is
	 * set, that is once showMapMode has created the map.
	 */
	@Override
	protected void onDestroy() {
		Log.i("ldd01", "销毁定位 HotelListActivity onDestroy");
		CommonUtils.destroyMyLocation(locationClient);   
		locationClient = null;
		
		super.onDestroy();

        if (mapView != null && aMap != null)
            mapView.onDestroy();

		Log.i("zhs1", "unregisterReceiver(mBroadcastReceiver);");
		unregisterReceiver(preloadReceiver);
	}

	/**
	 * The query is stored under the key onCreate reads on recreation.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		outState.putParcelable("HotelQueryEntity", queryEntity);
		super.onSaveInstanceState(outState);
		mapView.onSaveInstanceState(outState);
		
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		// Reads the same saved query again after onCreate has already used it.
		queryEntity = savedInstanceState.getParcelable("HotelQueryEntity");
		super.onRestoreInstanceState(savedInstanceState);


	}

	/**
	 * Only binds the view and the my-location button; the map itself is created in showMapMode.
	 */
	private void initMapView() {
		mapView = (MapView) findViewById(R.id.map);
		myLocationButton = (ImageView) findViewById(R.id.mylocation);
		myLocationButton.setOnClickListener(this);
	}


	/**
	 * Prepares the shared info-window view, the map's controls and listeners, then centres on the
	 * query's geo point when it has one. That point is "longitude|latitude", like keywordGeo; a
	 * malformed value leaves the camera at the zoom step only.
	 */
	private void initMap() {
		popView = getLayoutInflater().inflate(R.layout.popview, null);

		popPriveLayout = popView.findViewById(R.id.popview_prive_layout_id);
		popLogoImage = (ImageView) popView.findViewById(R.id.imageLogo);
		popHotelNameText = (TextView) popView.findViewById(R.id.txtHotelName);
		dotIcon = BitmapDescriptorFactory.fromResource(R.drawable.dot);
		aMap.getUiSettings().setZoomControlsEnabled(false);
        aMap.getUiSettings().setScaleControlsEnabled(true);
        aMap.getUiSettings().setLogoPosition(2);
        aMap.animateCamera(CameraUpdateFactory.zoomTo(zoomLevel));
        aMap.setOnMarkerClickListener(this);
        aMap.setOnInfoWindowClickListener(this);
        aMap.setInfoWindowAdapter(this);
        aMap.setOnMapLoadedListener(this);
        aMap.setOnMapClickListener(this);
        aMap.setOnMapLongClickListener(this);

		
		geoString = queryEntity.getGeo();
		if (!TextUtils.isEmpty(geoString)) {
			try {
				String[] geoList = geoString.split("\\|");

                aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(Double.parseDouble(geoList[1]),
                        Double.parseDouble(geoList[0])), zoomLevel));
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

	}

    /**
     * Inflates a fresh marker label on each call; the markerView and markerSubTitle fields end up
     * holding the last one made.
     */
    public View createMarkerView(int id, String text) {
        markerView = getLayoutInflater().inflate(R.layout.marker_text, null);
        markerView.setBackgroundResource(id);
        markerSubTitle = (TextView) markerView.findViewById(R.id.sub_title);
        markerSubTitle.setText(text);
        return markerView;
    }

	/**
	 * Lays the view out at its natural size through UNSPECIFIED specs and returns its drawing
	 * cache, which becomes the marker icon.
	 */
	public static Bitmap viewToBitmap(View v) {
		int width = 0;
		int height = 0;
		v.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.UNSPECIFIED),
				View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.UNSPECIFIED));
		v.layout(0, 0, v.getMeasuredWidth(), v.getMeasuredHeight());
		v.buildDrawingCache();
		return v.getDrawingCache();
	}

    private void addMarkers(int pictureId, List<HotelInfo> list) {
        addMarkersWithFlag(pictureId, list, false);

    }

    /**
     * Adds one marker per hotel with a parsed position, labelled "满房" when isOneBook is set or
     * with the lowest price otherwise. The hotel is stored as the marker's object for the info
     * window and its click. A position that fails to parse throws out to groupAndAddMarkers, which
     * stops adding there.
     */
    private void addMarkersWithFlag(int pictureId, List<HotelInfo> list, boolean isOneBook) {
        for (HotelInfo hotel : list) {
            LatLng latlot = parseGeo(hotel);
            if (latlot != null) {
                Marker marker = aMap.addMarker(new MarkerOptions().anchor(0.5f, 0.5f).position(latlot)
                        .title(hotel.hotelName)
                        .icon(BitmapDescriptorFactory.fromBitmap(viewToBitmap(createMarkerView(pictureId, isOneBook ? "满房" : ("￥" + hotel.lowestPrice + " 起")))))
                        .draggable(true));
                marker.setObject(hotel);
                markers.add(marker);
            }
        }
    }

    /**
     * Hotel geoInfo is "latitude|longitude", the reverse of keywordGeo: "31.2|121.5" gives
     * LatLng(31.2, 121.5). No geoInfo gives null and no marker.
     */
    private LatLng parseGeo(HotelInfo hotel) {
        LatLng latlot = null;
        if (!TextUtils.isEmpty(hotel.geoInfo)) {
            String[] geoList = hotel.geoInfo.split("\\|");
            latlot = new LatLng(Double.parseDouble(geoList[0]), Double.parseDouble(geoList[1]));
        }

		return latlot;
	}

	/**
	 * Redraws all markers and the count label; nothing happens before the map exists or before
	 * hotels are loaded.
	 */
	public void refreshMarkers() {
		if (aMap != null && hotelList != null) {
			clearMarkers();
            groupAndAddMarkers();
            hotelNumText.setVisibility(View.VISIBLE);
            hotelNumText.setText("显示前" + hotelList.size() + "家");
        }
    }

    private void clearMarkers() {
        if (markers != null) {
            for (Marker m : markers)
                m.remove();
            markers.clear();
        }
    }

	/**
	 * Markers now on the map; clearMarkers removes them and onMapLoaded fits the camera to them.
	 */
	private ArrayList<Marker> markers = new ArrayList<Marker>();
	public AMapLocationClient locationClient=null;
	/**
	 * Created on the first long-press and reused afterwards.
	 */
	GeocodeSearch geocodeSearch=null;
	private String geoString;

    /**
     * Sorts hotels into marker groups and adds each group with its background. Hotels at an
     * all-zero position are skipped, full hotels (resvFlag "0" or "-1") go to the full group
     * whatever their style, CitySource 2 comes next, then the style codes; a style not listed gets
     * no marker. Any exception is printed and ends the drawing.
     */
    public void groupAndAddMarkers() {
        try {
            List<HotelInfo> hkList = new ArrayList<HotelInfo>();
            List<HotelInfo> hxList = new ArrayList<HotelInfo>();
            List<HotelInfo> xcList = new ArrayList<HotelInfo>();
            List<HotelInfo> hzList = new ArrayList<HotelInfo>();
            List<HotelInfo> jdList = new ArrayList<HotelInfo>();
            List<HotelInfo> hsList = new ArrayList<HotelInfo>();
            List<HotelInfo> ygList = new ArrayList<HotelInfo>();
            List<HotelInfo> mxList = new ArrayList<HotelInfo>();
            List<HotelInfo> hwList = new ArrayList<HotelInfo>();
            List<HotelInfo> yilaiList = new ArrayList<HotelInfo>();
            List<HotelInfo> ybs = new ArrayList<HotelInfo>();

            for (HotelInfo hotelInfo : hotelList) {
                if (hotelInfo != null && "0.000000000000000|0.000000000000000".equals(hotelInfo.geoInfo)) {
                    continue;
                } else if ("0".equals(hotelInfo.resvFlag) || "-1".equals(hotelInfo.resvFlag)) {
                    hsList.add(hotelInfo);
                } else if (hotelInfo.CitySource == 2) {
                    ygList.add(hotelInfo);
                } else if ("XC".equals(hotelInfo.hotelStyle)) {
                    xcList.add(hotelInfo);
                } else if ("HT".equals(hotelInfo.hotelStyle)) {
                    hkList.add(hotelInfo);
                } else if ("HK".equals(hotelInfo.hotelStyle)
                        || "HK2".equals(hotelInfo.hotelStyle)) {
					hxList.add(hotelInfo);
                } else if ("HZ".equals(hotelInfo.hotelStyle)) {
                    hzList.add(hotelInfo);
                } else if ("MX".equals(hotelInfo.hotelStyle)) {
                    mxList.add(hotelInfo);
                } else if ("XY".equals(hotelInfo.hotelStyle)) {
                    hwList.add(hotelInfo);
                } else if ("YL".equals(hotelInfo.hotelStyle)) {
                    yilaiList.add(hotelInfo);
                } else if ("JX".equals(hotelInfo.hotelStyle)) {
                    jdList.add(hotelInfo);
                } else if ("YBS".equals(hotelInfo.hotelStyle)) {
					ybs.add(hotelInfo);
                }
            }

            if (hzList.size() > 0)
                addMarkers(R.drawable.listhaiyoubg, hzList);

            if (xcList.size() > 0)
                addMarkers(R.drawable.listxingchengbg, xcList);

            if (hkList.size() > 0)
                addMarkers(R.drawable.listquanjibg, hkList);

            if (hxList.size() > 0)
                addMarkers(R.drawable.listhantingbg, hxList);

            if (hsList.size() > 0)
                addMarkersWithFlag(R.drawable.listman, hsList, true);

            if (mxList.size() > 0)
                addMarkers(R.drawable.listmanxinbg, mxList);

            if (hwList.size() > 0)
                addMarkers(R.drawable.listxiyuebg, hwList);
            if (yilaiList.size() > 0)
                addMarkers(R.drawable.listyilaibg, yilaiList);
            if (jdList.size() > 0)
                addMarkers(R.drawable.listjingxuanbg, jdList);

			if(ybs.size() >0)
				addMarkers(R.drawable.ybsmapmarker, ybs);

            if (ygList.size() > 0)
                addMarkers(R.drawable.ygmarkerbg, ygList);

            // The keyword point's marker is titled "location" and carries the keyword text, so
            // getInfoWindow shows it as a plain label.
            if (keywordLatLng != null) {
                Marker marker = aMap.addMarker(new MarkerOptions().title("location").anchor(0.5f, 0.5f)
                        .position(keywordLatLng).icon(dotIcon).draggable(true));
                marker.setObject(queryEntity.keyword);
                markers.add(marker);
            }
            // Refits the camera to the new markers.
            onMapLoaded();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

	/**
	 * Bounds enclosing every marker; null if building them fails.
	 */
	private LatLngBounds latLngBoundsOf(List<Marker> list) {
		LatLngBounds latLngBounds = null;
		try {
			LatLngBounds.Builder line = LatLngBounds.builder();
			for (int i = 0; i < list.size(); i++) {
				line.include(new LatLng(list.get(i).getPosition().latitude, list.get(i).getPosition().longitude));
			}
			latLngBounds = line.build();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		
		return latLngBounds;
	}

	/**
	 * With no markers the map is cleared, with one it centres on it at the default zoom, and with
	 * more it fits their bounds with 15 px padding. Also runs from groupAndAddMarkers on each
	 * redraw.
	 */
	@Override
	public void onMapLoaded() {
		if (markers == null || markers.size() == 0)
            aMap.clear();
        else {
            if (markers.size() == 1) {
                aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(
                        new LatLng(markers.get(0).getPosition().latitude, markers.get(0).getPosition().longitude),
                        zoomLevel));
            } else {
                LatLngBounds latLngBounds = latLngBoundsOf(markers);
                if (latLngBounds != null)
                    aMap.moveCamera(CameraUpdateFactory.newLatLngBounds(latLngBounds, 15));
                Log.i("MapZoom", "onMapLoaded->zoom = " + aMap.getCameraPosition().zoom);
            }
        }
    }

	/**
	 * Returning true consumes the tap so no info window opens: for markers without an object and
	 * for one already open. Otherwise the marker is remembered and the default info window opens.
	 */
	@Override
	public boolean onMarkerClick(Marker marker) {
		if (marker.getObject() == null || marker.isInfoWindowShown())
			return true;

        selectedMarker = marker;
        return false;
    }

	/**
	 * Every "location" marker, the keyword point and the device position alike, carries a String
	 * and gets the plain label; other markers carry a HotelInfo. The same popView serves all of
	 * them.
	 */
	@Override
	public View getInfoWindow(Marker marker) {
        if (marker.getObject() == null)
            return null;
        if ("location".equals(marker.getTitle()))
			renderLocationPopwindow((String) marker.getObject());
		else
			render((HotelInfo) marker.getObject());
		return popView;
	}

	@Override
	public View getInfoContents(Marker marker) {
		return null;
	}

	/**
	 * Hides the price and logo for a plain label.
	 */
	public void renderLocationPopwindow(String hotelName) {
		popPriveLayout.setVisibility(View.GONE);
		popLogoImage.setVisibility(View.GONE);

		popHotelNameText.setText(hotelName);
	}

	/**
	 * Picks the logo in the same order as groupAndAddMarkers, CitySource 2 before style; an
	 * unknown style keeps the first default. A full hotel shows "满房"; otherwise the price string
	 * is parsed with Float.valueOf into the price template.
	 */
	public void render(HotelInfo hotel) {
		popPriveLayout.setVisibility(View.VISIBLE);
		popLogoImage.setVisibility(View.VISIBLE);

		popHotelNameText.setText(hotel.hotelName);

		int imgID = R.drawable.almenex_143;
		if (hotel.CitySource == 2)
			imgID = R.drawable.icon_yg;
		else if ("XC".equals(hotel.hotelStyle))
			imgID = R.drawable.almenex_145;
		else if ("HT".equals(hotel.hotelStyle))
			imgID = R.drawable.almenex_142;
		else if ("HK".equals(hotel.hotelStyle) || "HK2".equals(hotel.hotelStyle))
			imgID = R.drawable.almenex_143;
		else if ("HZ".equals(hotel.hotelStyle))
			imgID = R.drawable.almenex_144;
		else if ("MX".equals(hotel.hotelStyle))
			imgID = R.drawable.almenex_146;
		else if ("XY".equals(hotel.hotelStyle))
			imgID = R.drawable.almenex_147;
		else if ("YL".equals(hotel.hotelStyle))
			imgID = R.drawable.elan;
		else if ("JX".equals(hotel.hotelStyle))
            imgID = R.drawable.jingxuan;
		else if ("YBS".equals(hotel.hotelStyle))
			imgID = R.drawable.ybs_pop;
		popLogoImage.setImageResource(imgID);

        if (hotel.resvFlag.equals("0") || hotel.resvFlag.equals("-1")) {
            ((TextView) popView.findViewById(R.id.txtPrice)).setText("满房");
            popView.findViewById(R.id.txtPriceEndDesc).setVisibility(View.GONE);
        } else {
            String strPrice = String.format(context.getResources().getString(R.string.MSG_BOOKING_012),
                    Float.valueOf(hotel.lowestPrice));
            ((TextView) popView.findViewById(R.id.txtPrice)).setText(strPrice);
            popView.findViewById(R.id.txtPriceEndDesc).setVisibility(View.VISIBLE);
        }
    }

	/**
	 * Turns a reverse-geocode result into a new search around that point. The area code is cut to
	 * its first 4 characters as the city code, so "310115" gives "3101"; the city name falls back
	 * to district, then province.
	 */
	@Override
	public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
		RegeocodeAddress address = result.getRegeocodeAddress();
		if (address != null) {
			String cityCode = address.getAdCode();
			if(!StringUtils.isEmpty(cityCode)&&cityCode.trim().length()>=4){
				cityCode = cityCode.substring(0, 4);
			}

            String cityName = address.getCity();
            if (StringUtils.isEmpty(cityName))
                cityName = address.getDistrict();
            if (StringUtils.isEmpty(cityName))
                cityName = address.getProvince();

            LatLonPoint poi = result.getRegeocodeQuery().getPoint();
            applyGeoSearch(new LatLng(poi.getLatitude(), poi.getLongitude()), cityCode, cityName);
        } else {
            DialogUtils.show(context, "没有搜索到结果");
        }
    }

    @Override
    public void onGeocodeSearched(GeocodeResult arg0, int arg1) {

	}

	/**
	 * A long press looks up the pressed point's address asynchronously; onRegeocodeSearched then
	 * starts the search there.
	 */
	@Override
	public void onMapLongClick(LatLng latLng) {

        if (geocodeSearch == null) {
            geocodeSearch = new GeocodeSearch(this);
            geocodeSearch.setOnGeocodeSearchListener(this);
        }

        LatLonPoint p = new LatLonPoint(latLng.latitude, latLng.longitude);
        final RegeocodeQuery regQuery = new RegeocodeQuery(p, 200, GeocodeSearch.AMAP);

        geocodeSearch.getFromLocationAsyn(regQuery);
    }

    /**
     * Replaces the query with a distance-sorted search with distance "5000" around the point,
     * keeping the JX style for the selected list and dropping area and hotel name. The point
     * becomes the keyword marker and keywordGeo in "longitude|latitude" form; its address is
     * fetched in the background and the hotels load as request 2.
     */
    private void applyGeoSearch(LatLng latLng, String cityCode, String cityName) {
        queryEntity.pageIndex = 1;
        queryEntity.areaCode = null;
        queryEntity.areaName = null;
        queryEntity.cityCode = cityCode;
        queryEntity.cityName = cityName;
        queryEntity.pageSize = 10;
        queryEntity.distance = "5000";
        queryEntity.hotelName = null;
        queryEntity.SortBy = "Distance";
        queryType = 4;
        queryEntity.keywordGeo = latLng.longitude + "|" + latLng.latitude;
        queryEntity.hotelStyle = isJxList ? "JX" : null;
        keywordLatLng = latLng;
        fetchAddress(latLng);
        dialog = DialogUtils.createLoadingDialog(context, R.string.MSG_BOOKING_029);
        if (!(dialog instanceof Dialog))
            dialog.show();
        else
            VdsAgent.showDialog(dialog);

        requestHotels(2);
    }

    private void fetchAddress(LatLng latLng) {
        new Thread(new LocationRunnable(this, latLng)).start();
    }

	/**
	 * On a good fix (error code 0): in map mode the position marker is replaced, the address bar
	 * shows district plus street or else the stored location text, and the location is saved when
	 * a city name is known or looked up in the background when not. A failed fix shows the stored
	 * text or the failure message.
	 */
	@Override
	public void onLocationChanged(AMapLocation aMapLocation) {
        if (aMapLocation != null && aMapLocation.getErrorCode() == 0) {
            try {
                LatLng latLng = new LatLng(aMapLocation.getLatitude(), aMapLocation.getLongitude());
                if (viewMode == 1 && aMap != null) {
                    if (locationMarker != null)
                        locationMarker.remove();
                    locationMarker = aMap.addMarker(new MarkerOptions().anchor(0.5f, 0.5f).position(latLng)
                                    .title("location")
                            .icon(BitmapDescriptorFactory.fromResource(R.drawable.maplocation)).draggable(true));
                    locationMarker.setObject(aMapLocation.getAddress());
                }

                String cityName = aMapLocation.getCity();
                if (StringUtils.isEmpty(cityName))
                    cityName = aMapLocation.getDistrict();
                if (StringUtils.isEmpty(cityName))
                    cityName = aMapLocation.getProvince();

                String addressInfo = aMapLocation.getDistrict();
                String address = aMapLocation.getStreet();
                if (!TextUtils.isEmpty(addressInfo) && !TextUtils.isEmpty(address))
                    setLocationText(addressInfo + address, true);
                else if (CommonUtils.currentLocation != null && !ListUtils.isEmpty(CommonUtils.currentLocation.showText))
                    setLocationText(CommonUtils.currentLocation.showText, true);
                else
                    setLocationText("定位失败,请重试!", false);


                if (TextUtils.isEmpty(cityName))
                    fetchAddressFromLocation(aMapLocation);
				else
					CommonUtils.saveLocation(cityName, aMapLocation.getCityCode(), aMapLocation.getAdCode(),
							aMapLocation.getLongitude(), aMapLocation.getLatitude(),
							TextUtils.isEmpty(addressInfo) ? "" : addressInfo,
							TextUtils.isEmpty(address) ? "" : address);
			} catch (Exception e) {
				e.printStackTrace();
			}
        } else if (CommonUtils.currentLocation != null && !ListUtils.isEmpty(CommonUtils.currentLocation.showText)) {
            setLocationText(CommonUtils.currentLocation.showText, true);
        } else
            setLocationText("定位失败,请重试!", false);
    }

    private void fetchAddressFromLocation(AMapLocation aMapLocation) {
        new Thread(new GeocodeRunnable(this, aMapLocation)).start();
    }

    /**
     * Only hotel markers open a detail page; the label markers carry strings and are ignored.
     */
    @Override
    public void onInfoWindowClick(Marker marker) {
        if (CommonUtils.isFastDoubleClick())
            return;

        Object tag = marker.getObject();
        if (tag == null || !(tag instanceof HotelInfo))
            return;

        pageName = "酒店详情界面";
        Log.i("h1", "跳转到酒店详情   onInfoWindowClick.......");
        Intent it;
        if (((HotelInfo) tag).CitySource == 2) {
            it = new Intent(context, HotelDetailIActivity.class);
        } else {
            it = new Intent(context, HotelDetailActivity.class); 
        }
        Bundle bundle = new Bundle();
        bundle.putParcelable("data", queryEntity);
        it.putExtra("bundle", bundle);
        it.putExtra("hotelID", ((HotelInfo) tag).hotelID);
        it.putExtra("source", "地图列表页");
        startActivity(it);
        overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
    }

    /**
     * A tap on the map closes the last opened info window.
     */
    @Override
    public void onMapClick(LatLng arg0) {

        if (selectedMarker != null)
            selectedMarker.hideInfoWindow();
    }


	/**
	 * Rebuilds the area from the query, sets the keyword dot and shows the stay in the top bar;
	 * nights must be computed before the check-in and check-out updates read it.
	 */
	private void initCityArea() {
		if (queryEntity != null) {
			area = new CityArea();
			area.areaCode = queryEntity.areaCode;
			area.areaName = queryEntity.areaName;
			area.KeyWord = queryEntity.hotelName;
			setArea(area, queryEntity.keyword);

			try {
				final SimpleDateFormat formatter1 = new SimpleDateFormat("yyyy-MM-dd");
				Date startdate = formatter1.parse(queryEntity.checkInDate);
				Date enddate = formatter1.parse(queryEntity.checkOutDate);
                nights = daysBetween(startdate, enddate);
                updateCheckIn(startdate);
                updateCheckOut(enddate);
            } catch (ParseException e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Normal lists show the check-in day; dawn-room lists show the check-out day through
     * updateCheckOut instead. The date is kept either way.
     */
    private void updateCheckIn(Date d) {
        if (d != null) {
            SimpleDateFormat format1 = new SimpleDateFormat("M");
            SimpleDateFormat format2 = new SimpleDateFormat("d");
            String day = format2.format(d);
            String month = format1.format(d);
            if (!earlyMorningRoom)
                topToolBar.setCheckInTimeText(month, day, nights, earlyMorningRoom);

            checkInDate = d;
        }
    }

    private void updateCheckOut(Date d) {
        if (d != null) {
            SimpleDateFormat format1 = new SimpleDateFormat("M");
            SimpleDateFormat format2 = new SimpleDateFormat("d");
            String month = format1.format(d);
            String day = format2.format(d);
            if (earlyMorningRoom)
                topToolBar.setCheckInTimeText(month, day, nights, earlyMorningRoom);

            checkOutDate = d;
        }
    }

    /**
     * Writes the new dates into the query; the reload that follows uses them.
     */
    private void saveDates(Date startDate, Date endDate) {
        if (queryEntity != null) {
            queryEntity.checkInDate = CommonUtils.dateFormat.format(startDate);
            queryEntity.checkOutDate = CommonUtils.dateFormat.format(endDate);
        }
    }

	/**
	 * Whole days between the two dates by integer division of the millisecond gap by 86,400,000:
	 * 48 hours gives 2, 47 hours gives 1.
	 */
	final int daysBetween(Date date1, Date date2) {
		return (int) ((date2.getTime() - date1.getTime()) / (1000 * 60 * 60 * 24));
	}

	/**
	 * Tracks which row of a group is checked and recolours the rows. In single mode rows match by
	 * view id, otherwise by tag; the activity popup uses tags.
	 */
	private class ItemCheckGroup implements View.OnClickListener {

		/**
		 * -1 until a row is checked.
		 */
		int selectedIndex = -1;
		LinearLayout[] items;
		private boolean singleMode;

		public ItemCheckGroup(LinearLayout[] items, boolean singleMode) {
			this.items = items;
			this.singleMode = singleMode;
			for (int i = 0; i < items.length; i++)
				items[i].setOnClickListener(this);
		}

		/**
		 * A tap on a restricted row does nothing; any other tap checks the row and reloads through
		 * onActivityFilterChanged.
		 */
		@Override
		@Instrumented
		public void onClick(View v) {
			VdsAgent.onClick(this, v);
			if (isDateRestricted((String) v.getTag()))
				return;
			setCheckItemLay(v);
			onActivityFilterChanged();
		}

		public void setCheckItem(LinearLayout view) {
			onClick(view);
		}

		/**
		 * Changes only the look and selectedIndex, with no reload; buildActivityFilter uses it to
		 * preselect the current activity.
		 */
		public void setCheckItemLay(View v) {
			LinearLayout lv = (LinearLayout) v;
			for (int i = 0; i < items.length; i++) {
				LinearLayout childLay = items[i];
				ImageView img = (ImageView) childLay.findViewById(R.id.select_img_flag);
				TextView text = (TextView) childLay.findViewById(R.id.tvSort);
				if (singleMode) {
					if (lv.getId() == childLay.getId()) {
						selectedIndex = i;
						img.setVisibility(View.VISIBLE);
						text.setTextColor(context.getResources().getColor(R.color.blue));
					} else {
						img.setVisibility(View.GONE);
						text.setTextColor(isDateRestricted((String) childLay.getTag()) ? 
								context.getResources().getColor(R.color.gray) : 
									context.getResources().getColor(R.color.title));
					}
				} else {
					if (lv.getTag().toString().equals(childLay.getTag().toString())) {
						selectedIndex = i;
						img.setVisibility(View.VISIBLE);
						text.setTextColor(context.getResources().getColor(R.color.blue));
					} else {
						img.setVisibility(View.GONE);
						text.setTextColor(isDateRestricted((String) childLay.getTag()) ? 
								context.getResources().getColor(R.color.gray) : 
									context.getResources().getColor(R.color.title));
					}
				}
			}
		}

        public LinearLayout getCheckedItem() {
            return selectedIndex != -1 ? items[selectedIndex] : null;
        }

    }

			/**
			 * Resets city-bound state for the new city: area and title, count, cached activities
			 * so the next activity popup asks again, filter red dots, the filter popup's areas and
			 * the default sort. The top-bar controls follow the new city's type and the current
			 * mode, for any list other than the selected one.
			 */
			@Override
    public void onCityChanged(City city, CityArea area) {
        setArea(area, area.KeyWord);
        setTitleCity(getCurrentCity().cityName);
        setHotelCount(0);
        cityChanged = true;
        serviceItems = null;
                            if (queryEntity != null) {
                                queryEntity.facilityList = null;
                                queryEntity.userOptimization = null;
                                queryEntity.hotelStyle = null;
                            }
        queryEntity = null;


        if (viewMode == 0 && city.cityType == 0 && !isJxList) {
            topToolBar.setActivitiesCbVisible(View.VISIBLE);
            topToolBar.setSortCbVisible(View.VISIBLE);
        } else if (city.cityType == 1 && viewMode == 0 && !isJxList) {
                topToolBar.setActivitiesCbVisible(View.GONE);
                topToolBar.setSortCbVisible(View.VISIBLE);
        } else if (city.cityType == 1 && viewMode == 1 && !isJxList) {
            topToolBar.setSortCbVisible(View.GONE);
            topToolBar.setActivitiesCbVisible(View.GONE);
        } else if (city.cityType == 0 && viewMode == 1 && !isJxList) {
            topToolBar.setActivitiesCbVisible(View.VISIBLE);
            topToolBar.setSortCbVisible(View.GONE);
        }

        topToolBar.setFilterRedDotVisible(View.INVISIBLE);
        topToolBar.setActivitiesRedDotVisible(View.INVISIBLE);
        
        if (hotelListPopupWindow != null) {
            hotelListPopupWindow.resetAreaDatas();
        }
        initSortDefault();

    }

	/**
	 * Only the area and the keyword dot change; nothing reloads.
	 */
	@Override
	public void cityAreaChanged(CityArea area) {
        setArea(area, area.KeyWord);
    }

    /**
     * The list fragment hands over a new query; it replaces the current one and loads page 1 with
     * the full loading view.
     */
    @Override
    public void queryHotelList(HotelQueryEntity entity) {
        if (entity != null) {
            queryEntity = entity;
            requestNanoTime = System.nanoTime();
            queryFirstPage();
        }
    }

    private void setLocationText(String msg, boolean addressValid) {
        if (addressText != null) {
            if (addressValid && msg != null && msg.length() > 0)
                addressText.setText(msg);
            else
                addressText.setText(msg);
        }
    }

    public void onDatesSelected(Date startDate, Date endDate) {
        saveDates(startDate, endDate);
    }

    @Override
    public void onAreaChangeDone() {
        refreshFilterState();
    }

	/**
	 * Listens for the "broadCastPreLoadHotels" action; PreloadReceiver handles it.
	 */
	public void registerPreloadReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("broadCastPreLoadHotels");
		registerReceiver(preloadReceiver, filter);
	}
	
	/**
	 * Set from the intent or by PreloadReceiver; onStart queries only once it is true.
	 */
	boolean preLoadFinished = false;
	private boolean earlyMorningRoom;
	private boolean yaGaoSearch;

	private BroadcastReceiver preloadReceiver = new PreloadReceiver(this);

	/**
	 * True when the current city's name equals the nearby-hotels string.
	 */
	private boolean isNearbySearch() {
        return context.getResources().getString(R.string.nearHotel).equals(getCurrentCity().cityName);
    }

	/**
	 * Prefers the city held by the list fragment; without it, a City is built from the query.
	 * Either way cityType is updated as a side effect, which SwitchView and openCitySelect then
	 * read.
	 */
	final City getCurrentCity() {
        if (listFragment != null && listFragment.city != null) {
            if (listFragment != null && listFragment.city != null)
                cityType = listFragment.city.cityType;
            return listFragment.city;
        }

		City city = new City();
		city.cityCode = queryEntity.cityCode;
        city.cityName = queryEntity.cityName;
        city.zoneCode = queryEntity.zoneCode;
        city.cityType = queryEntity.cityType;
        cityType = queryEntity.cityType;
        return city;
    }

	private void setCityName(String name) {
        if (listFragment != null && listFragment.city != null)
            listFragment.city.cityName = name;
    }


	// ---- the quick-filter tags of the top bar (CVHotelSearchResultTopToolBar) ----

	/** A quick-filter tag checked or unchecked changes the query (see CVHotelSearchResultTopToolBar.applyTagToQuery). */
	public void applyQuickFilterTags(List<QuickFilterTag> tags, QuickFilterTag tag, boolean isChecked) {
		CVHotelSearchResultTopToolBar.applyTagToQuery(queryEntity, tag, isChecked);
	}

	/** The filter button's red dot shows whether the query filters. */
	public void refreshFilterBar() {
		topToolBar.setFilterRedDotVisible(hasActiveFilter(queryEntity) ? View.VISIBLE : View.INVISIBLE);
	}

	/** Reloads the list for the given query, or for the current one (with its new tags) when null. */
	public void queryHotelByEntityFilter(HotelQueryEntity entity) {
		if (entity != null)
			queryEntity = entity;
		queryHotels();
	}

	/** While the filter popup shows, a tag only changes the popup's choice. */
	public void updateFilterPopupByTag(QuickFilterTag tag, boolean isChecked) {
		if (hotelListPopupWindow != null)
			hotelListPopupWindow.updateEntityFilterByTags(tag, isChecked);
	}

	/**
	 * The popup is built once and reused; each opening refills it with the current city and query
	 * and places it just below the top bar, so a bar at y 200 with height 120 opens it at 320.
	 */
	private void showFilterPopup() {
		if (hotelListPopupWindow == null) {
			hotelListPopupWindow = new CVHotelListPopupWindow(this, isJxList);
			hotelListPopupWindow.setOnCVHotelListPopupWindowListener(new FilterPopupListener(this));
		}
		hotelListPopupWindow.setContentView(getCurrentCity(), queryEntity, true);
		int[] location = new int[2];
		topToolBar.getLocationInWindow(location);
		hotelListPopupWindow.show(contentLayout, topToolBar, location[1] + topToolBar.getHeight());
	}

	/** The dawn rooms' wait is over: the list is asked again. */
	static class EarlyMorningEmptyListener implements CVEarlymorningRoomEmpty.TimeUpListener {
		private final HotelListActivity activity;

		EarlyMorningEmptyListener(HotelListActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onTimeUp() {
			activity.queryFirstPage();
		}
	}

	/** The top bar: the date opens the date picker, filter / sort / activities their popups. */
	static class HotelListToolBarListener implements CVHotelSearchResultTopToolBar.ToolBarListener {
		private final HotelListActivity activity;

		HotelListToolBarListener(HotelListActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onCheckInTimeCbClick() {
			activity.closeAllPopups();
			activity.openDates();
		}

		/**
		 * Each box closes the other two popups before opening its own, so at most one is open at a
		 * time.
		 */
		@Override
		public void onFilterCbCheckedChanged(boolean filterCbIsChecked) {
			if (filterCbIsChecked) {
				activity.closeSortPopup();
				activity.closeActivityPopup();
				activity.showFilterPopup();
			} else {
				activity.closeFilterPopup();
			}
		}

		@Override
		public void onSortCbCheckedChanged(boolean sortCbIsCheked) {
			if (sortCbIsCheked) {
				activity.closeFilterPopup();
				activity.closeActivityPopup();
				// The sort popup is rebuilt on each opening so it reflects the fragment's current
				// sort list and choice.
				activity.sortPopupWindow = activity.createSortPopup();
				activity.sortPopupWindow.showAsDropDown(activity.topToolBar);
			} else {
				activity.closeSortPopup();
			}
		}

		@Override
		public void onActivitiesCbCheckedChanged(boolean activitiesCbIsChecked) {
			if (activitiesCbIsChecked) {
				activity.closeFilterPopup();
				activity.closeSortPopup();
				// The activity popup is rebuilt too; cached service items let it fill without a
				// request.
				activity.activityPopupWindow = activity.createFilterPopup();
				activity.activityPopupWindow.showAsDropDown(activity.topToolBar);
			} else {
				activity.closeActivityPopup();
			}
		}
	}

	/** The filter popup: a search reloads the list with its query; a tap beside it closes it. */
	static class FilterPopupListener implements CVHotelListPopupWindow.PopupWindowListener {
		private final HotelListActivity activity;

		FilterPopupListener(HotelListActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onRootClick() {
			activity.closeFilterPopup();
		}

		@Override
		public void onClearFilter(HotelQueryEntity queryEntity) {
		}

		/**
		 * The filter box is unchecked before the reload, then the red dot is recomputed from the
		 * updated query.
		 */
		@Override
		public void onFilterSearch(HotelQueryEntity queryEntity) {
			activity.topToolBar.unCheckFilter();
			activity.queryHotelByEntityFilter(queryEntity);
			activity.refreshFilterBar();
		}

		@Override
		public void onChangeTagCheck(keywordBrand model, ServiceAndSelectChilder areaItem) {
		}
	}

	/** "Try again" of the loading view. */
	static class LoadingRetryListener extends LoadHandler {
		private final HotelListActivity activity;

		LoadingRetryListener(Context context, HotelListActivity activity) {
			super(context);
			this.activity = activity;
		}

		@Override
		public void onTryAgain() {
			activity.queryFirstPage();
		}
	}

	/** The bottom tool bar is gone once it has slid out. */
	static class BottomToolHideAnimationListener implements Animation.AnimationListener {
		private final HotelListActivity activity;

		BottomToolHideAnimationListener(HotelListActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onAnimationStart(Animation animation) {
		}

		@Override
		public void onAnimationEnd(Animation animation) {
			activity.bottomToolLayout.setVisibility(View.GONE);
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
		}
	}

	/** A tapped hotel opens its detail page. */
	static class HotelItemClickListener implements AdapterView.OnItemClickListener {
		private final HotelListActivity activity;

		HotelItemClickListener(HotelListActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			activity.openHotelDetail(position);
		}
	}

	/** A new stay reloads the list. */
	static class DateSelectedListener implements SelectDateFragment.DateSelectListener {
		private final HotelListActivity activity;

		DateSelectedListener(HotelListActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onDateRangeSelected(Date startDate, Date endDate) {
			activity.nights = activity.daysBetween(startDate, endDate);
			activity.updateCheckIn(startDate);
			activity.updateCheckOut(endDate);
			activity.onDatesSelected(startDate, endDate);
			activity.reloadList();
		}

		@Override
		public void onCancel() {
		}
	}

	/** Closing the location question leaves the location as it is. */
	static class CancelLocationListener implements View.OnClickListener {
		private final HotelListActivity activity;

		CancelLocationListener(HotelListActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			activity.setLocationText("定位失败,请重试!", false);
		}
	}

	/** Opens the phone's location settings. */
	static class OpenLocationSettingsListener implements View.OnClickListener {
		private final HotelListActivity activity;

		OpenLocationSettingsListener(HotelListActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			activity.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
		}
	}

	/** Closing the network question leaves the location as it is. */
	static class CancelListener implements View.OnClickListener {
		private final HotelListActivity activity;

		CancelListener(HotelListActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			activity.setLocationText("定位失败,请重试!", false);
		}
	}

	/** Opens the phone's network settings. */
	static class OpenSettingsListener implements View.OnClickListener {
		private final HotelListActivity activity;

		OpenSettingsListener(HotelListActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			activity.startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
		}
	}

	/**
	 * The activity filter closed: the checked activity becomes the query's activity code ("all":
	 * none) and a change reloads the list.
	 */
	static class PopupDismissListener implements PopupWindow.OnDismissListener {
		private final HotelListActivity activity;

		PopupDismissListener(HotelListActivity activity) {
			this.activity = activity;
		}

		/**
		 * Compares the checked activity with the query; a change, including a popup closed with no
		 * row checked, writes the code, updates the dot and reloads page 1. Nothing happens before
		 * any activity popup has been filled.
		 */
		@Override
		public void onDismiss() {
			activity.topToolBar.unCheckActivities();
			if (activity.checkGroup == null)
				return;
			LinearLayout item = activity.checkGroup.getCheckedItem();
			String code = item == null || "all".equals(item.getTag()) ? null : item.getTag().toString();
			if (!TextUtils.equals(code, activity.queryEntity.ActivityCode)) {
				activity.queryEntity.ActivityCode = code;
				activity.refreshFilterBar();
				activity.reloadList();
			}
		}
	}

	/** A sort of the sort popup. */
	static class SortItemClickListener implements AdapterView.OnItemClickListener {
		private final HotelListActivity activity;

		SortItemClickListener(HotelListActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Taps outside the sort list's range are ignored.
			if (activity.sortList == null || position < 0 || position >= activity.sortList.size())
				return;
			activity.sortBean = activity.sortList.get(position);
			activity.onSortChanged();
		}
	}

	static class SortPopupDismissListener implements PopupWindow.OnDismissListener {
		private final HotelListActivity activity;

		SortPopupDismissListener(HotelListActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onDismiss() {
			activity.topToolBar.unCheckSort();
		}
	}

	/** The filter page finished: its query is loaded. */
	static class FilterFinishedListener implements HotelListFilterFragment.OnFinishedListener {
		private final HotelListActivity activity;

		FilterFinishedListener(HotelListActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onFinished(HotelQueryEntity queryEntity) {
			activity.queryHotelByEntityFilter(queryEntity);
			activity.refreshFilterBar();
		}
	}

	/** The map's sort bar: smart, price, distance, score (the sort codes 1, 2, 5, 4). */
	static class QuickActionClickListener implements OnQuickActionClickListener {
		/**
		 * Positions line up with the four actions added in showSortQuickActions.
		 */
		private static final int[] SORT_CODES = {1, 2, 5, 4};
		private static final String[] SORT_NAMES = {"智能排序", "价格", "距离", "评分"};
		private final HotelListActivity activity;

		QuickActionClickListener(HotelListActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onQuickActionClick(QuickActionBar widget, int position) {
			if (position < 0 || position >= SORT_CODES.length)
				return;
			// Remembering the position makes the next sort bar open on it.
			activity.sortIndex = position;
			SortBean bean = new SortBean();
			bean.sortCode = SORT_CODES[position];
			bean.sortDesc = SORT_NAMES[position];
			activity.sortBean = bean;
			// onSortChanged dismisses sortPopupWindow on every path, so one is built first; the
			// map may never have opened the sort popup.
			activity.sortPopupWindow = activity.createSortPopup();
			activity.onSortChanged();
		}
	}

	static class QuickActionDismissListener implements PopupWindow.OnDismissListener {
		private final HotelListActivity activity;

		QuickActionDismissListener(HotelListActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onDismiss() {
			activity.quickActionShown = false;
		}
	}

	/** The address of a long-pressed point (off the main thread), shown in the address bar. */
	static class LocationRunnable implements Runnable {
		private final HotelListActivity activity;
		private final LatLng latLng;

		LocationRunnable(HotelListActivity activity, LatLng latLng) {
			this.activity = activity;
			this.latLng = latLng;
		}

		/**
		 * The lookup is synchronous, so it runs on this worker thread; the address bar is then
		 * updated on the UI thread, with the failure text when the lookup fails or gives no
		 * address.
		 */
		@Override
		public void run() {
			String text;
			try {
				RegeocodeAddress address = new GeocodeSearch(activity).getFromLocation(
						new RegeocodeQuery(new LatLonPoint(latLng.latitude, latLng.longitude), 200, GeocodeSearch.AMAP));
				text = address == null ? null : address.getFormatAddress();
			} catch (Exception e) {
				text = null;
			}
			final String shown = text;
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (TextUtils.isEmpty(shown))
						activity.setLocationText("定位失败,请重试!", false);
					else
						activity.setLocationText(shown, true);
				}
			});
		}
	}

	/** A fix without a city name: the city is looked up (off the main thread) and kept as the location. */
	static class GeocodeRunnable implements Runnable {
		private final HotelListActivity activity;
		private final AMapLocation location;

		GeocodeRunnable(HotelListActivity activity, AMapLocation location) {
			this.activity = activity;
			this.location = location;
		}

		/**
		 * Only stores the location: the city name falls back to district and province, and
		 * district and township fill the address parts. No address means nothing is saved.
		 */
		@Override
		public void run() {
			try {
				RegeocodeAddress address = new GeocodeSearch(activity).getFromLocation(new RegeocodeQuery(
						new LatLonPoint(location.getLatitude(), location.getLongitude()), 200, GeocodeSearch.AMAP));
				if (address == null)
					return;
				String cityName = address.getCity();
				if (StringUtils.isEmpty(cityName))
					cityName = address.getDistrict();
				if (StringUtils.isEmpty(cityName))
					cityName = address.getProvince();
				CommonUtils.saveLocation(cityName, address.getCityCode(), address.getAdCode(),
						location.getLongitude(), location.getLatitude(),
						TextUtils.isEmpty(address.getDistrict()) ? "" : address.getDistrict(),
						TextUtils.isEmpty(address.getTownship()) ? "" : address.getTownship());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/** The hotels preloaded before the page opened are ready: the list is asked now. */
	static class PreloadReceiver extends BroadcastReceiver {
		private final HotelListActivity activity;

		PreloadReceiver(HotelListActivity activity) {
			this.activity = activity;
		}

		/**
		 * Ignores repeat broadcasts and the case where the intent already reported the preload
		 * finished, since onStart queries then.
		 */
		@Override
		public void onReceive(Context context, Intent intent) {
			if (activity.preLoadFinished)
				return;
			activity.preLoadFinished = true;
			activity.queryFirstPage();
		}
	}

}
