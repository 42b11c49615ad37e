/*
 * Drives the cabin-selection screen for one flight leg in a flight-booking flow hosted by
 * FlyTravalListActivity. The leg mode and flight come from the arguments. The cabin-list presenter
 * is queried at startup, and its result is split by SeatClass into two lists shown under two tabs.
 * Picking a cabin through the adapter callback starts a chain: user info, then policy-rule lookup
 * or a change-rule query, ending in FlyOrderEditActivity or, for the outbound leg, the return-leg
 * list. The host activity's selectedFlight, policyRule, policyRules and searchResponse are read
 * and written here to carry the outbound choice into the return leg.
 */
package com.almenex.traval.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvevik.Common.DialogUtil;
import com.pelvevik.Common.StringUtils2;
import com.pelvevik.R;
import com.pelvevik.UI.fragment.My.LoginFragment;
import com.pelvevik.UI.fragment.My.LoginCallback;
import com.pelvevik.entity.GuestInfo;
import com.almenex.common.EventTracker;
import com.almenex.util.LogUtil;
import com.almenex.traval.activity.FlyOrderEditActivity;
import com.almenex.traval.activity.FlyTravalListActivity;
import com.almenex.traval.adapter.AirBertchCheckAdapter;
import com.almenex.traval.FlightUtils;
import com.almenex.traval.presenter.AirLoginPresenter;
import com.almenex.traval.presenter.AirCabinListParser;
import com.almenex.traval.presenter.AirChangeRulePresenter;
import com.almenex.traval.entity.CabinInfo;
import com.almenex.traval.entity.ChangeRuleSearchResponseBody;
import com.almenex.traval.entity.FlightInfo;
import com.almenex.traval.entity.PolicyRule;
import com.almenex.traval.entity.UserInfo;
import com.almenex.traval.view.DirectionListView;
import com.almenex.traval.view.FlightBenPopuWindow;
import com.almenex.traval.view.FlightRulePopuWindow;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

