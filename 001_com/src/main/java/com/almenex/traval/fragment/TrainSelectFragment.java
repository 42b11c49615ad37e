/*
 * Collects a departure city, an arrival city and a departure date for a train search, then opens a
 * web page listing trains. The starting cities come from a saved default query or from built-in
 * defaults. When city names were given to newInstance, they come instead from a cached city list.
 * CityQueryPresenter then loads the city list, and onCityQueried caches it and matches the names
 * against its entries. Tapping the swap icon slides each name toward the other's place and rotates
 * the icon, and the airports are exchanged when the leftward slide ends. A search checks both
 * cities, saves the choice as the next default query and starts MemberCenterWebViewActivity with a
 * URL built from the host, the two city names, the date and the quick flag.
 */
package com.almenex.traval.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvevik.Common.AppUtils;
import com.pelvevik.Common.BaseFragment;
import com.pelvevik.Common.CityDataManager;
import com.pelvevik.Common.DialogUtil;
import com.pelvevik.Common.StringUtils;
import com.pelvevik.Common.StringUtils2;
import com.pelvevik.R;
import com.pelvevik.entity.AppEntity;
import com.pelvevik.hotel.fragment.SelectRoomDateFragment;
import com.pelvevik.memberCenter.MemberCenterWebViewActivity;
import com.almenex.common.DateUtil;
import com.almenex.common.EventTracker;
import com.almenex.util.json.JsonUtil;
import com.almenex.traval.FlightUtils;
import com.almenex.traval.presenter.CityQueryPresenter;
import com.almenex.traval.entity.FlightBase_CityAirport;
import com.almenex.traval.entity.FlyQueryData;
import com.almenex.traval.entity.QueryCityAirportResponseBody;
import com.almenex.traval.view.SwitchButton;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

