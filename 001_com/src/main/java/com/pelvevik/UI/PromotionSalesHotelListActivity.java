/*
 * Shows hotels for one of two promotions, "HourRoom" or "NightRoom", as a list and as a map, and
 * feeds both from paged server queries built from one shared HotelQueryEntity. Startup reads the
 * query from saved state or the intent and builds the views in a fixed order. Every onStart
 * requests page 1, and the answers come back through request ids 1 (first page), 2 (more), 3
 * (refresh), 4 (city list) and 5 (unfiltered fallback after an empty result). A usable page goes
 * to handleRoomInfo, which fills the list fragment, redraws the map markers and picks the
 * countdown, closed-hours, no-room or list layout. A scheduled countdown thread and a main-thread
 * Handler share the remaining-time fields until the sale opens, and then the page reloads.
 */
package com.pelvevik.UI;
import com.pelvevik.Common.ToastUtil;

import android.content.Intent;
import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.Looper;
import android.os.Message;
import android.widget.AdapterView;
import android.widget.PopupWindow;
import com.almenex.home.entity.QuickFilterTag;
import com.pelvevik.widget.OnQuickActionClickListener;
import java.lang.ref.WeakReference;
import java.util.Locale;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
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
import com.pelvevik.R;
import com.pelvevik.Common.AbstractBaseActivity;
import com.pelvevik.Common.CommonUtils;
import com.pelvevik.Common.DialogUtils;
import com.pelvevik.Common.ListUtils;
import com.pelvevik.biz.HttpUtils;
import com.pelvevik.biz.RequestInfo;
import com.pelvevik.biz.ResponsePaser.ResponseResult;
import com.pelvevik.biz.response.HotelListResponse;
import com.pelvevik.biz.response.PromotionCityResponse;
import com.pelvevik.entity.ActivityCodeEntity;
import com.pelvevik.entity.City;
import com.pelvevik.entity.CityArea;
import com.pelvevik.entity.GuestInfo;
import com.pelvevik.entity.HotelInfo;
import com.pelvevik.entity.HotelQueryEntity;
import com.pelvevik.entity.PromotionSalesRoomInfo;
import com.pelvevik.entity.SortBean;
import com.pelvevik.hotel.HotelDetailActivity;
import com.pelvevik.hotel.fragment.HotelListFilterFragment;
import com.pelvevik.hotel.fragment.HotelListFragment;
import com.pelvevik.hotel.fragment.QueryCityFragmentV2;
import com.pelvevik.hotel.fragment.QueryKeywordsFragment;
import com.pelvevik.hotel.hotellist.view.CVHotelListPopupWindow;
import com.pelvevik.hotel.hotellist.view.CVHotelSearchResultTopToolBar;
import com.pelvevik.widget.FilterChangeListener;
import com.pelvevik.widget.ListScrollListener;
import com.pelvevik.widget.LoadingView;
import com.pelvevik.widget.MyPopupWindow;
import com.pelvevik.widget.QuickAction;
import com.pelvevik.widget.QuickActionBar;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is the callback for its own HttpUtils requests (onBeforeRequest, onResponseSuccess,
 * onResponseError, onFinishRequest), the AMap location and map listener, and the list fragment's
 * query listener, so most events land on this one object and share its fields.
 */
