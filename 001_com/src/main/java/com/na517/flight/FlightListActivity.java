/*
 * Shows the flights found for one route and day, and lets the user sort, filter, change the day
 * and open one flight to choose a seat. onCreate binds the views and reads the search parameters
 * from the intent; onResume and every change of day send the search to the server through
 * queryFlights. QueryFlightCallback fills flightInfos through showFlights or shows the empty or
 * error view. Local sorts reorder flightInfos in place. Filters build filteredInfos from it, and
 * the adapter that is currently bound decides which list onItemClick reads. Date and sort controls
 * stay unclickable from each query until its callback runs.
 */
package com.na517.flight;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.na517.uas.ErrorReporter;
import com.na517.model.AirLine;
import com.na517.model.FlightListInfo;
import com.na517.model.Fliter;
import com.na517.model.OrderInfo;
import com.na517.model.param.FlightSearchParam;
import com.na517.model.param.FlightSeatParam;
import com.na517.model.param.VoyageInfoParam;
import com.na517.model.response.FlightSearchResult;
import com.na517.net.ErrorMessages;
import com.na517.net.HttpClient;
import com.na517.net.NetError;
import com.na517.util.DateUtil;
import com.na517.util.FlightComparators;
import com.na517.util.PrefsHelper;
import com.na517.util.ResourceUtil;
import com.na517.util.adapter.FliterContentAdapter;
import com.na517.util.adapter.FlightListAdapter;
import com.na517.util.AirlineNameResolver;
import com.na517.view.FilterViewListener;
import com.na517.view.FliterFlightView;
import com.na517.view.OrderButton;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;

