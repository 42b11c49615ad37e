/*
 * Home hotel-search page: it holds the search state (city, area or keyword, hotel style, check-in
 * and check-out dates), which dialogs and returning activities update, and turns it into a
 * HotelQueryEntity for the hotel list, the preload request and web pages. Network results come
 * back through onBeforeRequest, onResponseSuccess and onResponseError, told apart by request type
 * numbers 1 to 5 (front page info, orders, order detail, continue-live, hotel preload). Two
 * background threads refresh the order card and a scheduled executor scrolls the banner; onResume,
 * onStart and un-hiding start them, and onStop and hiding stop them. The location button starts an
 * 8-second countdown, which ends either when the location observer calls back or when the timer
 * runs out.
 */
package com.pelvevik.main;
import com.pelvevik.Common.ToastUtil;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvevik.R;
import com.pelvevik.Common.AppUtils;
import com.pelvevik.Common.BaseFragment;
import com.pelvevik.Common.DeviceStatusUtils;
import com.pelvevik.Common.DialogUtils;
import com.pelvevik.Common.JsonUtils;
import com.pelvevik.Common.MyApplication;
import com.pelvevik.Common.PreferenceUtils;
import com.pelvevik.UI.BaseActivity;
import com.pelvevik.UI.Order.PlaceOrderNotSupportMixPaySuccessActivity;
import com.pelvevik.UI.Order.PlaceOrderSupportMixPaySuccessActivity;
import com.pelvevik.UI.PromotionSalesHotelListActivity;
import com.pelvevik.UI.ScenarioDetailsActivity;
import com.pelvevik.UI.fragment.My.LoginResultListener;
import com.pelvevik.biz.DefaultImageLoadListener;
import com.pelvevik.biz.HttpUtils;
import com.pelvevik.biz.RequestInfo;
import com.pelvevik.biz.ResponsePaser.ResponseResult;
import com.pelvevik.biz.response.ContinueLiveResponse;
import com.pelvevik.biz.response.FrontPageInfoResponse;
import com.pelvevik.biz.response.FrontPageOrderResponse;
import com.pelvevik.biz.response.OrderInfoResponse;
import com.pelvevik.entity.AppEntity;
import com.pelvevik.entity.City;
import com.pelvevik.entity.CityArea;
import com.pelvevik.entity.FrontPageInfo;
import com.pelvevik.entity.GuestDetailInfo;
import com.pelvevik.entity.HoteListComment;
import com.pelvevik.entity.HotelQueryEntity;
import com.pelvevik.entity.OrderInfo;
import com.pelvevik.entity.OrderSummary;
import com.pelvevik.entity.Promotions;
import com.pelvevik.hotel.HotelListActivity;
import com.pelvevik.hotel.fragment.QueryCityFragmentV2;
import com.pelvevik.hotel.fragment.QueryKeywordsFragment;
import com.pelvevik.hotel.fragment.SelectDateFragment;
import com.pelvevik.main.view.CVMianHotelFragmentNotices;
import com.pelvevik.memberCenter.LogOutListener;
import com.pelvevik.memberCenter.MemberCenterWebViewActivity;
import com.pelvevik.widget.CycleImagesGroup;
import com.pelvevik.widget.JazzyViewPager;
import com.pelvevik.widget.ReceiveListLayout;
import com.almenex.home.activity.HotelSearchActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The implemented listener interfaces are how the city dialog (GetCity), the keyword dialog
 * (GetCityAera), the host activity's location lookup (onNotify) and logout (OnLogOutSuccess)
 * report back into this page's search state.
 */