public class PromotionSalesHotelListActivity extends AbstractBaseActivity
		implements View.OnClickListener,AMapLocationListener,AMap.InfoWindowAdapter,AMap.OnInfoWindowClickListener,AMap.OnMapClickListener,AMap.OnMapLoadedListener,AMap.OnMarkerClickListener, HotelListFragment.HotelQueryListener, ListScrollListener, FilterChangeListener {
	/**
	 * The branches below test it against "HourRoom" and "NightRoom". It chooses the request URL,
	 * the labels and the marker text, handleRoomInfo replaces it with the type the server reports,
	 * and it is saved across recreation under "PromotionType".
	 */
	String promotionType = "";
	/**
	 * The one query that every request reads. Its pageIndex is the next page to fetch: it is set
	 * to 1 before a first-page request and raised by one after each non-empty first page, refresh
	 * or load-more answer.
	 */
	HotelQueryEntity queryEntity;
	/**
	 * The hotels now shown. It is the server's HotelList object itself, and load-more appends to
	 * it in place, so the fragment and the map markers read the same growing list.
	 */
	List<HotelInfo> hotels;
	private ImageView listAndMapModeButton;
	private int viewMode;// 展示模式（0：列表模式；1：地图模式）
	private ViewFlipper viewFlipper;
	private ImageView modeIcon;
	private TextView modeText;
	private ImageView otherIcon;
	private TextView otherText;
	private LinearLayout otherLayout;
	private LinearLayout filterLayout;
	private TextView filterText;
	private LinearLayout modeLayout;
	private LoadingView loadingView;
	private HotelListFragment hotelListFragment;
	/**
	 * A single-thread scheduler that runs CountDownTask once a second while the sale has not
	 * opened. stopCountDown sets it to null, while requestFirstPage only shuts it down.
	 */
	private ScheduledExecutorService countDownExecutor;

	private int selectedActivityIndex = -1;
	private List<String> promotionTags;
	private List<String> tagList = new ArrayList<String>();
	private RelativeLayout noRoomLayout;
	private LinearLayout contentLayout;
	private RelativeLayout countDownLayout;
	private TextView countDownText;
	private TextView hotelTipsText;

	private ImageView hourTensImage;
	private ImageView hourOnesImage;
	private ImageView minuteTensImage;
	private ImageView minuteOnesImage;
	private ImageView secondTensImage;
	private ImageView secondOnesImage;
	private ImageView noRoomImage;
	private TextView noRoomText;
	private TextView showTipsText;

	private LayoutInflater inflater;
	PromotionSalesRoomInfo roomInfo;

	private LinearLayout buttonLayout;
	private ArrayList<ActivityCodeEntity> activityCodes;
	private ImageView keywordSearchButton;
	private ImageView keywordRedDot;
	private RelativeLayout actionBarLayout;
	private RelativeLayout homeLayout;
	private RelativeLayout actionLayout;

	private TextView titleText;
	private TextView hotelCountText;
	private ImageView titleImage;
	private RelativeLayout titleLayout;
	private TextView cityNameText;
	
	private MapView mapView;
	private AMap aMap;
	private View infoWindowView;
	private RelativeLayout myLocationButton;
	RelativeLayout bottomToolLayout;	
	CVHotelSearchResultTopToolBar topToolBar;
	CVHotelListPopupWindow hotelListPopup;	
	MyPopupWindow activityPopup;

	private boolean useCachedHotels;
	/**有关排序功能的实现*/
	MyPopupWindow sortPopup;
	List<SortBean> sortList;
	/**当前选中的排序选项*/
	SortBean selectedSort;
	int sortType;	
	
	@Deprecated
	private int selectedFilterIndex = 0;

	long requestNanoTime;
	int pendingSortIndex = -1;
	/**
	 * Passed to the list fragment with each data set. It is true only when the data come from the
	 * unfiltered fallback (id 5), and false after a normal first page or refresh.
	 */
	private boolean sortRefreshing = false;
	private CityArea cityArea;
	private String keyword;
	/**
	 * Bound to the main looper, so the countdown digits and the reload run on the UI thread even
	 * though the ticks are sent from the executor thread.
	 */
	private Handler countDownHandler = new CountDownHandler(this);

	/**
	 * Screen height minus the action bar and the bottom button row. initViews computes it and
	 * initHotelList hands it to the list fragment, so initViews must run first.
	 */
	private int mapHeight;
	private CheckItemSelector itemSelector;
	QuickActionBar quickActionBar;
	boolean quickBarShowing = false;
	/**
	 * A gate for showBottomTool and hideBottomTool. setBottomToolEnabled also hides the bar when
	 * it sets this.
	 */
	private boolean bottomToolEnabled = true;
	private boolean scrollEnabled = true;
	private Animation slideInAnimation;
	private Animation slideOutAnimation;
	/**
	 * Holds the hotel markers plus the optional center dot, and clearMarkers removes them all
	 * together. The location marker is kept apart, so a redraw of the hotels leaves it on the map.
	 */
	private ArrayList<Marker> markers = new ArrayList<Marker>();
	/**
	 * Cities taking part in each promotion. Each list is loaded once through request 4 and then
	 * reused by loadPromotionCities; it stays null until its answer arrives.
	 */
	private List<City> nightCities;
	private List<City> hourCities;

	// 供同包内的监听器类调用本类的私有方法
	static void updateCityName(PromotionSalesHotelListActivity activity, String cityName) {
		activity.setCityName(cityName);
	}

	/**
	 * Maps a sort code to the server's sortBy value through sortByCode; SortItemClickListener uses
	 * it.
	 */
	static String sortByCodeOf(PromotionSalesHotelListActivity activity, int code) {
		return activity.sortByCode(code);
	}

	/**
	 * FilterFinishedListener uses this to set the filter red dot from the query the filter page
	 * returns.
	 */
	static boolean hasFilterOf(PromotionSalesHotelListActivity activity, HotelQueryEntity entity) {
		return activity.hasFilter(entity);
	}

	/**
	 * Sends a hotel query under the given request id; see requestHotelList for the parameters.
	 */
	static void requestHotelListOf(PromotionSalesHotelListActivity activity, int requestId) {
		activity.requestHotelList(requestId);
	}

	/**
	 * The query is read from the bundle under the key that onSaveInstanceState writes, before
	 * super restores the views.
	 */
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		queryEntity = savedInstanceState.getParcelable("HotelQueryEntity");
		super.onRestoreInstanceState(savedInstanceState);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.promotion_hotel_list);
		// A recreated activity takes its query and promotion type from the saved bundle; a fresh
		// start reads them from the intent's nested "bundle" and "ParameterType" extras.
		if (savedInstanceState != null) {
			queryEntity = savedInstanceState
					.getParcelable("HotelQueryEntity");
			promotionType = savedInstanceState.getString("PromotionType", "");
		} else {
			Bundle bundle = getIntent().getBundleExtra("bundle");
			if (null != bundle) {
				// Setting the class loader lets the nested bundle unmarshal the HotelQueryEntity
				// parcelable, which the bundle's default loader may not be able to resolve.
				bundle.setClassLoader(HotelQueryEntity.class.getClassLoader());
				queryEntity = bundle.getParcelable("DATA");
			}
			promotionType = getIntent().getStringExtra("ParameterType");
		}
		// The page view is tracked with the query as it was received. trackPageView skips a null
		// query, and the line below then replaces it with an empty one.
		trackPageView(queryEntity);
		if (null == queryEntity) {
			queryEntity = new HotelQueryEntity();
		}
		
		readyFlag = CommonUtils.appInitialized;
		// Order matters here. initActionBar sets actionBarLayout, which initViews measures;
		// initViews builds the top toolbar and computes mapHeight, which initHotelList,
		// initCityArea and initSort then use.
		initActionBar();
		initViews();
		initMapView(savedInstanceState);
		initHotelList();		
		initCityArea();		
		initSort();		
		useCachedHotels = this.getIntent().getBooleanExtra("useCachedHotels",
				true);
		// The location client is only created here. onResume starts it and onPause stops it.
		initLocation();
	}

	private void initLocation() {
		locationClient = CommonUtils.createLocationClient(this, this);
		locationClient.setLocationOption(CommonUtils.createLocationOption(0));
	}

	/**
	 * If the client is null, it is created again first, so onResume can always start locating.
	 */
	private void startLocating() {
		if (locationClient != null) {
			locationClient.startLocation();
		} else {
			initLocation();
			locationClient.startLocation();
		}
	}

	private void stopLocating() {
		if (locationClient != null) {
			locationClient.stopLocation();
		}
	}

	/**
	 * Sends nine numbered parameters. The event name depends on whether the type is "HourRoom",
	 * and parameter 6 joins style, activity code and distance with underscores: style "HZ", an
	 * empty code and distance "5000" give "HZ__5000".
	 */
	private void trackPageView(HotelQueryEntity entity) {
		if (entity != null) {
			// Counts the hotels already loaded. The first call, from onCreate, happens before any
			// answer, so it sends 0.
			int hotelCount = hotels != null ? hotels.size() : 0;
			CommonUtils.trackEventWithParams(this,
					promotionType.equals("HourRoom") ? "时租房酒店列表" : "夜宵房酒店列表", 1, "首页", 2,
					entity.cityName, 3, entity.checkInDate, 4, entity.checkOutDate, 5, entity.keyword, 6,
					entity.hotelStyle + "_" + entity.ActivityCode + "_" + entity.distance, 7, entity.SortBy, 8,
					hotelCount + "", 9, promotionType);
		}
	}

	/**
	 * Hides the toolbar's activities checkbox and starts the filter dot invisible; initSort later
	 * sets the dot from the query.
	 */
	private void initTopToolBar() {
		this.topToolBar = (CVHotelSearchResultTopToolBar) this
				.findViewById(R.id.promotion_hotle_list_act_top_tool_bar_view_id);
		this.topToolBar.setActivitiesCbVisible(View.GONE);
		this.topToolBar
				.setFilterRedDotVisible(View.INVISIBLE);
		this.keywordSearchButton = (ImageView) this
				.findViewById(R.id.hotel_list_act_keyword_search_iv_id);
		keywordRedDot = (ImageView) findViewById(R.id.keyword_red_dot);
		bindSearchButton();
	}

	/**
	 * The first load is always sorted by distance (code 5, server value "Distance") from page 1,
	 * whatever sort the incoming query carried.
	 */
	private void initSort() {
		this.topToolBar.setFilterRedDotVisible(hasFilter(queryEntity) ? View.VISIBLE : View.INVISIBLE);
		this.queryEntity.SortBy = sortByCode(5);
		queryEntity.pageIndex = 1;
		
		SortBean distanceSort = new SortBean();
		distanceSort.sortCode = 5;
		distanceSort.sortDesc = "距离排序";
		this.selectedSort = distanceSort;		
		topToolBar
				.setSortCbName(selectedSort.sortDesc);
	}
	
	/**
	 * 刷新筛选、排序
	 */
	private void refreshFilterAndSort() {
		topToolBar.setFilterRedDotVisible(hasFilter(queryEntity) ? View.VISIBLE : View.INVISIBLE);
		resetSortName();
	}
	
	/**
	 * 重设排序名称，重新设置选中的排序项
	 */
	private void resetSortName() {
		// The old sort window reference is dropped, so resetSort will not dismiss that window
		// afterwards.
		this.sortPopup = null;
		// A near-hotel search goes back to distance sort (code 5). Any other city falls back to
		// smart sort (code 1), whose sortBy value is empty.
		if (isNearHotel()) {
			SortBean distanceSort = new SortBean();
			distanceSort.sortCode = 5;
			distanceSort.sortDesc = "距离排序";
			this.selectedSort = distanceSort;
		} else {
			SortBean intellegentSort = new SortBean();
			// 智能排序
			intellegentSort.sortCode = 1;
			intellegentSort.sortDesc = "智能排序";
			this.selectedSort = intellegentSort;
		}
		
		topToolBar.setSortCbName(selectedSort.sortDesc);
	}

	/**
	 * 是否有筛选条件
	 */
	private boolean hasFilter(HotelQueryEntity queryEntity) {
		// True when the query limits distance or hotel style, or names an area without a keyword;
		// an area that came with a keyword search does not count. For example, areaName "X" with
		// an empty keyword gives true, while the same area with keyword "inn" gives false.
		if (null == queryEntity) {
			return false;
		} else {
			return (null != queryEntity.distance && 0 < queryEntity.distance.length()) 
					|| (null != queryEntity.areaName && 0 < queryEntity.areaName.length()
							&& (null == queryEntity.keyword || queryEntity.keyword.length() == 0)) 
					|| (null != queryEntity.hotelStyle && 0 < queryEntity.hotelStyle.length());
		}		
	}

	/**
	 * Clicks on the keyword button go to onClick, and the toolbar's checkbox events go to
	 * TopToolBarClickListener.
	 */
	private void bindSearchButton() {
		keywordSearchButton.setOnClickListener(this);
		topToolBar
				.setOnCVHotelSearchResultTopToolBar(createTopToolBarListener());
	}	

	private void initViews() {
		this.initTopToolBar();

		inflater = this.getLayoutInflater();
		bottomToolLayout = (RelativeLayout) findViewById(R.id.relBottomTool);
		bottomToolLayout.setVisibility(View.GONE);
		addressLayout = (RelativeLayout) findViewById(R.id.relAddress);
		// On these versions the bottom bar and the address bar are drawn slightly see-through, at
		// 0.9 alpha.
		if(android.os.Build.VERSION.SDK_INT>8){
			bottomToolLayout.setAlpha(0.9f);
			addressLayout.setAlpha(0.9f);
		}
		
		viewFlipper = (ViewFlipper) findViewById(R.id.layoutSwitch);
		viewFlipper.setInAnimation(AnimationUtils.loadAnimation(context,
				R.anim.flip_horizontal_in));
		viewFlipper.setOutAnimation(AnimationUtils.loadAnimation(context,
				R.anim.flip_horizontal_out));

		// The display metrics supply the full screen height used for mapHeight below.
		DisplayMetrics dm = new DisplayMetrics();
		WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
		// 默认本界面所在的为主窗口
		wm.getDefaultDisplay().getMetrics(dm);
		int actionBarHeight = actionBarLayout.getMeasuredHeight();
		buttonLayout = (LinearLayout) findViewById(R.id.layoutButton);
		// measure(0, 0) passes UNSPECIFIED specs, because a spec value of 0 is that mode, so the
		// row reports its natural height before the first layout pass.
		buttonLayout.measure(0, 0);
		int buttonLayoutHeight = buttonLayout.getMeasuredHeight();
		// For example, a 1920-pixel display with a 150-pixel action bar and a 120-pixel button row
		// gives 1920 - 150 - 120 = 1650.
		mapHeight = dm.heightPixels - actionBarHeight - buttonLayoutHeight;
		
		
		locationButton = (ImageView) findViewById(R.id.imglocation);
		locationButton.setOnClickListener(this);

		modeLayout = (LinearLayout) findViewById(R.id.btnModeLay);
		modeLayout.setOnClickListener(this);

		filterLayout = (LinearLayout) findViewById(R.id.btnFilterLay);
		filterLayout.setOnClickListener(this);

		otherLayout = (LinearLayout) findViewById(R.id.btnOtherLay);
		otherLayout.setOnClickListener(this);

		modeIcon = (ImageView) findViewById(R.id.btnMode);		
		otherIcon = (ImageView) findViewById(R.id.btnOther);

		modeText = (TextView) findViewById(R.id.txtMode);
		filterText = (TextView) findViewById(R.id.txtFilter);
		otherText = (TextView) findViewById(R.id.txtOther);
		loadingView = (LoadingView) findViewById(R.id.loadView);
		loadingView.setLoadingTxt("拼命找房中...");
		loadingView.setTipVisible(true);
		// Tapping "try again" on the loading view's failure state reloads page 1 through
		// LoadingRetryListener.
		loadingView.setOnHandlerListener(new LoadingRetryListener(this, this));

		contentLayout = (LinearLayout) findViewById(R.id.contentLay);
		noRoomLayout = (RelativeLayout) findViewById(R.id.noRoomLay);
		noRoomImage = (ImageView) findViewById(R.id.noRoomImg);
		noRoomText = (TextView) findViewById(R.id.noRoomText);
		countDownLayout = (RelativeLayout) findViewById(R.id.countDownLay);
		countDownText = (TextView) findViewById(R.id.countDownText);
		hotelTipsText = (TextView) findViewById(R.id.hotel_tips);

		// Six digit images (tens and ones for hours, minutes and seconds) that refreshCountDown
		// fills.
		hourTensImage = (ImageView) findViewById(R.id.countDownTime1);
		hourOnesImage = (ImageView) findViewById(R.id.countDownTime2);
		minuteTensImage = (ImageView) findViewById(R.id.countDownTime3);
		minuteOnesImage = (ImageView) findViewById(R.id.countDownTime4);
		secondTensImage = (ImageView) findViewById(R.id.countDownTime5);
		secondOnesImage = (ImageView) findViewById(R.id.countDownTime6);
		listAndMapModeButton = (ImageView) findViewById(R.id.btnListAndMapMode);
		listAndMapModeButton.setOnClickListener(this);
		showTipsText = (TextView) findViewById(R.id.txtshowTips);
		gotoCityText = (TextView) findViewById(R.id.txtGotoCityList);
		gotoCityText.setOnClickListener(this);
		this.addressText = (TextView) findViewById(R.id.tvShowAddress);
		slideInAnimation = AnimationUtils.loadAnimation(context, R.anim.slide_in_from_bottom);
		slideOutAnimation = AnimationUtils.loadAnimation(context, R.anim.slide_out_from_bottom);
		// Only the slide-out gets a listener. The bar is set GONE when that animation ends, while
		// the slide-in path makes it VISIBLE before animating.
		slideOutAnimation.setAnimationListener(new SlideOutAnimationListener(this));
	}

	private ImageView locationButton;
	private TextView gotoCityText;
	private TextView addressText;
	private void initActionBar() {
		actionBarLayout = (RelativeLayout) findViewById(R.id.layoutActionBar);
		homeLayout = (RelativeLayout) findViewById(R.id.btnHome_lay);
		homeLayout.setOnClickListener(this);
		actionLayout = (RelativeLayout) findViewById(R.id.btnAction_lay);
		actionLayout.setVisibility(View.GONE);
		titleLayout = (RelativeLayout) findViewById(R.id.btnTitle_lay);		
		titleLayout.setOnClickListener(this);
		titleText = (TextView) findViewById(R.id.txtTitle);
		hotelCountText = (TextView) findViewById(R.id.txtTitle2);
		titleImage = (ImageView) findViewById(R.id.imgTitle);
		cityNameText = (TextView) findViewById(R.id.cityName);
		// queryEntity is already non-null here, because onCreate replaces a missing one before
		// calling this method.
		cityNameText.setText(queryEntity.cityName);
		if (queryEntity != null) {
			setTitleText(queryEntity.cityName);
		}
		SimpleDateFormat dateBatterFormat = new SimpleDateFormat("M月d日");
		Date today = new Date();
		if (promotionType.equals("HourRoom")) {
		} else if (promotionType.equals("NightRoom")) {
			Calendar nextDate = Calendar.getInstance();
			nextDate.add(Calendar.DATE, 1);
		}		
	}

	private void showCities(List<City> citys) {

	}
	
	/**
	 * Closes every toolbar popup first, then shows the city picker bound to the list fragment.
	 */
	private void showCityDialog() {
		hideAllPopups();			
		CommonUtils.isFastDoubleClick(titleLayout);
		QueryCityFragmentV2.GetInstance(hotelListFragment, true, false).show(
				 fm , null);
	}

	/**
	 * The keyword picker receives the promotion type, the current city, the stored area and the
	 * live query object.
	 */
	private void showKeywordDialog() {
		hideAllPopups();
		CommonUtils.isFastDoubleClick(keywordSearchButton);
		if (currentCity() == null) {
			if (null != queryEntity) {
				City city = new City();
				city.cityCode = queryEntity.cityCode;
				city.cityName = queryEntity.cityName;
				city.zoneCode = queryEntity.zoneCode;
				QueryKeywordsFragment.GetInstance(promotionType,
						hotelListFragment, city, cityArea, null, null,
						queryEntity, true).show(fm, null);

			} else {
				DialogUtils.show(this, R.string.MSG_BOOKING_001);
			}
		} else {
			if (null != queryEntity) {
				QueryKeywordsFragment.GetInstance(promotionType,
						hotelListFragment, currentCity(), cityArea, null, null,
						queryEntity, true).show(fm, null);
			}
		}

	}

	/**
	 * Stores the area and keyword for later dialogs. The keyword red dot shows only when the
	 * keyword is non-empty.
	 */
	private void setArea(CityArea cityArea, String keyword) {
		this.cityArea = cityArea;
		this.keyword = keyword;
		keywordRedDot
				.setVisibility((null != keyword && 0 < keyword.length()) ? View.VISIBLE
						: View.INVISIBLE);
	}

	/** 距开售的剩余秒数 */
	long remainingSeconds;
	/**
	 * 倒计时任务
	 */
	private class CountDownTask implements Runnable {
		@Override
		public void run() {
			// remainingSeconds holds the seconds left before the sale starts; this tick reads it
			// on the executor thread and the main-thread handler decrements it. The split works
			// like this: 3725 gives 1 hour, 2 minutes and 5 seconds. Message 0 then draws those
			// digits, and message 1 (sent once nothing is left) ends the countdown and reloads.
			hours = remainingSeconds / 3600;
			minutes = (remainingSeconds % 3600) / 60;
			seconds = (remainingSeconds % 3600) % 60;
			if (remainingSeconds <= 0) {
				countDownHandler.sendEmptyMessage(1);
			} else {
				countDownHandler.sendEmptyMessage(0);
			}
		}

	}

	/**
	 * For the near-hotel placeholder name, the title shows the located city instead when a
	 * location with a non-empty city is known. A null name leaves the title unchanged.
	 */
	private void setTitleText(String cityName) {
		if (cityName != null && cityName.equals(getResources().getString(R.string.nearHotel)) && CommonUtils.currentLocation != null && !ListUtils.isEmpty(CommonUtils.currentLocation.cityName)) {
			titleText.setText(CommonUtils.currentLocation.cityName);
		} else if (cityName != null){
			titleText.setText(cityName);
		}
		
	}


	/**
	 * Builds the server query from queryEntity and sends it. The request id tells the callbacks
	 * whether this is a first page (1), more (2) or a refresh (3). An empty city code falls back
	 * to "3101", and a type other than the two promotions leaves the URL empty. Any exception
	 * while building is only printed, and then nothing is sent.
	 */
	private void requestHotelList(int requestId) {
		try {
			JSONObject params = new JSONObject();
			params.put("distence", queryEntity.distance);
			params.put("geo", queryEntity.getGeo()); //geo
			params.put("cityCode", TextUtils.isEmpty(queryEntity.cityCode)?"3101":queryEntity.cityCode); //cityCode
			params.put("hotelStyle", queryEntity.hotelStyle); //hotelStyle
			params.put("pageIndex", queryEntity.pageIndex); //pageIndex
			params.put("pageSize", queryEntity.pageSize); //pageSize
			params.put("sortBy", queryEntity.SortBy); //sortBy
			params.put("PromotionType", promotionType);
			params.put("areaCode", queryEntity.areaCode);
			params.put("hotelName", queryEntity.hotelName); //hotelName
			String url = "";
			if (promotionType.equals("HourRoom")) {
				url = "/local/hotel/QueryRentList/";
			} else if (promotionType.equals("NightRoom")) {
				url = "/local/hotel/QueryNightSalesRoom/";
			}
			RequestInfo info = new RequestInfo(requestId, url, params,
					new HotelListResponse(), this);

			HttpUtils.send(context, info);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 查询为空时的接口请求逻辑,当为空时，再次请求一次全部列表
	 */
	private void requestEmptyResult(int requestId) {
		// Tracks the empty search, labelled with the keyword or else the area name. It then asks
		// for the same city and page with distance "0" and every other filter and the sort
		// cleared. onResponseSuccess calls it with id 5.
		String type = promotionType != null && promotionType.equals("HourRoom") ? "时租房" : "夜宵房";
		String content = "";
		if (queryEntity != null && !TextUtils.isEmpty(queryEntity.keyword)) {
			content = queryEntity.keyword;
		} else if (queryEntity != null && !TextUtils.isEmpty(queryEntity.areaName)) {
			content = queryEntity.areaName;
		}
		try {
			CommonUtils.trackEvent(this, "搜索" + type + "无结果", content, GuestInfo.GetInstance() != null ? GuestInfo.GetInstance().MemberID : "", 0);
			JSONObject params = new JSONObject();
			// 取消筛选条件，请求一次
			params.put("distence", "0");
			params.put("geo", ""); //geo
			params.put("cityCode", TextUtils.isEmpty(queryEntity.cityCode)?"3101":queryEntity.cityCode);
			params.put("hotelStyle", "");
			// pageIndex is not reset here. After an empty first page it is still 1, because the
			// empty answer did not raise it.
			params.put("pageIndex", queryEntity.pageIndex); //pageIndex
			params.put("pageSize", queryEntity.pageSize); //pageSize
			params.put("sortBy", ""); //sortBy
			params.put("PromotionType", promotionType);
			params.put("areaCode", "");
			params.put("hotelName", ""); //hotelName
			String url = "";
			if (promotionType.equals("HourRoom")) {
				url = "/local/hotel/QueryRentList/";
			} else if (promotionType.equals("NightRoom")) {
				url = "/local/hotel/QueryNightSalesRoom/";
			}
			Log.i("h5", "活动房查询参数：" + params.toString());
			RequestInfo info = new RequestInfo(requestId, url, params,
					new HotelListResponse(), this);

			HttpUtils.send(context, info);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private RelativeLayout addressLayout;
	private boolean readyFlag;


	/**
	 * If a slide-out is still running, clearing the flag is enough, because
	 * SlideOutAnimationListener then leaves the bar visible. Otherwise a GONE bar is made visible
	 * and slid in, and a visible bar is left alone.
	 */
	final void showBottomTool() {
		if (!bottomToolEnabled) {
			return;
		}
		if (bottomToolHiding) {
			bottomToolHiding = false;
		} else if (bottomToolLayout.getVisibility() == View.GONE) {
			bottomToolLayout.setVisibility(View.VISIBLE);
			bottomToolLayout.startAnimation(slideInAnimation);
		}
	}

	/**
	 * 底部菜单是否正在隐藏中
	 */
	boolean bottomToolHiding;
	/**
	 * Starts the slide-out only once per hide. The bar stays VISIBLE until the animation ends.
	 */
	private void hideBottomTool() {		
		if (bottomToolEnabled && bottomToolLayout.getVisibility() == View.VISIBLE && !bottomToolHiding) {
			bottomToolHiding = true;
			bottomToolLayout.startAnimation(slideOutAnimation);
		}
	}

	/**
	 * Every start, including a return from the detail page, reloads page 1 with the current query
	 * and shuts down any running countdown.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		
		requestFirstPage();
	}

	/**
	 * 初始化酒店列表视图
	 */
	private void initHotelList() {
		activityCodes = new ArrayList<ActivityCodeEntity>();
		
		// This is computed before initSort overwrites SortBy, so it reflects the sort of the
		// incoming query.
		sortType = sortTypeOf(queryEntity.SortBy);
		
		hotelListFragment = HotelListFragment.newInstance(queryEntity, promotionType);
		hotelListFragment.setMidHeight(mapHeight);
		hotelListFragment.setIXListViewLoadMore(this);
		hotelListFragment.setIsScrollToBottomListener(this);
		hotelListFragment.setOnItemClickListener(new HotelItemClickListener(this));
		CommonUtils.addFragment(fm, hotelListFragment, R.id.listViewFragment);
		// viewMode is still 0 at this point, so this call only sets the list-mode labels and does
		// not flip the view.
		SwitchView(0);

	}

	/**
	 * Copies the area, hotel name and keyword from the query into cityArea and the keyword dot,
	 * then shows the check-in day on the toolbar. A date not in yyyy-MM-dd form only prints the
	 * error and leaves the toolbar date unset.
	 */
	private void initCityArea() {
		if (queryEntity != null) {
			cityArea = new CityArea();
			cityArea.areaCode = queryEntity.areaCode;
			cityArea.areaName = queryEntity.areaName;
			cityArea.KeyWord = queryEntity.hotelName;
			this.setArea(cityArea, queryEntity.keyword);
			try {
				Date checkInDate = new SimpleDateFormat("yyyy-MM-dd").parse(queryEntity.checkInDate);
				this.setCheckInDate(checkInDate);
			} catch (ParseException e) {				
				e.printStackTrace();
			}
		}
	}

	/**
	 * Month and day are formatted without leading zeros ("3", not "03") and shown in the toolbar's
	 * disabled date slot, since the date cannot be chosen.
	 */
	private void setCheckInDate(Date date) {
		if(null != date) {
			SimpleDateFormat monthDateFormat = new SimpleDateFormat("M");
			String day = new SimpleDateFormat("d").format(date);
			String month = monthDateFormat.format(date);
			this.topToolBar.setCheckInTimeDisabled(month, day);
		}
	}
	/**
	 * Dispatches by view id first. The keyword button falls through into the shared branch, the
	 * title bar id goes to the city dialog, and every other view is matched by reference in the
	 * default branch.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.hotel_list_act_keyword_search_iv_id:
			this.showKeywordDialog();
			// 继续执行下面的通用处理
		default:
			if (v == listAndMapModeButton) {
				SwitchView(viewMode == 0 ? 1 : 0);
			} else if (v == actionLayout || v == gotoCityText) {
				loadPromotionCities();
			}

			// Everything below is skipped on a quick second tap, as CommonUtils.isFastDoubleClick
			// judges it.
			if (!CommonUtils.isFastDoubleClick()) {
				if (v == titleLayout) {
					promotionType = promotionType.equals("NightRoom") ? "HourRoom" : "NightRoom";
					updateTitleIcon();
					requestFirstPage();
				} else if (v == otherLayout) {
					if (viewMode == 0) {// 列表模式：弹出排序
						showQuickActions(v);

					} else {// 地图模式：加载更多
						// This dialog is dismissed in onFinishRequest when request 2 finishes.
						this.dialog = DialogUtils.createLoadingDialog(context, "正在加载更多，请稍候...");
						dialog.show();
						onLoadMore();

					}

				} else if (v == filterLayout) {
					showFilterFragment();
				} else if (v == homeLayout) {
					Intent intent = new Intent();
					// Hands the current city, the fragment's area and the hotel style back to the
					// caller before closing.
					intent.putExtra("city", currentCity());
					intent.putExtra("area", hotelListFragment.area);
					intent.putExtra("hotelStyle", queryEntity.hotelStyle);
					setResult(RESULT_OK, intent);
					finish();
				} else if (v == myLocationButton) {
					if (locationMarker != null) {
						aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(locationMarker.getPosition(), 15));
					}
				} else if (v == locationButton) {
					// The text stays as it is until onLocationChanged delivers the next fix.
					setAddressText("定位中...", false);			
					if (locationClient != null) {
						CommonUtils.enableMyLocation(locationClient);
					}
				}
			}
			break;
		case R.id.btnTitle_lay:
			showCityDialog();
			break;
		}

	}

	/**
	 * 获取参与活动的城市列表
	 */
	private void loadPromotionCities() {
		// Each promotion's city list is fetched once with request 4, and onResponseSuccess caches
		// it in nightCities or hourCities; later taps reuse the cache.
		if (promotionType.equals("NightRoom")) {
			if (nightCities == null) {
				JSONObject params = new JSONObject();
				try {
					params
							.put("PromotionType", promotionType);

					RequestInfo info = new RequestInfo(4, "/local/hotel/QueryPromotionSalesOfCityList/",
							params, new PromotionCityResponse(),
							this);
					HttpUtils.send(context, info);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else {
				showCities(nightCities);
			}
		} else if (promotionType.equals("HourRoom")) {
			if (hourCities == null) {
				JSONObject params = new JSONObject();
				try {
					params
							.put("PromotionType", promotionType);

					RequestInfo info = new RequestInfo(4, "/local/hotel/QueryPromotionSalesOfCityList/",
							params, new PromotionCityResponse(),
							this);
					HttpUtils.send(context, info);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else {
				showCities(hourCities);
			}
		}
	}


	/**
	 * The pull-to-refresh path. It asks for page 1 again under id 3, which shows a dialog instead
	 * of the full loading view.
	 */
	final void onRefresh() {
		reloadFirstPage();
	}
	
	private void reloadFirstPage() {
		queryEntity.pageIndex =1;
		requestNanoTime = System.nanoTime();
		this.requestHotelList(3);
	}

	/**
	 * 屏幕高度乘以比例得到高度值
	 * @param fraction 比例[0.0f-1.0f]
	 * @return 高度值
	 */
	private int heightFraction(float fraction) {
		// For example, 0.22 on a 1920-pixel-high display gives 422 (422.4 truncated).
		DisplayMetrics dm = new DisplayMetrics();
		WindowManager wm = (WindowManager) context.getSystemService(WINDOW_SERVICE);
		wm.getDefaultDisplay().getMetrics(dm);
		return (int) (dm.heightPixels * fraction);
	}
	final MyPopupWindow showFilterWindow() {
		Log.i("yy","entity.cityNameRemark="+queryEntity.cityNameRemark+" entity.cityName="+queryEntity.cityName);
		// The taller window (22% of the screen instead of 12%) is used for near-hotel searches,
		// which are detected either by a fixed text in the city remark or by the city name
		// containing the near-hotel string.
		boolean isShowDistance = (null != queryEntity.cityNameRemark && queryEntity.cityNameRemark.contains("附近的酒店")) || (!TextUtils.isEmpty(queryEntity.cityName) && queryEntity.cityName.contains(getResources().getString(R.string.nearHotel)));
	    int windowHeight = isShowDistance ? heightFraction(0.22f) : heightFraction(0.12f);
		MyPopupWindow distancePopu = new MyPopupWindow(this, R.layout.hotel_list_filter, true, windowHeight);
		// The distance section of the shared layout is hidden, so only the promotion-activity
		// choices are offered here.
		distancePopu.findViewById(R.id.layoutDistance).setVisibility(View.GONE);
		LinearLayout promotionLayout = (LinearLayout)distancePopu.findViewById(R.id.promotion_parentLay);
		promotionLayout.setVisibility(View.VISIBLE);
		LinearLayout refreshLayout = ((LinearLayout)distancePopu.findViewById(R.id.promotionLay));
		LinearLayout allRadioButton = (LinearLayout)distancePopu.findViewById(R.id.all_promotion_rb);
		// The "all" item comes first and is tagged "all", and each activity item is tagged with
		// its ID. The selector matches items by these tags, and the dismiss listener turns the
		// chosen tag into the activity code.
		allRadioButton.setTag("all");
		ArrayList<LinearLayout> layouts = new ArrayList<LinearLayout>();
		layouts.add(allRadioButton);
		
		LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
		param.weight = 1;
		if (activityCodes!= null && activityCodes.size() > 0){		
			promotionLayout.setVisibility(View.VISIBLE);			
			for(final ActivityCodeEntity activityCode : activityCodes){				
				LinearLayout activityCodeBox = (LinearLayout) inflater.inflate(
						R.layout.hotel_listfilter_fragment_promotion_item, null);
				activityCodeBox.setTag(activityCode.ID);
				((TextView)activityCodeBox.getChildAt(0)).setText(activityCode.Name);
				Log.i("hb", "活动id=" + activityCode.ID + " 活动名：" + activityCode.Name);
				layouts.add(activityCodeBox);
				refreshLayout.addView(activityCodeBox, param);
				refreshLayout.addView(inflater.inflate(R.layout.solid_line, null));
			}		
		}else{	
			promotionLayout.setVisibility(View.GONE);
		}
		
		// The selector preselects the query's current activity code, or "all" when the code is
		// empty or matches no item.
		LinearLayout[] item = new LinearLayout[layouts.size()];
		layouts.toArray(item);
		itemSelector = new CheckItemSelector(item, false);
		boolean flag = false;
		if (!TextUtils.isEmpty(queryEntity.ActivityCode)) {
			for (LinearLayout lay : layouts) {
				if (lay.getTag().toString().equals(queryEntity.ActivityCode)) {
					itemSelector.setCheckItem(lay);
					flag = true;
				}
			}
			
		}
		if (!flag) {
			itemSelector.setCheckItem(allRadioButton);
		}

		// Every time the window opens, the query's distance is set to "5000", so hasFilter reports
		// true from then on.
		queryEntity.distance = "5000";

		// 显示窗口
		View parent = getWindow().getDecorView();
		distancePopu.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
		// Closing the window applies the checked activity through ActivityFilterDismissListener,
		// which may reload page 1.
		distancePopu.setOnDismissListener(new ActivityFilterDismissListener(this));
		return distancePopu;
	}
	final MyPopupWindow showSortWindow() {
		// The adapter's constructor refreshes sortList from the list fragment, so the height below
		// uses the fresh list.
		final SortAdapter adapter = new SortAdapter();
		// Each option takes 7% of the screen height, so 4 options give 0.28. Without a list, the
		// window takes 35%.
		double sortWindowHeight = sortList == null ? 0.35 : sortList.size() * 0.07;
		MyPopupWindow sortWindow = new MyPopupWindow(this, R.layout.hotel_list_sort, false, this.heightFraction((float) sortWindowHeight));
		ListView sortListView = (ListView)sortWindow.findViewById(R.id.listSort);
		

		sortListView.setOnItemClickListener(new SortItemClickListener(this, sortWindow));

		sortListView.setAdapter(adapter);

		// The window is returned unshown; TopToolBarClickListener shows it as a drop-down under
		// the toolbar.
		sortWindow.setOnDismissListener(new SortDismissListener(this));
		
		return sortWindow;
	}

	/**
	 * Codes 2 to 5 map to server values: 2 "PRICEASC", 3 "PRICEDESC", 4 "COMMENT", 5 "Distance".
	 * Code 1 (smart sort) and any unknown code give an empty string.
	 */
	private String sortByCode(int code) {
		String ret = "";
		switch (code) {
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
			break;
		}
		return ret;
	}

	


	/**
	 * The filter page gets the live query and hands the edited one to FilterFinishedListener,
	 * which reloads with it.
	 */
	private void showFilterFragment() {
		HotelListFilterFragment filterFragment = HotelListFilterFragment.newInstance(queryEntity, null);
		filterFragment.setOnFinishedListener(new FilterFinishedListener(this));
		filterFragment.show(this.getSupportFragmentManager(), null);
	}

	
	/**
	 * The list fragment calls this when the user pulls for more, and the map-mode load-more button
	 * calls it too. pageIndex already points at the next page.
	 */
	@Override
	public void onLoadMore() {
		this.requestHotelList(2);
	}

	@Override
	public void onScrollingToBottom() {
		this.hideBottomTool();
	}
	
	@Override
	public void onOtherScrolling() {
		this.showBottomTool();
	}

	/**
	 * Applies a city chosen in the picker. It sets the area and keyword and the title, hides the
	 * count, clears both red dots, resets the area data of the list popup and sets the sort back
	 * to the city's default. The current query is set to null here.
	 */
	@Override
	public void onCityChanged(City city, CityArea cityArea) {
		setArea(cityArea, cityArea.KeyWord);
		setTitleText(this.currentCity().cityName);
		this.setHotelCount(0);
		this.queryEntity = null;
		topToolBar.setFilterRedDotVisible(View.INVISIBLE);
		topToolBar.setActivitiesRedDotVisible(View.INVISIBLE);
		if (this.hotelListPopup != null) {
			this.hotelListPopup.resetAreaDatas();
		}
		this.resetSortName();
	}

	@Override
	public void cityAreaChanged(CityArea cityArea) {
		setArea(cityArea, cityArea.KeyWord);
	}

	@Override
	public void onAreaChangeDone() {
		// queryHotelList, called just before, has already reloaded the list.
	}
	
	
	
	/**
	 * Flips the ViewFlipper only when the mode changes (0 list, 1 map), then labels the two bottom
	 * buttons: list mode offers map and sort, and map mode offers list and load-more. Each call
	 * that ends in map mode also records a page view.
	 */
	public void SwitchView(int mode) {

		if (viewMode != mode) {
			viewMode = mode;
			viewFlipper.showNext();
		}
		if (viewMode == 0) {
			modeIcon.setImageResource(R.drawable.map);
			modeText.setText("地图");
			otherIcon.setImageResource(R.drawable.sort);
			otherText.setText("排序");

		} else {
			modeIcon.setImageResource(R.drawable.almenex_116);
			modeText.setText("列表");
			otherIcon.setImageResource(R.drawable.loadmore);
			otherText.setText("加载更多");
			trackPageView(queryEntity);
		}
	}

	public AMapLocationClient locationClient = null;

	private View markerView;

	private TextView markerSubTitle;

	private BitmapDescriptor dotIcon;

	private Marker selectedMarker;

	private LatLng centerLatLng;

	/**
	 * Resets to page 1 and sends request 1. It also shuts down a running countdown so old ticks do
	 * not run over the new result; handleRoomInfo starts a new countdown if the sale is still
	 * closed.
	 */
	final void requestFirstPage() {
		queryEntity.pageIndex = 1;
		this.requestHotelList(1);

		if (countDownExecutor != null && !countDownExecutor.isShutdown()) {
			countDownExecutor.shutdown();
		}

	}
	
	/**
	 * Turns one answer into the screen state. The list fragment and the map are filled first, then
	 * exactly one of the countdown, closed-hours tip, list or no-room layouts is chosen from the
	 * server's times and HasRooms.
	 */
	private void handleRoomInfo(PromotionSalesRoomInfo roomInfo) {
		if (roomInfo != null) {
			// The server's type wins, so the labels and marker texts follow what was actually
			// returned.
			if (!promotionType.equals(roomInfo.PromotionType)) {
				promotionType = roomInfo.PromotionType;
			}		
			hotels = roomInfo.HotelList;
			hotelListFragment.setData(hotels, promotionType, sortRefreshing);
			this.refreshMap();
			if (roomInfo.HasRooms) {
				// With a start time and a server time, a start in the future shows the countdown.
				// For example, start 20:00:00 and server 19:58:30 differ by 90000 ms, so 90
				// seconds are counted down.
				if (!TextUtils.isEmpty(roomInfo.StartTime) && !TextUtils.isEmpty(roomInfo.ServerTime)) {
					SimpleDateFormat sdfDetail = CommonUtils.dateTimeFormat;
					try {
						Date startTime = sdfDetail.parse(roomInfo.StartTime);
						Date serverTime = sdfDetail.parse(roomInfo.ServerTime);
						long remandTime = startTime.getTime() -  serverTime.getTime();
						if (remandTime > 0) {
							showNotOpen();
							remainingSeconds = remandTime/1000;
							startCountDown();
						} else {
							showList();						
						}
					} catch (ParseException e) {
						e.printStackTrace();
					}
				} else if (!TextUtils.isEmpty(roomInfo.RentRoomTimeFrom) && !TextUtils.isEmpty(roomInfo.RentRoomTimeTo) && !TextUtils.isEmpty(roomInfo.ServerTime)) {
					SimpleDateFormat sdfDetail = CommonUtils.dateTimeFormat;
					try {
						Date from = sdfDetail.parse(roomInfo.RentRoomTimeFrom);
						Date to = sdfDetail.parse(roomInfo.RentRoomTimeTo);
						Date now = sdfDetail.parse(roomInfo.ServerTime);
						String tipString = "";
						if (now.before(from)) {
							tipString = "今日时租房尚未开售";
						}
						if (TextUtils.isEmpty(tipString)) {
							if (now.after(to)) {
								tipString = "今日时租房已关闭";	
							}
						}
						if (!TextUtils.isEmpty(tipString)) {
							showRentTips(tipString);	
						} else {
							showList();	
						}
					} catch (ParseException e) {
						e.printStackTrace();
					}
				} else {
					showList();
				}
			} else {
				// HasRooms false shows the no-room layout, even though the fragment and the map
				// were just filled.
				showNoRoom();
			}			
		}		
	}

	private void updateTitleIcon() {
		if (promotionType.equals("NightRoom")) {
			titleImage.setImageResource(R.drawable.moon_night);
			setTitleText("夜宵房");
		} else if (promotionType.equals("HourRoom")) {
			setTitleText("时租房");
			titleImage.setImageResource(R.drawable.sun_day);
		}

	}

	/**
	 * The first tick runs at once (delay 0), so the digits appear immediately and then change once
	 * a second.
	 */
	private void startCountDown() {
		countDownExecutor = Executors.newSingleThreadScheduledExecutor();
		countDownExecutor.scheduleAtFixedRate(new CountDownTask(), 0, 1,
				TimeUnit.SECONDS);
	}
	
	/**
	 * Nulling the field marks that no countdown runs; startCountDown always makes a new executor.
	 */
	private void stopCountDown() {
		if (countDownExecutor != null) {
			countDownExecutor.shutdown();
		}
		countDownExecutor = null;
	}	

	/**
	 * Draws two digits per unit: 7 hours show as 0 and 7, and 23 minutes as 2 and 3. Hours above
	 * 99 are shown as 99.
	 */
	final void refreshCountDown() {
		// 小时数最多显示两位
		hours = hours > 99 ? 99 : hours;
		if (hours < 10) {
			hourTensImage.setImageResource(digitDrawable(0));
			hourOnesImage.setImageResource(digitDrawable((int)hours));
		} else {
			hourTensImage.setImageResource(digitDrawable((int)hours/10));
			hourOnesImage.setImageResource(digitDrawable((int)hours%10));
		}
		if (minutes < 10) {
			minuteTensImage.setImageResource(digitDrawable(0));
			minuteOnesImage.setImageResource(digitDrawable((int)minutes));
		} else {
			minuteTensImage.setImageResource(digitDrawable((int)minutes/10));
			minuteOnesImage.setImageResource(digitDrawable((int)minutes%10));
		}
		if (seconds < 10) {
			secondTensImage.setImageResource(digitDrawable(0));
			secondOnesImage.setImageResource(digitDrawable((int)seconds));
		} else {
			secondTensImage.setImageResource(digitDrawable((int)seconds/10));
			secondOnesImage.setImageResource(digitDrawable((int)seconds%10));
		}
	}

	/**
	 * Maps 1 to 9 to their digit images. 0 and any other value get the zero image.
	 */
	private int digitDrawable(int dight) {
		int drawableId = R.drawable.almenex_1010;
		switch (dight) {			
		case 1:
			drawableId = R.drawable.almenex_1011;
			break;
		case 2:
			drawableId = R.drawable.almenex_1012;
			break;
		case 3:
			drawableId = R.drawable.almenex_1013;
			break;
		case 4:
			drawableId = R.drawable.almenex_1014;
			break;
		case 5:
			drawableId = R.drawable.almenex_1015;
			break;
		case 6:
			drawableId = R.drawable.almenex_1016;
			break;
		case 7:
			drawableId = R.drawable.almenex_1017;
			break;
		case 8:
			drawableId = R.drawable.almenex_1018;
			break;
		case 9:
			drawableId = R.drawable.almenex_1019;
			break;
		default:
			drawableId = R.drawable.almenex_1010;	

		}
		return drawableId;
	}
	/**
	 * CountDownTask writes these on the executor thread, and refreshCountDown reads them on the
	 * main thread.
	 */
	long hours, minutes, seconds;//倒计时时分秒

	/**
	 * Stops the ticks while the page is hidden. onStart then reloads, and the answer starts a
	 * fresh countdown if one is still needed.
	 */
	@Override
	protected void onStop() {
		super.onStop();
		stopCountDown();
	}

	/**
	 * Hides the list, the no-room panel and the bottom bar, and shows the countdown panel with a
	 * heading and sales hours chosen by type.
	 */
	private void showNotOpen() {
		setHotelCount(0);
		countDownLayout.setVisibility(View.VISIBLE);
		noRoomLayout.setVisibility(View.GONE);
		countDownText.setText(promotionType.equals("NightRoom") ? "今夜特价房暂未开售" : "时租房暂未开售");
		hotelTipsText.setText(promotionType.equals("NightRoom") ? "特价时段:20：00-24：00" : "售卖时段:08：00-18：00");
		contentLayout.setVisibility(View.GONE);
		bottomToolLayout.setVisibility(View.GONE);
	}

	/**
	 * Hides the count, the list, the countdown and the bottom bar, and shows the no-room panel
	 * with a text chosen by type.
	 */
	private void showNoRoom() {
		setHotelCount(0);
		bottomToolLayout.setVisibility(View.GONE);
		noRoomLayout.setVisibility(View.VISIBLE);
		noRoomText.setText(promotionType.equals("NightRoom") ? "当前城市暂无今夜特价房" : "当前城市暂无时租房");
		contentLayout.setVisibility(View.GONE);
		countDownLayout.setVisibility(View.GONE);
	}

	/**
	 * The hours come from the roomInfo field, which onResponseSuccess sets before handleRoomInfo
	 * runs, so they belong to this answer. A window from 08:00 to 18:00 is formatted as "8:00" and
	 * "18:00".
	 */
	private void showRentTips(String tipString) {
		setHotelCount(0);
		bottomToolLayout.setVisibility(View.GONE);
		noRoomLayout.setVisibility(View.VISIBLE);
		noRoomImage.setImageResource(R.drawable.room_not_open);
		showTipsText.setVisibility(View.VISIBLE);
		try {
			showTipsText.setText(String.format(context.getResources().getString(R.string.rent_time_tips), CommonUtils.dateTimeFormat.parse(roomInfo.RentRoomTimeFrom).getHours()+":00", CommonUtils.dateTimeFormat.parse(roomInfo.RentRoomTimeTo).getHours()+":00"));
		} catch (Resources.NotFoundException e) {
			e.printStackTrace();
		} catch (ParseException e) {
			e.printStackTrace();
		}
		noRoomText.setText(tipString);
		contentLayout.setVisibility(View.GONE);
		countDownLayout.setVisibility(View.GONE);
	}

	/**
	 * In map mode an empty result is reported in a dialog. The content layout is shown in either
	 * case.
	 */
	private void showList() {
		if (viewMode == 1 && (hotels == null || hotels.size() == 0)) {
			DialogUtils.show(context, "没有搜索结果");
		}
		contentLayout.setVisibility(View.VISIBLE);
		noRoomLayout.setVisibility(View.GONE);
		countDownLayout.setVisibility(View.GONE);
	}

	/**
	 * Set when request 1 starts, and used to report its load time once the answer succeeds.
	 */
	long requestStartTime;
	/**
	 * Request 1 shows the full loading view in list mode or a dialog in map mode, and requests 3
	 * and 4 show a query dialog. Requests 2 and 5 show nothing here; the map load-more button
	 * opens its own dialog first.
	 */
	@Override
	public boolean onBeforeRequest(int requestId) {
		switch (requestId) {
		case 1:
			requestStartTime = System.currentTimeMillis();
			if (viewMode == 0) {
				loadingView.startLoading();
				loadingView.setTipVisible(true);
			} else {
				dialog = DialogUtils.createLoadingDialog(context, "");
				dialog.show();
			}
			break;
		case 3:
			this.dialog = DialogUtils.createLoadingDialog(context, "正在查询，请稍候...");
			this.dialog.show();
			break;
		case 4:
			dialog = DialogUtils.createLoadingDialog(context, "正在查询，请稍候...");
			dialog.show();
		default:
			break;
		}
		return super.onBeforeRequest(requestId);
	}

	/**底部按钮总开关*/
	private void setBottomToolEnabled(boolean enabled){
		// Enabling also hides the bar. It comes back through showBottomTool on the next scroll
		// that is not toward the end.
		bottomToolEnabled = enabled;
		bottomToolLayout.setVisibility(View.GONE);
	}

	/**
	 * Zero hides the count. A positive count is shown in parentheses with a unit, but for
	 * NightRoom it is hidden as well.
	 */
	private void setHotelCount(int count) {
	  if (count == 0) {
		  hotelCountText.setVisibility(View.GONE);
	  } else {
		  hotelCountText.setVisibility(View.VISIBLE);
		  hotelCountText.setText("(" + count + "家)");
		  if (promotionType.equals("NightRoom")) {
			  hotelCountText.setVisibility(View.GONE);
		  }
	  }
	}

	@Override
	public boolean onResponseSuccess(ResponseResult baseResp, int requestId) {
		if (baseResp.isSuccess()) {
			// The city list is cached under the type that is active when the answer arrives.
			if (requestId == 4) { //加载城市
				if (promotionType.equals("HourRoom")) {
					hourCities = ((PromotionCityResponse)baseResp).getCities();
					if (hourCities == null || hourCities.size() == 0) {
						DialogUtils.show(context, "当前没有参与活动城市");
					} else {
						showCities(hourCities);
					}

				} else {
					nightCities = ((PromotionCityResponse)baseResp).getCities();
					if (nightCities == null || nightCities.size() == 0) {
						DialogUtils.show(context, "当前没有参与活动城市");
					} else {
						showCities(nightCities);				
					}
				}
			} else {
				// For every hotel answer (ids 1, 2, 3 and 5), both page fields are replaced before
				// the id is examined.
				roomInfo = ((HotelListResponse) baseResp).getRoomInfo();
				promotionTags = ((HotelListResponse)baseResp).getPromotionTags();
				
				int count;
				// A page of 10 or more hotels enables the bottom bar and pulling for more; a
				// shorter page disables the pull.
				if (roomInfo != null && roomInfo.HotelList != null && roomInfo.HotelList.size() >= 10) {
					this.setBottomToolEnabled(true);
					this.hotelListFragment.enablePullLoad();
				} else {
					this.hotelListFragment.disablePullLoad();
				}
				count = roomInfo != null ? roomInfo.pageRecordCount : 0;
				setHotelCount(count);
				switch (requestId) {
				// For load-more, only when the answer matches the current type and a list exists:
				// pageIndex is raised (even for an empty page), and new hotels are appended to the
				// shown list and drawn on the map.
				case 2:
					if (roomInfo != null && roomInfo.PromotionType.equals(promotionType) && hotels != null) {
						queryEntity.pageIndex = queryEntity.pageIndex + 1;
						if (roomInfo != null) {
							if (roomInfo.HotelList == null || roomInfo.HotelList.size() <= 0) {
								if (viewMode == 1) {
									DialogUtils.show(context, "没有更多记录");
								}
							} else {
								hotels.addAll(roomInfo.HotelList);
								hotelListFragment.notifyDataSetChanged(hotels);
								this.refreshMap();
							}	
						}	
					}
					break;
				// The first page records its load time, then falls through to the refresh
				// handling.
				case 1:
					CommonUtils.trackLoadTime(this, "酒店信息", "时租房、夜宵房列表", requestStartTime);
				case 3:
					loadingView.finished();
					loadingView.setTipVisible(false);
					sortRefreshing = false;
					
					// An empty first page or refresh is not shown; the unfiltered fallback is sent
					// with id 5 instead. A non-empty one raises pageIndex to the next page, for
					// example from 1 to 2, and is shown.
					if (roomInfo == null || roomInfo.HotelList == null || roomInfo.HotelList.size() == 0) {
						requestEmptyResult(5);
					} else {
						queryEntity.pageIndex = queryEntity.pageIndex + 1;
						handleRoomInfo(roomInfo);
					}		
					break;
				// The fallback's answer is shown with sortRefreshing true, the promotion tags
				// cleared and the count hidden; pageIndex is not raised here.
				case 5:
					sortRefreshing = true;
					loadingView.finished();
					loadingView.setTipVisible(false);
					if (promotionTags != null) {
						promotionTags.clear();
					}
					setHotelCount(0);
					handleRoomInfo(roomInfo);
					break;
				default:
					break;
				}	
			}			
		} else {			
			if (requestId == 1 && viewMode == 0) {
			}
			// A failed answer shows the server's message as a toast, whatever the id.
			ToastUtil.show(context, baseResp.getMessage());
		}
		return super.onResponseSuccess(baseResp, requestId);
	}

	// 处理失败信息
	@Override
	public boolean onResponseError(Throwable error, String content,
			int requestId) {
		// Only a failed first page changes the screen, switching to the loading view's failure
		// state with its retry. Every id returns false without calling super.
		switch (requestId) {
		case 1:
			loadingView.showFaildView();
			loadingView.setTipVisible(false);
			return false;

		default:
			return false;
		}
	}

	@Override
	public boolean onFinishRequest(int requestId) {
		// Request 2 stops the fragment's load-more indicator, then falls through to close the
		// dialog that the map load-more button opened. Requests 1, 3 and 4 close their dialogs the
		// same way.
		switch (requestId) {
		case 2:
			hotelListFragment.stopLoadMore();
		case 1:
		case 3:
		case 4:
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			break;
		default:
			break;
		}
		return super.onFinishRequest(requestId);
	}

	@Override
	public void onConditionChanged() {
		refreshFilterAndSort();	
	}

	/**
	 * Maps a quick-action position to sortBy: 0 smart (empty), 1 "Distance", 2 "COMMENT". Any
	 * other position gives null.
	 */
	final String sortByIndex(int sortIndex) {
		String sortCode = null;
		switch (sortIndex) {
		case 0:
			sortCode = "";
			break;
		case 1:
			sortCode = "Distance";
			break;

		case 2:
			sortCode = "COMMENT";
			break;

		}
		return sortCode;
	}


	/**
	 * Gives the initial quick-action index for a sortBy value: "Price" 1, "Distance" 2, "COMMENT"
	 * 3. Anything else, including empty or null, gives 0.
	 */
	private int sortTypeOf(String sortCode) {
		int sortIndex = 0;
		if (!TextUtils.isEmpty(sortCode)) {
			if (sortCode.equals("Price")) {
				sortIndex = 1;
			} else if(sortCode.equals("Distance")) {
				sortIndex = 2;
			} else if (sortCode.equals("COMMENT")) {
				sortIndex = 3;
			}			
		}
		return sortIndex;
	}

	/**
	 * Builds the three-option sort bar only when none is showing. quickBarShowing stays true until
	 * the bar's dismiss listener clears it.
	 */
	private void showQuickActions(View view) {
		if (!quickBarShowing) {
			quickActionBar = new QuickActionBar(this, sortType);
			quickActionBar.addQuickAction(new QuickAction(this, R.drawable.almenex_126, R.drawable.almenex_138, "智能排序"));
			quickActionBar.addQuickAction(new QuickAction(this, R.drawable.almenex_130, R.drawable.almenex_140, "距离"));
			quickActionBar.addQuickAction(new QuickAction(this, R.drawable.scoregray, R.drawable.scoreblue, "评分"));
			quickActionBar.setOnQuickActionClickListener(new QuickActionClickListener(this));
			quickActionBar.setOnDismissListener(new QuickActionDismissListener(this));
			quickActionBar.show(view);		
			quickBarShowing = true;
		}		

	}

	/**
	 * Back closes layers in order: an open info window, then the sort bar, then a fragment on the
	 * back stack, and only then the page. Back is always consumed, and other keys return false
	 * without reaching super.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean consumed = false;
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			if (selectedMarker != null && selectedMarker.isInfoWindowShown()) {
				this.selectedMarker.hideInfoWindow();
			} else if (this.quickBarShowing) {
				this.quickActionBar.dismiss();
			} else {
				if (this.fm.getBackStackEntryCount() > 0) {
					this.fm.popBackStack();
				} else {
					this.finish();
				}
			}
			consumed = true;
		}
		return consumed;
	}

	/**
	 * 地图重载方法
	 */
	
	@Override
	protected void onResume() {
	    // The map view needs its lifecycle calls forwarded, and locating runs only while the page
	    // is in the foreground.
	    super.onResume();
	    startLocating();
	    mapView.onResume();
	}

	@Override
	protected void onPause() {
		stopLocating();
		super.onPause();	  
	    mapView.onPause();
	}	
	@Override
	protected void onDestroy(){
		// The location client is destroyed and dropped before the map view is destroyed.
		CommonUtils.destroyMyLocation(locationClient);
		locationClient = null;
		super.onDestroy();
		mapView.onDestroy();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// onCreate and onRestoreInstanceState read back these same keys.
		outState.putParcelable("HotelQueryEntity", queryEntity);
		outState.putString("PromotionType", promotionType);
		super.onSaveInstanceState(outState);
	    mapView.onSaveInstanceState(outState);
	}
	/**
	 * 初始化地图
	 */
	private void initMapView(Bundle savedInstanceState) {
		// The map view must receive onCreate with the saved bundle before getMap is used.
		mapView = (MapView) findViewById(R.id.map);
		mapView.onCreate(savedInstanceState);
		if (aMap == null) {
			aMap = mapView.getMap();
			initMapOptions();
		}
		myLocationButton = (RelativeLayout) findViewById(R.id.myLocation);
		myLocationButton.setOnClickListener(this);
	}

	/**
	 * Registers the activity for marker taps, info-window taps and content, map load and map taps.
	 * The info-window view is inflated once here and reused for every marker.
	 */
	private void initMapOptions() {
		infoWindowView = getLayoutInflater().inflate(R.layout.popview, null);  
		dotIcon = BitmapDescriptorFactory.fromResource(R.drawable.dot);
		aMap.getUiSettings().setZoomControlsEnabled(false);
		aMap.setOnMarkerClickListener(this);
		aMap.setOnInfoWindowClickListener(this);
		aMap.setInfoWindowAdapter(this);
		aMap.setOnMapLoadedListener(this);
		aMap.setOnMapClickListener(this);
	}

	/**
	 * 获取当前预定的城市
	 * @return City对象
	 */
	final City currentCity() {
		// Never returns null. It returns the fragment's city when there is one, or else a new City
		// built from the query's code, name and zone.
		if(null != hotelListFragment && null != hotelListFragment.city) {
			return hotelListFragment.city;
		} else {
			City city = new City();
			city.cityCode = queryEntity.cityCode;
			city.cityName = queryEntity.cityName;
			city.zoneCode = queryEntity.zoneCode;
			return city;
		}
		
	}

	private void setCityName(String cityName) {
		// Renames only the fragment's city; when there is none, nothing changes.
		if(null != hotelListFragment && null != hotelListFragment.city) {
			hotelListFragment.city.cityName = cityName;
		}
	}

	/**
	 * 获取地图标记
	 */
	public View createMarkerView(int markerIcon, String subTitle) {
		// Inflates a new view on each call; the fields markerView and markerSubTitle keep only the
		// latest one.
		markerView = getLayoutInflater().inflate(R.layout.marker_text, null);
		markerView.setBackgroundResource(markerIcon);
		markerSubTitle = (TextView) markerView.findViewById(R.id.sub_title);
		markerSubTitle.setText(subTitle);
		return markerView;
	}


	/**
	 * Measures with unspecified sizes so the view takes its natural size, lays it out at that size
	 * and returns its drawing cache, which addMarkers turns into a marker icon.
	 */
	public static Bitmap toBitmap(View view) {
		view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());

		view.buildDrawingCache();
		return view.getDrawingCache();
	}	

	private void addMarkers(int icon, List<HotelInfo> hotels) {
		addMarkers(icon, hotels, false);
	}

	/**
	 * Adds one marker per hotel that has coordinates, skipping hotels without geoInfo. The label
	 * is the sold-out text for sold-out hotels, a fixed label for NightRoom, and otherwise the
	 * lowest price with a currency sign. The hotel is stored on the marker so taps can find it.
	 */
	private void addMarkers(int icon,  List<HotelInfo> hotels,
			boolean soldout) {
		for (HotelInfo hotelInfo : hotels) {
			LatLng latLngHotel = parseLatLng(hotelInfo);
			if (latLngHotel == null) {
				continue;
			}

			Marker marker = aMap
					.addMarker(new MarkerOptions()
							.anchor(0.5f, 0.5f)
							.position(latLngHotel)
							.title(hotelInfo.hotelName)
							.icon(BitmapDescriptorFactory
									.fromBitmap(toBitmap(createMarkerView(
											icon, soldout ? "抢完" : promotionType.equals("NightRoom") ? "夜宵房" : "￥" + hotelInfo.lowestPrice+" 起")))).draggable(true));
			marker.setObject(hotelInfo);
			markers.add(marker);
		}
	}


	/**
	 * geoInfo holds latitude and longitude separated by a pipe, which is escaped because split
	 * takes a regex: "31.2|121.5" gives LatLng(31.2, 121.5). An empty value gives null.
	 */
	private LatLng parseLatLng(HotelInfo hotelInfo) {
		LatLng latLngHotel = null;
		if (!TextUtils.isEmpty(hotelInfo.geoInfo)) {
			String[] array = hotelInfo.geoInfo.split("\\|");
			latLngHotel = new LatLng(Double.parseDouble(array[0]),
					Double.parseDouble(array[1]));
		}

		return latLngHotel;
	}


	public void refreshMap() {
		if (aMap != null) {
			clearMarkers();
			addHotelMarkers();
		}
	}


	private void clearMarkers() {
		if (markers != null) {
			for (Marker marker : markers) {
				marker.remove();
			}
			markers.clear();
		}
	}

	/**
	 * Sorts hotels into marker styles. A resvFlag of "2" or "-1" makes a hotel sold out whatever
	 * its style; the rest go by hotelStyle, and styles not listed get no marker. The groups are
	 * added in a fixed order, then the camera is fitted through onMapLoaded. Any exception is
	 * printed and ends the redraw.
	 */
	public void addHotelMarkers() {
		try {
			List<HotelInfo> hztHotels = new ArrayList<HotelInfo>();
			List<HotelInfo> tHotels = new ArrayList<HotelInfo>();
			List<HotelInfo> hktHotels = new ArrayList<HotelInfo>();
			List<HotelInfo> xcHotels = new ArrayList<HotelInfo>();
			List<HotelInfo> soldOutHotels = new ArrayList<HotelInfo>();
			List<HotelInfo> mxHotels = new ArrayList<HotelInfo>();
			List<HotelInfo> xyHotels = new ArrayList<HotelInfo>();
			List<HotelInfo> yhHotels = new ArrayList<HotelInfo>();
			if (hotels != null) {
				for (HotelInfo hotelInfo : hotels) {
					if (hotelInfo.resvFlag.equals("2") || hotelInfo.resvFlag.equals("-1")) {
						soldOutHotels.add(hotelInfo);
					} else if (hotelInfo.hotelStyle.equals("XC")) {				
						xcHotels.add(hotelInfo);
					} else if (hotelInfo.hotelStyle.equals("HT")) {
						tHotels.add(hotelInfo);
					} else if (hotelInfo.hotelStyle.equals("HK")) {
						hktHotels.add(hotelInfo);
					} else if (hotelInfo.hotelStyle.equals("HZ")) {
						hztHotels.add(hotelInfo);
					} else if (hotelInfo.hotelStyle.equals("MX")) {
						mxHotels.add(hotelInfo);
					} else if (hotelInfo.hotelStyle.equals("XY")) {
						xyHotels.add(hotelInfo);
					} else if (hotelInfo.hotelStyle.equals("YL")) {
						yhHotels.add(hotelInfo);
					}
				}
			}
			if (hztHotels.size() > 0) {
				addMarkers(R.drawable.listhaiyoubg, hztHotels);
			}
			if (xcHotels.size() > 0) {
				addMarkers(R.drawable.listxingchengbg, xcHotels);
			}
			if (tHotels.size() > 0) {
				addMarkers(R.drawable.listquanjibg, tHotels);
			}
			if (hktHotels.size() > 0) {
				addMarkers(R.drawable.listhantingbg, hktHotels);
			}
			if (soldOutHotels.size() > 0) {
				addMarkers(R.drawable.listman, soldOutHotels, true);
			}
			if (mxHotels.size() > 0) {
				addMarkers(R.drawable.listmanxinbg, mxHotels);
			}
			if (xyHotels.size() > 0) {
				addMarkers(R.drawable.listxiyuebg, xyHotels);
			}
			if (yhHotels.size() > 0) {
				addMarkers(R.drawable.listyilaibg, yhHotels);
			}
			// When centerLatLng is set, it adds a dot marker that also counts in the camera fit.
			if (centerLatLng != null) {
				markers.add(aMap.addMarker(new MarkerOptions().anchor(0.5f, 0.5f).position(centerLatLng).icon(dotIcon).draggable(true)));
			}
			onMapLoaded();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}

	/**
	 * Builds bounds that contain every marker. If the builder throws, the error is printed and
	 * null is returned, and onMapLoaded then leaves the camera alone.
	 */
	private LatLngBounds boundsOf(List<Marker> markers) {
		LatLngBounds bounds = null;
		try {
			LatLngBounds.Builder builder = LatLngBounds.builder();
			for (int i = 0; i < markers.size(); i++) {
				builder.include(new LatLng(markers.get(i).getPosition().latitude,markers.get(i).getPosition().longitude));
			}
			bounds = builder.build(); 

		} catch (Exception e) {
			e.printStackTrace();
		}
		return bounds;

	}

	/**
	 * The map calls this when it finishes loading, and addHotelMarkers calls it after each redraw.
	 * A single marker is centered at zoom 15, several are fitted into view with 15 pixels of
	 * padding, and none leaves the camera where it is.
	 */
	@Override
	public void onMapLoaded() {
		Log.i("lena", "地图显示缩放级别");
		if (markers == null || markers.size() == 0) {
			return;
		}
		if(markers.size() == 1) {
			aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(markers.get(0).getPosition().latitude,markers.get(0).getPosition().longitude), 15));
		} else {
			LatLngBounds bounds = boundsOf(markers);
			if (bounds != null) {
				aMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, 15));
			}
		}
	}

	// 对marker标注点点击响应事件
	@Override
	public boolean onMarkerClick(final Marker marker) {
		// Returning false lets the map do its default action, which shows the info window; only
		// hotel markers whose window is closed get that. Other taps (the location marker, the
		// center dot, an already open window) are consumed.
		boolean consumed = true;
		if (marker.getObject() != null && !marker.isInfoWindowShown()) {
			this.selectedMarker = marker;
			consumed = false;
		}
		return consumed;
	}

	@Override
	public View getInfoContents(Marker marker) {
		// 如果不需要修改整个InfoWindow窗口的内容，只需要修改橙色区域内的内容则调用此接口
		return null;
	}
	/**
	 * 获取覆盖物infowindow 窗口
	 * @param marker
	 * @return view
	 */
	@Override
	public View getInfoWindow(Marker marker) {
		// Markers without a hotel get the map's default window. Hotel markers all share the one
		// view, which is re-rendered with that hotel each time.
		if (marker.getObject() == null) {
			return null;
		}
		render((HotelInfo)marker.getObject());
        return infoWindowView;
	}  

	/**
	 * 自定义infowinfow布局
	 */
	public void render(HotelInfo hotelInfo) {
		((TextView) infoWindowView.findViewById(R.id.txtHotelName)).setText(hotelInfo.hotelName);
		// Picks the logo by hotel style, with a default logo for other styles. A resvFlag of "0"
		// or "-1" shows the full-room text and hides the price suffix; otherwise the lowest price
		// is formatted.
		int resId = R.drawable.almenex_143;
		if (hotelInfo.hotelStyle.equals("XC")) {
			resId = R.drawable.almenex_145;
		} else if (hotelInfo.hotelStyle.equals("HT")) {
			resId = R.drawable.almenex_142;
		} else if (hotelInfo.hotelStyle.equals("HK")) {
			
		} else if (hotelInfo.hotelStyle.equals("HZ")) {
			resId = R.drawable.almenex_144;
		} else if (hotelInfo.hotelStyle.equals("MX")) {
			resId = R.drawable.almenex_146;
		} else if (hotelInfo.hotelStyle.equals("XY")) {
			resId = R.drawable.almenex_147;
		} else if (hotelInfo.hotelStyle.equals("YL")) {
			resId = R.drawable.elan;
		}
		((ImageView) infoWindowView.findViewById(R.id.imageLogo)).setImageResource(resId);
		if (hotelInfo.resvFlag.equals("0") || hotelInfo.resvFlag.equals("-1")) {
			((TextView) infoWindowView.findViewById(R.id.txtPrice)).setText("满房");
			infoWindowView.findViewById(R.id.txtPriceEndDesc).setVisibility(View.GONE);
		} else {
			String price = String.format(context.getResources().getString(R.string.MSG_BOOKING_012), hotelInfo.lowestPrice);
			((TextView) infoWindowView.findViewById(R.id.txtPrice)).setText(price);
			infoWindowView.findViewById(R.id.txtPriceEndDesc).setVisibility(View.VISIBLE);
		}
	}

	/**
	 * With existAddress and a non-empty text, a distance prefix is added; status messages are
	 * shown as they are. Before initViews the text view is null, and the call does nothing.
	 */
	private void setAddressText(String text, boolean existAddress) {
		if (addressText != null) {
			if (existAddress && text != null && text.length() > 0){
				addressText.setText("距离" + text);
			} else {
				addressText.setText(text);
			}
			
		}
	}

	private Marker locationMarker;

	/**
	 * 定位成功后回调函数
	 */
	@Override
	public void onLocationChanged(AMapLocation amapLocation) {
		try {
			// Error code 0 means a successful fix, so the old location marker is replaced by one
			// at the new position.
			if (amapLocation != null && amapLocation.getErrorCode() == 0) {
				if (locationMarker != null) {
					locationMarker.remove();
				}
				LatLng latLng = new LatLng(amapLocation.getLatitude(), amapLocation.getLongitude());
				locationMarker = aMap.addMarker(new MarkerOptions().anchor(0.5f, 0.5f).position(latLng).title("location").icon(BitmapDescriptorFactory.fromResource(R.drawable.maplocation)).draggable(true));
				String city = amapLocation.getCity();
				String area = amapLocation.getDistrict();
				String keyword = amapLocation.getAddress();

				// The address line needs both a district and an address. Without them it falls
				// back to the last saved location's text, and otherwise to a retry message.
				if (!TextUtils.isEmpty(area) && !TextUtils.isEmpty(keyword)) {
					setAddressText(keyword, true);
				} else if(CommonUtils.currentLocation != null && !ListUtils.isBlank(CommonUtils.currentLocation.showText)){
					setAddressText(CommonUtils.currentLocation.showText, true);
				} else {
					setAddressText("定位失败,请重试!", false);
				}

				// Without a city name, the place is looked up in the background; with one, it is
				// saved directly.
				if (TextUtils.isEmpty(city)) {
					reverseGeocode(amapLocation);
				} else {
					CommonUtils.saveLocation(city, amapLocation.getCityCode(), amapLocation.getAdCode(), amapLocation.getLongitude(), amapLocation.getLatitude(), TextUtils.isEmpty(area) ? "" : area, TextUtils.isEmpty(keyword) ? "" : keyword);
				}

			} else if (amapLocation != null) {
				// A failed fix has no position: no marker and nothing saved, only the text.
				if (CommonUtils.currentLocation != null && !ListUtils.isBlank(CommonUtils.currentLocation.showText)) {
					setAddressText(CommonUtils.currentLocation.showText, true);
				} else {
					setAddressText("定位失败,请重试!", false);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			
		}
	}


	/**
	 * 根据地理坐标获取具体位置对象
	 * @param amapLocation 地理位置对象
	 */
	private void reverseGeocode(AMapLocation amapLocation) {
		// Geocoder lookups block, so the lookup runs on a new thread.
		new Thread(new ReverseGeocodeTask(this, amapLocation)).start();
	}


	/**
	 * Opens the detail page with the query, the type and the hotel id; the source label depends on
	 * the type. Quick repeated taps and markers without a hotel do nothing.
	 */
	@Override
	public void onInfoWindowClick(Marker marker) {
		if (CommonUtils.isFastDoubleClick()) {
			return;
		}
		Object tag = marker.getObject();
		if (tag != null && tag instanceof HotelInfo) {
			Intent intent = new Intent(PromotionSalesHotelListActivity.this,
					HotelDetailActivity.class);
			intent.putExtra("data", queryEntity);
			intent.putExtra("promotionType", promotionType);
			intent.putExtra("hotelID", ((HotelInfo)tag).hotelID);
			if (promotionType.equals("HourRoom")) {
				intent.putExtra("source","时租房列表页");
			} else {
				intent.putExtra("source","夜宵费列表页");
			}
			startActivity(intent);
		}
		
	}


	/**
	 * 地图重载方法
	 */

	@Override
	public void onMapClick(LatLng arg0) {
		// Tapping the map closes the window of the last selected hotel marker.
		if (selectedMarker != null) {
			selectedMarker.hideInfoWindow();
		}
		
	}


	private CVHotelSearchResultTopToolBar.ToolBarListener createTopToolBarListener() {
		return new TopToolBarClickListener(this);
	}

	private boolean isNearHotel() {
		// Compares the current city's name with the near-hotel string resource.
		return context.getResources().getString(R.string.nearHotel).equals(this.currentCity().cityName);
	}


	/**
	 * Unchecks the filter, sort and activity buttons and dismisses their windows before a dialog
	 * opens.
	 */
	private void hideAllPopups() {
		resetFilter();
		resetSort();
		resetActivities();
	}

	final void resetFilter() {
		this.topToolBar.unCheckFilter();
		if (hotelListPopup != null) {
			hotelListPopup.closePopupWinodw();
		}
	}

	/**重置排序选项*/
	final void resetSort() {
		this.topToolBar.unCheckSort();
		if (sortPopup != null) {
			sortPopup.dismiss();
		}
	}

	/**
	 * Lists the sortList rows and marks the one whose description equals selectedSort's, in blue
	 * with a check mark.
	 */
	private class SortAdapter extends BaseAdapter {
		int titleColor;
		int blueColor;

		public SortAdapter() {
			PromotionSalesHotelListActivity.this.sortList = PromotionSalesHotelListActivity.this.hotelListFragment.getSortList();
			Resources res = PromotionSalesHotelListActivity.this.context.getResources();
			blueColor = res.getColor(R.color.blue);
			titleColor = res.getColor(R.color.title);
			
		}
		
		@Override
		public int getCount() {
			return PromotionSalesHotelListActivity.this.sortList != null ? PromotionSalesHotelListActivity.this.sortList.size() : 0;
		}

		@Override
		public Object getItem(int arg0) {
			return null;
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		@Override
		public View getView(int index, View view, ViewGroup arg2) {
			
			SortViewHolder holder = null;
			// Rows are recycled through the holder kept in each view's tag.
			if (view == null) {				
				view = inflater.inflate(R.layout.select_sort_desc_item, null);
				holder = new SortViewHolder();
				holder.sortNameView = (TextView) view.findViewById(R.id.tvSort);
				holder.checkFlagView = (ImageView) view.findViewById(R.id.select_img_flag);
				view.setTag(holder);		
			} else {
				holder = (SortViewHolder) view.getTag();
			}	
			SortBean sortBean = sortList.get(index);
			holder.sortNameView.setText(sortBean.sortDesc);			
			if (PromotionSalesHotelListActivity.this.selectedSort != null && sortList.get(index).sortDesc.equals(PromotionSalesHotelListActivity.this.selectedSort.sortDesc)) {
				holder.sortNameView.setTextColor(blueColor);
				holder.checkFlagView.setVisibility(View.VISIBLE);
			} else {
				holder.sortNameView.setTextColor(titleColor);
				holder.checkFlagView.setVisibility(View.INVISIBLE);
			}
			return view;
		}

		private class SortViewHolder {
			TextView sortNameView;
			ImageView checkFlagView;
		}		
	}

	final void resetActivities() {
		this.topToolBar.unCheckActivities();
		if(activityPopup != null) {
			activityPopup.dismiss();
		}		
	}

	/**
	 * Called with a new query, which becomes the live one. The address bar shows the fragment's
	 * location text when there is any, and page 1 reloads. A null query is ignored.
	 */
	@Override
	public void queryHotelList(HotelQueryEntity queryEntity) {
		if (queryEntity != null) {
			this.queryEntity = queryEntity;
			
			String addressText = hotelListFragment.ShowLocationInfo();

			addressLayout.setVisibility(addressText != null && addressText.length() > 0 ? View.VISIBLE : View.INVISIBLE);
			setAddressText(addressText, true);
			requestNanoTime = System.nanoTime();			
			this.requestFirstPage();						
		}
	}

	/**
	 * PopWindow选择 监听器
	 *
	 */
	private class CheckItemSelector implements View.OnClickListener {
		/**
		 * A single-choice highlight for popup rows. A click highlights every item equal to the
		 * clicked one (by id or by tag text) and clears the rest; selectedIndex is the last match,
		 * and it stays -1 before any click.
		 */
		LinearLayout [] items;
		private boolean matchId;
		int selectedIndex = -1;
		public CheckItemSelector(LinearLayout[] items, boolean matchId) {
			this.items = items;
			this.matchId = matchId;
			for(LinearLayout item : items){
				item.setOnClickListener(this);
			}
		}
		
		@Override
		public void onClick(View v) {
			LinearLayout checkedView = (LinearLayout)v;
			for (int i = 0; i < items.length; i++){
				LinearLayout item = items[i];
				if(matchId){
					if(checkedView.getId() == item.getId()){
						selectedIndex = i;
						CommonUtils.setImageBackground(item, R.drawable.selection);
					} else {
						item.setBackgroundDrawable(null);
					}
				}else{
					if(checkedView.getTag().toString().equals(item.getTag().toString())){
						selectedIndex = i;
						CommonUtils.setImageBackground(item, R.drawable.selection);
					}else{
						item.setBackgroundDrawable(null);
					}
				}
			}
		}
		
		/**
		 * Selects an item in code by running the same path as a click.
		 */
		public void setCheckItem(LinearLayout item) {
			this.onClick(item);
		}	
		
	}

	/** The filter popup on screen (opened from the toolbar), or null. */
	public MyPopupWindow filterPopup;

	/** A quick-filter tag of the toolbar checked or unchecked: it changes the query's filter. */
	public void applyQuickFilterTags(List<QuickFilterTag> tags, QuickFilterTag tag, boolean isChecked) {
		// Passes the live query and the tag to the toolbar's helper. No request is sent here.
		CVHotelSearchResultTopToolBar.applyTagToQuery(queryEntity, tag, isChecked);
	}

	/** The filter button's red dot shows whether the query filters. */
	public void refreshFilterBar() {
		topToolBar.setFilterRedDotVisible(hasFilter(queryEntity) ? View.VISIBLE : View.INVISIBLE);
	}

	/** Reloads the list for the given query, or for the current one (with its new tags) when null. */
	public void queryHotelByEntityFilter(HotelQueryEntity entity) {
		// A null entity keeps the live query, so tags applied to it earlier still count.
		if (entity != null) {
			queryEntity = entity;
		}
		requestFirstPage();
	}

	/** While the filter popup shows, a tag only changes the query; closing the popup reloads. */
	public void updateFilterPopupByTag(QuickFilterTag tag, boolean isChecked) {
		applyQuickFilterTags(null, tag, isChecked);
	}

	/** Counts the time to sale down (0: one second passed) and reloads when it is up (1). */
	private static class CountDownHandler extends Handler {
		private final WeakReference<PromotionSalesHotelListActivity> ref;

		CountDownHandler(PromotionSalesHotelListActivity activity) {
			// The Handler is tied to the main looper explicitly. The weak reference lets a
			// finished activity be collected while ticks are queued, and messages that arrive late
			// are dropped.
			super(Looper.getMainLooper());
			ref = new WeakReference<PromotionSalesHotelListActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			PromotionSalesHotelListActivity activity = ref.get();
			if (activity == null || activity.isFinishing()) {
				return;
			}
			// Time is up: ticking stops and page 1 reloads, and the new answer decides what shows.
			// On message 0 the digits are drawn first and only then is one second taken off.
			if (msg.what == 1) {
				activity.stopCountDown();
				activity.requestFirstPage();
			} else {
				activity.refreshCountDown();
				activity.remainingSeconds--;
			}
		}
	}

	/** The loading view's "try again": loads the first page again. */
	private static class LoadingRetryListener implements LoadingView.OnHandlerListener {
		private final PromotionSalesHotelListActivity activity;

		LoadingRetryListener(Context context, PromotionSalesHotelListActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onTryAgain() {
			activity.requestFirstPage();
		}
	}

	/** Hides the bottom bar once it has slid out, unless showBottomTool called it back meanwhile. */
	private static class SlideOutAnimationListener implements Animation.AnimationListener {
		private final PromotionSalesHotelListActivity activity;

		SlideOutAnimationListener(PromotionSalesHotelListActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onAnimationStart(Animation animation) {
		}

		@Override
		public void onAnimationEnd(Animation animation) {
			// The flag is false when showBottomTool cancelled the hide during the animation, and
			// then the bar stays visible.
			if (activity.bottomToolHiding) {
				activity.bottomToolHiding = false;
				activity.bottomToolLayout.setVisibility(View.GONE);
			}
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
		}
	}

	/** A hotel of the list opens its detail page, as a tap on its map marker does. */
	private static class HotelItemClickListener implements AdapterView.OnItemClickListener {
		private final PromotionSalesHotelListActivity activity;

		HotelItemClickListener(PromotionSalesHotelListActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Quick repeated taps, and rows whose item is not a HotelInfo, are ignored.
			if (CommonUtils.isFastDoubleClick()) {
				return;
			}
			Object item = parent.getItemAtPosition(position);
			if (!(item instanceof HotelInfo)) {
				return;
			}
			Intent intent = new Intent(activity, HotelDetailActivity.class);
			intent.putExtra("data", activity.queryEntity);
			intent.putExtra("promotionType", activity.promotionType);
			intent.putExtra("hotelID", ((HotelInfo) item).hotelID);
			intent.putExtra("source", activity.promotionType.equals("HourRoom") ? "时租房列表页" : "夜宵费列表页");
			activity.startActivity(intent);
		}
	}

	/**
	 * The activity filter closed: the checked activity ("all" for none) becomes the query's
	 * activity code, and the list reloads when it changed.
	 */
	private static class ActivityFilterDismissListener implements PopupWindow.OnDismissListener {
		private final PromotionSalesHotelListActivity activity;

		ActivityFilterDismissListener(PromotionSalesHotelListActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onDismiss() {
			activity.topToolBar.unCheckFilter();
			activity.topToolBar.unCheckActivities();
			CheckItemSelector selector = activity.itemSelector;
			// Without a selection, the query is left as it is.
			if (selector == null || selector.selectedIndex < 0) {
				return;
			}
			String tag = selector.items[selector.selectedIndex].getTag().toString();
			String code = "all".equals(tag) ? "" : tag;
			// A null code counts as empty, so closing with "all" on a query without an activity
			// code sends no request. The red dot shows whenever a specific activity is chosen.
			String old = activity.queryEntity.ActivityCode == null ? "" : activity.queryEntity.ActivityCode;
			activity.topToolBar.setActivitiesRedDotVisible(code.length() > 0 ? View.VISIBLE : View.INVISIBLE);
			if (!code.equals(old)) {
				activity.queryEntity.ActivityCode = code;
				activity.requestFirstPage();
			}
		}
	}

	/** A sort of the sort window: the query is sorted by it and the list reloads. */
	private static class SortItemClickListener implements AdapterView.OnItemClickListener {
		private final PromotionSalesHotelListActivity activity;
		private final MyPopupWindow window;

		SortItemClickListener(PromotionSalesHotelListActivity activity, MyPopupWindow window) {
			this.activity = activity;
			this.window = window;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Positions outside the list are ignored.
			if (activity.sortList == null || position < 0 || position >= activity.sortList.size()) {
				return;
			}
			SortBean sort = activity.sortList.get(position);
			activity.selectedSort = sort;
			// The sort's code becomes the server value (for example, 2 becomes "PRICEASC"), and
			// page 1 reloads with it once the window is closed.
			activity.queryEntity.SortBy = sortByCodeOf(activity, sort.sortCode);
			activity.topToolBar.setSortCbName(sort.sortDesc);
			window.dismiss();
			activity.requestFirstPage();
		}
	}

	/** The sort window closed: the sort button is unchecked. */
	private static class SortDismissListener implements PopupWindow.OnDismissListener {
		private final PromotionSalesHotelListActivity activity;

		SortDismissListener(PromotionSalesHotelListActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onDismiss() {
			activity.topToolBar.unCheckSort();
			// Clearing the reference keeps resetSort from dismissing a window that is already
			// closed.
			activity.sortPopup = null;
		}
	}

	/** The filter page's query: the list reloads with it and the red dot follows its filters. */
	private static class FilterFinishedListener implements HotelListFilterFragment.OnFinishedListener {
		private final PromotionSalesHotelListActivity activity;

		FilterFinishedListener(PromotionSalesHotelListActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onFinished(HotelQueryEntity queryEntity) {
			activity.topToolBar.setFilterRedDotVisible(hasFilterOf(activity, queryEntity) ? View.VISIBLE : View.INVISIBLE);
			activity.queryHotelList(queryEntity);
		}
	}

	/** A sort of the quick-action bar (0 smart, 1 distance, 2 rating): the list reloads sorted by it. */
	private static class QuickActionClickListener implements OnQuickActionClickListener {
		private final PromotionSalesHotelListActivity activity;

		QuickActionClickListener(PromotionSalesHotelListActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onQuickActionClick(QuickActionBar widget, int position) {
			// sortType keeps the position for the next bar, which receives it in its constructor.
			// For example, position 1 sets sortBy to "Distance".
			activity.sortType = position;
			activity.queryEntity.SortBy = activity.sortByIndex(position);
			activity.requestFirstPage();
		}
	}

	/** The quick-action bar closed: the sort button may open it again. */
	private static class QuickActionDismissListener implements PopupWindow.OnDismissListener {
		private final PromotionSalesHotelListActivity activity;

		QuickActionDismissListener(PromotionSalesHotelListActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onDismiss() {
			activity.quickBarShowing = false;
		}
	}

	/**
	 * A location fix without a city name: the city, district and address are looked up from its
	 * coordinates (off the main thread) and saved as the current location.
	 */
	private static class ReverseGeocodeTask implements Runnable {
		private final Context context;
		private final AMapLocation location;

		ReverseGeocodeTask(PromotionSalesHotelListActivity activity, AMapLocation location) {
			// Keeps the application context instead of the activity, so the background thread does
			// not hold on to the page.
			this.context = activity.getApplicationContext();
			this.location = location;
		}

		@Override
		public void run() {
			try {
				List<Address> addresses = new Geocoder(context, Locale.CHINA)
						.getFromLocation(location.getLatitude(), location.getLongitude(), 1);
				// Nothing is saved when the geocoder finds no address or no city.
				if (addresses == null || addresses.isEmpty() || TextUtils.isEmpty(addresses.get(0).getLocality())) {
					return;
				}
				Address address = addresses.get(0);
				String district = address.getSubLocality();
				// The first address line, when the address has one, becomes the saved keyword; the
				// city and area codes still come from the original fix.
				String line = address.getMaxAddressLineIndex() >= 0 ? address.getAddressLine(0) : null;
				CommonUtils.saveLocation(address.getLocality(), location.getCityCode(), location.getAdCode(),
						location.getLongitude(), location.getLatitude(),
						TextUtils.isEmpty(district) ? "" : district, TextUtils.isEmpty(line) ? "" : line);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/** The top bar: filter opens the activity filter, sort the sort window (the date is today's). */
	private static class TopToolBarClickListener implements CVHotelSearchResultTopToolBar.ToolBarListener {
		private final PromotionSalesHotelListActivity activity;

		TopToolBarClickListener(PromotionSalesHotelListActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onCheckInTimeCbClick() {
			// Hour and night rooms are sold for today only: there is no date to choose.
		}

		@Override
		public void onFilterCbCheckedChanged(boolean filterCbIsChecked) {
			// Opening the filter closes the sort window first. The window is kept in filterPopup
			// so that unchecking the box can close it.
			if (filterCbIsChecked) {
				activity.resetSort();
				activity.filterPopup = activity.showFilterWindow();
			} else if (activity.filterPopup != null) {
				activity.filterPopup.dismiss();
				activity.filterPopup = null;
			}
		}

		@Override
		public void onSortCbCheckedChanged(boolean sortCbIsCheked) {
			if (sortCbIsCheked) {
				// The sort drop-down replaces an open filter window.
				if (activity.filterPopup != null) {
					activity.filterPopup.dismiss();
				}
				activity.sortPopup = activity.showSortWindow();
				activity.sortPopup.showAsDropDown(activity.topToolBar);
			} else {
				activity.resetSort();
			}
		}

		@Override
		public void onActivitiesCbCheckedChanged(boolean activitiesCbIsChecked) {
			// The activities button opens the same filter window, stored separately in
			// activityPopup, and unchecking it goes through resetActivities.
			if (activitiesCbIsChecked) {
				activity.resetSort();
				activity.activityPopup = activity.showFilterWindow();
			} else {
				activity.resetActivities();
			}
		}
	}
}