@NBSInstrumented
public class TrainSelectFragment extends BaseFragment implements View.OnClickListener, Animation.AnimationListener,
		CityQueryPresenter.CityQueryCallback {

	private ImageView changeCityImage;
	private View fromCityClickView;
	private View toCityClickView;
	private TextView fromCityNameText;
	private TextView toCityNameText;
	private RelativeLayout timeCheckLayout;
	private TextView goDateText;
	private TextView thisDayDescText;
	private Button searchButton;
	private View rootView;

	/**
	 * Names set through newInstance; they are matched against city lists by exact CityName, and an
	 * empty value makes initCityData load the default query.
	 */
	private String fromCityName;
	private String toCityName;

	private FlightBase_CityAirport fromAirport;
	private FlightBase_CityAirport toAirport;
	private Date goDate;

	/**
	 * Formats goDate as year-month-day with hyphens for the goOffTime URL parameter.
	 */
	SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

	/**
	 * 1 picks the departure city and 2 the arrival city; the picker hands this value back as
	 * mType.
	 */
	private int cityPickType;
	private AirTravalCityCheckFragment cityCheckFragment;
	private SelectRoomDateFragment dateCheckFragment;
	private CityQueryPresenter cityPresenter;
	private TranslateAnimation goSlideAnimation;
	private TranslateAnimation returnSlideAnimation;
	private RotateAnimation rotateAnimation;
	/**
	 * Pixels each name slides during a swap; it starts as screen width minus 77 dp (1080 px at
	 * density 3 gives 1080 − 231 = 849) and is replaced by the measured gap once layout is done.
	 */
	private int slideDistance;
    private SwitchButton switchButton;
	//快速开关 0代表关闭；1表示开启
	int quickFlag=0;

    /**
     * The values go into fields, not arguments, so a fragment rebuilt by the system has them null
     * and takes the default-query path.
     */
    public static TrainSelectFragment newInstance(String fromCityName, String toCityName, Date goDate) {
		TrainSelectFragment fragment = new TrainSelectFragment();
		fragment.fromCityName = fromCityName;
		fragment.toCityName = toCityName;
		fragment.goDate = goDate;
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		NBSFragmentSession.fragmentOnCreateViewBegin(getClass().getName(),
				"com.almenex.traval.fragment.TrainSelectFragment", container);

		rootView = inflater.inflate(R.layout.fragment_train_select, container, false);

		// Event codes below are this prefix plus a suffix, for example "810007" for a search.
		pageNumStr = "810";

		// The order matters: the presenter must exist before initSlideDistance calls loadCityData;
		// views must be found before initCityData registers on switchButton; and slideDistance
		// must be set before initAnimations reads it.
		initPresenter();

		initViews();

		initCityData();

		initSlideDistance();

		initAnimations();

		bindClickListeners();

		updateCityViews(false);

		updateDateViews();

		NBSFragmentSession.fragmentOnCreateViewEnd(getClass().getName(),
				"com.almenex.traval.fragment.TrainSelectFragment");
		return rootView;
	}

	/** 初始化Presenter */
	private void initPresenter() {
		// The loading dialog is created once and reused for the presenter.
		if (dialog == null) {
			dialog = DialogUtil.createLoadingDialog(activity);
		}
		cityPresenter = new CityQueryPresenter(activity, dialog);
		cityPresenter.setCallback(this);
	}

	/** 初始化视图 */
	private void initViews() {
		fromCityClickView = rootView.findViewById(R.id.from_city_click);
		toCityClickView = rootView.findViewById(R.id.to_city_click);
		fromCityNameText = (TextView) rootView.findViewById(R.id.from_city_name_text);
		toCityNameText = (TextView) rootView.findViewById(R.id.to_city_name_text);
		changeCityImage = (ImageView) rootView.findViewById(R.id.change_city_image);
		searchButton = (Button) rootView.findViewById(R.id.search_submit);
		timeCheckLayout = (RelativeLayout) rootView.findViewById(R.id.time_check_rl);
		goDateText = (TextView) rootView.findViewById(R.id.fly_go_time);
		thisDayDescText = (TextView) rootView.findViewById(R.id.flight_this_day_to_desc);
		switchButton=(SwitchButton) rootView.findViewById(R.id.train_switch_button);
	}

	/** 初始化动画 */
	private void initAnimations() {
		// The departure name slides right and the arrival name slides left by the same distance,
		// both over 500 ms.
		goSlideAnimation = new TranslateAnimation(0, slideDistance, 0, 0);
		goSlideAnimation.setDuration(500);
		returnSlideAnimation = new TranslateAnimation(0, -slideDistance, 0, 0);
		returnSlideAnimation.setDuration(500);
		// 旋转图标，顺时针
		rotateAnimation = new RotateAnimation(0, 180, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		rotateAnimation.setDuration(500);
		// The existing comment already covers this line.
		rotateAnimation.setFillAfter(true);// 动画执行完后是否停留在执行完的状态
		// The listener sits only on the leftward slide, so each press exchanges the airports once
		// rather than twice.
		returnSlideAnimation.setAnimationListener(this);
	}

	/** 绑定点击事件 */
	private void bindClickListeners() {
		changeCityImage.setOnClickListener(this);
		fromCityClickView.setOnClickListener(this);
		toCityClickView.setOnClickListener(this);
		searchButton.setOnClickListener(this);
		timeCheckLayout.setOnClickListener(this);
	}

	/** 初始化数据 */
	private void initCityData() {
		// Without both names, the default query is used; with them, the cached city list is tried
		// first, and the default query is the fallback when the cache is empty, cannot be parsed
		// or holds no cities.
		if (TextUtils.isEmpty(fromCityName) || TextUtils.isEmpty(toCityName)) {
			loadDefaultQuery();
		} else {
			String cache = CityDataManager.getString("train_chache_data", "");
			boolean hasCache = get_train_city_cache_data(cache);
			if (!hasCache) {
				loadDefaultQuery();
			}
		}
        // Each toggle is tracked as "810006" and sets quickFlag to 1 when on and to 0 when off.
        switchButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                EventTracker.track(activity, pageNumStr + "006");
                if (isChecked){
                    quickFlag =1;
                }else{
                    quickFlag =0;
                }
            }
        });
	}

	/** 加载默认查询数据 */
	private void loadDefaultQuery() {
		String defaultCacheJSON = CityDataManager.getString("trainDefault_querydata", "");
		FlyQueryData defaultQuery = null;
		if (!TextUtils.isEmpty(defaultCacheJSON)) {
			// A parse failure leaves defaultQuery null, which falls through to the built-in
			// airports and today's date.
			try {
				defaultQuery = JsonUtil.fromJson(defaultCacheJSON, FlyQueryData.class);
			} catch (Exception e) {
			}
		}
		if (defaultQuery == null) {
			fromAirport = FlightBase_CityAirport.buildGoDefaultFlightCityAirport();
			toAirport = FlightBase_CityAirport.buildToDefaultFlightCityAirport();
			goDate = DateUtil.today();
		} else {
			fromAirport = defaultQuery.goFlightBase_CityAirport;
			toAirport = defaultQuery.toFlightBase_CityAitrport;
			goDate = defaultQuery.goDate;
			// A saved date earlier than today is moved forward to today.
			if (goDate.before(DateUtil.today())) {
				goDate = DateUtil.today();
			}
		}
	}

	/**
	 * Builds text as part [0] + "月" + part [1] + "日" from the array returned by splitDate; a null
	 * array gives an empty string.
	 */
	private String formatMonthDay(Date goDate) {
		String[] dateStrings = FlightUtils.splitDate(goDate);
		StringBuffer sb = new StringBuffer();
		if (dateStrings != null) {
			sb.append(dateStrings[0]);
			sb.append("月");
			sb.append(dateStrings[1] + "日");
		}
		String time = sb.toString();
		sb.delete(0, sb.length());
		return time;
	}

	/** 更新城市显示 */
	private void updateCityViews(boolean needChangeValue) {
		// The swap happens only when both airports are set; the labels are refreshed in every
		// case, and a null airport shows empty text.
		if (fromAirport != null && toAirport != null) {
			if (needChangeValue) {
				FlightBase_CityAirport tempAirport = fromAirport;
				fromAirport = toAirport;
				toAirport = tempAirport;
			}
		}
		fromCityNameText.setText(fromAirport != null ? fromAirport.CityName : null);
		toCityNameText.setText(toAirport != null ? toAirport.CityName : null);
	}

	/** 更新日期显示 */
	private void updateDateViews() {
		goDateText.setText(formatMonthDay(goDate));
		updateThisDayDesc();
	}

	/** 初始化滑动距离 */
	private void initSlideDistance() {
		// Starts the remote city query; its result arrives later in onCityQueried.
		cityPresenter.loadCityData();
		slideDistance = AppUtils.getScreenWidth(activity) - AppUtils.dip2px(activity.getResources(), 77);
		try {
			// Waits for the departure label to be laid out and records its left edge, then waits
			// for the arrival label; each listener removes itself, so the measurement runs once.
			fromCityNameText.getViewTreeObserver().addOnGlobalLayoutListener(
					new ViewTreeObserver.OnGlobalLayoutListener() {

						@SuppressWarnings("deprecation")
						@Override
						public void onGlobalLayout() {
							fromCityNameText.getViewTreeObserver().removeOnGlobalLayoutListener(this);
							final int fromLeft = fromCityNameText.getLeft();
							toCityNameText.getViewTreeObserver().addOnGlobalLayoutListener(
									new ViewTreeObserver.OnGlobalLayoutListener() {
										@SuppressWarnings("deprecation")
										@Override
										public void onGlobalLayout() {
											toCityNameText.getViewTreeObserver().removeOnGlobalLayoutListener(this);
											int toLeft = toCityNameText.getLeft();
											// For example, left edges at 60 and 780 give 720; a
											// zero or negative gap falls back to the screen-based
											// estimate.
											slideDistance = toLeft - fromLeft;
											if (slideDistance <= 0) {
												slideDistance = AppUtils.getScreenWidth(activity) - AppUtils.dip2px(activity.getResources(), 77);
											}
											// The animations are rebuilt because the earlier ones
											// were created with the old distance.
											initAnimations();
										}
									});
						}
					});
		} catch (Exception e) {
		}
	}

	/** 读取缓存的城市数据 */
	private boolean get_train_city_cache_data(String json) {
		// Returns true only when the JSON parses and has at least one city; a name with no match
		// leaves that airport unchanged.
		QueryCityAirportResponseBody cityData = null;
		if (!TextUtils.isEmpty(json)) {
			try {
				cityData = JsonUtil.fromJson(json, QueryCityAirportResponseBody.class);
			} catch (Exception e) {

			}
		}
		if (cityData != null) {
			if (cityData.publicCityList != null && cityData.publicCityList.size() > 0) {
				FlightBase_CityAirport fromA = findAirportByCity(cityData.publicCityList,fromCityName);
				FlightBase_CityAirport toA = findAirportByCity(cityData.publicCityList,toCityName);
				if (fromA != null)
					fromAirport = fromA;
				if (toA != null)
					toAirport = toA;
				// A past date is clamped to today here as well; goDate has to be set before this
				// point.
				if (goDate.before(DateUtil.today())) {
					goDate = DateUtil.today();
				}
				return true;
			}
		}
		return false;
	}

	@Override
	public void onClick(View v) {
		NBSActionInstrumentation.onClickEventEnter(v, this);
		// Dispatches by view id. Each early return calls onClickEventExit itself, so that it stays
		// paired with the enter call.
		if (v.getId() == R.id.change_city_image) {
			startSwapAnimation();
		} else if (v.getId() == R.id.from_city_click) {
			EventTracker.track(activity, pageNumStr + "003");
			cityPickType = 1;
			showCityPicker();
		} else if (v.getId() == R.id.search_submit) {
			EventTracker.track(activity, pageNumStr + "007");
			// The search stops with a dialog when either city is missing or both carry the same
			// CityName.
			if (fromAirport == null || TextUtils.isEmpty(fromAirport.CityName)) {
				DialogUtil.show(activity, "出发城市不为空");
				NBSActionInstrumentation.onClickEventExit();
				return;
			} else if (toAirport == null || TextUtils.isEmpty(toAirport.CityName)) {
				DialogUtil.show(activity, "出发城市不为空");
				NBSActionInstrumentation.onClickEventExit();
				return;
			} else if (fromAirport.CityName.equals(toAirport.CityName))  {
				DialogUtil.show(activity, "出发城市和到达城市不能相同");
				NBSActionInstrumentation.onClickEventExit();
				return;
			}
			submitSearch();
		} else if (v.getId() == R.id.time_check_rl) {
			EventTracker.track(activity, pageNumStr + "005");
			showDatePicker();
		} else if (v.getId() == R.id.to_city_click) {
			EventTracker.track(activity, pageNumStr + "004");
			cityPickType = 2;
			showCityPicker();
		}
		NBSActionInstrumentation.onClickEventExit();
	}

	/** 搜索提交 */
	private void submitSearch() {
		FlyQueryData flyQueryData = buildQueryData();
		saveQueryData(flyQueryData);
		faceToTrain();
	}

	private void faceToTrain() {
	    // The host comes from AppEntity.trainTicketUrl; when it is empty nothing opens, although
	    // submitSearch has already saved the query.
	    String goOffTime = dateFormat.format(goDate);

		String host = "";
		if (AppEntity.GetInstance() != null) {
			host = AppEntity.GetInstance().trainTicketUrl;
		}
		if (StringUtils.isEmpty(host))
			return;

		// The city names and the formatted date are appended as they are, for example
		// ...&from=A&to=B&goOffTime=...&isQuick=0.
		String url = host + "/newair/home.html?page=J_trainListPage&from=" + fromAirport.CityName + "&to=" + toAirport.CityName + "&goOffTime=" + goOffTime+"&isQuick="+quickFlag;
		Intent intent = new Intent(activity, MemberCenterWebViewActivity.class);
		Bundle bundle = new Bundle();
		bundle.putInt("FragmentKind", 1);
		bundle.putString("URL", url);
		bundle.putString("title", "火车票");
		bundle.putSerializable("map", AppUtils.getParamMap(activity));
		bundle.putString("prePageNumStr", pageNumStr);
		intent.putExtras(bundle);
		activity.startActivityForResult(intent, 1);
	}

	/** 开始城市交换动画 */
	private void startSwapAnimation() {
		// Clearing first means a quick second tap restarts all three animations instead of letting
		// them overlap.
		fromCityNameText.clearAnimation();
		toCityNameText.clearAnimation();
		changeCityImage.clearAnimation();
		fromCityNameText.startAnimation(goSlideAnimation);
		toCityNameText.startAnimation(returnSlideAnimation);
		changeCityImage.startAnimation(rotateAnimation);
	}

	private void showCityPicker() {
		cityCheckFragment = AirTravalCityCheckFragment.GetInstance(new AirTravalCityCheckFragment.OnCitySelectedListener() {

			@Override
			public void onCitySelected(FlightBase_CityAirport city, int mType) {
				// mType echoes cityPickType: 1 sets the departure and 2 the arrival, and the label
				// is updated directly.
				if (mType == 1) {
					fromAirport = city;
					fromCityNameText.setText(fromAirport.CityName);
				} else if (mType == 2) {
					toAirport = city;
					toCityNameText.setText(toAirport.CityName);
				}
			}
		}, cityPickType, pageNumStr, false);
		cityCheckFragment.show(getChildFragmentManager(), null);
	}

	/** 显示日期选择器 */
	private void showDatePicker() {
		// 防止日期控件多次加载
		if (AppUtils.isFastDoubleClick()) {
			return;
		}

		// goDate is passed as both start and end of the range; either callback sets goDate and
		// redraws the date views.
		dateCheckFragment= SelectRoomDateFragment.newInstance(createDateListener(), goDate, goDate, true, false, pageNumStr,true);
		dateCheckFragment.show(getChildFragmentManager(), null);
	}

	public SelectRoomDateFragment.DateSelectCallback createDateListener() {
		return new SelectRoomDateFragment.DateSelectCallback() {
			@Override
			public void onDateRangeSelected(Date inDate, Date outDate) {
				goDate = inDate;
				updateDateViews();
			}

			@Override
			public void onDateSelected(Date date) {
				goDate = date;
				updateDateViews();
			}

			@Override
			public void onCancel() {
			}
		};
	}

	/**
	 * 创建查询参数
	 */
	private FlyQueryData buildQueryData() {
		FlyQueryData flight = new FlyQueryData();
		flight.goDate = goDate;
		flight.toFlightBase_CityAitrport = toAirport;
		flight.goFlightBase_CityAirport = fromAirport;
		return flight;
	}

	/**
	 * 更新日期描述
	 */
	private void updateThisDayDesc() {
		// A null date leaves the weekday text unchanged.
		if (goDate != null) {
			thisDayDescText.setText(FlightUtils.getWeekDesc(goDate));
		}
	}

	/**
	 * 保存用户选择的查询信息
	 */
	private void saveQueryData(FlyQueryData flight) {
		if (flight == null) {
			return;
		}
		// loadDefaultQuery reads this JSON back the next time no usable city names or cache are
		// available.
		CityDataManager.putString("trainDefault_querydata", JsonUtil.toJson(flight));
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// The dialog is attached to the activity window, so it is dismissed here rather than being
		// left on screen after the view is gone.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		// Neither slide keeps its end position, so the labels snap back to their places and then
		// show the exchanged names.
		updateCityViews(true);
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onCityQueried(QueryCityAirportResponseBody response) {
		// The full response is cached under the same key that get_train_city_cache_data reads.
		if (response == null)
			return;

		if (response != null) {
			CityDataManager.putString("train_chache_data", JsonUtil.toJson(response));
		    response.getPublicCityList(null);

			// A name with no match, or no name at all, leaves the current airport in place.
			FlightBase_CityAirport fromA = findAirportByCity(response.publicCityList, fromCityName);
			FlightBase_CityAirport toA = findAirportByCity(response.publicCityList, toCityName);

			if (fromA != null)
				fromAirport = fromA;

			if (toA != null)
				toAirport = toA;

			updateCityViews(false);
		}
	}

	/** 根据城市名寻找机场 */
	public FlightBase_CityAirport findAirportByCity(List<FlightBase_CityAirport> airportList, String city) {
		// Returns the first entry whose CityName equals city exactly, or null; airportList must
		// not be null.
		if (StringUtils2.isEmpty(city)) {
			return null;
		}
		FlightBase_CityAirport cityAirport = null;
		for (FlightBase_CityAirport temp : airportList) {
			if (!StringUtils2.isEmpty(temp.CityName) && city.equals(temp.CityName)) {
				cityAirport = temp;
				break;
			}
		}
		return cityAirport;
	}
	/** 清空缓存数据 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		CityDataManager.putString("train_chache_data", null);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		NBSTraceEngine.startTracingInFragment(getClass().getName());
		super.onCreate(savedInstanceState);
		NBSFragmentSession.fragmentOnCreateEnd(getClass().getName());
	}

	@Override
	public void onPause() {
		NBSFragmentSession.getInstance().fragmentSessionPause(getClass().getName(), isVisible());
		super.onPause();
	}

	@Override
	public void onResume() {
		NBSFragmentSession.fragmentSessionResumeBegin(getClass().getName(),
				"com.almenex.traval.fragment.TrainSelectFragment");
		super.onResume();
		NBSFragmentSession.fragmentSessionResumeEnd(getClass().getName(),
				"com.almenex.traval.fragment.TrainSelectFragment");
	}

	@Override
	public void onStart() {
		NBSFragmentSession.getInstance()
				.fragmentSessionStarted(getClass().getName(), "com.almenex.traval.fragment.TrainSelectFragment");
		super.onStart();
		NBSFragmentSession.fragmentStartEnd(getClass().getName(), "com.almenex.traval.fragment.TrainSelectFragment");
	}
}
