/*
 * Header view for picking a flight search, either by departure and arrival city or by flight
 * number (searchMode 1), plus a departure date, that reruns the search whenever an input changes.
 * Clicks open a city or date fragment through mFragmentManager. Their callbacks update the shared
 * fields goFlightBase_CityAirport, toFlightBase_CityAirport and goDate, update the matching label,
 * and then call queryFlight, as does closing the soft keyboard. queryFlight checks that the
 * visible labels are filled, builds a FlyQueryData and hands it to the lazily created
 * FlightQueryPresenter. The outcome is reported through FlightSearchListener, so the listener and
 * the fragment manager must be set before the user interacts.
 */
package com.almenex.htrip.addtrip.view;

import android.app.Dialog;
import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvevik.Common.AppUtils;
import com.pelvevik.Common.StringUtils;
import com.pelvevik.Common.StringUtils2;
import com.pelvevik.Common.ToastUtil;
import com.pelvevik.R;
import com.pelvevik.hotel.fragment.SelectRoomDateFragment;
import com.almenex.common.EventTracker;
import com.almenex.common.SoftKeyboardHelper;
import com.almenex.util.LogUtil;
import com.almenex.traval.FlightUtils;
import com.almenex.traval.presenter.FlightQueryPresenter;
import com.almenex.traval.entity.FlightBase_CityAirport;
import com.almenex.traval.entity.FlightListGroup;
import com.almenex.traval.entity.FlightSearchResponseBody;
import com.almenex.traval.entity.FlyQueryData;
import com.almenex.traval.fragment.AirTravalCityCheckFragment;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

import java.util.Date;
import java.util.List;

import org.json.JSONException;

/**
 * 新增行程_机票筛选条件
 */
public class CVAddFlightFliter extends LinearLayout{
	private static final String TAG = CVAddFlightFliter.class.getSimpleName();

	private Context mContext;

	private TextView selectStartCityTv;//出发地
	private TextView selectArriveCityTv;//目的地
	private TextView selectTimeTv;//出发时间
	private EditText flightNoEt;//航班号
	private View cityInfosView;//出发-目的

	/**
	 * Only 1 is treated as flight-number mode. 0 and any other value use the city layout and city
	 * query, but only 0 gets the filled-fields check in queryFlight.
	 */
	private int searchMode = 0;
	/**
	 * Prefix for the tracking event ids sent on clicks. With the default empty string, the
	 * departure-city click sends just "001".
	 */
	private String pageNumStr = "";

	private FragmentManager mFragmentManager;
	/**
	 * Created on the first valid query and reused afterwards; its callback is replaced on every
	 * query.
	 */
	private FlightQueryPresenter queryFlightPresanter;

	/**
	 * Seeded with defaults in initData so a query has airports even before the user picks any.
	 */
	FlightBase_CityAirport goFlightBase_CityAirport;//默认的去程出发站
	FlightBase_CityAirport toFlightBase_CityAirport;//默认的去程到达站
	Date goDate;//默认的去程出发日期
	/**
	 * Rebuilt from scratch by each call to createOneQueryFlight, so no fields from a previous mode
	 * carry over.
	 */
	FlyQueryData goFlyQueryData;//去程的查询参数
	private Dialog dialog;

	/**
	 * May be null, in which case search outcomes are shown only as toasts or dropped silently.
	 */
	private FlightSearchListener listener;

	public interface FlightSearchListener{
		public void onSearchNoResult(int searchMode);
		public void onSearchResult(List<FlightListGroup> list, int searchMode);
	}

	public void setListener(FlightSearchListener listener) {
		this.listener = listener;
	}

	public void setmFragmentManager(FragmentManager mFragmentManager) {
		this.mFragmentManager = mFragmentManager;
	}

	public void setDialog(Dialog dialog) {
		this.dialog = dialog;
	}

	public CVAddFlightFliter(Context context) {
		super(context);
		init(context);
	}

	/**
	 * Stores the fragment manager and dialog before init runs, so they are available to later
	 * queries and pickers.
	 */
	public CVAddFlightFliter(Context context, FragmentManager mFragmentManager, Dialog dialog) {
		super(context);
		this.mFragmentManager = mFragmentManager;
		this.dialog = dialog;
		init(context);
	}

	public CVAddFlightFliter(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public CVAddFlightFliter(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context);
	}

	/**
	 * The layout must be inflated into this view first, because initView looks up its children by
	 * id.
	 */
	private void init(Context context){
		this.mContext = context;
		LayoutInflater.from(context).inflate(R.layout.act_htrip_add_flight_header, this);
		initView();
		initData();
	}

