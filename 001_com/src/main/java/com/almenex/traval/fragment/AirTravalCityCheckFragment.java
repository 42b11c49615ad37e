/*
 * Shows a pickable city list for flights or, when isFly is false, for trains, with a search
 * overlay and a current-location row. queryData asks FlyCityDataLoader or CityQueryPresenter for
 * cities, and both answers reach onGetFlightCity, which attaches the stored history, flattens the
 * groups, puts a position row first and binds the sticky list. A pick from the list, the search
 * results or the adapter callback is moved to the front of the stored history, passed to
 * OnCitySelectedListener with cityType, and then the fragment dismisses. Location requests from
 * the adapter go through the AMap client, and the found city goes back to the adapter through
 * onNotify.
 */
package com.almenex.traval.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationListener;
import com.pelvevik.Common.AppUtils;
import com.pelvevik.Common.CityDataManager;
import com.pelvevik.Common.DialogUtil;
import com.pelvevik.Common.MyApplication;
import com.pelvevik.Common.StringUtils2;
import com.pelvevik.R;
import com.pelvevik.entity.City;
import com.pelvevik.widget.NavigationBarView;
import com.pelvevik.widget.stickylistheader.StickyListHeadersListView;
import com.almenex.util.LogUtil;
import com.almenex.util.json.JsonUtil;
import com.almenex.traval.FlightUtils;
import com.almenex.traval.adapter.FlightCityListAdapter;
import com.almenex.traval.adapter.FlightCitySearchAdapter;
import com.almenex.traval.presenter.CityQueryPresenter;
import com.almenex.traval.presenter.FlyCityDataLoader;
import com.almenex.traval.entity.FlightBase_CityAirport;
import com.almenex.traval.entity.QueryCityAirportResponseBody;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;

@NBSInstrumented
public class AirTravalCityCheckFragment extends BaseQueryCityFragment implements TextWatcher, View.OnClickListener, AMapLocationListener, FlightCityListAdapter.CheckCityListener, FlyCityDataLoader.CityListListener {
	private FlyCityDataLoader airCityQueryPresanter; // 飞机相关提交内容
	private CityQueryPresenter trainCityPresenter; // 火车查询出发到达城市
	/**
	 * Not interpreted here; it is handed back unchanged with every selected city.
	 */
	private int cityType;

	private StickyListHeadersListView listCityView; // item
	private NavigationBarView navigationBar; // 快速索引
	private TextView overView; // 快速索引底部的item标识
	private FlightCityListAdapter listCityAdapter; // 适配器

	private RelativeLayout edit_key_rl;  //搜索跳转按钮
	private RelativeLayout big_search_rl; // 整个搜索页面
	private ListView search_city_list; // 搜索出来的结果显示
	private TextView home_search_cancelTV;//搜索的取消按钮
	private EditText searchET; // 键盘基本内容
	/**
	 * Set by onGetFlightCity and read by the search and location code; it is null until the first
	 * result arrives and again after onDestroyView.
	 */
	private QueryCityAirportResponseBody flightBaseCityS; //查询到数据
	private OnCitySelectedListener onGetCityListener;  //返回页面事件
	private ArrayList<FlightBase_CityAirport> searchCityList; //搜索的城市数据
	private FlightCitySearchAdapter flightCitySearchAdapter; //搜索适配器
    private TextView txtkeycancel; //	取消按钮
	private static final String HISTORY_CITY_LIST = "historyCityList";// 历史纪录的城市

	/**
	 * Loaded from CityDataManager and then shared as the response's resortCityList, so edits made
	 * by savaHistoryCityList show up through both references.
	 */
	private ArrayList<FlightBase_CityAirport> historyCityList;  //历史城市记录

	/**
	 * Chooses the data loader, the history storage key, the search rule, and whether a location is
	 * looked up by city code.
	 */
	private boolean isFly=true; // true 是机票城市  false 是火车城市

	private static final String HISTORY_TRAINCITY_LIST="history_traincity_list";

	private AMapLocationClient mLocationClient=null;  //高德定位

	/**
	 * Set when the adapter asks for a location, so that onLocationChanged handles just one
	 * callback per request.
	 */
	private boolean isLocation=false;