@NBSInstrumented
public class AirBerthCheckFragment extends BaseTravalListFragment<AirBertchCheckAdapter> 
	implements View.OnClickListener, AirBertchCheckAdapter.CheckBertchListener, AirLoginPresenter.UserInfoListener,
	AirCabinListParser.CabinListCallback, AirChangeRulePresenter.ChangeRuleListener
{
	public static final String ONE_FLY_TRAVEL = "oneFlyTravel";
	public static final String GO_FLIGHT = "goFlight";
	public static final String BACK_FLIGHT = "backFlight";
	/**
	 * Argument key for the leg mode; the flight itself is read from ONE_FLY_TRAVEL, GO_FLIGHT or
	 * BACK_FLIGHT depending on that mode.
	 */
	public static final String HOW_MARCH = "howMarch";
	
	/**
	 * Bundle keys under which gotoFlyOrderEditActivity passes the change-rule response and the
	 * matched policy rule to FlyOrderEditActivity.
	 */
	public static final String FLIGHT_RULE_517 = "flightRule_517";
	public static final String FLIGHT_RULE_XIECHENG = "flightRule_xiecheng";
	
	public NBSTraceUnit _nbs_trace;
	
	/**
	 * Leg mode from the arguments (0, 1 or 2); it selects the header layout, the adapter data call
	 * and what picking a cabin leads to.
	 */
	private int howMarch;
	
	private TextView flight_go_time_month_tv;
	private TextView flight_go_time_hour_tv;
	private TextView flight_go_airname_tv;
	private TextView flight_go_to_time_spread_tv;
	
	private TextView flight_to_time_month_tv;
	private TextView flight_to_time_hour_tv;
	private TextView flight_to_airname_tv;
	
	private TextView flight_ticket_desc_tv;
	
	private LinearLayout flight_one_way_content_ll;
	
	private TextView flight_empty_desc;
	
	private LinearLayout flight_empty_content;
	
	/**
	 * Flight being shown; onGetCanbinList replaces it with the presenter result, and onCheckBertch
	 * stores the picked cabin in its checkCabinInfo.
	 */
	private FlightInfo flightInfo;
	
	/**
	 * Tab views; the first tab shows cabinInfosY and the second cabinInfosCF, and onClick switches
	 * their styling and the list data.
	 */
	private RelativeLayout huazhutab;
	private RelativeLayout hworldtab;
	private TextView txthuazhu;
	private TextView txthworld;
	private View layouthuazhu;
	private View layouthworld;
	
	/**
	 * Stub inflated only for the return leg, to show both the outbound and return flights.
	 */
	private ViewStub air_go_back_flight_desc_ll_vs;
	private TextView flight_go_time_desc_tv;
	private TextView flight_go_air_id_desc_tv;
	private TextView flight_go_hour_and_airname_desc_tv;
	private TextView flight_to_hour_and_airname_desc_tv;
	private TextView flight_back_go_time_desc_tv;
	private TextView flight_back_go_air_id_desc_tv;
	private TextView flight_back_to_hour_and_airname_desc_tv;
	private TextView flight_back_go_hour_and_airname_desc_tv;
	
	/**
	 * Stays null until the stub is inflated, so initViewStub uses it as the inflated-once marker.
	 */
	private LinearLayout air_go_back_flight_desc_content_ll;
	
	/**
	 * Cabins split by berthClassify: SeatClass 0 goes to cabinInfosY and every other value to
	 * cabinInfosCF.
	 */
	private List<CabinInfo> cabinInfosY;
	private List<CabinInfo> cabinInfosCF;
	
	private AirLoginPresenter airLoginPresanter;
	/**
	 * Set by onGetUserInfo and forwarded to FlyOrderEditActivity only when non-null.
	 */
	private UserInfo userInfo;
	private PolicyRule policyRule;
	
	private FlightRulePopuWindow rulePopuWindow;
	private FlightBenPopuWindow benPopuWindow;
	
	/**
	 * Airport codes from the arguments, passed unchanged to both the cabin-list and change-rule
	 * queries.
	 */
	private String arriveAirprotCode;
	private String departAirpotrCode;
	
	private AirCabinListParser airQueryCanbinListParser;
	private AirChangeRulePresenter airQueryChangeRulePresanter;
	
	/**
	 * Last change-rule response, shown in the rule popup or passed to the order screen.
	 */
	private ChangeRuleSearchResponseBody ruleSearchResponseBody;
	
	/**
	 * Selected tab: 0 for the first and 1 for the second; onCheckBertch uses it to pick the event
	 * suffix.
	 */
	private int typeMode = 0;
	
	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		NBSTraceEngine.startTracingInFragment(getClass().getName());
		super.onCreate(savedInstanceState);
		// Prefix for event ids built by string concatenation, e.g. pageNumStr + "003" gives
		// "121003".
		pageNumStr = "121";
		Bundle bundle = getArguments();
		if (bundle != null) {
			arriveAirprotCode = bundle.getString("ArriveAirport");
			departAirpotrCode = bundle.getString("DepartAirport");
		}
		NBSFragmentSession.fragmentOnCreateEnd(getClass().getName());
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		if (activity != null) {
			// The host must be a FlyTravalListActivity, otherwise this cast throws
			// ClassCastException.
			this.activity = (FlyTravalListActivity) activity;
		}
	}
	
	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The cabin parser must exist before initData, which queries through it; the login and
		// change-rule presenters are only needed after a user action or a callback.
		activity.hideBottomBar();
		airQueryCanbinListParser = new AirCabinListParser(activity, activity.loadingDialog, true);
		airQueryCanbinListParser.setListener(this);
		initData();
		activity.updateTitle(howMarch, this);
		airLoginPresanter = new AirLoginPresenter(activity, activity.loadingDialog, true);
		airLoginPresanter.setListener(this);
		airQueryChangeRulePresanter = new AirChangeRulePresenter(activity, activity.loadingDialog, true);
		airQueryChangeRulePresanter.setListener(this);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		NBSFragmentSession.fragmentOnCreateViewBegin(getClass().getName(), "com.almenex.traval.fragment.AirBerthCheckFragment", container);
		// Inflated without a parent; the result is kept in the base-class field view, which
		// initView searches.
		view = inflater.inflate(R.layout.air_check_bertch_ll, null);
        EventTracker.onEvent(activity, "舱位选择页");
		initView();
		NBSFragmentSession.fragmentOnCreateViewEnd(getClass().getName(), "com.almenex.traval.fragment.AirBerthCheckFragment");
		return view;
	}
	
	/**
	 * Loading is started from initData rather than here.
	 */
	@Override
	public void queryData() {
		
	}
	
	/**
	 * Reads the leg mode and matching flight, requests the cabin list, then fills the header;
	 * views from onCreateView must already exist because setOneWayAndTripLL writes to them.
	 */
	public void initData() {
		Bundle bundle = getArguments();
		if (bundle != null) {
			// 0: one-way, 1: outbound leg, 2: return leg
			howMarch = bundle.getInt(HOW_MARCH);
			if (howMarch == 0) {
				flightInfo = (FlightInfo) bundle.getSerializable(ONE_FLY_TRAVEL);
			} else if (howMarch == 1) {
				flightInfo = (FlightInfo) bundle.getSerializable(GO_FLIGHT);
			} else if (howMarch == 2) {
				flightInfo = (FlightInfo) bundle.getSerializable(BACK_FLIGHT);
			}
		}
		// setOneWayAndTripLL still runs if building the request throws JSONException.
		try {
			airQueryCanbinListParser.queryCabinList(flightInfo, departAirpotrCode, arriveAirprotCode);
		} catch (JSONException e) {
		}
		setOneWayAndTripLL();
	}
	
	/**
	 * Modes 0 and 1 fill the single-flight header; mode 2 switches to the two-flight stub instead.
	 * Other mode values leave the header untouched.
	 */
	private void setOneWayAndTripLL() {
		if (howMarch == 0 || howMarch == 1) {
			flight_one_way_content_ll.setVisibility(View.VISIBLE);
			flight_go_time_hour_tv.setText(FlightUtils.formatTime(flightInfo.DeptDateTime));
			flight_to_time_hour_tv.setText(FlightUtils.formatTime(flightInfo.ArrvDateTime));
			flight_go_airname_tv.setText(FlightUtils.formatDay(flightInfo.DeptDateTime));
			flight_to_airname_tv.setText(FlightUtils.formatDay(flightInfo.ArrvDateTime));
			// Joins airport name, the fixed airport suffix and terminal, with a null terminal
			// becoming an empty string; e.g. name "X" and terminal "T2" give "X机场T2".
			flight_go_time_month_tv.setText(String.format("%s%s%s", flightInfo.DeptAirportName,
					"机场", flightInfo.DeptTerminalID == null ? "" : flightInfo.DeptTerminalID));
			flight_to_time_month_tv.setText(String.format("%s%s%s", flightInfo.ArrvAirportName,
					"机场", flightInfo.ArrvTerminalID == null ? "" : flightInfo.ArrvTerminalID));
			flight_ticket_desc_tv.setText(createFlightStr(flightInfo));
			flight_go_to_time_spread_tv.setText(FlightUtils.getFlightDuration(flightInfo.DeptDateTime, flightInfo.ArrvDateTime));
		} else if (howMarch == 2) {
			initViewStub();
		}
	}
	
	/**
	 * Looks up views in the inflated layout; listView is a base-class field, and both tab clicks
	 * route to onClick.
	 */
	private void initView() {
		flight_go_time_month_tv = (TextView) view.findViewById(R.id.flight_go_time_month_tv);
		flight_go_time_hour_tv = (TextView) view.findViewById(R.id.flight_go_time_hour_tv);
		flight_go_airname_tv = (TextView) view.findViewById(R.id.flight_go_airname_tv);
		flight_go_to_time_spread_tv = (TextView) view.findViewById(R.id.flight_go_to_time_spread_tv);
		flight_to_time_month_tv = (TextView) view.findViewById(R.id.flight_to_time_month_tv);
		flight_to_time_hour_tv = (TextView) view.findViewById(R.id.flight_to_time_hour_tv);
		flight_to_airname_tv = (TextView) view.findViewById(R.id.flight_to_airname_tv);
		flight_ticket_desc_tv = (TextView) view.findViewById(R.id.flight_ticket_desc_tv);
		flight_one_way_content_ll = (LinearLayout) view.findViewById(R.id.flight_one_way_content_ll);
		listView = (DirectionListView) view.findViewById(R.id.listView);
		huazhutab = (RelativeLayout) view.findViewById(R.id.internaltab);
		hworldtab = (RelativeLayout) view.findViewById(R.id.internationaltab);
		
		txthuazhu = (TextView) view.findViewById(R.id.tv_internal);
		txthworld = (TextView) view.findViewById(R.id.tv_international);
		air_go_back_flight_desc_ll_vs = (ViewStub) view.findViewById(R.id.air_go_back_flight_desc_ll_vs);
		
		layouthuazhu = view.findViewById(R.id.layoutInternal);
		layouthworld = view.findViewById(R.id.layoutInternational);
		
		flight_empty_content = (LinearLayout) view.findViewById(R.id.flight_empty_content);
		flight_empty_desc = (TextView) view.findViewById(R.id.flight_empty_desc);
		
		listView.setOnItemClickListener(this);
		huazhutab.setOnClickListener(this);
		hworldtab.setOnClickListener(this);
	}
	
	@Override
	public void bindAdapter() {
		listAdapter = new AirBertchCheckAdapter(activity);
		listAdapter.setOnCheckBertchListener(this);
		listView.setAdapter(listAdapter);
		if (howMarch == 1 || howMarch == 0) {
			if (flightInfo != null && cabinInfosY != null && cabinInfosY.size() > 0) {
				showListView();
				listAdapter.setData(cabinInfosY, flightInfo.DataSource);
			} else {
				showEmptyView(null);
			}
		} else if (howMarch == 2) {
			listAdapter.setData(cabinInfosY, flightInfo.DataSource, activity.selectedFlight);
		}
	}
	
	/**
	 * A ViewStub can be inflated only once; a second inflate throws IllegalStateException. The
	 * null check on the container prevents that, while the texts are refilled on every call.
	 */
	private void initViewStub() {
		if (air_go_back_flight_desc_content_ll == null) {
			air_go_back_flight_desc_ll_vs.inflate();
			flight_go_time_desc_tv = (TextView) view.findViewById(R.id.flight_go_time_desc_tv);
			flight_go_air_id_desc_tv = (TextView) view.findViewById(R.id.flight_go_air_id_desc_tv);
			flight_go_hour_and_airname_desc_tv = (TextView) view.findViewById(R.id.flight_go_hour_and_airname_desc_tv);
			flight_to_hour_and_airname_desc_tv = (TextView) view.findViewById(R.id.flight_to_hour_and_airname_desc_tv);
			flight_back_go_time_desc_tv = (TextView) view.findViewById(R.id.flight_back_go_time_desc_tv);
			flight_back_go_air_id_desc_tv = (TextView) view.findViewById(R.id.flight_back_go_air_id_desc_tv);
			flight_back_to_hour_and_airname_desc_tv = (TextView) view.findViewById(R.id.flight_back_to_hour_and_airname_desc_tv);
			flight_back_go_hour_and_airname_desc_tv = (TextView) view.findViewById(R.id.flight_back_go_hour_and_airname_desc_tv);
			air_go_back_flight_desc_content_ll = (LinearLayout) view.findViewById(R.id.air_go_back_flight_desc_content_ll);
		}
		// The outbound row comes from the host's selectedFlight, which must be set by the earlier
		// outbound selection; the return row below comes from flightInfo.
		flight_go_time_desc_tv.setText(activity.formatDate(FlightUtils.parseDate(activity.selectedFlight.DeptDateTime, (SimpleDateFormat) null)));
		flight_go_air_id_desc_tv.setText("|  " + activity.selectedFlight.CarrierName + activity.selectedFlight.FlightNumber);
		flight_go_hour_and_airname_desc_tv.setText(String.format("%s %s",
				activity.selectedFlight.DeptAirportName, activity.selectedFlight.DeptTerminalID));
		flight_to_hour_and_airname_desc_tv.setText(activity.selectedFlight.ArrvAirportName
				+ " " + activity.selectedFlight.ArrvTerminalID);
		
		flight_back_go_time_desc_tv.setText(activity.formatDate(FlightUtils.parseDate(flightInfo.DeptDateTime, (SimpleDateFormat) null)));
		flight_back_go_air_id_desc_tv.setText("|  " + flightInfo.CarrierName + flightInfo.FlightNumber);
		flight_back_go_hour_and_airname_desc_tv.setText(flightInfo.DeptAirportName
				+ " " + flightInfo.DeptTerminalID);
		flight_back_to_hour_and_airname_desc_tv.setText(flightInfo.ArrvAirportName + " "
				+ flightInfo.ArrvTerminalID);
	}

	@Override
	public void clearView() {
		LogUtil.d("tag", "fdfff");
	}

	@Override
	public void clearData() {
		LogUtil.d("tag", "fdfff");
	}
	
	/**
	 * Builds the flight line; e.g. carrier "CA", number "1234", craft name "A320" and an empty
	 * meal give "CA1234 | A320 | 无餐食". An empty craft name drops its segment, giving "CA1234 |
	 * 无餐食".
	 */
	private String createFlightStr(FlightInfo flightInfo) {
		StringBuffer flightStr = new StringBuffer();
		String aitpotrTypeCode = FlightUtils.getCraftTypeName(flightInfo.CraftType);
		flightStr.append(flightInfo.CarrierName);
		flightStr.append(flightInfo.FlightNumber);
		if (!StringUtils2.isEmpty(aitpotrTypeCode)) {
			flightStr.append(" | ");
			flightStr.append(aitpotrTypeCode);
		}
		flightStr.append(" | ");
		flightStr.append( StringUtils2.isEmpty(flightInfo.MealDesc) ? "无餐食" : flightInfo.MealDesc);
		return flightStr.toString();
	}
	
	/**
	 * Replaces both lists only when the flight has cabins; a null or empty CabinInfoList keeps the
	 * previous lists, which are null on first load. E.g. SeatClass values 0, 1, 2 put one cabin in
	 * cabinInfosY and two in cabinInfosCF.
	 */
	private void berthClassify(FlightInfo flightInfo) {
		if (flightInfo != null) {
			if (flightInfo.CabinInfoList != null && flightInfo.CabinInfoList.size() > 0) {
				cabinInfosY = new ArrayList<CabinInfo>();
				cabinInfosCF = new ArrayList<CabinInfo>();
				for (CabinInfo cabinInfo : flightInfo.CabinInfoList) {
					if (cabinInfo.SeatClass == 0) {
						cabinInfosY.add(cabinInfo);
					} else {
						cabinInfosCF.add(cabinInfo);
					}
				}
			}
		}
	}
	
	
	@Override
	public void onCheckBertch(CabinInfo cabinInfo, int flag) {
		if (flag == 1) {
            EventTracker.onEvent(activity, pageNumStr + (typeMode == 1 ? "004" : "003"));
            flightInfo.checkCabinInfo = cabinInfo;
			// The cabin is stored on flightInfo before continuing, because userBerthGetRlue and
			// the order screen read checkCabinInfo.
			showLoginFragment();
		} else if (flag == 2) {
            EventTracker.onEvent(activity, pageNumStr + "001");
            flightInfo.checkCabinInfo = cabinInfo;
			// Flag 1 makes onGetChangeRule show the popup instead of opening the order screen.
			queryRule(1);
		} else if (flag == 3) {
            EventTracker.onEvent(activity, pageNumStr + "002");
			showBenPopuWindow();
		}
	}
	
	@Override
	public void OnTagClick(String btn) {
	    if(!DialogUtil.isContextAlive(activity)) return;
	    if(TextUtils.isEmpty(btn)) return;
	    try{
        	String code = "";
        	String detailStr = "";
        	if("30分钟快速出票".equals(btn))
        	{
        	    detailStr = "快速出票，出行更高效";
        		code = "006";
        	}
        	else if("10元酒店抵用券".equals(btn))
        	{
        	    detailStr = "可在华住会中预订酒店时抵扣房费金额";
        		code = "005";
        	}
        	else if("全额行程单".equals(btn))
        	{  
        		detailStr = "行程单金额=机票价格（含机建燃油费）";
        		code = "007";
        	}
        	else if("行程单+差额发票".equals(btn))
        	{
        		detailStr = "行程单金额+普通增值发票金额=机票价格（含机建燃油费）";
        		code = "008";
        	}
        	else if("全额发票".equals(btn))
        	{
        		detailStr = "普通增值发票金额=机票价格（含机建燃油费）";
        		code = "009";
        	}
        	
        	if(!TextUtils.isEmpty(code)) EventTracker.onEvent(activity, pageNumStr + code);
        	if(TextUtils.isEmpty(detailStr)) return;
        	FlyTravalDialogfragment inviteFragment = FlyTravalDialogfragment.newInstance(btn, detailStr, false, 15);
        	FragmentManager fragmntManager = activity.getSupportFragmentManager();
        	if (fragmntManager != null) {
    	        FragmentTransaction fragmentTransaction = fragmntManager.beginTransaction();
    	        if (fragmentTransaction != null) {
    	        	// commitAllowingStateLoss lets the dialog be added even after the activity has
    	        	// saved its state, where commit would throw.
    	        	fragmentTransaction.add(inviteFragment, FlyTravalDialogfragment.class.getSimpleName()).commitAllowingStateLoss();;
    	        }
    	    }
	    }catch(Exception e){}
	}

	@Override
	public void onClick(View v) {
	    NBSActionInstrumentation.onClickEventEnter(v,this);
		if (v.getId() == R.id.internaltab) {
		    typeMode = 0;
			showAlmeNexTab();
			if (flightInfo != null && cabinInfosY != null && cabinInfosY.size() > 0) {
				showListView();
				listAdapter.setData(cabinInfosY, flightInfo.DataSource);
			} else {
				showEmptyView(null);
			}
		} else if (v.getId() == R.id.internationaltab) {
            typeMode = 1;
			showHWorldTab();
			if (flightInfo != null && cabinInfosCF != null && cabinInfosCF.size() > 0) {
				showListView();
				listAdapter.setData(cabinInfosCF, flightInfo.DataSource);
			} else {
				showEmptyView(null);
			}
		}
		NBSActionInstrumentation.onClickEventExit();
	}
	
	private void showListView() {
		listView.setVisibility(View.VISIBLE);
		flight_empty_content.setVisibility(View.GONE);
	}
	
	/**
	 * Any non-empty errorMsg selects the resource error string, and null or empty selects the
	 * fixed sold-out text; the message text itself is not shown.
	 */
	private void showEmptyView(String errorMsg) {
		listView.setVisibility(View.GONE);
		flight_empty_content.setVisibility(View.VISIBLE);
		if (!StringUtils2.isEmpty(errorMsg)) {
			flight_empty_desc.setText(getString(R.string.MSG_ERRORMESSAGE_003));
		} else {
			flight_empty_desc.setText("抱歉！该舱位已售完，试试其他舱位吧！");
		}
	}
	
	/**
	 * The selected tab gets 16sp purple text and its indicator shown, and the other gets 14sp grey
	 * with its indicator hidden.
	 */
	private void showAlmeNexTab() {
		txthuazhu.setTextSize(16);
		txthuazhu.setTextColor(getResources().getColor(R.color.color_common_purple));
		layouthuazhu.setVisibility(View.VISIBLE);
		
		txthworld.setTextSize(14);
		txthworld.setTextColor(getResources().getColor(R.color.color_666666));
		layouthworld.setVisibility(View.GONE);
	}
	
	private void showHWorldTab() {
		txthuazhu.setTextSize(14);
		txthuazhu.setTextColor(getResources().getColor(R.color.color_666666));
		layouthuazhu.setVisibility(View.GONE);
		
		txthworld.setTextSize(16);
		txthworld.setTextColor(getResources().getColor(R.color.color_common_purple));
		layouthworld.setVisibility(View.VISIBLE);
	}
	
	/**
	 * For modes 0 and 1, an existing GuestInfo instance goes straight to the user-info request.
	 * Otherwise a login dialog is shown, and only a successful login continues; failure does
	 * nothing. Mode 2 instead resolves the policy rule locally and opens the order screen with
	 * both legs under request code 3.
	 */
	private void showLoginFragment() {
		if (howMarch != 2) {
			if (GuestInfo.GetInstance() != null) {
				getUserInfoUserInterface();
			} else {
				if (getFragmentManager() != null) {
                    LoginFragment.newInstanceWithCallback(2,new LoginCallback() {
					        @Override
					        public void onLoginFailed(int flag) {}
					        @Override
					        public void onLoginSuccess(int flag) {
						        getUserInfoUserInterface();
					        }
				    }, null, null,
							true, pageNumStr)
				    .show(getFragmentManager(), null);
				}
			}
		} else {
			policyRule = userBerthGetRlue();
			Intent intent = new Intent(activity, FlyOrderEditActivity.class);
			Bundle bundle = new Bundle();
			// Both legs and both policy rules go to the order screen; the outbound values were
			// stored on the host by onGetUserInfo in mode 1.
			bundle.putSerializable("tripFlightInfo", activity.selectedFlight);
			bundle.putSerializable("backFlightInfo", flightInfo);
			
			bundle.putSerializable("triPolicyRuleInfo", activity.policyRule);
			bundle.putSerializable("backPolicyRuleInfo", policyRule);
			
			bundle.putSerializable("backPolicyRuleInfo", policyRule);
			if (userInfo != null) {
				bundle.putSerializable("fly_userInfo", userInfo);
			}
			bundle.putInt(HOW_MARCH, howMarch);
			intent.putExtra("prePageNumStr", pageNumStr);
			intent.putExtra("oneBundleContent", bundle);
			if (activity != null) {
				startActivityForResult(intent, 3);
				activity.overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
			}
		}
	}
	
	/**
	 * Opens the order screen for a single flight with request code 2; onActivityResult refreshes
	 * the host only for that code.
	 */
	private void gotoFlyOrderEditActivity() {
		if (activity == null) return;
		Intent intent = new Intent(activity, FlyOrderEditActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("oneFlightInfo", flightInfo);
		bundle.putSerializable(FLIGHT_RULE_517, ruleSearchResponseBody);
		bundle.putSerializable(FLIGHT_RULE_XIECHENG, policyRule);
		if (userInfo != null) {
			bundle.putSerializable("fly_userInfo", userInfo);
		}
		intent.putExtra("oneBundleContent", bundle);
		if (activity != null) {
			startActivityForResult(intent, 2);
			activity.overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
	    NBSActionInstrumentation.onItemClickEnter(view,position,this);
	    NBSActionInstrumentation.onItemClickExit();
	}

	/**
	 * The user-info request reports through onGetUserInfo; if building it throws, the exception is
	 * ignored and no callback follows.
	 */
	private void getUserInfoUserInterface() {
        try {
            airLoginPresanter.requestUserInfo();
        } catch (UnsupportedEncodingException | JSONException ignored) {
        }
	}

	@Override
	public void onGetUserInfo(UserInfo userInfo, String message, int flag) {
		if (flightInfo == null) return;
		this.userInfo = userInfo;
		if (flightInfo.DataSource == 1 || howMarch == 1) {
			policyRule = userBerthGetRlue();
			if (howMarch == 0) {
				gotoFlyOrderEditActivity();
			} else if (howMarch == 1) {
				activity.policyRule = policyRule;
				activity.selectedFlight = flightInfo;
				if (activity.searchResponse.FlightListGroupList != null
						&& activity.searchResponse.FlightListGroupList.size() == 2) {
					// Group index 1 is the second flight group in the search response; it becomes
					// the host's main group for the next list.
					activity.mainGroup = activity.searchResponse.FlightListGroupList.get(1);
					activity.sortFilters = null;
					activity.listFragment = new FlyTravalListFragment(activity.searchResponse.FlightListGroupList.get(1),
							true, activity.searchResponse.FlightListGroupList.get(1).OrigDestSeqID);
					activity.attachFragment(activity.listFragment, "fragment_back_name");
				}
			}
		} else {
			queryRule(0);
		}
	}
	
	@Override
	public void onGetUserInfo(UserInfo userInfo, String errorMessage) {
		if (flightInfo == null) return;
		this.userInfo = userInfo;
		if (flightInfo.DataSource == 1 || howMarch == 1) {
			policyRule = userBerthGetRlue();
			if (howMarch == 0) {
				gotoFlyOrderEditActivity();
			} else if (howMarch == 1) {
				activity.policyRule = policyRule;
				activity.selectedFlight = flightInfo;
				if (activity.searchResponse.FlightListGroupList != null 
						&& activity.searchResponse.FlightListGroupList.size() == 2) {
					activity.mainGroup = activity.searchResponse.FlightListGroupList.get(1);
					activity.sortFilters = null;
					activity.listFragment = new FlyTravalListFragment(activity.searchResponse.FlightListGroupList.get(1),
							true, activity.searchResponse.FlightListGroupList.get(1).OrigDestSeqID);
					activity.attachFragment(activity.listFragment, "fragment_back_name");
				}
			}
		} else {
			queryRule(0);
		}
	}
	
	/**
	 * The flag is handed to the presenter; onGetChangeRule treats 1 as showing the rule popup and
	 * any other value as going on to the order screen.
	 */
	private void queryRule(int flag) {
		try {
			airQueryChangeRulePresanter.queryChangeRule(flightInfo, flag,
					departAirpotrCode, arriveAirprotCode);
		} catch (UnsupportedEncodingException e) {
            e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void onGetChangeRule(ChangeRuleSearchResponseBody body, String errorMsg, int flag) {
		// Stored even when null or when errorMsg is set, and then used by the popup or the order
		// screen.
		this.ruleSearchResponseBody = body;
		if (flag == 1) {
			show517RulePopuWindow();
		} else {
			gotoFlyOrderEditActivity();
		}
	}
	
	/**
	 * Returns the first rule, in the host's policyRules order, whose Index matches any index of
	 * the picked cabin and whose category is "Adult". E.g. cabin indices [2, 5] and rules [2
	 * Child, 5 Adult] return the rule with Index 5. Returns null if any input is missing or
	 * nothing matches; flightInfo must be non-null.
	 */
	private PolicyRule userBerthGetRlue() {
		if (flightInfo.checkCabinInfo != null 
				&& flightInfo.checkCabinInfo.PolicyRuleIndexList != null
				&& activity != null && activity.policyRules != null
				&& activity.policyRules.size() > 0) {
			for (PolicyRule policyRule : activity.policyRules) {
				for (Integer integer : flightInfo.checkCabinInfo.PolicyRuleIndexList) {
					if (policyRule.Index == integer && "Adult".equals(policyRule.TravelerCategory)) {
						return policyRule;
					}
				}
			}
		}
		return null;
	}

    @Override
    public void onResume() {
        NBSFragmentSession.fragmentSessionResumeBegin(getClass().getName(), "com.almenex.traval.fragment.AirBerthCheckFragment");
        super.onResume();
	    // Hides the host's outbound description each time this screen returns to the foreground.
	    activity.hideGoDesc();
        NBSFragmentSession.fragmentSessionResumeEnd(getClass().getName(), "com.almenex.traval.fragment.AirBerthCheckFragment");
    }
	
	@Override
	public void onGetCanbinList(FlightInfo result, String errorMessage, int flag) {
		if (isAdded() && errorMessage != null) {
			if (errorMessage.equals("connection timed out") || errorMessage.equals("socket time out")) {
				showEmptyView(errorMessage);
			}
		}
		String lowestPriceCabinClass = null;
		int seatClass = 0;
		if (flightInfo != null && flightInfo.LowestPriceCabin != null
				&& !TextUtils.isEmpty(flightInfo.LowestPriceCabin.CabinClass)) {
			lowestPriceCabinClass = flightInfo.LowestPriceCabin.CabinClass;
		}
		if (flightInfo != null && flightInfo.LowestPriceCabin != null) {
			seatClass = flightInfo.LowestPriceCabin.SeatClass;
		}
		// A null result keeps the current flight, lists and adapter untouched.
		if (result != null) {
			flightInfo = result;
			berthClassify(result);
			bindAdapter();
		}
		
		// lowest price cabin is not economy: open the second tab
		if (seatClass == 1 || seatClass == 2) {
			// Seat class 1 or 2 opens the second tab through a simulated click, which runs onClick
			// and fills the list with cabinInfosCF.
			hworldtab.performClick();
		}
	}
	
	/**
	 * Resolves the locally matched policy rule and shows it in a rule popup anchored to the
	 * departure-airport text.
	 */
	private void showRulePoupWindow() {
		if (activity == null) return;
		policyRule = userBerthGetRlue();
		rulePopuWindow = new FlightRulePopuWindow(activity);
		rulePopuWindow.init(policyRule, null);
		rulePopuWindow.show(flight_go_time_month_tv);
	}
	
	/**
	 * Shows the change-rule response from the latest query instead of a policy rule, anchored to
	 * the same view.
	 */
	private void show517RulePopuWindow() {
		if (activity == null) return;
		rulePopuWindow = new FlightRulePopuWindow(activity);
		rulePopuWindow.init(null, ruleSearchResponseBody);
		rulePopuWindow.show(flight_go_time_month_tv);
	}
	
	private void showBenPopuWindow() {
		if (activity == null) return;
		benPopuWindow = new FlightBenPopuWindow(activity);
		benPopuWindow.init();
		benPopuWindow.show(flight_go_time_month_tv);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK) {
			if (requestCode == 2) {
				if (activity != null) {
					activity.refreshData();
				}
			}
		}
	}

    @Override
    public void onPause() {
        // Reports the pause to the NBS session together with whether the fragment is currently
        // visible.
        NBSFragmentSession.getInstance().fragmentSessionPause(getClass().getName(), isVisible());
        super.onPause();
    }

    @Override
    public void onStart() {
        NBSFragmentSession.getInstance().fragmentSessionStarted(getClass().getName(), "com.almenex.traval.fragment.AirBerthCheckFragment");
        super.onStart();
        NBSFragmentSession.fragmentStartEnd(getClass().getName(), "com.almenex.traval.fragment.AirBerthCheckFragment");
    }
}