	private void initView(){
		flightNoEt = (EditText) findViewById(R.id.act_htrip_start_search_flight_no_et_id);
		selectStartCityTv = (TextView) findViewById(R.id.act_htrip_start_city_tv_id);
		selectArriveCityTv = (TextView) findViewById(R.id.act_htrip_arrive_city_tv_id);
		selectTimeTv = (TextView) findViewById(R.id.act_htrip_start_time_tv_id);
		cityInfosView = findViewById(R.id.act_htrip_cities_info_view_id);


		// Closing the keyboard, for example after typing a flight number, triggers a search;
		// queryFlight itself returns early if required text is missing.
		SoftKeyboardHelper helper = new SoftKeyboardHelper(this);
		helper.setSoftKeyboardListener(new SoftKeyboardHelper.SoftKeyboardListener() {
			@Override
			public void onSoftKeyboardOpened(int keyboardSize) {
				LogUtil.debug(TAG, "软键盘打开");
			}

			@Override
			public void onSoftKeyboardClosed() {
				LogUtil.debug(TAG, "软键盘关闭");
				queryFlight();
			}
		});

		selectStartCityTv.setOnClickListener(onClickListener);
		selectArriveCityTv.setOnClickListener(onClickListener);
		selectTimeTv.setOnClickListener(onClickListener);

		// Returning false leaves the editor action unconsumed, so the default IME handling still
		// runs.
		flightNoEt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				return false;
			}
		});
	}

	private void initData(){
		goFlightBase_CityAirport=FlightBase_CityAirport.buildGoDefaultFlightCityAirport();
		toFlightBase_CityAirport=FlightBase_CityAirport.buildToDefaultFlightCityAirport();
		goDate=new Date();
	}

	/**设置查询方式**/
	public void setSearchMode(int searchMode){
		// Only toggles which inputs are visible; it does not clear the other mode's inputs or
		// rerun the search.
		this.searchMode = searchMode;
		if(searchMode == 1){//航班号
			flightNoEt.setVisibility(VISIBLE);
			cityInfosView.setVisibility(GONE);
		}else{
			flightNoEt.setVisibility(GONE);
			cityInfosView.setVisibility(VISIBLE);
		}
	}

	/**
	 * Always copies goDate. In flight-number mode only the trimmed flight number is added;
	 * otherwise only the two airports are added.
	 */
	private FlyQueryData createOneQueryFlight(){
		goFlyQueryData=new FlyQueryData();
		goFlyQueryData.goDate=goDate;
		if(searchMode == 1){//航班号查询
			goFlyQueryData.FlightNo= flightNoEt.getText().toString().trim();
		}else{//城市查询
			goFlyQueryData.toFlightBase_CityAitrport=toFlightBase_CityAirport;
			goFlyQueryData.goFlightBase_CityAirport=goFlightBase_CityAirport;
		}
		return goFlyQueryData;
	}

	/**查询航班**/
	private void queryFlight(){
		// The check reads the label text rather than the stored airports, so a label left empty
		// blocks the query even though default airports exist.
		if(searchMode == 0){//出发地目的地
			if(StringUtils.isEmpty(selectStartCityTv.getText())
					||StringUtils.isEmpty(selectArriveCityTv.getText())
					||StringUtils.isEmpty(selectTimeTv.getText())){
				return;
			}
		}else if(searchMode == 1){//航班号
			if(StringUtils.isEmpty(flightNoEt.getText().toString().trim())
					||StringUtils.isEmpty(selectTimeTv.getText())){
				return;
			}
		}

		createOneQueryFlight();
		if(null == queryFlightPresanter){
			queryFlightPresanter=new FlightQueryPresenter(mContext,dialog,true);
		}
		// The callback captures searchMode when it runs, so switching modes while a request is in
		// flight reports the new mode.
		queryFlightPresanter.setCallback(new FlightQueryPresenter.FlightQueryCallback() {
			@Override
			public void onSearchResult(FlightSearchResponseBody body, String errorMessage, int requstFrom) {
				// An error message always ends in onSearchNoResult. A message containing the
				// timeout text is replaced by a generic busy toast.
				if(!StringUtils2.isEmpty(errorMessage)){
					if(errorMessage.contains("connection timed out")){
						ToastUtil.show(mContext, "系统繁忙，请稍候在试！");
					}else{
						ToastUtil.show(mContext, errorMessage);
					}
					if(listener != null){
						listener.onSearchNoResult(searchMode);
					}
					return;
				}
				// A null body, null list or empty list all count as no result.
				if(listener != null
						&& null != body
						&& body.FlightListGroupList != null
						&& body.FlightListGroupList.size()>0){
					listener.onSearchResult(body.FlightListGroupList, searchMode);
				}else{
					if(listener != null){
						listener.onSearchNoResult(searchMode);
					}
				}
			}
		});
			try {
				// A JSONException here is only printed, and the listener is not notified.
				queryFlightPresanter.queryFlights(goFlyQueryData, 2, false);
			} catch (JSONException e) {
				e.printStackTrace();
			}
	}

	OnClickListener onClickListener=new OnClickListener() {

		@Override
		public void onClick(View v) {
			NBSActionInstrumentation.onClickEventEnter(v, this);
			switch (v.getId()){
				case R.id.act_htrip_start_city_tv_id://出发地
					// The id is the page prefix plus a fixed suffix, for example a prefix "P1"
					// gives "P1001".
					EventTracker.trackEvent(mContext, pageNumStr+"001");
					gotoCheckCityFragment(1);
					break;
				case R.id.act_htrip_arrive_city_tv_id://目的地
					EventTracker.trackEvent(mContext, pageNumStr+"002");
					gotoCheckCityFragment(2);
					break;
				case R.id.act_htrip_start_time_tv_id://出发日期
					EventTracker.trackEvent(mContext, pageNumStr+"003");
					gotoCheckDataFragment();
					break;
			}
			NBSActionInstrumentation.onClickEventExit();
		}
	};

	/**
	 * A type of 1 opens the departure picker and 2 the arrival picker. In the callback, any other
	 * requestType changes nothing but still reruns the search.
	 */
	private void gotoCheckCityFragment(final int type){
		AirTravalCityCheckFragment airTravalCityCheckFragment = AirTravalCityCheckFragment.GetInstance(new AirTravalCityCheckFragment.OnCitySelectedListener(){
			@Override
			public void onCitySelected(FlightBase_CityAirport flightBase_cityAirport,int requestType)  {
				if(requestType == 1){
					goFlightBase_CityAirport = flightBase_cityAirport;
					selectStartCityTv.setText(goFlightBase_CityAirport.CityName);
				}else if(requestType == 2){
					toFlightBase_CityAirport = flightBase_cityAirport;
					selectArriveCityTv.setText(toFlightBase_CityAirport.CityName);
				}
				queryFlight();
			}
		}, type, pageNumStr,true);

		// Without a fragment manager the picker is built but never shown. commitAllowingStateLoss
		// lets the commit run even after state has been saved.
		if(mFragmentManager != null){
			FragmentTransaction transaction = mFragmentManager.beginTransaction();
			transaction.add(airTravalCityCheckFragment, null);
			transaction.commitAllowingStateLoss();
		}

	}

	/**出发时间*/
	private void gotoCheckDataFragment(){
		// Ignores rapid repeated taps so that only one date picker is added.
		if(AppUtils.isFastDoubleClick()){
			return;
		}

		// A single date and a range both use only the first date as the departure date. Cancel
		// keeps the current date and does not search.
		SelectRoomDateFragment.DateSelectCallback dateSelectCallback = new SelectRoomDateFragment.DateSelectCallback() {
			@Override public void onDateRangeSelected(Date inDate, Date outDate) {
				onChangeDate(inDate);
			}

			@Override public void onDateSelected(Date inDate) {
				onChangeDate(inDate);
			}

			@Override
			public void onCancel() {

			}
		};

		// The current goDate is passed as both ends of the initial selection.
		SelectRoomDateFragment selectDateRangeDialog=SelectRoomDateFragment.newInstance(dateSelectCallback,
				goDate, goDate,true,false,pageNumStr,false);
		if(mFragmentManager != null){
			FragmentTransaction transaction = mFragmentManager.beginTransaction();
			transaction.add(selectDateRangeDialog, null);
			transaction.commitAllowingStateLoss();
		}

	}

	/**
	 * A null date keeps the previous date and label but still reruns the search.
	 */
	public void onChangeDate(Date goDate) {
		if(goDate!=null){
			this.goDate=goDate;
			selectTimeTv.setText(AppUtils.dateFormat.format(this.goDate)+"("+ FlightUtils.formatWeek(this.goDate)+")");
		}
		queryFlight();
	}

	/**
	 * Must be called before clicks for the tracking ids and pickers to receive the page prefix.
	 */
	public void setPageNum(String PageNum){
		pageNumStr = PageNum;
	}
}