	/**
	 * The listener, cityType and isFly are set directly on fields; only prePageNum goes into the
	 * arguments Bundle, under prePageNumStr.
	 */
	public static AirTravalCityCheckFragment GetInstance(OnCitySelectedListener getcity, int cityType, String prePageNum,boolean isFly) {

		AirTravalCityCheckFragment fragment = new AirTravalCityCheckFragment();
		fragment.onGetCityListener = getcity;
		fragment.cityType = cityType;
		fragment.isFly=isFly;
		Bundle bundle = new Bundle();
		bundle.putString("prePageNumStr", prePageNum);
		fragment.setArguments(bundle);
		return fragment;
	}

	public interface OnCitySelectedListener{
		 void onCitySelected(FlightBase_CityAirport cityAirport, int cityType);
	 }

	/**
	 * Lets a caller change the cityType that is echoed back after the fragment is created.
	 */
	public void setCityType(int cityType) {
		this.cityType=cityType;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The NBSFragmentSession begin and end calls bracket view creation for the NBS monitoring
		// agent; onCreate, onStart, onResume and onPause wrap their super calls the same way.
		NBSFragmentSession.fragmentOnCreateViewBegin(getClass().getName(),"com.almenex.traval.fragment.AirTravalCityCheckFragment",container);
		// The inherited view and dialog are reused if they already exist, but both presenters are
		// created anew on each call.
		if (view == null)
			view = inflater.inflate(R.layout.querycity, null);
		if (dialog == null)
			dialog = DialogUtil.createLoadingDialog(activity);
		airCityQueryPresanter = new FlyCityDataLoader( activity, dialog, true);
		airCityQueryPresanter.setCityListListener(this);

		trainCityPresenter=new CityQueryPresenter(activity,dialog);
		// The train callback feeds the same onGetFlightCity path that the flight loader uses.
		trainCityPresenter.setCallback(getTrainCityListener());

		initView();

		setListenerToView();


		NBSFragmentSession.fragmentOnCreateViewEnd(getClass().getName(),"com.almenex.traval.fragment.AirTravalCityCheckFragment");
		return view;
	}