@SuppressLint("DefaultLocale")
public class FlightListActivity extends BaseActivity implements
		AdapterView.OnItemClickListener, FilterViewListener {

	/**
	 * Not a request code here: FilterInitTask stores the filter panel's measured height in it and
	 * scrolls the panel by minus that value.
	 */
	public static int requestCode;

	/**
	 * One instance, reused for every tapped flight. onItemClick overwrites its fields each time
	 * and passes it on to the seat page.
	 */
	private OrderInfo orderInfo;

	/**
	 * 暂存上一页面的城市数据
	 */
	PrefsHelper cityHistory;
	
	/**
	 * 筛选View
	 */
	FliterFlightView filterView;

	/**
	 * 全部列表
	 */
	ArrayList<FlightListInfo> flightInfos;

	/**
	 * 航班列表
	 */
	ListView flightListView;
	FlightListAdapter flightAdapter;

	OrderButton priceSortButton;
	OrderButton timeSortButton;
	OrderButton backSortButton;
	private OrderButton comprehensiveSortButton;

	/**
	 * 当前日期相关View
	 */
	TextView preDayText;
	TextView nextDayText;
	TextView currentDayText;
	
	Calendar calendar;

	private RelativeLayout spaceLayout;
	private RelativeLayout takeTimeLayout;
	private RelativeLayout jinLayout;

	/**
	 * 直达筛选
	 */
	ArrayList<Fliter> jinFilters;
	/**
	 * 起飞时间筛选
	 */
	ArrayList<Fliter> takeOffFilters;
	/**
	 * 全部仓位筛选
	 */
	ArrayList<Fliter> spaceFilters;
	/**
	 * 筛选遮罩层
	 */
	private View maskView;
	/**
	 * 实际显示的内容和数据
	 */
	FliterContentAdapter filterAdapter;
	ListView filterListView;
	private Button filterResetButton;
	private Button filterSureButton;

	LinearLayout loadingLayout;

	/**
	 * 网络错误提醒界面
	 */
	LinearLayout networkFailedLayout;
	TextView networkErrorText;
	/**
	 * 没有航班界面
	 */
	LinearLayout noDataLayout;
	private TextView noDataTip;
	Button noDataButton;
	private Button retryButton;

	FlightSearchParam searchParam;

	/**
	 * 所有航空公司名称
	 */
	ArrayList<AirLine> airLines;

	/**
	 * Sort states: 0 means the list was last sorted ascending (early to late, low to high) and 1
	 * descending. A tap flips the state and sorts in the new direction, so the default 1 makes the
	 * first tap on price or time sort ascending.
	 */
	int priceSortState = 1;
	int timeSortState = 1;
	/**
	 * Starts at 0, so the first tap on cash-back sorts high to low.
	 */
	int backSortState = 0;

	/**
	 * 当前筛选类型
	 */
	int filterType = 1;

	/**
	 * 经过筛选后显示的Flight结果
	 */
	ArrayList<FlightListInfo> filteredInfos = new ArrayList<FlightListInfo>();

	/**
	 * 显示筛选结果的Adapter
	 */
	private FlightListAdapter filteredAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The layout and every view id are looked up by name through ResourceUtil rather than by
		// generated constants.
		setContentView(ResourceUtil.getResId(getApplication(), "layout",
				"activity_flight_list"));

		orderInfo = new OrderInfo();
		flightInfos = new ArrayList<FlightListInfo>();
		calendar = Calendar.getInstance();
		airLines = AirlineNameResolver.getInstance(this).getAirLines();
		
		cityHistory = new PrefsHelper(activity, "history_city");

		loadFilterLists();
		
		Bundle bundle = getIntent().getExtras();
		// The search parameters are serialised to JSON in queryFlights, and their sortType sets
		// the initial sort buttons below.
		searchParam = (FlightSearchParam) bundle.get("param");
		String startCity = bundle.getString("startCity");
		String endCity = bundle.getString("endCity");
		orderInfo.orgChCity = startCity;
		orderInfo.dstChCity = endCity;

		titleBar.setTitle(new StringBuilder(startCity).append(" - ").append(endCity).toString());

		loadingLayout = (LinearLayout) findViewById(ResourceUtil.getResId(activity, "id", "view_loading"));

		filterView = (FliterFlightView) findViewById(ResourceUtil.getResId(activity, "id", "flight_fliter"));
		filterView.listener = this;
		// Posted, so FilterInitTask reads the panel's height after layout; called directly here,
		// getHeight would still be 0.
		filterView.post(new FilterInitTask(this));

		filterResetButton = (Button) findViewById(ResourceUtil.getResId(activity, "id", "fliter_reset_btn"));
		filterResetButton.setOnClickListener(new FilterResetListener(this));

		filterSureButton = (Button) findViewById(ResourceUtil.getResId(activity, "id", "fliter_sure_btn"));
		filterSureButton.setOnClickListener(new FilterSureListener(this));

		maskView = findViewById(ResourceUtil.getResId(activity, "id", "fliter_mask_view"));
		maskView.setOnClickListener(new FilterMaskListener(this));

		filterListView = (ListView) findViewById(ResourceUtil.getResId(activity, "id", "fliter_content_listview"));
		// The panel first lists the direct-flight options, which matches the default filterType of
		// 1.
		filterAdapter = new FliterContentAdapter(activity, jinFilters);
		filterListView.setAdapter(filterAdapter);
		filterListView.setOnItemClickListener(new FilterItemClickListener(this));
		filterAdapter.notifyDataSetChanged();

		spaceLayout = (RelativeLayout) findViewById(ResourceUtil.getResId(activity, "id", "fliter_space_layout"));
		spaceLayout.setOnClickListener(new SpaceFilterClickListener(this));
		
		takeTimeLayout = (RelativeLayout) findViewById(ResourceUtil.getResId(activity, "id", "fliter_take_time_layout"));
		takeTimeLayout.setOnClickListener(new TakeTimeClickListener(this));

		jinLayout = (RelativeLayout) findViewById(ResourceUtil.getResId(activity, "id", "fliter_jin_layout"));
		jinLayout.setOnClickListener(new JinClickListener(this));

		retryButton = (Button) findViewById(ResourceUtil.getResId(activity, "id", "net_error_btn_retry"));
		retryButton.setOnClickListener(new RetryClickListener(this));

		networkFailedLayout = (LinearLayout) findViewById(ResourceUtil.getResId(activity, "id", "network_failed"));

		networkErrorText = (TextView) findViewById(ResourceUtil.getResId(activity, "id", "error_net_tip"));

		preDayText = (TextView) findViewById(ResourceUtil.getResId(activity, "id", "flight_list_pre_day_tv"));
		currentDayText = (TextView) findViewById(ResourceUtil.getResId(activity, "id", "flight_list_current_day_tv"));
		nextDayText = (TextView) findViewById(ResourceUtil.getResId(activity, "id", "flight_list_next_day_tv"));

		// Same preferences file as cityHistory. The start date is stored in milliseconds and falls
		// back to now when absent.
		PrefsHelper helper = new PrefsHelper(this, "history_city");
		
		calendar.setTimeInMillis(helper.get("startDate", System.currentTimeMillis()));

		currentDayText.setText(DateUtil.format(calendar, "MM月dd日"));
		// 86400000 ms is 24 hours, so the side labels show the calendar day before and after the
		// current one.
		preDayText.setText("前一天\n" + DateUtil.format(calendar.getTimeInMillis() - 86400000L, "MM月dd日"));
		nextDayText.setText("后一天\n" + DateUtil.format(calendar.getTimeInMillis() + 86400000L, "MM月dd日"));

		updateDateNavigation(calendar);

		preDayText.setOnClickListener(new PreDayClickListener(this));
		currentDayText.setOnClickListener(new CurrentDayClickListener(this));
		nextDayText.setOnClickListener(new NextDayClickListener(this));

		noDataLayout = (LinearLayout) findViewById(ResourceUtil.getResId(activity, "id", "no_data_layout"));
		noDataButton = (Button) findViewById(ResourceUtil.getResId(activity, "id", "no_data_btn"));
		noDataButton.setOnClickListener(new NoDataClickListener(this));

		noDataTip = (TextView) findViewById(ResourceUtil.getResId(activity, "id", "no_data_tip"));
		noDataTip.setText(getResources().getString(ResourceUtil.getResId(activity, "string", "flight_no_data")));

		priceSortButton = (OrderButton) findViewById(ResourceUtil.getResId(activity, "id", "flight_price_sort_btn"));
		timeSortButton = (OrderButton) findViewById(ResourceUtil.getResId(activity, "id", "flight_time_sort_btn"));
		backSortButton = (OrderButton) findViewById(ResourceUtil.getResId(activity, "id", "flight_back_sort_btn"));
		comprehensiveSortButton = (OrderButton) findViewById(ResourceUtil.getResId(activity, "id", "flight_compr_sort_btn"));
		
		// 1 and 2 are time ascending and descending, 3 and 4 price ascending and descending. Each
		// case sets the state to the direction already applied, so the first tap flips it. Any
		// other value leaves the default states and markers untouched.
		int sortType = searchParam.sortType;
		priceSortButton.setTipText("价格");
		timeSortButton.setTipText("时间");
		backSortButton.setTipText("返现");
		comprehensiveSortButton.setTipText("综合");
		
		backSortButton.setOnClickListener(new BackSortClickListener(this));
		comprehensiveSortButton.setOnClickListener(new ComprehensiveSortClickListener(this));

		switch(sortType)
		{
		case 1:
			timeSortState = 0;
			timeSortButton.setOrderText("早到晚");
			priceSortButton.setSortVisible(false);
			timeSortButton.setSortVisible(true);
			break;
		case 2:
			timeSortState = 1;
			timeSortButton.setOrderText("晚到早");
			priceSortButton.setSortVisible(false);
			timeSortButton.setSortVisible(true);
			break;
		case 3:
			priceSortState = 0;
			priceSortButton.setOrderText("低到高");
			priceSortButton.setSortVisible(true);
			timeSortButton.setSortVisible(false);
			break;
		case 4:
			priceSortState = 1;
			priceSortButton.setOrderText("高到低");
			priceSortButton.setSortVisible(true);
			timeSortButton.setSortVisible(false);
			break;
		default:
			break;
		}
		
		priceSortButton.setOnClickListener(new PriceSortClickListener(this));
		timeSortButton.setOnClickListener(new TimeSortClickListener(this));

		flightAdapter = new FlightListAdapter(this, flightInfos);
		flightListView = (ListView) findViewById(ResourceUtil.getResId(activity, "id", "flight_list"));
		// The date and sort controls stay disabled until the first query, started in onResume,
		// reaches its callback.
		setControlsClickable(false);
		flightListView.setAdapter(flightAdapter);
		flightListView.setOnItemClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Every return to this page drops the old results and queries again with the current
		// searchParam.
		flightInfos.clear();
		// The adapter is notified right after the clear, so the list never lays out stale data.
		flightAdapter.notifyDataSetChanged();
		hideNoDataViews();

		queryFlights();
	}

	final void loadFilterLists() {
		jinFilters = Fliter.getJinList();
		takeOffFilters = Fliter.getTakeOffList();
		spaceFilters = Fliter.getSpaceList();
	}

	private void updateDateNavigation(Calendar calendar) {
		// Whole or partial days between today and the selected date. At 0 or less, the day before
		// cannot be searched; beyond 178, the day after cannot. For example, 178.5 disables the
		// next-day label.
		double days = DateUtil.getDaysFromToday(calendar);

		if (days <= 0) {
			// 当前日期已经小于当前时间,则无法再查询前一天,只能查询后一天
			nextDayText.setEnabled(true);
			preDayText.setEnabled(false);
			preDayText.setTextColor(Color.GRAY);
			nextDayText.setTextColor(Color.BLACK);

		} else if (days > 178.0) {
			nextDayText.setEnabled(false);
			preDayText.setEnabled(true);
			nextDayText.setTextColor(Color.GRAY);
			preDayText.setTextColor(Color.BLACK);
		} else {
			nextDayText.setEnabled(true);
			preDayText.setEnabled(true);
			nextDayText.setTextColor(Color.BLACK);
			preDayText.setTextColor(Color.BLACK);
		}
	}

	final void queryFlights() {
		// The whole searchParam, including depDate, sortType, queryType and pageIndex as last set
		// by the sort and date handlers, is the request body.
		String param = JSON.toJSONString(searchParam);
		HttpClient.post(activity, param, "QueryFlight",
				new QueryFlightCallback(this));
	}

	/**
	 * Reads the selections of the three filter lists and copies into filteredInfos each flight of
	 * the full flightInfos list that passes all three. The filtered list keeps the current order
	 * of flightInfos.
	 */
	static void applyFilters(FlightListActivity activity) {
		// 1 only when an option with the value 仅直达 is selected. A flight then passes only with
		// StopNum of 0 or less.
		int directOnly = 0;
		for (int j = 0; j < activity.jinFilters.size(); j++) {
			if (activity.jinFilters.get(j).isSelected && activity.jinFilters.get(j).value.equals("仅直达")) {
				directOnly = 1;
			}
		}
		int evening = 0;
		int afternoon = 0;
		int noon = 0;
		int morning = 0;
		for (int j = 0; j < activity.takeOffFilters.size(); j++) {
			if (activity.takeOffFilters.get(j).isSelected) {
				if (activity.takeOffFilters.get(j).value.equals("上午(06:00-11:59)")) {
					morning = 1;
				} else if (activity.takeOffFilters.get(j).value.equals("中午(12:00-12:59)")) {
					noon = 1;
				} else if (activity.takeOffFilters.get(j).value.equals("下午(13:00-18:59)")) {
					afternoon = 1;
				} else if (activity.takeOffFilters.get(j).value.equals("晚上(19:00-23:59)")) {
					evening = 1;
				}
			}
		}
		// When several cabin options are selected, the last one in list order decides. 1 keeps
		// flights whose cheapest seat is not 经济舱, 2 keeps only 经济舱, 0 keeps all.
		int seatType = 0;
		for (int j = 0; j < activity.spaceFilters.size(); j++) {
			if (activity.spaceFilters.get(j).isSelected) {
				if (activity.spaceFilters.get(j).value.equals("不限")) {
					seatType = 0;
				} else if (activity.spaceFilters.get(j).value.equals("头等/商务舱")) {
					seatType = 1;
				} else if (activity.spaceFilters.get(j).value.equals("经济舱")) {
					seatType = 2;
				}
			}
		}
		// The time test below handles every combination of the four periods. With none selected,
		// every flight passes. With any other set, the departure time must fall in at least one
		// selected period's range; for example, morning plus evening checks the 6–12 and 19–24
		// ranges. All four selected checks the four ranges together.
		int size = activity.flightInfos.size();
		activity.filteredInfos.clear();
		for (int index = 0; index < size; index++) {
			FlightListInfo info = activity.flightInfos.get(index);
			// 依次按直达、舱位、所选起飞时段筛选
			if ((directOnly == 0 || info.searchResult.StopNum <= 0) && (seatType == 1
					? !info.searchResult.MinClass.SeatName.equals("经济舱")
					: seatType != 2 || info.searchResult.MinClass.SeatName.equals("经济舱")) && (morning != 0
					&& noon == 0 && afternoon == 0 && evening == 0 ? DateUtil.isTimeInRange(info.searchResult.DepTime, 6, 12)
					: morning == 0 && noon != 0 && afternoon == 0 && evening == 0 ? DateUtil.isTimeInRange(info.searchResult.DepTime, 12, 13)
					: morning == 0 && noon == 0 && afternoon != 0 && evening == 0 ? DateUtil.isTimeInRange(info.searchResult.DepTime, 13, 19)
					: morning == 0 && noon == 0 && afternoon == 0 && evening != 0 ? DateUtil.isTimeInRange(info.searchResult.DepTime, 19, 24)
					: morning != 0 && noon != 0 && afternoon == 0 && evening == 0
					? DateUtil.isTimeInRange(info.searchResult.DepTime, 6, 12)
					|| DateUtil.isTimeInRange(info.searchResult.DepTime, 12, 13)
					: morning != 0 && noon == 0 && afternoon != 0 && evening == 0
					? DateUtil.isTimeInRange(info.searchResult.DepTime, 6, 12)
					|| DateUtil.isTimeInRange(info.searchResult.DepTime, 13, 19)
					: morning != 0 && noon == 0 && afternoon == 0 && evening != 0
					? DateUtil.isTimeInRange(info.searchResult.DepTime, 6, 12)
					|| DateUtil.isTimeInRange(info.searchResult.DepTime, 19, 24)
					: morning == 0 && noon != 0 && afternoon != 0 && evening == 0
					? DateUtil.isTimeInRange(info.searchResult.DepTime, 12, 13)
					|| DateUtil.isTimeInRange(info.searchResult.DepTime, 13, 19)
					: morning == 0 && noon != 0 && afternoon == 0 && evening != 0
					? DateUtil.isTimeInRange(info.searchResult.DepTime, 12, 13)
					|| DateUtil.isTimeInRange(info.searchResult.DepTime, 19, 24)
					: morning == 0 && noon == 0 && afternoon != 0 && evening != 0
					? DateUtil.isTimeInRange(info.searchResult.DepTime, 13, 19)
					|| DateUtil.isTimeInRange(info.searchResult.DepTime, 19, 24)
					: morning != 0 && noon != 0 && afternoon != 0 && evening == 0
					? DateUtil.isTimeInRange(info.searchResult.DepTime, 13, 19)
					|| DateUtil.isTimeInRange(info.searchResult.DepTime, 12, 13)
					|| DateUtil.isTimeInRange(info.searchResult.DepTime, 6, 12)
					: morning != 0 && noon == 0 && afternoon != 0 && evening != 0
					? DateUtil.isTimeInRange(info.searchResult.DepTime, 13, 19)
					|| DateUtil.isTimeInRange(info.searchResult.DepTime, 19, 24)
					|| DateUtil.isTimeInRange(info.searchResult.DepTime, 6, 12)
					: morning != 0 && noon != 0 && afternoon == 0 && evening != 0
					? DateUtil.isTimeInRange(info.searchResult.DepTime, 12, 13)
					|| DateUtil.isTimeInRange(info.searchResult.DepTime, 19, 24)
					|| DateUtil.isTimeInRange(info.searchResult.DepTime, 6, 12)
					: morning == 0 && noon != 0 && afternoon != 0 && evening != 0
					? DateUtil.isTimeInRange(info.searchResult.DepTime, 12, 13)
					|| DateUtil.isTimeInRange(info.searchResult.DepTime, 19, 24)
					|| DateUtil.isTimeInRange(info.searchResult.DepTime, 13, 19)
					: morning == 0 || noon == 0 || afternoon == 0 || evening == 0
					|| DateUtil.isTimeInRange(info.searchResult.DepTime, 12, 13)
					|| DateUtil.isTimeInRange(info.searchResult.DepTime, 19, 24)
					|| DateUtil.isTimeInRange(info.searchResult.DepTime, 13, 19)
					|| DateUtil.isTimeInRange(info.searchResult.DepTime, 6, 12))) {
				activity.filteredInfos.add(info);
			}
		}
		// The title shows the filtered count, for example 共(12)条 when 12 of the flights pass.
		activity.titleBar.setTextNumberVisible(true, "共(" + activity.filteredInfos.size() + ")条");
		// The adapter is recreated over filteredInfos. Until the next sort or query replaces it,
		// the list shows the filtered subset, and onItemClick indexes into filteredInfos.
		activity.flightAdapter = new FlightListAdapter(activity.activity, activity.filteredInfos);
		// Remembering this adapter lets onItemClick tell that the filtered list is bound. Any
		// later rebinding replaces flightAdapter, and the identity test then fails.
		activity.filteredAdapter = activity.flightAdapter;
		activity.flightListView.setAdapter(activity.flightAdapter);
		activity.flightAdapter.notifyDataSetChanged();
		// Hiding the panel also fires onFilterHide, which removes the mask and re-enables the
		// controls.
		activity.filterView.hide();
	}

	/**
	 * Hides both the empty-result and the network-error views before a new query.
	 */
	final void hideNoDataViews() {
		noDataLayout.setVisibility(View.GONE);
		networkFailedLayout.setVisibility(View.GONE);
		noDataLayout.invalidate();
		networkFailedLayout.invalidate();
	}

	/**
	 * Static entry point used by QueryFlightCallback to unlock the controls when a query ends.
	 */
	static void enableControls(FlightListActivity activity) {
		activity.setControlsClickable(true);
	}

	/**
	 * Covers the three date labels and the time, price and cash-back sort buttons. The
	 * combined-sort button is not among them.
	 */
	private void setControlsClickable(boolean is) {
		preDayText.setClickable(is);
		nextDayText.setClickable(is);
		currentDayText.setClickable(is);
		priceSortButton.setClickable(is);
		timeSortButton.setClickable(is);
		backSortButton.setClickable(is);
	}

	/**
	 * Sorts the loaded flights locally, with no new query. It also stores the matching sortType in
	 * searchParam and in preferences, and resets pageIndex and queryType, so later queries ask for
	 * the same order. For example, state 1 becomes 0, sortType 1 and early to late.
	 */
	static void sortByTime(FlightListActivity activity) {
		activity.searchParam.pageIndex = 1;
		activity.searchParam.queryType = 2;
		activity.timeSortButton.setSortVisible(true);
		activity.priceSortButton.setSortVisible(false);
		activity.backSortButton.setSortVisible(false);
		if (activity.timeSortState == 0) {
			activity.timeSortState = 1;
			activity.timeSortButton.setSortDirection(activity.timeSortState);
			activity.timeSortButton.setOrderText("晚到早");
			activity.searchParam.sortType = 2;
			// The string ids passed to ErrorReporter.onClick tag which sort direction was tapped:
			// 22 and 21 for time, 20 and 19 for price.
			ErrorReporter.onClick(activity.activity, "22", null);
			Collections.sort(activity.flightInfos, FlightComparators.timeDescending());
		} else {
			activity.timeSortState = 0;
			activity.timeSortButton.setSortDirection(activity.timeSortState);
			activity.timeSortButton.setOrderText("早到晚");
			activity.searchParam.sortType = 1;
			ErrorReporter.onClick(activity.activity, "21", null);
			Collections.sort(activity.flightInfos, FlightComparators.timeAscending());
		}
		activity.cityHistory.put("sortType", activity.searchParam.sortType);
		activity.networkFailedLayout.setVisibility(View.GONE);
		// Rebinding to the full flightInfos list drops any filtered view; the filter selections
		// stay as they were.
		activity.flightAdapter = new FlightListAdapter(activity.activity, activity.flightInfos);
		activity.flightListView.setAdapter(activity.flightAdapter);
		activity.flightAdapter.notifyDataSetChanged();
	}

	/**
	 * Cash-back order is local only. Unlike the other sorts, it changes neither searchParam nor
	 * the stored sortType, so the next query does not ask for it.
	 */
	static void sortByBack(FlightListActivity activity) {
		activity.backSortButton.setSortVisible(true);
		activity.priceSortButton.setSortVisible(false);
		activity.timeSortButton.setSortVisible(false);
		if (activity.backSortState == 0) {
			activity.backSortState = 1;
			activity.backSortButton.setSortDirection(activity.backSortState);
			activity.backSortButton.setOrderText("高到低");
			Collections.sort(activity.flightInfos, FlightComparators.cashBackDescending());
		} else {
			activity.backSortState = 0;
			activity.backSortButton.setSortDirection(activity.backSortState);
			activity.backSortButton.setOrderText("低到高");
			Collections.sort(activity.flightInfos, FlightComparators.cashBackAscending());
		}
		activity.networkFailedLayout.setVisibility(View.GONE);
		activity.flightAdapter = new FlightListAdapter(activity.activity, activity.flightInfos);
		activity.flightListView.setAdapter(activity.flightAdapter);
		activity.flightAdapter.notifyDataSetChanged();
	}

	/**
	 * Same scheme as sortByTime: state 1 becomes 0 with sortType 3 (low to high), and state 0
	 * becomes 1 with sortType 4 (high to low).
	 */
	static void sortByPrice(FlightListActivity activity) {
		activity.searchParam.queryType = 2;
		activity.searchParam.pageIndex = 1;
		activity.backSortButton.setSortVisible(false);
		activity.priceSortButton.setSortVisible(true);
		activity.timeSortButton.setSortVisible(false);
		if (activity.priceSortState == 0) {
			activity.priceSortState = 1;
			activity.priceSortButton.setSortDirection(activity.priceSortState);
			activity.priceSortButton.setOrderText("高到低");
			activity.searchParam.sortType = 4;
			ErrorReporter.onClick(activity.activity, "20", null);
			Collections.sort(activity.flightInfos, FlightComparators.priceDescending());
		} else {
			activity.priceSortState = 0;
			activity.priceSortButton.setSortDirection(activity.priceSortState);
			activity.priceSortButton.setOrderText("低到高");
			activity.searchParam.sortType = 3;
			ErrorReporter.onClick(activity.activity, "19", null);
			Collections.sort(activity.flightInfos, FlightComparators.priceAscending());
		}
		activity.cityHistory.put("sortType", activity.searchParam.sortType);
		activity.networkFailedLayout.setVisibility(View.GONE);
		activity.flightAdapter = new FlightListAdapter(activity.activity, activity.flightInfos);
		activity.flightListView.setAdapter(activity.flightAdapter);
		activity.flightAdapter.notifyDataSetChanged();
	}

	/**
	 * Moves the calendar one day forward, refreshes the labels and the limits set by
	 * updateDateNavigation, and queries the new day. depDate is sent in yyyy-MM-dd form.
	 */
	static void showNextDay(FlightListActivity activity) {
		activity.searchParam.queryType = 1;
		activity.searchParam.pageIndex = 1;
		activity.calendar.add(Calendar.DAY_OF_MONTH, 1);
		activity.updateDateNavigation(activity.calendar);
		activity.currentDayText.setText(DateUtil.format(activity.calendar, "MM月dd日"));
		activity.preDayText.setText("前一天\n"
				+ DateUtil.format(activity.calendar.getTimeInMillis() - 86400000L, "MM月dd日"));
		activity.nextDayText.setText("后一天\n"
				+ DateUtil.format(activity.calendar.getTimeInMillis() + 86400000L, "MM月dd日"));
		activity.searchParam.depDate = DateUtil.format(activity.calendar.getTime(), "yyyy-MM-dd");
		// Locked until QueryFlightCallback runs, so a second tap cannot start another query before
		// this one answers.
		activity.setControlsClickable(false);
		activity.queryFlights();
	}

	/**
	 * Mirror of showNextDay, one day back. updateDateNavigation disables this label once the date
	 * reaches today.
	 */
	static void showPreviousDay(FlightListActivity activity) {
		activity.searchParam.queryType = 1;
		activity.searchParam.pageIndex = 1;
		activity.calendar.add(Calendar.DAY_OF_MONTH, -1);
		activity.updateDateNavigation(activity.calendar);
		activity.currentDayText.setText(DateUtil.format(activity.calendar, "MM月dd日"));
		activity.preDayText.setText("前一天\n"
				+ DateUtil.format(activity.calendar.getTimeInMillis() - 86400000L, "MM月dd日"));
		activity.nextDayText.setText("后一天\n"
				+ DateUtil.format(activity.calendar.getTimeInMillis() + 86400000L, "MM月dd日"));
		activity.searchParam.depDate = DateUtil.format(activity.calendar.getTime(), "yyyy-MM-dd");
		activity.setControlsClickable(false);
		activity.queryFlights();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (resultCode == RESULT_OK) {
			flightInfos.clear();
			flightAdapter = new FlightListAdapter(activity, flightInfos);
			flightListView.setAdapter(flightAdapter);
			flightAdapter.notifyDataSetChanged();

			// The month extra is 1-based and Calendar months are 0-based, hence the minus one: a
			// returned month of 3 gives Calendar.MONTH 2, which is March. A missing extra keeps
			// the current field; the +1 and -1 cancel out.
			calendar.set(data.getIntExtra("year", calendar.get(Calendar.YEAR)),
					data.getIntExtra("month", calendar.get(Calendar.MONTH) + 1) - 1,
					data.getIntExtra("day", calendar.get(Calendar.DAY_OF_MONTH)));
			currentDayText.setText(DateUtil.format(calendar, "MM月dd日"));
			preDayText.setText("前一天\n"
					+ DateUtil.format(calendar.getTimeInMillis() - 86400000L, "MM月dd日"));
			nextDayText.setText("后一天\n"
					+ DateUtil.format(calendar.getTimeInMillis() + 86400000L, "MM月dd日"));

			updateDateNavigation(calendar);
			searchParam.depDate = DateUtil.format(calendar.getTime(), "yyyy-MM-dd");
			// A new day restarts paging with queryType 1, the same values the previous-day and
			// next-day handlers set.
			searchParam.queryType = 1;
			searchParam.pageIndex = 1;
			hideNoDataViews();
			setControlsClickable(false);
			queryFlights();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		int highType;
		// The position is checked against the list the adapter shows, so a tap beyond its end is ignored.
		ArrayList<FlightListInfo> infos = flightAdapter == filteredAdapter ? filteredInfos : flightInfos;
		if (position <= infos.size() - 1) {
			Bundle bundle = new Bundle();
			FlightSearchResult result = infos.get(position).searchResult;
			// The shared orderInfo must be cleared for a direct flight, or the stopover of an
			// earlier tapped flight would carry over.
			if (result.StopNum > 0) {
				// 经停
				orderInfo.MidCity = result.MidAirPort;
			} else {
				orderInfo.MidCity = "";
			}
			
			// 跳转选舱位界面需要的参数
			FlightSeatParam seatParam = new FlightSeatParam();
			seatParam.airLine = result.AirLine;
			seatParam.depDate = result.DepDate;
			seatParam.flightNo = result.FlightNo;
			seatParam.orgCity = result.OrgCity;
			seatParam.dstCity = result.DstCity;
			// seatClassType is fixed at 1 here. The starting seat code and name come from the
			// flight's cheapest class.
			seatParam.seatClassType = 1;
			seatParam.seatCode = result.MinClass.SeatClass;
			seatParam.seatMsg = result.MinClass.SeatName;

			// 生成订单需要的航程参数
			VoyageInfoParam voyageInfoParam = new VoyageInfoParam();
			// Arrival and departure are sent as date and time joined by one space.
			voyageInfoParam.arrTime = new StringBuilder().append(result.ArrDate).append(" ").append(result.ArrTime).toString();
			voyageInfoParam.takeOffTime = new StringBuilder().append(result.DepDate).append(" ").append(result.DepTime).toString();
			voyageInfoParam.flightNo = result.FlightNo;
			voyageInfoParam.dstJetquay = result.DstJetquay;
			voyageInfoParam.orgJetquay = result.OrgJetquay;
			voyageInfoParam.planeType = result.PlaneType;
			voyageInfoParam.orgCity = result.OrgCity;
			voyageInfoParam.dstCity = result.DstCity;
			voyageInfoParam.sequence = 0;

			orderInfo.airLineName = result.AirLine;
			orderInfo.dstJetquay = result.DstJetquay;
			orderInfo.dstTime = result.ArrTime;
			orderInfo.flightNo = result.FlightNo;
			orderInfo.orgDate = result.DepDate;
			orderInfo.orgJetquay = result.OrgJetquay;
			orderInfo.orgTime = result.DepTime;
			orderInfo.planeType = result.PlaneType;
			orderInfo.depAirport = result.OrgAirPort;
			orderInfo.arrAirport = result.DstAirPort;
			// The city codes come from the search itself, not from the result row.
			orderInfo.orgCity = searchParam.orgCity;
			orderInfo.dstCity = searchParam.dstCity;
			// 1 when the result carries a SuperSeat, else 0. The seat page receives it as
			// highType.
			highType = result.SuperSeat == null ? 0 : 1;

			bundle.putSerializable("param", seatParam);
			bundle.putString("depTime", result.DepTime);
			bundle.putString("arrTime", result.ArrTime);
			bundle.putString("airLineImg", infos.get(position).airline.getAirImg());
			bundle.putInt("highType", highType);
			
			bundle.putSerializable("orderinfo", orderInfo);
			bundle.putSerializable("voyageParam", voyageInfoParam);
			// The userParam extra this page received is handed on unchanged to the seat page.
			bundle.putSerializable("userParam", getIntent().getSerializableExtra("userParam"));

			openActivity(FlightSelectActivity.class, bundle);
			ErrorReporter.onClick(activity, "23", null);
		}
	}

	/**
	 * Applies a tap in the open panel to the list chosen by filterType. For direct and cabin, the
	 * tapped option is always selected, and a single-select option also clears the others.
	 * Take-off time instead toggles the tapped option. A single-select option clears every other
	 * option, while a multi-select one clears only the list's first entry. For example, with entry
	 * 0 selected, tapping multi-select entry 2 selects 2 and clears 0, and other entries keep
	 * their state.
	 */
	static void selectFilterItem(FlightListActivity activity, int position) {
		switch (activity.filterType) {
		case 1: {
			boolean isMultSelect = activity.jinFilters.get(position).isMultSelect;
			for (int j = 0; j < activity.jinFilters.size(); j++) {
				if (j == position) {
					activity.jinFilters.get(j).isSelected = true;
				} else if (!isMultSelect) {
					activity.jinFilters.get(j).isSelected = false;
				}
			}
			break;
		}
		case 2: {
			boolean isMultSelect = activity.takeOffFilters.get(position).isMultSelect;
			for (int j = 0; j < activity.takeOffFilters.size(); j++) {
				if (j == position) {
					if (activity.takeOffFilters.get(j).isSelected) {
						activity.takeOffFilters.get(j).isSelected = false;
					} else {
						activity.takeOffFilters.get(j).isSelected = true;
					}
				} else if (!isMultSelect) {
					activity.takeOffFilters.get(j).isSelected = false;
				} else if (activity.takeOffFilters.get(0).isSelected) {
					activity.takeOffFilters.get(0).isSelected = false;
				}
			}
			break;
		}
		case 3: {
			boolean isMultSelect = activity.spaceFilters.get(position).isMultSelect;
			for (int j = 0; j < activity.spaceFilters.size(); j++) {
				if (j == position) {
					activity.spaceFilters.get(j).isSelected = true;
				} else if (!isMultSelect) {
					activity.spaceFilters.get(j).isSelected = false;
				}
			}
			break;
		}
		default:
			break;
		}
		// Only the panel redraws; the flight list changes when the confirm button runs
		// applyFilters.
		activity.filterAdapter.notifyDataSetChanged();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		// While the filter panel is open, Back closes it and the event is consumed instead of
		// leaving the page.
		if (keyCode == KeyEvent.KEYCODE_BACK && filterView.isShow) {
			filterView.hide();
			result = true;
		} else {
			result = super.onKeyDown(keyCode, event);
		}

		return result;
	}

	/**
	 * Empties the list and shows the network error view. Code 9999 shows a fixed network message,
	 * codes above 63 the server's own message, and lower codes a message looked up by
	 * ErrorMessages.
	 */
	static void showQueryError(FlightListActivity activity, NetError error) {
		activity.loadingLayout.setVisibility(View.GONE);
		activity.flightInfos.clear();
		activity.flightAdapter = new FlightListAdapter(activity.activity, activity.flightInfos);
		activity.flightListView.setAdapter(activity.flightAdapter);
		activity.flightAdapter.notifyDataSetChanged();
		activity.networkFailedLayout.setVisibility(View.VISIBLE);
		activity.titleBar.setTextNumberVisible(false, null);
		if (error.code == 9999) {
			activity.networkErrorText.setText(activity.getResources().getString(
					ResourceUtil.getResId(activity.activity, "string", "flight_net_error_string")));
		} else if (error.code > 63) {
			activity.networkErrorText.setText(error.message);
		} else {
			activity.networkErrorText.setText(ErrorMessages.getMessage(activity.activity, error.code));
		}
	}

	/**
	 * Turns each JSON element into a FlightListInfo and pairs it with its airline from airLines,
	 * matching on the upper-cased code. Sets flightInfos but not the adapter, which
	 * QueryFlightCallback rebinds afterwards.
	 */
	static void showFlights(FlightListActivity activity, JSONArray array) {
		activity.noDataLayout.setVisibility(View.GONE);
		activity.loadingLayout.setVisibility(View.GONE);
		activity.flightInfos.clear();
		ArrayList<FlightListInfo> flights = activity.flightInfos;
		int size = array.size();
		int airLineCount = activity.airLines.size();
		ArrayList<FlightListInfo> parsed = new ArrayList<FlightListInfo>();
		int index = 0;
		while (index < size) {
			FlightListInfo info = new FlightListInfo();
			info.searchResult = JSON.parseObject(array.getJSONObject(index).toString(), FlightSearchResult.class);
			String airCode = info.searchResult.AirLine.toUpperCase();
			int j = 0;
			AirLine airLine;
			// Linear search; leaves airLine null when no entry has this code.
			while (true) {
				if (j >= airLineCount) {
					airLine = null;
					break;
				}
				airLine = activity.airLines.get(j);
				if (airLine.getAirCode().equals(airCode)) {
					break;
				}
				j++;
			}
			// An unknown airline gets its code as its name and the dz.png image, so every row has
			// an airline to show.
			if (airLine == null) {
				airLine = new AirLine();
				airLine.setAirCode(airCode);
				airLine.setAirName(airCode);
				airLine.setAirImg("dz.png");
			}
			info.airline = airLine;
			parsed.add(info);
			index++;
		}
		flights.addAll(parsed);
		if (activity.flightInfos.size() <= 0) {
			activity.flightListView.setVisibility(View.GONE);
		} else {
			activity.flightListView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * The caller notifies the adapter afterwards, since flightInfos was emptied here.
	 */
	static void showNoData(FlightListActivity activity) {
		activity.flightInfos.clear();
		activity.loadingLayout.setVisibility(View.GONE);
		activity.noDataButton.setVisibility(View.VISIBLE);
		activity.noDataLayout.setVisibility(View.VISIBLE);
	}

	@Override
	public final void onFilterShow() {
		// The mask covers the page behind the panel; a tap on it closes the panel through
		// FilterMaskListener.
		maskView.setVisibility(View.VISIBLE);
		setControlsClickable(false);
	}

	@Override
	public final void onFilterHide() {
		maskView.setVisibility(View.GONE);
		setControlsClickable(true);
	}

	/** The filter panel's travel is its height; it starts hidden below. */
	static final class FilterInitTask implements Runnable {
		private final FlightListActivity activity;

		FilterInitTask(FlightListActivity activity) {
			this.activity = activity;
		}

		@Override
		public void run() {
			requestCode = activity.filterView.getHeight();
			// A negative vertical scroll by the full height shifts the panel's content below its
			// own bounds, so it starts out of sight.
			activity.filterView.scrollTo(0, -requestCode);
		}
	}

	/** A tap on one of the page's controls: each control's listener names what it does. */
	abstract static class PageClickListener implements View.OnClickListener {
		/**
		 * The page every control listener acts on.
		 */
		final FlightListActivity activity;

		PageClickListener(FlightListActivity activity) {
			this.activity = activity;
		}
	}

	/** Shows the options of one filter (1 direct, 2 take-off time, 3 cabin) in the open panel. */
	static void openFilter(FlightListActivity activity, int type, ArrayList<Fliter> filters) {
		// filterType tells selectFilterItem and FilterResetListener which list the panel is
		// showing.
		activity.filterType = type;
		activity.filterAdapter = new FliterContentAdapter(activity.activity, filters);
		activity.filterListView.setAdapter(activity.filterAdapter);
		activity.filterAdapter.notifyDataSetChanged();
		activity.filterView.show();
	}

	static final class JinClickListener extends PageClickListener {
		JinClickListener(FlightListActivity activity) {
			super(activity);
		}

		@Override
		public void onClick(View v) {
			openFilter(activity, 1, activity.jinFilters);
		}
	}

	static final class TakeTimeClickListener extends PageClickListener {
		TakeTimeClickListener(FlightListActivity activity) {
			super(activity);
		}

		@Override
		public void onClick(View v) {
			openFilter(activity, 2, activity.takeOffFilters);
		}
	}

	static final class SpaceFilterClickListener extends PageClickListener {
		SpaceFilterClickListener(FlightListActivity activity) {
			super(activity);
		}

		@Override
		public void onClick(View v) {
			openFilter(activity, 3, activity.spaceFilters);
		}
	}

	static final class FilterItemClickListener implements AdapterView.OnItemClickListener {
		private final FlightListActivity activity;

		FilterItemClickListener(FlightListActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			selectFilterItem(activity, position);
		}
	}

	/** Every filter back to its first state; the panel shows the reset options of its filter. */
	static final class FilterResetListener extends PageClickListener {
		FilterResetListener(FlightListActivity activity) {
			super(activity);
		}

		@Override
		public void onClick(View v) {
			// Replaces all three filter lists with new ones. A new adapter is needed because the
			// old one still holds the replaced list. The flight list keeps its current filtering
			// until the confirm button is tapped.
			activity.loadFilterLists();
			ArrayList<Fliter> filters = activity.filterType == 2 ? activity.takeOffFilters
					: activity.filterType == 3 ? activity.spaceFilters : activity.jinFilters;
			activity.filterAdapter = new FliterContentAdapter(activity.activity, filters);
			activity.filterListView.setAdapter(activity.filterAdapter);
			activity.filterAdapter.notifyDataSetChanged();
		}
	}

	static final class FilterSureListener extends PageClickListener {
		FilterSureListener(FlightListActivity activity) {
			super(activity);
		}

		@Override
		public void onClick(View v) {
			// Filters the loaded flights and closes the panel.
			applyFilters(activity);
		}
	}

	static final class FilterMaskListener extends PageClickListener {
		FilterMaskListener(FlightListActivity activity) {
			super(activity);
		}

		@Override
		public void onClick(View v) {
			activity.filterView.hide();
		}
	}

	/** Asks the server again (after a failure or an empty answer). */
	static void requery(FlightListActivity activity) {
		// Unlike the date handlers, this path also shows the loading view; the callback hides it
		// again on every outcome.
		activity.hideNoDataViews();
		activity.loadingLayout.setVisibility(View.VISIBLE);
		activity.setControlsClickable(false);
		activity.queryFlights();
	}

	static final class RetryClickListener extends PageClickListener {
		RetryClickListener(FlightListActivity activity) {
			super(activity);
		}

		@Override
		public void onClick(View v) {
			requery(activity);
		}
	}

	static final class NoDataClickListener extends PageClickListener {
		NoDataClickListener(FlightListActivity activity) {
			super(activity);
		}

		@Override
		public void onClick(View v) {
			requery(activity);
		}
	}

	static final class PreDayClickListener extends PageClickListener {
		PreDayClickListener(FlightListActivity activity) {
			super(activity);
		}

		@Override
		public void onClick(View v) {
			showPreviousDay(activity);
		}
	}

	static final class NextDayClickListener extends PageClickListener {
		NextDayClickListener(FlightListActivity activity) {
			super(activity);
		}

		@Override
		public void onClick(View v) {
			showNextDay(activity);
		}
	}

	/** Another day from the calendar (its year/month(1-based)/day come back to onActivityResult). */
	static final class CurrentDayClickListener extends PageClickListener {
		CurrentDayClickListener(FlightListActivity activity) {
			super(activity);
		}

		@Override
		public void onClick(View v) {
			Bundle bundle = new Bundle();
			// The page title is passed as a string resource id, and the month as a 1-based value.
			// Request code 169 is not checked in onActivityResult.
			bundle.putInt("dateType", ResourceUtil.getResId(activity.activity, "string", "flight_date_start_string"));
			bundle.putInt("year", activity.calendar.get(Calendar.YEAR));
			bundle.putInt("month", activity.calendar.get(Calendar.MONTH) + 1);
			bundle.putInt("day", activity.calendar.get(Calendar.DAY_OF_MONTH));
			activity.openActivityForResult(CalendarSelectActivity.class, bundle, 169);
		}
	}

	static final class TimeSortClickListener extends PageClickListener {
		TimeSortClickListener(FlightListActivity activity) {
			super(activity);
		}

		@Override
		public void onClick(View v) {
			sortByTime(activity);
		}
	}

	static final class PriceSortClickListener extends PageClickListener {
		PriceSortClickListener(FlightListActivity activity) {
			super(activity);
		}

		@Override
		public void onClick(View v) {
			sortByPrice(activity);
		}
	}

	static final class BackSortClickListener extends PageClickListener {
		BackSortClickListener(FlightListActivity activity) {
			super(activity);
		}

		@Override
		public void onClick(View v) {
			sortByBack(activity);
		}
	}

	/** The server's own order: no sort marker, the list asked for again. */
	static final class ComprehensiveSortClickListener extends PageClickListener {
		ComprehensiveSortClickListener(FlightListActivity activity) {
			super(activity);
		}

		@Override
		public void onClick(View v) {
			// Only the markers are hidden. searchParam.sortType keeps its last value, and the sort
			// states keep theirs for the next tap.
			activity.priceSortButton.setSortVisible(false);
			activity.timeSortButton.setSortVisible(false);
			activity.backSortButton.setSortVisible(false);
			activity.searchParam.pageIndex = 1;
			activity.searchParam.queryType = 2;
			requery(activity);
		}
	}

	/** The flights of the day (a JSON list): shown, counted and filtered; none -> the no-data view. */
	static final class QueryFlightCallback implements HttpClient.Callback {
		private final FlightListActivity activity;

		QueryFlightCallback(FlightListActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onSuccess(String result) {
			// Re-enabled first, so the controls become clickable on every outcome, including an
			// empty or unparsable answer.
			enableControls(activity);
			com.alibaba.fastjson.JSONArray array = null;
			try {
				// An unparsable body is reported and then handled like an empty one.
				array = JSON.parseArray(result);
			} catch (Exception e) {
				ErrorReporter.report(activity.activity, e);
			}
			if (array == null || array.size() == 0) {
				showNoData(activity);
				activity.flightAdapter.notifyDataSetChanged();
				activity.titleBar.setTextNumberVisible(false, null);
				return;
			}
			showFlights(activity, array);
			// Binds a new adapter over the full list, so a previously filtered view is replaced,
			// even though the filter selections remain set.
			activity.flightAdapter = new FlightListAdapter(activity.activity, activity.flightInfos);
			activity.flightListView.setAdapter(activity.flightAdapter);
			activity.titleBar.setTextNumberVisible(true, "共(" + activity.flightInfos.size() + ")条");
		}

		@Override
		public void onError(NetError error) {
			// Errors also unlock the controls before the error view replaces the list.
			enableControls(activity);
			showQueryError(activity, error);
		}
	}
}