public class MainHotelFragmentNew extends BaseFragment implements View.OnClickListener, LoginResultListener,
		QueryCityFragmentV2.CityListener,
		QueryKeywordsFragment.CityAreaListener, MainActivityNew.LocationObserver,
		com.almenex.main.MainActivity.LocationObserver, LogOutListener {
	/**
	 * Built only in loadBrandImages, and only when a hotel count is present; it is used for the
	 * three brand tile images.
	 */
	private DisplayImageOptions displayOptions;
	private TextView keywordText, checkInDayText,
			checkInMonthText, checkOutDayText, checkOutMonthText,oneMonthText, oneDayText;
	/**
	 * When AppUtils.needResizeBanner is true, initViewData sizes this from the screen width,
	 * keeping the w:h ratio it picks there.
	 */
	private CycleImagesGroup bannerGroup;
	private RelativeLayout actionBarLayout,
			cityLayout, keywordLayout, dateLayout, allDateLayout, oneDateLayout, orderLayout;
	private LogOutListener logOutListener;
	private TranslateAnimation inAnimation, outAnimation;
	private LinearLayout bottomPoints, listLayout, clearKeywordsButton,belowKeywordLayout;
	LinearLayout myLocationLayout;
	private ReceiveListLayout receiveList;
	/**
	 * The selected city. A cityName equal to the nearHotel resource string marks nearby mode,
	 * started by a location fix, rather than a city picked from the list; several methods branch
	 * on that equality.
	 */
	City currentCity;
	/**
	 * Set by buildQueryEntity: 1 for a plain search, 2 when the city is the located city and no
	 * style is given, 3 when a keyword with geo info is chosen. It is passed to HotelListActivity
	 * as the query type.
	 */
	private int queryType;
	/**
	 * The chosen area or keyword. Once applyArea has run with null, this holds a blank CityArea of
	 * empty strings instead of null.
	 */
	private CityArea area;
	/**
	 * Null until the first buildQueryEntity call. After that, each build reuses and overwrites
	 * this same object, so fields that a build does not set, such as hotelStyle, carry over to
	 * later builds.
	 */
	private HotelQueryEntity queryEntity;
	private Animation hideAnimation;
	GuestDetailInfo guestDetail;
	private Button queryButton;
	TextView cityNameText;
	ProgressBar locationProgress;
	private String[] selectedRoomNums;
	private ImageView gradeBgImage;
	/**
	 * The list last passed to showOrderCards. Order card clicks pass it to the scenario page, and
	 * logout and failed responses clear it in place.
	 */
	List<OrderSummary> orderSummaries;
	private Timer locationTimer = null;
	private TimerTask locationTimerTask = null;
	private Handler locationHandler = null;
	/**
	 * Seconds left in the location countdown. It is set in startLocationCountdown and decremented
	 * on the Timer's thread.
	 */
	int delay;
	private CacheRefreshThread cacheRefreshThread;
	private CachePollThread cachePollThread;
	/**
	 * Response type 4 opens the continue-live page only while this is non-null.
	 */
	private OrderSummary continueOrder;
	String parameterType;
	private FrontPageInfo frontPageInfo;
	/**
	 * Starts true and is never set back to true here. Because initViews (when logged out) and
	 * showOrderCards clear it right after calling showEarlyRoom, the early-room hint gets at most
	 * one chance per fragment instance.
	 */
	private boolean earlyRoomEnabled = true;
	
	private RelativeLayout actionsLayout;
	private boolean loadingFlag = false;
	private ImageLoadingListener imageLoadListener = new DefaultImageLoadListener();
	private ImageLoader imageLoader = ImageLoader.getInstance();
	//是否预加载酒店完成
	private boolean preLoadFinished = false;
	
	/**
	 * Both dates start as "now"; onCreateView then sets them to today and tomorrow through
	 * resetDatesToToday.
	 */
	Date checkInDate = new Date();
	Date checkOutDate = new Date();

	/**
	 * The listener is stored only through this factory; a fragment made with the no-arg
	 * constructor keeps it null.
	 */
	public static MainHotelFragmentNew newInstance(LogOutListener listener) {
		MainHotelFragmentNew fragmentV2 = new MainHotelFragmentNew();
		fragmentV2.logOutListener = listener;
		return fragmentV2;
	}
	
	/**
	 * 0xFF, that is 255, is shared by every startActivityForResult call here; onActivityResult
	 * reacts only to this code.
	 */
	private final int requestCode = 0xFF;
	/**
	 * 清晨入住
	 */
	View morningRoomView;
	private String userAgent;
	
	/**
	 * Views must be found in initViews before initViewData and the date setters write to them, so
	 * this order of calls matters.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		AppUtils.trackPage(activity, "首页");
		view = inflater.inflate(R.layout.main_hotel_new_fragment, null);
		userAgent = AppUtils.getUserAgent(activity);
		Log.d("tzk", userAgent);
		guestDetail = GuestDetailInfo.GetInstance();
		initWifiProtal();
		initViews();
		initViewData();
		// Needs the TextViews found in initViews, since the date setters write to them.
		resetDatesToToday();
		loadBrandImages();
		return view;
	}

	/**
	 * 记载界面数据
	 */
	private void initViewData() {
		gradeBgImage.setImageResource(R.drawable.order_card_bg);
		cityNameText.setTextColor(activity.getResources().getColor(R.color.blue));
		checkInDayText.setTextColor(activity.getResources().getColor(R.color.blue));
		checkOutDayText.setTextColor(activity.getResources().getColor(R.color.blue));
		
		locationProgress.setVisibility(View.GONE);
		
		// The last city saved by City.SaveCity; it can be null, which leaves the city label as
		// laid out.
		currentCity = City.GenerateLastCity();

		if (currentCity != null) {
			cityNameText.setText(currentCity.cityName);
		}

		DisplayMetrics dm = new DisplayMetrics();
		((WindowManager) activity.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(dm);
		// Banner image ratio sent to the server and used for resizing. Example: a 1080x1920 screen
		// has 2,073,600 pixels, at least 1280*720 = 921,600, so w=300 and h=720; the banner height
		// becomes 1080*300/720 = 450. Screens under 640*600 pixels keep 120:320.
		int w=120,h=320;
		if (dm.widthPixels * dm.heightPixels >= 1280 * 720) {
			w = 300;
			h = 720;
		} else if (dm.widthPixels * dm.heightPixels >= 640 * 600) {
			w = 180;
			h = 480;
		}
		if(AppUtils.needResizeBanner(activity)){
			RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) bannerGroup.getLayoutParams();
			param.width = dm.widthPixels;
			// The multiplication happens before the division, so integer division truncates only
			// the final value.
			param.height = dm.widthPixels * w/h;
			bannerGroup.setLayoutParams(param);
		}
		
		// The in animation slides from one own height above into place and the out animation
		// slides back up, each taking 500 ms.
		inAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, -1.0f,
				Animation.RELATIVE_TO_SELF, 0.0f);
		inAnimation.setDuration(500);
		outAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, -1.0f);
		outAnimation.setDuration(500);

		hideAnimation = AnimationUtils.loadAnimation(activity, R.anim.alpha_hide);
		// Shows the cached banner at once, then asks the server for fresh front page info (request
		// type 1).
		loadFrontPageInfo(h,w);
	}

	/**
	 * 初始化界面控件
	 */
	private void initViews() {
		bannerGroup = (CycleImagesGroup) view.findViewById(R.id.image_group);
		bannerGroup.setStyle(JazzyViewPager.TransitionEffect.Standard);
		actionBarLayout = (RelativeLayout) view.findViewById(R.id.layoutActionBar);
		orderLayout = (RelativeLayout) view.findViewById(R.id.relative_order);
		listLayout = (LinearLayout) view.findViewById(R.id.list_lay);
		cityLayout = (RelativeLayout) view.findViewById(R.id.layoutCity);
		keywordLayout = (RelativeLayout) view.findViewById(R.id.layoutKeyword);
		dateLayout = (RelativeLayout) view.findViewById(R.id.layoutDate);
		oneDateLayout = (RelativeLayout) view.findViewById(R.id.layoutOneDate);
		allDateLayout = (RelativeLayout) view.findViewById(R.id.layoutAllDate);
		cityNameText = (TextView) view.findViewById(R.id.txtCityName);
		keywordText = (TextView) view.findViewById(R.id.txtKeyword);
		clearKeywordsButton = (LinearLayout) view.findViewById(R.id.btn_clear_keywords);
		clearKeywordsButton.setVisibility(View.INVISIBLE);
		queryButton = (Button) view.findViewById(R.id.btnQuery);
		checkInDayText = (TextView) view.findViewById(R.id.txtCheckInDay);
		checkInMonthText = (TextView) view.findViewById(R.id.txtCheckInMonth);
		checkOutDayText = (TextView) view.findViewById(R.id.txtCheckOutDay);
		checkOutMonthText = (TextView) view.findViewById(R.id.txtCheckOutMonth);
		bottomPoints = (LinearLayout) view.findViewById(R.id.bottom_points);
		receiveList = ((ReceiveListLayout) view.findViewById(R.id.relReceList));
		belowKeywordLayout = (LinearLayout)view.findViewById(R.id.below_keyword);
		oneDayText = (TextView) view.findViewById(R.id.txtCheckInOneDay);
		oneMonthText = (TextView) view.findViewById(R.id.txtCheckInOneMonth);
		myLocationLayout = (LinearLayout) view.findViewById(R.id.btn_myLocation);
		locationProgress = (ProgressBar) view.findViewById(R.id.progressBar_location);
		gradeBgImage = (ImageView) view.findViewById(R.id.gradebg);
		//找到清晨入住的控件
		morningRoomView = view.findViewById(R.id.main_hotel_fragment_reserve_morning_room_id);
		actionsLayout = (RelativeLayout) view.findViewById(R.id.layout_actions_orders);
		// The morning-room entry is visible only if the early-room hint has already been recorded
		// today and the current hour is at most 6.
		if(isEarlyRoomShownToday() && AppUtils.getCurrentHour()<= 6){
			morningRoomView.setVisibility(View.VISIBLE);
			morningRoomView.setVisibility(View.VISIBLE);
			TextView tv = (TextView) morningRoomView.findViewById(R.id.home_reserve_morning_room_time_tv_id);
            tv.setText(buildMorningRoomTime());
		}else{
			morningRoomView.setVisibility(View.GONE);
		}  
		// Must run before showEarlyRoom below, which uses the views found here.
		findEarlyRoomViews();
		cityLayout.setOnClickListener(this);
		keywordLayout.setOnClickListener(this);
		dateLayout.setOnClickListener(this);
		queryButton.setOnClickListener(this);
		myLocationLayout.setOnClickListener(this);
		morningRoomView.setOnClickListener(this);
		clearKeywordsButton.setOnClickListener(this);

		// 未登录时显示清晨入住
		if(!AppUtils.isLogin()){
			showEarlyRoom(true);
			// Cleared right after the logged-out call, so showOrderCards later cannot show the
			// hint a second time.
			earlyRoomEnabled = false;
		}
		
		CVMianHotelFragmentNotices notices = (CVMianHotelFragmentNotices)view.findViewById(R.id.main_hotel_new_fragment_notice_layout_id);
		notices.initViews();
		// Tile taps go through NoticesClickListener to openSectionByType.
		notices.setOnCVMainHotelFragmentNoticesClickListener(createNoticeListener());
	}
	
	private CVMianHotelFragmentNotices.NoticesClickCallback createNoticeListener() {
		return new NoticesClickListener( this );
	}
	
	/**
	 * Only types 1 and 3 have a case; types 0, 2, 4 and 5 from the notice tiles reach no branch
	 * and return without action.
	 */
	private void openSectionByType(int type) {
		switch ( type ) {
		case 1:
			AppUtils.trackEvent( activity, "首页模块", "精选酒店", "", 0 );
			// This call also refreshes expired dates and overwrites queryEntity's shared object
			// with hotelStyle "JX".
			HotelQueryEntity entity = buildQueryEntity("JX");
			HotelListActivity.startSelectedHotelList( activity, 0, entity, true, false );
			break;
			
		case 3:
			AppUtils.trackEvent( activity, "首页模块", "更多促销", "", 0 );
			final Intent intent = new Intent( activity, BaseActivity.class );
			intent.putExtra( "TYPE", 1 );
			startActivity(intent);
			activity.overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
			break;
		}
	}

	/**
	 * Each return to the page refreshes the order card, moves dates that are in the past to today,
	 * and starts the refresh threads. With no query built yet it preloads hotels; otherwise it
	 * applies the stored area and style again so the keyword label matches.
	 */
	@Override
	public void onResume() {
		super.onResume();
		refreshOrderCard();
		refreshDateIfExpired();
		startRefreshThreads();
		if (queryEntity == null) {
			preLoadHotels();
		} else {
			// A null style counts as length 0, so applyArea runs only when an area or a non-empty
			// style exists.
			int length = queryEntity.hotelStyle == null ? 0 : queryEntity.hotelStyle.length();
			if (area != null || length > 0) {
				applyArea(area, queryEntity.hotelStyle);
			}
		}
	}
	
	/**
	 * Hiding the fragment, for example when switching tabs, stops the order polling and the banner
	 * scroll; showing it again restarts both.
	 */
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (hidden) {
			stopRefreshThreads();
			stopScrollTimer();
		} else {
			startRefreshThreads();
			startScrollTimer();
		}
	}

	/**
	 * Every intervalMs (60 s) it posts an empty message to refreshHandler, which runs
	 * refreshOrderCard on the handler's thread. running is checked only after the sleep, so after
	 * a stop one more message is still sent before the loop ends.
	 */
	class CacheRefreshThread extends Thread {
		public boolean running = false;
		public int intervalMs = 60000;

		public void run() {
			while (running) {
				try {
					Thread.sleep(intervalMs);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				Log.i("hb", "取缓存60秒一次......");
				Message msg = new Message();
				refreshHandler.sendMessage(msg);
			}
		}
	}

	/**
	 * Handler() binds to the looper of the thread that creates the fragment, so refreshOrderCard
	 * runs there and not on the worker threads.
	 */
	private Handler refreshHandler = new Handler() {
		public void handleMessage(Message msg) {
			refreshOrderCard();
		}
	};

	/**
	 * Checks MyApplication.refreshFlag continuously. When it is 1, it resets it to 0, waits
	 * intervalMs (10 s) and, if the user is still logged in, posts a refresh; a flag of 0 loops
	 * without sleeping.
	 */
	class CachePollThread extends Thread {
		public boolean running = false;
		public int intervalMs = 10000;

		public void run() {
			while (running) {
				if (MyApplication.refreshFlag == 1) {
					MyApplication.refreshFlag = 0;
					try {
						Thread.sleep(intervalMs);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					if(AppUtils.isLogin()){
						Log.i("hb", "取缓存10秒一次...");
						Message msg = new Message();
						refreshHandler.sendMessage(msg);
					}
				}
			}
		}
	}

	/**
	 * Logged-out users never see the order card; a logged-in user's card is filled by the type 2
	 * response.
	 */
	public void refreshOrderCard() {
		if(AppUtils.isLogin()){
			queryFrontPageOrder();
		}else{
			orderLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * Called by the host activity's location observer when a fix is ready.
	 */
	@Override
	public void onNotify() {
		applyLocation();
	}

	/**
	 * Switches the page to nearby mode. A stored area is cleared unless the page was already in
	 * nearby mode. The city label shows the location's showText while the city's name becomes the
	 * nearHotel string.
	 */
	private void applyLocation() {
		Log.i("zhs1", "发送定位请求...... main View notified my location");
		if (!getResources().getString(R.string.nearHotel).equals(currentCity.cityName)) {
			applyArea(null, null);
		}
		// currentCity is a copy of AppUtils.currentLocation, so renaming it leaves the shared
		// location object's city name intact.
		currentCity = new City();
		currentCity.cityCode = AppUtils.currentLocation.cityCode;
		currentCity.zoneCode = AppUtils.currentLocation.zoneCode;
		currentCity.showText = AppUtils.currentLocation.showText;
		currentCity.geoinfo = AppUtils.currentLocation.geoinfo;
		currentCity.cityName = getResources().getString(R.string.nearHotel);
		cityNameText.setText(currentCity.showText);
		// Only under HotelSearchActivity does this detach itself and preload; under
		// MainActivityNew the observer stays attached here.
		if ( getActivity() instanceof HotelSearchActivity) {
			((HotelSearchActivity) getActivity()).detachLocationObserver(this);
			preLoadHotels();
		}
		// Puts back the location button and hides the spinner that locateMe showed.
		myLocationLayout.setVisibility(View.VISIBLE);
		locationProgress.setVisibility(View.GONE);
	}

	@Override
	public void onClick(View v) {
		// A second tap within AppUtils' fast-click window is dropped entirely.
		if (AppUtils.isFastDoubleClick()) {
			return;
		}
		FragmentManager manager = getFragmentManager();
		switch (v.getId()) {
		case R.id.layoutCity:
			QueryCityFragmentV2.GetInstance(this).show(manager, null);
			break;
		case R.id.layoutKeyword:
			showKeywordDialog(manager);
			break;
		// applyArea(null, null) already writes an empty label; setKeywordText("") also hides the
		// clear button.
		case R.id.btn_clear_keywords:
			applyArea(null, null);
			setKeywordText("");
			break;
		case R.id.layoutDate:
			showDateDialog(manager);
			break;
		case R.id.btnQuery:
			searchHotels(false);
			break;
		case R.id.btn_myLocation:
			locateMe(); // 定位
			break;
		case R.id.brand_qj:
			openBrandQj();
			break;
		case R.id.brand_ht:
			openBrandHt();
			break;
		case R.id.brand_hy:
			openBrandHy();
			break;
		case R.id.brands_More:
			openBrandMore();
			break;
		case R.id.ll_wifi_background:
			openWifiPage();
			break;
		// Same search as the query button, but the hotel list intent also carries
		// isEarlyMorningRoom.
		case R.id.main_hotel_fragment_reserve_morning_room_id:
			// 首页快捷入住埋点
			AppUtils.trackEvent( activity, "首页模块", "首页模块", AppUtils.getTimeStamp(), 0 );
			searchHotels(true);
			break;
		default:
			break;
		}
	}
	
	private void showDateDialog(FragmentManager manager) {
		// The dialog opens on the current dates; DateSelectedListener writes the new range back.
		SelectDateFragment.newInstance(new DateSelectedListener( this ), checkInDate, checkOutDate ).show(manager, null);
	}

	/**
	 * With no city chosen, the keyword dialog uses a City copied from the current location; with
	 * neither a city nor a location, only a message is shown.
	 */
	private void showKeywordDialog(FragmentManager manager) {
		if (currentCity == null) {
			if (AppUtils.currentLocation != null) {
				City city = new City();
				city.cityCode = AppUtils.currentLocation.cityCode;
				city.cityName = AppUtils.currentLocation.cityName;
				city.zoneCode = AppUtils.currentLocation.zoneCode;
				QueryKeywordsFragment.GetInstance(parameterType, this, city, area, null, null, queryEntity,false).show(manager, null);
			} else {
				DialogUtils.show(activity, R.string.MSG_BOOKING_001);
			}
		} else {
			QueryKeywordsFragment.GetInstance(parameterType, this, currentCity, area, null, null, queryEntity,false).show(manager, null);
		}
	}

	@Override
	public void GetCityAera(CityArea area, HotelQueryEntity entity) {
		if (applyArea(area, entity.hotelStyle))
			preLoadHotels();
	}

	/**
	 * HomeBrandImg1 is split on "|": part 0 is a brand code, part 1 the tile image (see
	 * loadBrandImages), part 2 a web page. With three or more parts the web page opens; otherwise
	 * part 0 goes to openBrandList, for example "HT|img" opens the list with index 3.
	 */
	private void openBrandQj() {
		AppUtils.trackEvent( activity, "首页模块", "全季", "", 0 );
		if( AppEntity.GetInstance(activity) != null ) {
			String brandCodeArray[] = AppEntity.GetInstance(activity).HomeBrandImg1.split("\\|");
			if( brandCodeArray.length > 2 ) {
				openWebPage( brandCodeArray[2], "品牌介绍", MemberCenterWebViewActivity.defaultWebKind, 
						AppEntity.GetInstance(activity).IsShowTitle_HomeBrandImg1 );
			} else {
				openBrandList( brandCodeArray[0] );
			}
		}
	}
	
	/**
	 * Same scheme as openBrandQj, applied to HomeBrandImg2.
	 */
	private void openBrandHt() {
		AppUtils.trackEvent( activity, "首页模块", "汉庭", "", 0 );
		if( AppEntity.GetInstance(activity) != null ) {
			String brandCodeArray[] = AppEntity.GetInstance(activity).HomeBrandImg2.split("\\|");
			if( brandCodeArray.length > 2 ) {
				openWebPage( brandCodeArray[2], "品牌介绍", MemberCenterWebViewActivity.defaultWebKind, 
						AppEntity.GetInstance(activity).IsShowTitle_HomeBrandImg2 );
			} else {
				openBrandList( brandCodeArray[0] );
			}
		}
	}
	
	/**
	 * Same scheme as openBrandQj, applied to HomeBrandImg3.
	 */
	private void openBrandHy() {
		AppUtils.trackEvent( activity, "首页模块", "禧玥", "", 0 );
		if( AppEntity.GetInstance(activity) != null ) {
			String brandCodeArray[] = AppEntity.GetInstance(activity).HomeBrandImg3.split("\\|");
			if( brandCodeArray.length > 2 ) {
				openWebPage( brandCodeArray[2], "品牌介绍", MemberCenterWebViewActivity.defaultWebKind, 
						AppEntity.GetInstance(activity).IsShowTitle_HomeBrandImg3 );
			} else {
				openBrandList( brandCodeArray[0] );
			}
		}
	}
	
	/**
	 * A non-empty HomeBrandImgMore is opened as a web page; otherwise the brand list opens with
	 * "", which maps to index 0.
	 */
	private void openBrandMore() {
		AppUtils.trackEvent( activity, "首页模块", "更多", "", 0 );
		if( AppEntity.GetInstance(activity) != null && 
				AppEntity.GetInstance(activity).HomeBrandImgMore != null && !TextUtils.isEmpty(AppEntity.GetInstance(activity).HomeBrandImgMore) ) {
			openWebPage( AppEntity.GetInstance(activity).HomeBrandImgMore, "品牌介绍", 
					MemberCenterWebViewActivity.defaultWebKind, 
					AppEntity.GetInstance(activity).IsShowTitle_HomeBrandImgMore );
		} else {
			openBrandList( "" );
		}
	}

	// 定位
	private void locateMe() {
		// The location-services check comes before the network check, so with both off only the
		// location dialog appears. Each dialog's "Settings" opens the matching system settings
		// screen.
		if ( !DeviceStatusUtils.isLocationEnabled( getActivity() ) ) {
			// 位置服务不可用提示
			DialogUtils.showConfirmDialog(activity, "请前往设置/安全和位置/定位服务, 允许访问您的位置信息", "取消", new LocationCancelClickListener(this), "设置", new LocationSettingClickListener( this ));
		} else if ( !DeviceStatusUtils.isNetworkAvailable( getActivity() ) ) {
			// 无网络
			DialogUtils.showConfirmDialog(activity, "没有网络", "取消", new NetworkCancelClickListener( this ), "设置", new NetworkSettingClickListener( this ));
		} else {
			// 启动定位和倒计时
			if( getActivity() instanceof MainActivityNew ) {
				((MainActivityNew)getActivity()).attachLocationObserver(this);
				
				// The lookup UI starts only when the host is MainActivityNew; under any other
				// activity the checks pass and nothing more happens.
				cityNameText.setText("定位中...");
				myLocationLayout.setVisibility(View.GONE);
				locationProgress.setVisibility(View.VISIBLE);
				// A known location whose showText is non-empty and not the nearHotel string is
				// applied at once; otherwise the page waits up to 8 seconds for onNotify.
				if (AppUtils.currentLocation != null && !TextUtils.isEmpty(AppUtils.currentLocation.showText) 
						&& !AppUtils.currentLocation.showText.equals(getResources().getString(R.string.nearHotel))) {
					applyLocation();
				} else {
					startLocationCountdown(8);
				}
			}
		}
	}

	/**
	 * The timer and task are created only when missing, so delay is reset only together with a new
	 * task. Ticks start after 1 s and repeat every second; the handler that receives the end
	 * message is created on the calling thread.
	 */
	private void startLocationCountdown(int seconds) {
		if (locationTimer == null) {
			locationTimer = new Timer();
		}
		if (locationTimerTask == null) {
			delay = seconds;
			locationTimerTask = new LocationCountdownTask( this );
		}
		if (locationTimer != null && locationTimerTask != null) {
			locationTimer.schedule(locationTimerTask, 1000, 1000);
		}
		locationHandler = new LocationCountdownHandler(this);
	}

	/**
	 * Runs on the Timer thread when called from LocationCountdownTask. It cancels and drops the
	 * timer and task so the next locateMe builds new ones, detaches the observer while the spinner
	 * still shows, and hands the UI update to locationHandler as message 0xcc.
	 */
	final void stopLocationCountdown() {
		if (locationTimer != null) {
			locationTimer.cancel();
			locationTimer = null;
		}
		if (locationTimerTask != null) {
			locationTimerTask.cancel();
			locationTimerTask = null;
		}
		
		if( locationProgress.getVisibility() == View.VISIBLE 
				&& getActivity() instanceof MainActivityNew ) {
			((MainActivityNew)getActivity()).detachLocationObserver(this);
		}
		if (locationHandler != null) {
			Message message = Message.obtain(locationHandler, 0xcc);
			locationHandler.sendMessage(message);
		}
	}

	/**
	 * Maps a brand code to the list page's tab index: "XY" 1, "MX" 2, "HT" 3, "XC" 4, "HK" 5, "YL"
	 * 6, "HZ" 7, "YBS" 8. Any other code, including "", gives 0.
	 */
	private void openBrandList(String brandCode) {
		int brandIndex = 0;
		if (brandCode.equals("XC")) {
			brandIndex = 4;
		} else if (brandCode.equals("HT")) {
			brandIndex = 3;
		} else if (brandCode.equals("HK")) {
			brandIndex = 5;
		} else if (brandCode.equals("HZ")) {
			brandIndex = 7;
		} else if (brandCode.equals("MX")) {
			brandIndex = 2;
		} else if (brandCode.equals("XY")) {
			brandIndex = 1;
		} else if (brandCode.equals("YL")) {
			brandIndex = 6;
		} else if (brandCode.equals("YBS")) {
			brandIndex = 8;
		}
		final Intent intent = new Intent( activity, BaseActivity.class );
		intent.putExtra( "TYPE", 9 );
		intent.putExtra( "DATA", new HotelQueryEntity());
		intent.putExtra( "BRAND_INDEX", brandIndex );
		activity.startActivity(intent);
		activity.overridePendingTransition(R.anim.slide_in_from_top, R.anim.alpha);
	}
	
	/**
	 * showTitle "1" puts false under titleBarKey; any other value, null included, puts true.
	 */
	final void openWebPage(String destURL, String title, int openFragmentKind, String showTitle) {
		boolean hideBackNavigationBar = false;
		if("1".equals(showTitle))
			hideBackNavigationBar = true;
		
		final Intent intent = new Intent( activity, MemberCenterWebViewActivity.class );
		final Bundle data = new Bundle();
		data.putInt( "FragmentKind", openFragmentKind);
		data.putString( "URL", destURL );
		data.putString( "title", title );
		data.putBoolean(MemberCenterWebViewActivity.titleBarKey, !hideBackNavigationBar);
		data.putBoolean(MemberCenterWebViewActivity.titleBarKey, !hideBackNavigationBar);
		
		// The entity is stored in queryEntity, so later builds start from it with hotelStyle "JX"
		// still set.
		queryEntity = buildQueryEntity("JX");
		// Only the hotel-query web kind receives the query entity as a parcelable.
		if(openFragmentKind==MemberCenterWebViewActivity.queryHotelKind){
			data.putParcelable("hotelQueryEntity", queryEntity);
		}
		intent.putExtras( data );
		activity.startActivity(intent);
	}

	/**
	 * Builds the query from the page state and opens the hotel list for a result under
	 * requestCode. The list is told whether the type 5 preload has finished so it can use the
	 * cached hotels.
	 */
	private void searchHotels(boolean isEarlyMorningRoom) {
		queryEntity = buildQueryEntity(null);
		if( queryEntity == null ) {
			DialogUtils.show(activity, "定位信息获取失败！");
		} else {
			
			// The tracking event is sent only when a location is known; it pairs the located city
			// with the searched city.
			if( AppUtils.currentLocation != null ) {
				String subType = AppUtils.currentLocation.cityName + "-" + queryEntity.cityName;
				AppUtils.trackEvent( activity, "酒店查询" , subType, queryEntity.keyword, 0 );
			}
			Intent intent = new Intent(activity, HotelListActivity.class);
			intent.putExtra(HotelListActivity.QUERY_TYPE_KEY, queryType);
			Bundle bundle = new Bundle();
			bundle.putParcelable("DATA", queryEntity);
			intent.putExtra("bundle", bundle);
			intent.putExtra("pageName", "首页");
			intent.putExtra("useCachedHotels", true);
			intent.putExtra("preLoadHotelsFinish", preLoadFinished);
			if (isEarlyMorningRoom) {
                //标记是不是点击的清晨入住
				intent.putExtra("isEarlyMorningRoom", isEarlyMorningRoom);
			}
			startActivityForResult(intent, requestCode);
			activity.overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
		}
	}

	/**
	 * Opened for a result under the shared requestCode, so returning from it also passes through
	 * onActivityResult.
	 */
	final void openPromotionList() {
		 queryEntity = buildQueryEntity(null);
		 Intent intent = new Intent(activity,PromotionSalesHotelListActivity.class);
		 Bundle bundle = new Bundle();
		 bundle.putParcelable("DATA", queryEntity);
		 intent.putExtra("bundle", bundle);
		 intent.putExtra("ParameterType",parameterType);
		 startActivityForResult(intent, requestCode);
	}

	/**
	 * A check-in earlier than the value AppUtils.getZeroTime gives for the current time resets
	 * both dates to today and tomorrow; a check-in today or later is kept.
	 */
	private void refreshDateIfExpired() {
		long now = AppUtils.getZeroTime(Calendar.getInstance());
		if (checkInDate != null && checkInDate.getTime() < now) {
			resetDatesToToday();
		}
	}

	/**
	 * Calendar.add rolls over month and year ends, so the last day of a month gives the 1st of the
	 * next month as check-out.
	 */
	private void resetDatesToToday() {
		setCheckInDate(new Date());
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DATE, 1);
		setCheckOutDate(c.getTime());
	}

	/**
	 * Runs only when AppEntity has a HomeHotelCount. Otherwise no brand tile gets a click listener
	 * and brand taps do nothing.
	 */
	private void loadBrandImages() {
		if( AppEntity.GetInstance(activity) != null && AppEntity.GetInstance(activity).HomeHotelCount != null ) {
			((TextView)view.findViewById(R.id.hz_hotel_count))
				.setText( AppEntity.GetInstance(activity).HomeHotelCount );
			((TextView)view.findViewById(R.id.hz_brand_count))
				.setText( AppEntity.GetInstance(activity).HomeBrandCount );
			displayOptions = new DisplayImageOptions.Builder().cacheInMemory( 
					true ).cacheOnDisc( true ).cacheOnDisc(true).bitmapConfig(
					Bitmap.Config.RGB_565).displayer( 
							new FadeInBitmapDisplayer(300))
					.displayer(new RoundedBitmapDisplayer(0)).build();
			
			ImageView brandQj = (ImageView) view.findViewById(R.id.brand_qj);
			brandQj.setOnClickListener(this);
			String[] qjs = AppEntity.GetInstance(activity).HomeBrandImg1.split("\\|");
			// A tile whose string has no "|" part 1 keeps its layout image.
			if( qjs.length > 1 ) {
				imageLoader.displayImage( qjs[1] , brandQj, displayOptions, imageLoadListener);
			}
			ImageView brandHt = (ImageView) view.findViewById(R.id.brand_ht);
			brandHt.setOnClickListener(this);
			String[] hts = AppEntity.GetInstance(activity).HomeBrandImg2.split("\\|");
			if( hts.length > 1 ) {
				imageLoader.displayImage( hts[1] , brandHt, displayOptions, imageLoadListener);
			}
			ImageView brandHy = (ImageView) view.findViewById(R.id.brand_hy);
			brandHy.setOnClickListener(this);
			String[] hys = AppEntity.GetInstance(activity).HomeBrandImg3.split("\\|");
			if( hys.length > 1 ) {
				imageLoader.displayImage( hys[1] , brandHy, displayOptions, imageLoadListener);
			}
			((RelativeLayout) view.findViewById(R.id.brands_More)).setOnClickListener(this);
		}
	}
	
	/**
	 * Type 3 (order detail) shows a modal loading dialog; type 5 (preload) marks the preload as
	 * pending.
	 */
	@Override
	public boolean onBeforeRequest(int requestType) {
		switch (requestType) {
		case 3:
			dialog = DialogUtils.createLoadingDialog( activity, getString(R.string.MSG_003), false, false );
			dialog.show();
			break;
		case 5://预加载
			preLoadFinished = false;
			Log.i("zhs1", "onBeforeRequest -- isPreLoadHotelFinished = false;");
			break;
		}
		return super.onBeforeRequest(requestType);
	}

	/**
	 * Dismisses any loading dialog first, then dispatches on the request type. It always returns
	 * false.
	 */
	@Override
	public boolean onResponseSuccess(ResponseResult response, int type) {
		if( dialog != null && dialog.isShowing() )
			dialog.dismiss();
		if (response.isSuccess()) {
			switch (type) {
			// The banner is replaced with the server's promotions.
			case 1:
				final FrontPageInfoResponse frontPage = (FrontPageInfoResponse) response;
				if (frontPage.isSuccess()) {
					showBanner(frontPage.getFrontPageInfo());
					onFrontPageInfoLoaded( frontPage.getFrontPageInfo() );
				}
				break;
			// Fills or hides the order card.
			case 2:
				showOrderCards(((FrontPageOrderResponse)response).getOrders());
				AppUtils.onFrontPageOrderLoaded();
				break;
			// The success page depends on whether the order supports mixed payment; both are
			// opened under requestCode.
			case 3:
				final OrderInfo orderInfo = ((OrderInfoResponse) response).getOrderInfo();
				Intent intent = null;
				if (!orderInfo.IsSupportMixPay) {
					intent = new Intent( activity, PlaceOrderNotSupportMixPaySuccessActivity.class);
				} else {
					intent = new Intent( activity, PlaceOrderSupportMixPaySuccessActivity.class);
				}
				intent.putExtra("OrderInfo", orderInfo);
				startActivityForResult(intent, requestCode);
				activity.overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
				break;
			// A non-null result opens continue-live only when continueOrder is set; otherwise the
			// server message is shown in a dialog.
			case 4:
				if ( ((ContinueLiveResponse)response).getResult() != null && continueOrder != null) {
					openContinueLive( continueOrder );
				} else {
					DialogUtils.ShowDialog(activity, ((ContinueLiveResponse)response).getMessage());
				}
				break;
			// Lets listeners of the preload broadcast know the hotel list cache is ready.
			case 5:
				preLoadFinished = true;
				broadCastPreLoadHotelResult();
				break;
			}
		} else {
			// A failed response of any type other than 2 clears the stored orders and toasts the
			// server message, unless the message is null or exactly that null-reference text.
			if( type != 2 ) {
				clearOrderList();
				if( response.getMessage() != null && !response.getMessage().equals("Object reference not set to an instance of an object.") ) {
					ToastUtil.show(activity, response.getMessage());
				}
			}
		}
		return false;
	}

	@Override
	public boolean onResponseError(Throwable error, String strError, int type) {
		Log.i("zhs1","onResponseError:id = "+type);
		// A failed preload also counts as finished and is broadcast, so code waiting on the flag
		// is not left waiting.
		if(type==5) {
			preLoadFinished = true;
			broadCastPreLoadHotelResult();
		} else {
			if( dialog != null && dialog.isShowing() )
				dialog.dismiss();
		}
		return super.onResponseError(error, strError, type);
	}
	
	@Override
	public boolean onFinishRequest(int type) {
		if( dialog != null && dialog.isShowing() )
			dialog.dismiss();
		return super.onFinishRequest(type);
	}
	
	/**
	 * Broadcasts the action "broadCastPreLoadHotels" with the current preLoadFinished value under
	 * "preLoadHotelsFinish".
	 */
	private void broadCastPreLoadHotelResult() {
		Log.i("zhs1", "broadCastPreLoadHotelResult: isPreLoadHotelFinished = true;");
		Intent intent = new Intent( "broadCastPreLoadHotels" );
		intent.putExtra( "preLoadHotelsFinish", preLoadFinished );
		activity.sendBroadcast( intent );
	}

	/**
	 * Fills the shared query entity from the page state and returns it; it never returns null.
	 * queryType starts at 1, a keyword with geo info raises it to 3, and a located city with no
	 * style sets it to 2 afterwards. Example: keyword plus geo in the located city with no style
	 * ends with queryType 2, SortBy "Distance" and distance "" (keywordGeo wins the sort choice
	 * below).
	 */
	private HotelQueryEntity buildQueryEntity(String hotelStyle) {
		queryType = 1;
		refreshDateIfExpired();

		HotelQueryEntity entity;
		if (queryEntity == null) {
			entity = new HotelQueryEntity();
		} else {
			entity = queryEntity;
		}
		// The remark copies the label as currently displayed, not the city name.
		entity.cityNameRemark = cityNameText.getText().toString();
		
		if (area != null) {
			entity.areaCode = area.areaCode;
			entity.areaName = area.areaName;
			entity.hotelName = area.KeyWord;
			entity.areaType = area.areaType;
			if (area.KeyWord != null) {
				entity.keyword = area.KeyWord;
			}
			// A keyword with geo info searches by distance from that point, so hotelName is
			// cleared and keywordGeo carries the point.
			if (!TextUtils.isEmpty(area.KeyWord) && !TextUtils.isEmpty(area.KeyWordGEOInfo)) {
				queryType = 3;
				entity.keywordGeo = area.KeyWordGEOInfo;
				entity.hotelName = null;
				entity.keyword = area.KeyWord;
			} else {
				entity.keywordGeo = "";
			}
		} else {
			// With no area, the typed label text serves as both hotel name and area name.
			entity.hotelName = entity.areaName = keywordText.getText().toString().trim();
		}

		if (currentCity != null) {
			entity.cityCode = currentCity.cityCode;
			entity.cityName = currentCity.cityName;
			entity.zoneCode = currentCity.zoneCode;
			
			// Only a city that AppUtils.isLocationCity accepts keeps the device position: with no
			// style it becomes a 5 km nearby query, and with "JX" only the position is added. Any
			// other city clears locationGeo.
			if (AppUtils.isLocationCity(entity)) {
				if (hotelStyle == null) {
					queryType = 2;
					entity.locationGeo = AppUtils.currentLocation.geoinfo;
					entity.distance = "5000";
				} else if (hotelStyle.equals("JX")) {
					entity.locationGeo = AppUtils.currentLocation.geoinfo;
				}
			} else {
				entity.locationGeo = "";
			}
		} else if (AppUtils.currentLocation != null) {
			entity.cityName = AppUtils.currentLocation.cityName;
			entity.cityCode = AppUtils.currentLocation.cityCode;
			entity.zoneCode = AppUtils.currentLocation.zoneCode;
			entity.locationGeo = AppUtils.currentLocation.geoinfo;
		}

		// Both dates are formatted with AppUtils.dateFormat here, at every build, after
		// refreshDateIfExpired.
		entity.checkInDate = AppUtils.dateFormat.format(checkInDate);
		entity.checkOutDate = AppUtils.dateFormat.format(checkOutDate);
		// A null style leaves the entity's earlier hotelStyle in place.
		if (hotelStyle != null) {
			entity.hotelStyle = hotelStyle;
		}
		
		// Sort choice: keyword geo gives "Distance" with no radius; a position in nearby mode
		// gives "Distance" within "5000"; every other case clears both.
		if( entity.keywordGeo != null && entity.keywordGeo.length() > 0 ) {
			entity.SortBy = "Distance";
			entity.distance = "";
		} else if( entity.locationGeo != null && entity.locationGeo.length() > 0 ) {
			if( entity.cityName.equals( getResources().getString( R.string.nearHotel ) ) ) {
				entity.SortBy = "Distance";
				entity.distance = "5000";
			} else {
				entity.SortBy = "";
				entity.distance = "";
			}
		} else {
			entity.SortBy = "";
			entity.distance = "";
		}
		return entity;
	}

	/**
	 * A null date is ignored and the old date and labels stay. Example: 2 March shows day "02" and
	 * month "03月".
	 */
	private void setCheckInDate(Date checkInDate) {
		if (checkInDate != null) {
			SimpleDateFormat dateFormat = new SimpleDateFormat("MM");
			String dateFormat2 = new SimpleDateFormat("dd").format(checkInDate);
			String monthString = dateFormat.format(checkInDate);
			checkInDayText.setText(dateFormat2);
			checkInMonthText.setText(monthString + "月");
			this.checkInDate = checkInDate;
		}
	}

	public void showOneDayDate() {
		Date date = new Date();
		SimpleDateFormat dateFormat = new SimpleDateFormat("MM");
		String dateFormat2 = new SimpleDateFormat("dd").format(date);
		String monthString = dateFormat.format(date);
		oneDayText.setText(dateFormat2);
		oneMonthText.setText(monthString + "月");
	}

	private void setCheckOutDate(Date checkOutDate) {
		if (checkOutDate != null) {
			SimpleDateFormat dateFormat = new SimpleDateFormat("MM");
			String dateFormat2 = new SimpleDateFormat("dd").format(checkOutDate);
			String monthString = dateFormat.format(checkOutDate);
			checkOutDayText.setText(dateFormat2);
			checkOutMonthText.setText(monthString + "月");
			this.checkOutDate = checkOutDate;
		}
	}

	/**
	 * Both dates are cut to calendar days first, so the hour of day does not count. Example:
	 * check-in on the 1st and check-out on the 4th of the same month shows "3晚".
	 */
	private void showNightCount(Date checkInDate, Date checkOutDate) {
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd");
		String checkIn = dateFormat.format(checkInDate);
		String checkOut = dateFormat.format(checkOutDate);
		long count = daysBetween(checkIn, checkOut);
		TextView day = (TextView) view.findViewById(R.id.checkInDayNums);
		day.setText(count + "晚");
	}

	/**
	 * The cached JSON under "FrontPageInfo" is shown first, and a parse failure only skips that
	 * step. The request always follows: request type 1 with the given size, plus the location's
	 * city name when it is known and the fragment is attached.
	 */
	private void loadFrontPageInfo(int w,int h) {
		String frontPageInfoString = PreferenceUtils.getString("FrontPageInfo", null);
		if (!TextUtils.isEmpty(frontPageInfoString)) {
			try {
				FrontPageInfo fpi = JsonUtils.fromJson( frontPageInfoString, FrontPageInfo.class);
				showBanner(fpi);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}// 先从本地加载,然后联网刷新
		try {
			final JSONObject object = new JSONObject();
			object.put("queryType", "HOME");
			object.put("width", w);
			object.put("height", h);
			if( AppUtils.currentLocation!=null && isAdded() ) {
				object.put("CityName", AppUtils.currentLocation.cityName);
			}
			
			RequestInfo request = new RequestInfo(1, "/local/App/QueryFronPageInfo/", object, true, new FrontPageInfoResponse(),this);
			HttpUtils.send(activity, request);

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sends the current MyApplication.refreshFlag (CachePollThread resets it to 0 after seeing 1)
	 * as IsRefresh, as request type 2.
	 */
	final void queryFrontPageOrder() {
		Log.i("hb", "获取接待单......");
		try {
			final JSONObject object = new JSONObject();
			object.put("IsRefresh", MyApplication.refreshFlag);
			HttpUtils.send( activity, new RequestInfo( 2, "/local/resv/QueryFrontPageOrder/", object,
							new FrontPageOrderResponse(), this,true) );
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * A thread is created only when its field is null, so repeated onResume and show events do not
	 * start duplicates.
	 */
	private void startRefreshThreads() {
		if (cacheRefreshThread == null) {
			cacheRefreshThread = new CacheRefreshThread();
			cacheRefreshThread.running = true;
			cacheRefreshThread.start();
		}
		if (cachePollThread == null) {
			cachePollThread = new CachePollThread();
			cachePollThread.running = true;
			cachePollThread.start();
		}
	}

	/**
	 * Only clears the flags and drops the references. A refresh thread already sleeping sends one
	 * more message before ending, and a start in the meantime creates new threads beside the
	 * ending ones.
	 */
	private void stopRefreshThreads() {
		if (cacheRefreshThread != null) {
			cacheRefreshThread.running = false;
		}
		cacheRefreshThread = null;
		if (cachePollThread != null) {
			cachePollThread.running = false;
		}
		cachePollThread = null;
	}

	@Override
	public void onStop() {
		super.onStop();
		stopRefreshThreads();
		stopScrollTimer();
	}

	/**
	 * Keeps the info and hands the banner its promotions as CycleImageItem entries. A null
	 * promotion list leaves the current banner untouched.
	 */
	private void showBanner(FrontPageInfo info) {
		if (info != null) {
			frontPageInfo=info;
			if (info.FrontPagePromotion != null) {
				ArrayList<com.pelvevik.biz.CycleImageItem> promotionList = new ArrayList<com.pelvevik.biz.CycleImageItem>();
				for (Promotions promotion : info.FrontPagePromotion) {
					promotionList.add(promotion);
				}
				bannerGroup.setData(promotionList);
				bannerGroup.setOnItemClickListener( new BannerItemClickListener( this ) );
			}
		}
	}

	private void onFrontPageInfoLoaded(FrontPageInfo frontPageInfo) {
	}

	/**
	 * Only the first order in the list gets a card. With orders, the lower early-room variant is
	 * tried and the banner is made non-clickable; with a null or empty list, the card is hidden,
	 * the banner is enabled and the upper variant is tried.
	 */
	private void showOrderCards(List<OrderSummary> dataList) {
		if ((dataList != null) && (dataList.size() != 0)) {
			orderLayout.setVisibility(View.VISIBLE);
			bannerGroup.setClickable(false);
			receiveList.removeAllViews();
			OrderSummary orderSum = dataList.get(0);
			if (null != orderSum) {
				View pingDan = createOrderCard(orderSum);
				// A type with no card layout returns null and gets no view.
				if( pingDan != null ) {
					receiveList.addView(pingDan, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
				}
				// Type 2 (to review) cards use the shared listener and take their order from the
				// view tag. An unknown type gives no card, which gets no listener.
				if (pingDan != null && orderSum.OrderType != 2) {
					pingDan.setOnClickListener( new OrderItemClickListener( this, orderSum ) );
				} else if (pingDan != null) {
					pingDan.setTag(orderSum);
					pingDan.setOnClickListener(orderCardClickListener);
				}
			}
			
			//隐藏清晨入住
			showEarlyRoom(false);
			earlyRoomEnabled = false;
			
		} else {
			Log.i("hb", "当前接待单为空--null");
			orderLayout.setVisibility(View.GONE);
			bannerGroup.setEnabled(true);
			receiveList.removeAllViews();
			//显示清晨入住
			showEarlyRoom(true);
			earlyRoomEnabled = false;
		}
		// The list is stored even when null or empty; later card clicks pass it on.
		orderSummaries = dataList;
	}
	
	/**
	 * Any type outside 0 to 3 gives "".
	 */
	private String getOrderStatusText(int orderType) {
		//0:待入住,1:入住中,2待评价,3:当天入住
		String text = "";
		switch ( orderType ) {
		case 0:
			text = "待入住（非当日）";
			break;
			
		case 1:
			text = "入住中";
			break;
			
		case 2:
			text = "待点评";
			break;
			
		case 3:
			text="待入住";
			break;
		}
		return text;
	}
	
	/**
	 * Clears the list in place, so every holder of the same list object sees it empty.
	 */
	private void clearOrderList() {
		if( orderSummaries != null && orderSummaries.size() > 0 ) {
			orderSummaries.clear();
		}
	}
	
	/**
	 * 跳转到附近酒店列表
	 */
	public void openNearbyHotels() {
		HotelQueryEntity entity = new HotelQueryEntity();
		entity.SortBy = "Distance";
		entity.cityName = getResources().getString( R.string.nearHotel );
		entity.distance = "5000";
		entity.cityCode = AppUtils.currentLocation.cityCode;
		entity.zoneCode = AppUtils.currentLocation.zoneCode;
		entity.locationGeo = AppUtils.currentLocation.geoinfo;
		Calendar calendar = Calendar.getInstance();
		entity.checkInDate = AppUtils.dateFormat.format(calendar.getTime());
		calendar.add(Calendar.DATE, 1);
		entity.checkOutDate = AppUtils.dateFormat.format(calendar.getTime());
		Intent intent = new Intent(activity,HotelListActivity.class);
		intent.putExtra(HotelListActivity.QUERY_TYPE_KEY,2);
		Bundle bundle = new Bundle();
		bundle.putParcelable("DATA", entity);
		intent.putExtra("bundle", bundle);
		intent.putExtra("pageName", "首页");
		intent.putExtra( "useCachedHotels", false );
		startActivity(intent);
		activity.overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
	}

	/**
	 * Runs only when AppEntity's IsOpenPreLoad is "1". It sends request type 5 for page 1 of the
	 * page's current query, with the label text as keyword, and asks the HTTP layer to write the
	 * result to its cache.
	 */
	final void preLoadHotels() {
		if( AppEntity.GetInstance(activity) != null && AppEntity.GetInstance(activity).IsOpenPreLoad != null &&
				AppEntity.GetInstance(activity).IsOpenPreLoad.equals( "1" ) ) {
			queryEntity = buildQueryEntity( null );
			if( queryEntity != null ) {
				preLoadFinished = false;
				Log.i("zhs1","preLoadHotels - isPreLoadHotelFinished = false; cityName = "+queryEntity.cityName);
				
				queryEntity.keyword = keywordText.getText().toString();
				queryEntity.pageIndex = 1;
				RequestInfo request = new RequestInfo( 5, "/local/hotel/QueryHotelList/",
						queryEntity.assembleParams( queryEntity ),
						false, new ResponseResult(), this, false, RequestInfo.cacheType.writeCache );
				HttpUtils.send( activity, request );
			}
		}
	}

	/**
	 * The city dialog's result; the location observer is detached because choosing a city ends any
	 * lookup still running.
	 */
	@Override
	public void GetCity(City city) {
		boolean cityChanged = applyCity(city);
		//定位结束
		if (getActivity() instanceof MainActivityNew) {
			((MainActivityNew) getActivity()).detachLocationObserver(this);
		}
		if(cityChanged){
			preLoadHotels();
		}
	}
	
	/**
	 * 应用User选择或定位的新的城市
	 * @param newCity 
	 * @return 城市发生变化时返回true
	 */
	private boolean applyCity(City newCity) {
		boolean cityChanged = false;
		if(newCity != null && !newCity.cityName.equals(getResources().getString(R.string.nearHotel))){
			boolean nameChanged = currentCity == null || !currentCity.cityName.equals(newCity.cityName);
			
			if(currentCity == null || currentCity.cityCode == null || 
					!currentCity.cityCode.equals(newCity.cityCode) || 
					getResources().getString(R.string.nearHotel).equals(newCity.cityName)){
				applyArea(null, null);
			}
			
			currentCity = newCity;
			Log.i("zhs1", "GetNewCity:code = " + currentCity.cityCode + " name = " + currentCity.cityName);
			if(!TextUtils.isEmpty(currentCity.cityName)) {
				if( !getResources().getString( R.string.nearHotel ).equals( currentCity.cityName ) ) {
					City.SaveCity(currentCity);
				}
				cityNameText.setText(currentCity.cityName);
				cityChanged = nameChanged;
			}
		}
		
		return cityChanged;
	}
	
	/**
	 * 应用User选择的新的城市区域
	 * @return 城市区域发生变化时返回true
	 */
	private boolean applyArea(CityArea newArea, String selectedHotelStyle) {
		boolean changed = false;
		if (newArea == null) {
			newArea = new CityArea();
			newArea.areaName = "";
			newArea.areaType = "";
			newArea.areaCode = "";
			newArea.CityCode = currentCity.cityCode;
			newArea.KeyWord = "";
			newArea.KeyWordGEOInfo = "";
		}
		if (selectedHotelStyle == null) {
			selectedHotelStyle = "";
		}
		boolean areaNameChanged = area != null && area.areaName != null && !area.areaName.equals(newArea.areaName);
		
		area = newArea;
		if (this.area != null) {
			Log.i("h1", "首页选择搜索关键词：" + this.area.areaCode);
			// In nearby mode, choosing a real area or keyword switches the page to the located
			// city object itself and shows its name.
			if ( currentCity != null && currentCity.cityName != null
					&& getResources().getString(R.string.nearHotel).equals(currentCity.cityName)
					&& ((this.area.areaName != null && this.area.areaName.length() > 0) 
					|| (this.area.KeyWord != null && this.area.KeyWord.length() > 0))
					&& AppUtils.currentLocation != null && !TextUtils.isEmpty(AppUtils.currentLocation.cityName)) {
				currentCity = AppUtils.currentLocation;
				cityNameText.setText(currentCity.cityName);
			}
		}
		if (queryEntity != null) {
			queryEntity.hotelStyle = selectedHotelStyle == null ? "" : selectedHotelStyle;
		}
		String areaText = this.buildAreaText(newArea, selectedHotelStyle);
		setKeywordText(areaText);
		
		String oldStyles = selectedHotelStyle == null ? "" : selectedHotelStyle;
		String newStyles = queryEntity == null ? "" : (queryEntity.hotelStyle == null ? "" : queryEntity.hotelStyle);
		if( areaNameChanged || !oldStyles.equals( newStyles ) ) {
			changed = true;
		}
		return changed;
	}
	
	/**
	 * Joins the display names of the comma-separated style codes, skipping empty names, and adds
	 * them after the area name with "/". Example: area "X" and styles "a,b" whose names are N1 and
	 * N2 give "X/N1,N2"; with no area name just "N1,N2".
	 */
	private String buildAreaText( CityArea area, String selectedHotelStyle ){
		String areaName = "";
		if(area != null && area.areaName != null)
			areaName = area.areaName;
		
		StringBuffer buffer = new StringBuffer();
		
		if(selectedHotelStyle != null){
			String styles[] = selectedHotelStyle.split(",");
			int length = styles == null ? 0 : styles.length;
			for(int i = 0; i < length; i++){
				String style = AppUtils.getHotelStyleName(styles[i]);
				if(buffer != null && style.length() > 0){
					if(i != length - 1){
						style += ",";
					}
					buffer.append(style);
				}
			}
		}
		
		String hotelStyle = buffer.toString() == null ? "" : buffer.toString();

		if (areaName.length() > 0) {
			if (hotelStyle.length() > 0) {
				areaName += "/" + hotelStyle;
			}
		} else if (hotelStyle.length() > 0) {
			areaName = hotelStyle;
		} else {
			areaName = "";
		}
		return areaName;
	}
	
	/**
	 * The clear button is shown only while the label has text; a null text counts as empty.
	 */
	private void setKeywordText(String text) {
		if (keywordText != null) {
			keywordText.setText(text);
		}
		int length = text == null ? 0 : text.length();
		if (clearKeywordsButton != null) {
			clearKeywordsButton.setVisibility(length == 0 ? View.INVISIBLE : View.VISIBLE);
		}
	}

	/**
	 * One shared listener for type 2 cards and comment buttons; the order comes from the view tag.
	 */
	View.OnClickListener orderCardClickListener = new OrderCardClickListener(this);

	/**
	 * Types 0 and 3 get the not-yet-checked-in card, 1 the staying card and 2 the review card; any
	 * other type returns null.
	 */
	private View createOrderCard(OrderSummary sum) {
		View retView = null;
		if (null != sum) {
			Log.i("zhs1","MainHotelFragmentNew-getViewByOrderType==orderSum.orderType="+sum.OrderType+" orderSum.pay="+sum.IsPayOk);
			if ((sum.OrderType == 0) || (sum.OrderType == 3)) {
				retView = createNoCheckInCard(sum);
			} else if (sum.OrderType == 1) {
				retView = createCheckingCard(sum);
			} else if (sum.OrderType == 2) {
				retView = createCheckoutCard(sum);
			}
		}
		return retView;
	}

	/**
	 * Both strings must be in "yyyy/MM/dd" form. Each time is divided by 86,400,000 ms before
	 * subtracting, so the result counts day boundaries. A parse failure returns 0.
	 */
	private long daysBetween(String before, String after) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd");
		long between_days = 0;
		try {
			long time1 = sdf.parse(before).getTime();
			long time2 = sdf.parse(after).getTime();
			between_days = time2 / (1000 * 3600 * 24) - time1
					/ (1000 * 3600 * 24);
		} catch (ParseException e) {
			e.printStackTrace();
		}

		return between_days;
	}

	public View createNoCheckInCard(OrderSummary orderSum) {
		View rootView = mInflater.inflate(R.layout.front_ordercard_item_nocheckin, null);
		setCardIcon(rootView, orderSum);

		TextView checkInDate = (TextView) rootView.findViewById(R.id.checkInDate);
		TextView hotelname = (TextView) rootView.findViewById(R.id.txtHotelName);
		hotelname.setText(orderSum.HotelName);
		// Type 3 always reads "今天"; other types show "明天" when the check-in is one day after
		// today, and the raw CheckInDate string otherwise, including when it cannot be parsed.
		if ((orderSum.OrderType == 3)) {
			checkInDate.setText("今天");
		} else {
			Date now = new Date();
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd");
			if (daysBetween(sdf.format(now), orderSum.CheckInDate) == 1) {
				checkInDate.setText("明天");
			} else {
				checkInDate.setText(orderSum.CheckInDate);
			}
		}
		return rootView;
	}

	public View createCheckingCard(OrderSummary order) {
		View rootView = mInflater.inflate(R.layout.front_ordercard_item_checking, null);
		setCardIcon(rootView, order);
		TextView hotelName = (TextView) rootView.findViewById(R.id.txtHotelName);
		TextView roomNums = (TextView) rootView.findViewById(R.id.roomNumber);
		hotelName.setText(order.HotelName);
		// Room numbers are joined with commas, for example {"801","802"} gives "房间801,802".
		selectedRoomNums = order.SelectedRoomNum;
		roomNums.setText("房间" + joinStrings(order.SelectedRoomNum));
		return rootView;
	}

	public View createCheckoutCard(OrderSummary order) {
		View rootView = mInflater.inflate(R.layout.front_ordercard_item_checkout, null);
		setCardIcon(rootView, order);
		TextView hotelName = (TextView) rootView.findViewById(R.id.txtHotelName);
		Button commentBtn = (Button) rootView.findViewById(R.id.btnComment);

		hotelName.setText(order.HotelName);
		// The order rides on the comment button's tag so that the shared listener can open the
		// comment page.
		commentBtn.setTag(order);
		commentBtn.setOnClickListener(orderCardClickListener);
		return rootView;
	}

	/**
	 * The scenario page gets the clicked order plus the list without type 2 (to review) orders.
	 * The Serializable cast works because excludeCommentOrders returns an ArrayList, or null for a
	 * null list.
	 */
	public void openScenarioDetails(List<OrderSummary> orders, OrderSummary order) {
		Intent intent = new Intent(activity, ScenarioDetailsActivity.class);
		intent.putExtra("orderSummary", order);
		orders = excludeCommentOrders(orders);
		intent.putExtra( SelfCheckoutActivity.EXTRA_ORDER_SUMMARY_LIST, (Serializable) orders );
		startActivityForResult(intent, requestCode);
		activity.overridePendingTransition(R.anim.activity_in,R.anim.activity_out);
	}
	
	/**
	 * Keeps list order and drops only OrderType 2; a null list gives null rather than an empty
	 * list.
	 */
	private List<OrderSummary> excludeCommentOrders(List<OrderSummary> orders) {
		List<OrderSummary> temp = null;
		if (orders != null) {
			temp = new ArrayList<OrderSummary>();
			int size = orders.size();
			OrderSummary summary = null;
			for (int i = 0; i < size; i++) {
				summary = orders.get(i);
				if (summary.OrderType != 2) {
					temp.add(summary);
				}
			}
		}
		return temp;
	}

	private void openContinueLive(OrderSummary order) {
		final Intent intent = new Intent( activity, ContinueLiveActivity.class);
		intent.putExtra(ContinueLiveActivity.EXTRA_ORDER_SUMMARY, order);
		startActivityForResult(intent, requestCode);
		activity.overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
	}

	/**
	 * Only the comment date, hotel ID and hotel name are copied into the comment entity.
	 */
	final void openComment(OrderSummary order) {
		HoteListComment comment = new HoteListComment();
		comment.bdate = order.CommentsDate;
		comment.hotelID = order.HotelID;
		comment.hotelName = order.HotelName;
		final Intent intent = new Intent( activity, CommentActivity.class );
		intent.putExtra(CommentActivity.EXTRA_COMMENT, comment);
		startActivityForResult(intent, requestCode);
		activity.overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
	}

	/**
	 * Picks the brand icon from the order's hotelStyle code; a missing hotelInfo, "JX" or any
	 * unlisted code keeps icon_hk.
	 */
	private void setCardIcon(View root, OrderSummary order) {
		int drawableId = R.drawable.icon_hk;
		ImageView tipTXT = (ImageView) root.findViewById(R.id.imgCondition);
		if ( order.hotelInfo != null ) {
			String brand = order.hotelInfo.hotelStyle;
			if (brand.equals("XC")) {
				drawableId = R.drawable.icon_xc;
			}
			else if (brand.equals("HT")) {
				drawableId = R.drawable.icon_ht;
			}
			else if ( brand.equals("HK")) {
				drawableId = R.drawable.icon_hk;
			}
			else if (brand.equals("HZ")) {
				drawableId = R.drawable.icon_hz;
			}
			else if (brand.equals("MX")) {
				drawableId = R.drawable.icon_mx;
			}
			else if (brand.equals("XY")) {
				drawableId = R.drawable.icon_xy;
			}
			else if (brand.equals("YL")) {
				drawableId = R.drawable.icon_yl;
			}
			else if( brand.equals("JX") ) {
				drawableId = R.drawable.icon_hk;
			} else if( brand.equals("YBS") ) {
				drawableId = R.drawable.icon_ibis;
			}

		}
		tipTXT.setImageResource(drawableId);
	}

	/**
	 * Commas go between the parts only, so {"801"} gives "801" and a null or empty array gives "".
	 */
	private String joinStrings(String strs[]) {
		if (strs == null || strs.length == 0) {
			return "";
		}

		String retStr = "";
		int count = strs.length;
		if (count == 1) {
			retStr = strs[0];
		} else if (count > 1) {
			for (int i = 0; i < count; i++) {
				String temp = strs[i];
				if (i == strs.length - 1) {
					retStr = retStr + temp;
				} else {
					retStr = retStr + temp + ",";
				}
			}
		}
		return retStr;
	}

	@Override
	public void OnLogOutSuccess(int code) {
		// Clears the stored list, which showOrderCards then treats as empty: the card is hidden
		// and the early-room hint is tried. A null list leads to the same branch.
		if (orderSummaries != null) {
			orderSummaries.clear();
		}
		showOrderCards(orderSummaries);
	}

	/**
	 * Any activity started under requestCode comes back here. Dates missing from the data keep the
	 * old values. Because of the short-circuit, the area is applied only when the city did not
	 * change. The order card is fetched again even without data.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == this.requestCode) {
			if (data != null) {
				setCheckInDate((Date) data.getSerializableExtra( "checkInDate" ) );
				setCheckOutDate((Date) data.getSerializableExtra( "checkOutDate" ) );
				
				City city = (City) data.getSerializableExtra("city");
				if (applyCity(city) || 
						applyArea((CityArea) data.getSerializableExtra("area"),
						(String)data.getSerializableExtra("hotelStyle"))) {
					preLoadHotels();
				}
			}
			queryFrontPageOrder();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onLoginSuccess(int requstType) {

	}

	@Override
	public void onLoginFailed(int requstType) {

	}

	/**
	 * The banner starts scrolling whenever the page becomes visible; onStop ends it.
	 */
	@Override
	public void onStart() {
		super.onStart();
		startScrollTimer();
	}

	private ScheduledExecutorService scrollExecutor;

	/**
	 * Runs on the executor's thread, not on the main thread.
	 */
	private class ScrollTask implements Runnable {
		@Override
		public void run() {
			bannerGroup.scrollToNext();
		}
	}

	private void startScrollTimer() {
		// Stopping first leaves at most one executor running. The first scroll comes 5 s after the
		// start, then one every 5 s.
		stopScrollTimer();
		scrollExecutor = Executors.newSingleThreadScheduledExecutor();
		scrollExecutor.scheduleAtFixedRate(new ScrollTask(), 5, 5, TimeUnit.SECONDS);
	}

	private void stopScrollTimer() {
		if (scrollExecutor != null) {
			// shutdown lets a scroll already running finish but starts no new one.
			scrollExecutor.shutdown();
			scrollExecutor = null;
		}
	}

	private void initWifiProtal() {
		// The answer arrives through wifiProtalHandler, which shows or hides the Wi-Fi entry.
		AppUtils.isWifiSetProtal(wifiProtalHandler);
	}

	final Handler wifiProtalHandler = new WifiPortalHandler(this);

	/**
	 * 跳转wifi界面
	 */
	private void openWifiPage() {
		String url = AppUtils.getWifiUrl(activity);
		Log.d("tzk", url);
		final Intent intent = new Intent( activity, MemberCenterWebViewActivity.class );
		final Bundle data = new Bundle();
		data.putInt( "FragmentKind", MemberCenterWebViewActivity.titledWebKind);
		data.putString( "URL", url );
		data.putString( "title", "" );
		intent.putExtras( data );
		activity.startActivity(intent);
	}

	/**
	 * Calendar months are zero-based, hence the +1. Parts are not padded, so month index 2, day 5
	 * gives ".../3/5  6:00  前入住".
	 */
	private String buildMorningRoomTime(){
		Calendar ca = Calendar.getInstance();
		int year = ca.get(Calendar.YEAR);
		int month = ca.get(Calendar.MONTH) + 1;
		int day = ca.get(Calendar.DAY_OF_MONTH);
		StringBuffer sb = new StringBuffer();
		sb.append(year + "/" + month + "/" + day);
		sb.append("  6:00");
		sb.append("  前入住");
		return sb.toString();
	}
	@Override
	public void onPause() {
		super.onPause();
	}

	/**
	 * 清晨入住
	 */
	View earlyRoomUpView, earlyRoomUpTransView;
	View earlyRoomDownView, earlyRoomDownTransView;
	View morningRoomLayout;

	private void findEarlyRoomViews() {
		earlyRoomUpView = view.findViewById(R.id.early_room_up_il);
		earlyRoomUpTransView = view.findViewById(R.id.early_room_up_il_trans);
		earlyRoomDownView = view.findViewById(R.id.early_room_down_il);
		earlyRoomDownTransView = view.findViewById(R.id.early_room_down_il_trans);
		morningRoomLayout = view.findViewById(R.id.main_hotel_fragment_reserve_morning_room_id_rl);
	}

	/**
	 * Only between hour 0 and 6, only while earlyRoomEnabled is set and only if not yet recorded
	 * today. Today's key is stored before anything is shown, so the hint appears at most once a
	 * day. isUp shows the upper card with a transparent lower spacer; otherwise the reverse.
	 */
	private void showEarlyRoom(boolean isUp) {

		if(AppUtils.getCurrentHour() > 6 || AppUtils.getCurrentHour()<0)
			return;

		if(earlyRoomEnabled && !isEarlyRoomShownToday()) {
			PreferenceUtils.putString("showEarlyRoom", todayKey());
			final String time = buildMorningRoomTime();
			morningRoomLayout.setVisibility(View.VISIBLE);
			((TextView) morningRoomLayout.findViewById(R.id.home_reserve_morning_room_time_tv_id)).setText(time);

			Button earlyRoomBtn = null;
			if(isUp) {
				earlyRoomUpView.setVisibility(View.VISIBLE);
				earlyRoomDownTransView.setVisibility(View.VISIBLE);
				earlyRoomBtn = (Button) earlyRoomUpView.findViewById(R.id.early_room_btn_id);
			} else {
				earlyRoomUpTransView.setVisibility(View.VISIBLE);
				earlyRoomDownView.setVisibility(View.VISIBLE);
				earlyRoomBtn = (Button) earlyRoomDownView.findViewById(R.id.early_room_btn_id);
			}
			earlyRoomBtn.setOnClickListener(new EarlyRoomClickListener(this, isUp, time));
		}
	}

	/**
	 * Concatenates year, 1-based month and day without separators or padding;
	 * isEarlyRoomShownToday compares the stored value against it.
	 */
	private String todayKey() {
		Calendar c = Calendar.getInstance();
		return "" + c.get(Calendar.YEAR) + (c.get(Calendar.MONTH) + 1) + c.get(Calendar.DAY_OF_MONTH);
	}

	private boolean isEarlyRoomShownToday() {
		return PreferenceUtils.getString("showEarlyRoom", "").equals(todayKey());
	}

	/** The notice tiles: tile n (0..3) opens section n of this page (1 choice hotels, 3 promotions). */
	static class NoticesClickListener implements CVMianHotelFragmentNotices.NoticesClickCallback {
		private final MainHotelFragmentNew fragment;

		NoticesClickListener(MainHotelFragmentNew fragment) {
			this.fragment = fragment;
		}

		public void onVocationClick() {
			fragment.openSectionByType(0);
		}

		public void onJxHotelClick() {
			fragment.openSectionByType(1);
		}

		public void onNewHotelClick() {
			fragment.openSectionByType(2);
		}

		public void onActivitiesClick() {
			fragment.openSectionByType(3);
		}

		public void onHourTimeRoomClick() {
			fragment.openSectionByType(4);
		}

		public void onNightRoomClick() {
			fragment.openSectionByType(5);
		}
	}

	/** The chosen stay becomes the page's dates; the hotels are loaded again for it. */
	static class DateSelectedListener implements SelectDateFragment.DateSelectListener {
		private final MainHotelFragmentNew fragment;

		DateSelectedListener(MainHotelFragmentNew fragment) {
			this.fragment = fragment;
		}

		/**
		 * The night count label changes only here. The dates are not checked, and a preload is
		 * sent for every confirmed range.
		 */
		public void onDateRangeSelected(Date startDate, Date endDate) {
			fragment.setCheckInDate(startDate);
			fragment.setCheckOutDate(endDate);
			fragment.showNightCount(startDate, endDate);
			fragment.preLoadHotels();
		}

		public void onCancel() {
		}
	}

	/** "Cancel" of the location/network dialogs: the dialog closes, nothing else. */
	static class LocationCancelClickListener implements View.OnClickListener {
		LocationCancelClickListener(MainHotelFragmentNew fragment) {
		}

		public void onClick(View v) {
		}
	}

	static class NetworkCancelClickListener implements View.OnClickListener {
		NetworkCancelClickListener(MainHotelFragmentNew fragment) {
		}

		public void onClick(View v) {
		}
	}

	/** "Settings" of the location dialog: the system's location settings. */
	static class LocationSettingClickListener implements View.OnClickListener {
		private final MainHotelFragmentNew fragment;

		LocationSettingClickListener(MainHotelFragmentNew fragment) {
			this.fragment = fragment;
		}

		/**
		 * Opens the system location-source settings; the page does not wait for a result.
		 */
		public void onClick(View v) {
			fragment.startActivity(new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS));
		}
	}

	/** "Settings" of the no-network dialog: the system's wireless settings. */
	static class NetworkSettingClickListener implements View.OnClickListener {
		private final MainHotelFragmentNew fragment;

		NetworkSettingClickListener(MainHotelFragmentNew fragment) {
			this.fragment = fragment;
		}

		public void onClick(View v) {
			fragment.startActivity(new Intent(android.provider.Settings.ACTION_WIRELESS_SETTINGS));
		}
	}

	/**
	 * Counts the seconds of a pending location lookup (on the timer's thread); at 0, or once a
	 * fix hid the progress bar, the countdown stops.
	 */
	static class LocationCountdownTask extends TimerTask {
		private final MainHotelFragmentNew fragment;

		LocationCountdownTask(MainHotelFragmentNew fragment) {
			this.fragment = fragment;
		}

		@Override
		public void run() {
			// A progress bar that is no longer visible means applyLocation already ran, so the
			// countdown ends at the next tick. Example: starting from 8, ticks at 1 s through 8 s
			// count down to 0 and the eighth tick stops the countdown.
			if (fragment.locationProgress.getVisibility() == View.VISIBLE) {
				fragment.delay--;
			} else {
				fragment.delay = 0;
			}
			if (fragment.delay <= 0) {
				fragment.stopLocationCountdown();
			}
		}
	}

	/** The countdown's end (0xcc) on the main thread: a lookup still pending has failed. */
	static class LocationCountdownHandler extends Handler {
		private final MainHotelFragmentNew fragment;

		LocationCountdownHandler(MainHotelFragmentNew fragment) {
			this.fragment = fragment;
		}

		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0xcc && fragment.locationProgress.getVisibility() == View.VISIBLE) {
				// The label returns to the chosen city's name, or "" with none. If the spinner is
				// already hidden the message changes nothing.
				fragment.cityNameText.setText(fragment.currentCity == null ? "" : fragment.currentCity.cityName);
				fragment.myLocationLayout.setVisibility(View.VISIBLE);
				fragment.locationProgress.setVisibility(View.GONE);
				ToastUtil.show(fragment.activity, "定位失败，请稍后再试");
			}
		}
	}

	/** A banner opens its promotion's link, or the promotion hotel list when it has none. */
	static class BannerItemClickListener implements CycleImagesGroup.OnItemClickListener {
		private final MainHotelFragmentNew fragment;

		BannerItemClickListener(MainHotelFragmentNew fragment) {
			this.fragment = fragment;
		}

		public void onItemClick(com.pelvevik.biz.BannerItem url, int position) {
			if (url instanceof Promotions && !TextUtils.isEmpty(((Promotions) url).link)) {
				Promotions promotion = (Promotions) url;
				AppUtils.trackEvent(fragment.activity, "首页模块", "banner", promotion.title, 0);
				// A null showTitle means the web page opens with its title bar.
				fragment.openWebPage(promotion.link, promotion.title, MemberCenterWebViewActivity.defaultWebKind, null);
			} else {
				fragment.openPromotionList();
			}
		}

		public void onPageSelected(com.pelvevik.biz.BannerItem url, int position) {
		}
	}

	/** An order card (not to review) opens the stay's scenario page with the current orders. */
	static class OrderItemClickListener implements View.OnClickListener {
		private final MainHotelFragmentNew fragment;
		private final OrderSummary order;

		OrderItemClickListener(MainHotelFragmentNew fragment, OrderSummary order) {
			this.fragment = fragment;
			this.order = order;
		}

		public void onClick(View v) {
			// Passes the list as it is at click time, not the list from when the card was built.
			fragment.openScenarioDetails(fragment.orderSummaries, order);
		}
	}

	/** A card to review (its order in the view tag) opens the comment page. */
	static class OrderCardClickListener implements View.OnClickListener {
		private final MainHotelFragmentNew fragment;

		OrderCardClickListener(MainHotelFragmentNew fragment) {
			this.fragment = fragment;
		}

		public void onClick(View v) {
			// A view without an OrderSummary tag does nothing.
			if (v.getTag() instanceof OrderSummary) {
				fragment.openComment((OrderSummary) v.getTag());
			}
		}
	}

	/** The Wi-Fi portal answer: a message with a true obj shows the Wi-Fi entry. */
	static class WifiPortalHandler extends Handler {
		private final MainHotelFragmentNew fragment;

		WifiPortalHandler(MainHotelFragmentNew fragment) {
			this.fragment = fragment;
		}

		@Override
		public void handleMessage(Message msg) {
			// With no root view yet, or no Wi-Fi entry in the layout, the answer is dropped.
			View wifi = fragment.view == null ? null : fragment.view.findViewById(R.id.ll_wifi_background);
			if (wifi != null) {
				wifi.setVisibility(Boolean.TRUE.equals(msg.obj) ? View.VISIBLE : View.GONE);
			}
		}
	}

	/** The early-room hint's button closes the hint (shown once a day). */
	static class EarlyRoomClickListener implements View.OnClickListener {
		private final MainHotelFragmentNew fragment;
		private final boolean isUp;
		private final String time;

		EarlyRoomClickListener(MainHotelFragmentNew fragment, boolean isUp, String time) {
			this.fragment = fragment;
			this.isUp = isUp;
			this.time = time;
		}

		public void onClick(View v) {
			// Hides the same pair of views that showEarlyRoom showed for this variant;
			// morningRoomLayout stays visible.
			if (isUp) {
				fragment.earlyRoomUpView.setVisibility(View.GONE);
				fragment.earlyRoomDownTransView.setVisibility(View.GONE);
			} else {
				fragment.earlyRoomUpTransView.setVisibility(View.GONE);
				fragment.earlyRoomDownView.setVisibility(View.GONE);
			}
		}
	}
}