	private void initView() {
		listCityView = (StickyListHeadersListView) view.findViewById(R.id.listCity);
		navigationBar = (NavigationBarView) view.findViewById(R.id.navigationBar);
		overView = (TextView) view.findViewById(R.id.overView);
		edit_key_rl = (RelativeLayout) view.findViewById(R.id.edit_key_rl);
		big_search_rl = (RelativeLayout) view.findViewById(R.id.big_search_rl);
		search_city_list = (ListView) view.findViewById(R.id.search_city_list);
		home_search_cancelTV = (TextView) view.findViewById(R.id.home_search_cancelTV);
		searchET = (EditText) view.findViewById(R.id.searchET);
		view.findViewById(R.id.tablayout).setVisibility(View.GONE);
		txtkeycancel = (TextView) view.findViewById(R.id.txtkeycancel);
		txtkeycancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NBSActionInstrumentation.onClickEventEnter(v, this);
				dismiss();
				NBSActionInstrumentation.onClickEventExit();
			}
		});
	}

    @Override
	public void onResume() {
    	NBSFragmentSession.fragmentSessionResumeBegin(getClass().getName(),"com.almenex.traval.fragment.AirTravalCityCheckFragment");
    	super.onResume();
    	NBSFragmentSession.fragmentSessionResumeEnd(getClass().getName(),"com.almenex.traval.fragment.AirTravalCityCheckFragment");
    }

	/**
	 * Both the sticky city list and the search result list report item clicks to onItemClick, and
	 * the navigation bar and overView are handed to the sticky list.
	 */
	public void setListenerToView() {
		listCityView.setOnHeaderClickListener(this);
		listCityView.setNavigationModule(navigationBar, overView);
		listCityView.setOnStickyHeaderOffsetChangedListener(this);
		listCityView.setDrawingListUnderStickyHeader(true);
		listCityView.setAreHeadersSticky(true);
		listCityView.setOnItemClickListener(this);
		search_city_list.setOnItemClickListener(this);
		edit_key_rl.setOnClickListener(this);
		home_search_cancelTV.setOnClickListener(this);
		searchET.addTextChangedListener(this);
	}

	/**
	 * clearData and clearView only drop the response and the list view reference.
	 */
	@Override
	public void clearData() {
		flightBaseCityS = null;
	}

	@Override
	public void clearView() {
		listCityView = null;
	}

	/**
	 * Builds a new adapter only when data is present, and gives it the flat list, the hot cities,
	 * the history list and the whole response.
	 */
	@Override
	public void bindData() {
		if (flightBaseCityS != null)
			listCityAdapter = new FlightCityListAdapter(activity, flightBaseCityS.publicCityList, this);
		if (listCityView != null) {
			listCityView.setAdapter(listCityAdapter);
			listCityAdapter.setData(flightBaseCityS.publicCityList, flightBaseCityS.HotCityList,flightBaseCityS.resortCityList,flightBaseCityS);
		}
	}

	/**
	 * Encoding or JSON errors are only printed; in that case no callback arrives and the list
	 * stays unbound.
	 */
	@Override
	public void queryData() {
		 try {
		 	if(isFly){
				airCityQueryPresanter.loadCities();
			}else{
				trainCityPresenter.loadCityData();
			}

		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		NBSActionInstrumentation.onItemClickEnter(view, position, this);
		FlightBase_CityAirport obj = null;
		if (parent.getAdapter().getItem(position) != null)
			obj = (FlightBase_CityAirport) parent.getAdapter().getItem(position);

		// Rows whose CityName is null, equals one of the two location status texts, or contains
		// the not-yet-open marker are ignored, so only real cities are saved and returned.
		if (obj != null && obj.CityName != null && !obj.CityName.equals("正在定位城市..") && !obj.CityName.equals("定位失败")  &&!obj.CityName.contains("暂未开通")){
			//保存历史记录
			savaHistoryCityList(obj);
			//返回选择的城市
			onGetCityListener.onCitySelected(obj,cityType);
			dismiss();
		}
		NBSActionInstrumentation.onItemClickExit();
	}

	/**
	 * Header clicks and header offset changes only log a debug line.
	 */
	@Override
	public void onHeaderClick(StickyListHeadersListView l, View header, int itemPosition, long headerId, boolean currentlySticky) {
		LogUtil.debug("tag", "msg");
	}

	@Override
	public void onStickyHeaderOffsetChanged(StickyListHeadersListView l, View header, int offset) {
		LogUtil.debug("tag", "msg");
	}



	//加载完城市信息回调
	@Override
	public void onGetFlightCity(QueryCityAirportResponseBody queryCityResponseBody, String result) {
		// An empty result string means success, and the train path always passes "", so its data
		// also takes this branch. History is loaded before getPublicCityList so that a non-empty
		// history adds the MY_CITY marker row.
		if (StringUtils2.isEmpty(result)) {
			getHistroyCityList();
			flightBaseCityS = queryCityResponseBody;
			if (flightBaseCityS != null) {
				flightBaseCityS.resortCityList=historyCityList;
				// Passing null keeps getPublicCityList from adding a position row of its own, so
				// the only position row is the one built by getPositionCity.
				flightBaseCityS.getPublicCityList(null);
				// The position row goes in at index 0, also when the current city is not in the list.
				flightBaseCityS.publicCityList.add(0, getPositionCity(flightBaseCityS.publicCityList));
				bindData();
			}
		}
	}

	@Override
	public void onCheckCity(FlightBase_CityAirport citys) {
		savaHistoryCityList(citys);
		onGetCityListener.onCitySelected(citys,cityType);

		dismiss();
	}



	@Override
	public void onStartLocation() {
    	// Arms onLocationChanged for the next callback.
    	isLocation=true;
		startLocation();
	}



	public CityQueryPresenter.CityQueryCallback getTrainCityListener(){
		return new CityQueryPresenter.CityQueryCallback() {
			@Override
			public void onCityQueried(QueryCityAirportResponseBody info) {
				onGetFlightCity(info,"");
			}
		};
	}


	@SuppressWarnings("static-access")
	private void getHistroyCityList() {
		String str="";
		if(isFly) {
			str = CityDataManager.getString(HISTORY_CITY_LIST, null);
		}else{
			str=CityDataManager.getString(HISTORY_TRAINCITY_LIST,null);
		}
		// A missing or empty stored string returns early, and a parse failure is swallowed; either
		// way historyCityList keeps its previous value, which is null on first use.
		if (StringUtils2.isEmpty(str))
			return;
		try {
			historyCityList = (ArrayList<FlightBase_CityAirport>) JsonUtil.parseList(str, FlightBase_CityAirport.class);
		} catch (Exception e) {

		}
	}


	@SuppressWarnings("static-access")
	private void savaHistoryCityList(FlightBase_CityAirport citys) {
		if (historyCityList == null)
			historyCityList = new ArrayList<FlightBase_CityAirport>();
		// Entries with the same CityName are collected first and removed afterwards, because
		// removing inside the for-each loop would throw ConcurrentModificationException.
		List<FlightBase_CityAirport> dcitys=new ArrayList<FlightBase_CityAirport>();
		for (FlightBase_CityAirport tt : historyCityList)
			if (tt.CityName.equals(citys.CityName))
				dcitys.add(tt);
		if (historyCityList.size() > 0)
			historyCityList.removeAll(dcitys);
		historyCityList.add(0, citys);
		// Caps the history at 8 entries. With 8 stored, a new city makes 9 and the last, oldest
		// entry is dropped; re-picking a stored city keeps the count at 8 because its old entry
		// was already removed.
		if (historyCityList.size() > 8) {
			historyCityList.remove(historyCityList.size() - 1);
		}
		// Flight and train histories are kept under separate keys.
		if(isFly){
			CityDataManager.putString(HISTORY_CITY_LIST, JsonUtil.toJson(historyCityList));
		}else{
			CityDataManager.putString(HISTORY_TRAINCITY_LIST, JsonUtil.toJson(historyCityList));
		}

	}

	@Override
	public void onClick(View view) {
		NBSActionInstrumentation.onClickEventEnter(view, this);
		if(view.getId()==R.id.edit_key_rl) {
			showSearchView();
		}
		else if (view.getId() == R.id.home_search_cancelTV) {

			// Cancel reverses showSearchView: the city list becomes usable again, and the search
			// box is disabled and emptied. setText(null) reaches afterTextChanged, which returns
			// early on empty text.
			listCityView.setEnabled(true);
			searchET.setEnabled(false);
			searchET.setText(null);
			big_search_rl.setVisibility(View.GONE);
			AppUtils.hideSoftInput(searchET, activity);

		}
		NBSActionInstrumentation.onClickEventExit();
	}

	/**
	 * 显示搜索框页面
	 */
	private void showSearchView() {
		// Both lists are disabled while the overlay opens; afterTextChanged enables the result
		// list again once a non-blank key is typed.
		listCityView.setEnabled(false);
		search_city_list.setEnabled(false);
		// The overlay slides up from 200 pixels below its place over 500 ms.
		TranslateAnimation ta = new TranslateAnimation(0, 0, 200, 0);
		// The result list starts as 10 blank rows until the first search replaces it.
		searchCityList = new ArrayList<FlightBase_CityAirport>();
		for (int i = 0; i < 10; i++) {
			FlightBase_CityAirport cityItem = new FlightBase_CityAirport();
			searchCityList.add(cityItem);
		}
		flightCitySearchAdapter = new FlightCitySearchAdapter(activity, searchCityList, "");
		search_city_list.setAdapter(flightCitySearchAdapter);
		ta.setDuration(500);
		big_search_rl.startAnimation(ta);
		big_search_rl.setVisibility(View.VISIBLE);
		searchET.setEnabled(true);
		searchET.setFocusable(true);
		searchET.requestFocus();//强制获取焦点
		// The keyboard is requested on a Timer thread after 998 ms, which is later than the 500 ms
		// slide.
		Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			public void run() {
				InputMethodManager inputManager = (InputMethodManager) searchET.getContext().getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
				if (inputManager != null)
					inputManager.showSoftInput(searchET, 0);
			}
		}, 998);


	}

	/**
	 * 查询搜索结果
	 */
	private ArrayList<FlightBase_CityAirport> getSearchCityList(String searchKey) {
		ArrayList<FlightBase_CityAirport> searchCitys = new ArrayList<FlightBase_CityAirport>();
		// A row matches if its CityName or AirportName contains the key, or if its CityEName
		// starts with the key ignoring case; for example, the key bei matches Beijing. The else-if
		// chain adds each row at most once.
		if (flightBaseCityS != null && !StringUtils2.isEmpty(searchKey)) {
			for (FlightBase_CityAirport item : flightBaseCityS.publicCityList)
				if (item != null) {
					if (item.CityName != null && item.CityName.contains(searchKey)) {
						searchCitys.add(item);
					} else if (item.AirportName != null && item.AirportName.contains(searchKey)) {
						searchCitys.add(item);
					} else if (item.CityEName != null && item.CityEName.toUpperCase().startsWith((searchKey.toUpperCase() + ""))) {
						searchCitys.add(item);
					}
				}
		}
		return searchCitys;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	@Override
	public void afterTextChanged(Editable s) {
		// Empty text returns without touching the results, so the last result list stays shown.
		if (s == null)
			return;
		if (TextUtils.isEmpty(s))
			return;
		// The key is trimmed, so text made only of spaces gives an empty key that disables the
		// result list and finds nothing.
		String searchKey = searchET.getText().toString().trim();
		if (searchKey.equals("")) {

			search_city_list.setEnabled(false);
		} else {

			search_city_list.setEnabled(true);
		}
		// The old result list is cleared in place before a fresh list from the search replaces it.
		if (searchCityList != null)
			searchCityList.clear();
		if(isFly){
			searchCityList = getSearchCityList(searchKey);
		}else{
			searchCityList=getTrainSearchCityList(searchKey);
		}

		flightCitySearchAdapter.setData(searchCityList, searchKey,isFly);
	}

	private ArrayList<FlightBase_CityAirport> getTrainSearchCityList(String searchKey) {
		// Train search matches only on a CityName that contains the key.
		ArrayList<FlightBase_CityAirport> searchCitys = new ArrayList<FlightBase_CityAirport>();
		if (flightBaseCityS != null && !StringUtils2.isEmpty(searchKey)) {
			for (FlightBase_CityAirport item : flightBaseCityS.publicCityList)
				if (item != null) {
					if (item.CityName != null && item.CityName.contains(searchKey)) {
						searchCitys.add(item);
					}
				}
		}
		return searchCitys;
	}


	/**
	 * Returns a copy of the matching list entry, set to the position group. If the
	 * current city or the list is missing, it returns a synthetic failed-location row. A city that
	 * is known but not in the list gets a position row under its own name.
	 */
	private FlightBase_CityAirport getPositionCity(List<FlightBase_CityAirport> positionCitys) {
		City myPositionCity = AppUtils.currentLocation;
		// A located city whose name matches a row yields a copy of the first match. The group text
		// 我的位置 is the same as QueryCityAirportResponseBody.POSITION_CITY.
		if (myPositionCity != null && positionCitys != null) {
			for (FlightBase_CityAirport kk : positionCitys) {
				if (myPositionCity.cityName != null && myPositionCity.cityName.equals(kk.CityName)) {
					// A copy takes the position group, so the city keeps its own row in its letter group.
					FlightBase_CityAirport ff = JsonUtil.fromJson(JsonUtil.toJson(kk), FlightBase_CityAirport.class);
					ff.CityGroup = "我的位置";
					return ff;
				}
			}
		}else{
			FlightBase_CityAirport ff = new FlightBase_CityAirport();
			ff.CityGroup = "我的位置";
			ff.CityName = "定位失败";
			return ff;
		}
		// A located city without an airport keeps the position row under its own name.
		FlightBase_CityAirport ff = new FlightBase_CityAirport();
		ff.CityGroup = "我的位置";
		// Example: a current location with a null cityName matches no row and ends here, which
		// gives a 定位失败 row.
		ff.CityName = TextUtils.isEmpty(myPositionCity.cityName) ? "定位失败" : myPositionCity.cityName;
		return ff;
	}


    /**
     * 开启定位
     */
	public void startLocation() {
		// The client is built once with option 0 and then reused; each call starts a new location
		// request.
		if (mLocationClient == null) {
			mLocationClient = AppUtils.createLocationClient(MyApplication.getInstance(), this);
			mLocationClient.setLocationOption(AppUtils.createLocationOption(0));
		}
		mLocationClient.startLocation();
	}

	@Override
	public void onDestroy() {
		// The loading dialog is dismissed before super.onDestroy, and the location client is
		// released after it, with any error ignored.
		if (dialog != null)
			dialog.dismiss();

		super.onDestroy();
		try {
			if (mLocationClient != null)
				mLocationClient.onDestroy();
		} catch (Exception e) {

		}
	}


	@Override
	public void onLocationChanged(AMapLocation aMapLocation) {

		// Callbacks that arrive without a pending request are ignored, and the flag is cleared
		// first so that only one callback is handled per request.
		if(isLocation) {
			isLocation = false;
			if (aMapLocation != null) {
				City currentCity = new City();
				if (aMapLocation.getErrorCode() == 0) {
					//定位成功回调信息，设置相关消息
					//获取定位城市
					String strcity = aMapLocation.getCity();
					if (StringUtils2.isEmpty(strcity)) {
						strcity = aMapLocation.getDistrict();
					}
					if (StringUtils2.isEmpty(strcity)) {
						strcity = aMapLocation.getProvince();
					}
					//如果定位城市为空，则取取到的省份
					String area = aMapLocation.getDistrict();
					if (area == null)
						area = "";
					String detailadress = aMapLocation.getStreet();
					if (detailadress == null)
						detailadress = "";
					if (!TextUtils.isEmpty(strcity)) {
						//将定位信息保存入本地
						String poiName = aMapLocation.getAoiName();
						if (TextUtils.isEmpty(area))
							area = "";
						AppUtils.saveLocation(strcity, aMapLocation.getCityCode(), aMapLocation.getAdCode(), aMapLocation.getLongitude(), aMapLocation.getLatitude(), area, TextUtils.isEmpty(poiName) ? detailadress : poiName);
						// Flights look the city up by AMap city code in publicCityList. The lookup
						// by name is tried whenever currentCity is non-null with an empty
						// cityName.
						if (isFly) {
							//定位点
							currentCity = FlightUtils.findCityByCode(aMapLocation.getCityCode(), flightBaseCityS.publicCityList);
						}
						if (currentCity != null && TextUtils.isEmpty(currentCity.cityName)) {
							currentCity = FlightUtils.findCityByName(strcity, flightBaseCityS.publicCityList);
						}
					}
				} else {
					// 定位失败
					currentCity = AppUtils.currentLocation;
				}
				// On a location error, currentCity holds the last saved AppUtils.currentLocation,
				// so the adapter gets that instead; a null AMapLocation reaches the adapter as
				// null.
				listCityAdapter.onNotify(currentCity);
			} else {
				listCityAdapter.onNotify(null);
			}

		}
	}

	@Override
	public void onDestroyView() {
		// Drops the response, empties the search and history lists, and lets the adapter release
		// its resources. historyCityList is the same object as the response's resortCityList.
		super.onDestroyView();
		if (flightBaseCityS != null)
			flightBaseCityS = null;
		if (searchCityList != null)
			searchCityList.clear();
		if (historyCityList != null)
			historyCityList.clear();
		if (listCityAdapter != null)
			listCityAdapter.onDestory();
	}
    public NBSTraceUnit _nbs_trace;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracingInFragment(getClass().getName());
        super.onCreate(savedInstanceState);
        NBSFragmentSession.fragmentOnCreateEnd(getClass().getName());
    }

    @Override
    public void onPause() {
        NBSFragmentSession.getInstance().fragmentSessionPause(getClass().getName(),isVisible());
        super.onPause();
    }

    @Override
    public void onStart() {
        NBSFragmentSession.getInstance().fragmentSessionStarted(getClass().getName(),"com.almenex.traval.fragment.AirTravalCityCheckFragment");
        super.onStart();
        NBSFragmentSession.fragmentStartEnd(getClass().getName(),"com.almenex.traval.fragment.AirTravalCityCheckFragment");
    }
}
