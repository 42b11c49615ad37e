/*
 * Shows the hotel page of a trip screen as three tabs: a personal tab with saved and recent-stay
 * hotel lists plus a paged list of nearby recommended hotels, a browse-history tab read from local
 * storage, and a promotion tab rendered in a WebView. onCreateView inflates the layout once, wires
 * the listeners and calls initData. initData resets the paging and tab state, then either requests
 * the saved and recent hotels (when logged in) or goes straight to the recommendation query; the
 * saved-hotel response then triggers the recommendation query. Responses arrive in
 * onResponseSuccess, keyed by the command id constants. These handlers inflate ViewStubs on first
 * use, bind new adapters and resize each ListView to fit its rows inside the scroll view. Item
 * taps and intercepted WebView URLs open hotel detail screens, and a result with request code 10
 * reloads everything through initData.
 */
package com.almenex.hotel;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.pelvevik.Common.BaseFragment;
import com.pelvevik.Common.BrowseHistoryUtils;
import com.pelvevik.Common.CommonUtil;
import com.pelvevik.Common.CommonUtil2;
import com.pelvevik.Common.DialogUtils;
import com.pelvevik.Common.SharedPrefs;
import com.pelvevik.R;
import com.pelvevik.UI.PromotionSalesHotelListActivity;
import com.pelvevik.biz.HttpUtils;
import com.pelvevik.biz.RequestInfo;
import com.pelvevik.biz.ResponsePaser.ResponseResult;
import com.pelvevik.biz.response.HotelListResponse;
import com.pelvevik.entity.AppEntity;
import com.pelvevik.entity.City;
import com.pelvevik.entity.HotelBrownInfo;
import com.pelvevik.entity.HotelInfo;
import com.pelvevik.entity.HotelQueryEntity;
import com.pelvevik.hotel.HotelDetailActivity;
import com.pelvevik.hotel.adapter.HotelListAdapter;
import com.pelvevik.memberCenter.MemberCenterWebViewActivity;
import com.almenex.common.EventTracker;
import com.almenex.home.activity.HotelDetailIActivity;
import com.almenex.hotel.order.createorder.adapter.BrownHotelListAdapter;
import com.almenex.hotel.order.createorder.adapter.FmHotelListAdapter;
import com.almenex.hotel.order.createorder.model.CollectHotel;
import com.almenex.hotel.order.createorder.model.UsualHotelData;
import com.almenex.hotel.order.createorder.view.PullToRefreshView;
import com.almenex.htrip.FMHTrip;
import com.almenex.main.MainActivity;
import com.almenex.log.AppLogger;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.net.URLDecoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

import org.json.JSONObject;

/**
 * 类说明：我的旅途-->酒店
 */
@NBSInstrumented
public class FMHotel extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener, PullToRefreshView.OnFooterRefreshListener {

    /**
     * Set from outside and called with onRefresh when the go-home button is tapped; it may stay
     * null, so every call is null-checked.
     */
    private FMHTrip.FMHTripListener fmhTripListener;

    public void setOnFMHtripListener(FMHTrip.FMHTripListener listener) {
        fmhTripListener = listener;
    }

    /**
     * Command ids passed into RequestInfo and handed back as type in onResponseSuccess; they must
     * stay distinct so each branch there handles only its own request.
     */
    private static final int GET_COLLECTION_HOTEL_LIST = 2;
    private static final int GET_LOVE_HOTEL_LIST = 3;
    private static final int GET_LOVE_HOTEL_LIST_MORE = 4;
    private static final int CLEAR_INVOKE_HOTEL_LIST = 5;

    private View view;
    /**
     * Compared in showTabWithType so that tapping the tab already shown does not restyle it.
     * initData resets it to 0, so the next tap on any tab restyles it.
     */
    private int beforeType = 0;// 上次选中的标签 0无，1我的，2浏览记录，3促销
    /**
     * One-based page number for the recommendation query. It is incremented after every successful
     * page and reset to 1 by initData. For example, the first load requests page 1 and moves it to
     * 2, and the next footer refresh then asks for page 2.
     */
    private int queryIndex = 1;
    /**
     * Cleared in onCreateView before the first initData call, so the login check alone decides
     * which query initData starts.
     */
    private boolean firstLoad = true;
    private ScrollView fmhotelScrollview;
    private PullToRefreshView my_hotel_sv;

    private ListView my_collection_hotel_list_listView;
    private ListView my_invoke_hotel_list_listView;
    private ListView my_love_hotel_list_listView;

    private FmHotelListAdapter collectionAdapter;
    private FmHotelListAdapter invokeAdapter;
    private BrownHotelListAdapter brownHotelListAdapter;
    private HotelListAdapter loveAdapter;


    private LinearLayout collection_hotel_list_ll;
    private List<CollectHotel> collectionHotelList;// 收藏酒店
    private LinearLayout invoke_hotel_list_ll;
    private List<CollectHotel> invokeHotelList;// 最近入住酒店
    private List<HotelInfo> loveHotelList;// 猜你喜欢酒店列表

    private ViewStub my_collection_hotel_list;
    private ViewStub my_invake_hotel_list;
    private ViewStub my_love_hotel_list;
    private ViewStub my_brown_hotel_list;
    private LinearLayout my_brown_list_clear;



    private LinearLayout my_table_ll;
    private LinearLayout browse_table_ll;
    private LinearLayout almenex_tab_ll;
    private RelativeLayout my_table_rl;
    private RelativeLayout browse_table_rl;
    private RelativeLayout almenex_table_rl;


    private RelativeLayout fm_hotel_now;
    private Button goto_fm_home_button;
    private RelativeLayout my_invoke_rl;
    private RelativeLayout my_collection_hotel_ll;
    private TextView my_table_txt;
    private TextView browse_table_txt;
    private TextView almenex_tab_txt;
    private LinearLayout hotel_list_invokeLL;
    private LinearLayout hotel_list_collectionLL;
    private WebView webview_content;
    /**
     * While true, showBrownHotelList reloads history from storage. It is cleared after a non-empty
     * load, and every real tab change sets it back to true.
     */
    private boolean firstBrownHotelList = true;
    private RelativeLayout my_brown_hotel_rl;
    private ListView my_brown_hotel_list_listView;
    /**
     * Filled from BrowseHistoryUtils and shared by the history adapter, the clear button and
     * toHotalDetailActivity.
     */
    private List<HotelBrownInfo> brownInfoList;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reports the creation event to the tracker once for each fragment instance.
        EventTracker.onEvent(getActivity(), "001002");
    }

    /*
     * 设置收藏、最近入住列表的可见性
     */
    private void setInvokeVisible(int id) {
			// An id of 1 targets the saved-hotel header row, and any other id targets the
			// recent-stay row. A row is shown only when its list is non-empty. The null checks
			// matter because these rows exist only after their ViewStubs are inflated.
			if(id==1 && my_collection_hotel_ll != null){
					if(collectionHotelList != null && collectionHotelList.size() > 0){
						if(my_collection_hotel_ll != null) my_collection_hotel_ll.setVisibility(View.VISIBLE);
					}else{
						if(my_collection_hotel_ll!= null) my_collection_hotel_ll.setVisibility(View.GONE);
					}
			}else if(my_invoke_rl != null){
					if(invokeHotelList != null && invokeHotelList.size() > 0){
						if(my_invoke_rl != null) my_invoke_rl.setVisibility(View.VISIBLE);
					}else{
						if(my_invoke_rl != null)	my_invoke_rl.setVisibility(View.GONE);
					}
			}
    }

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);

		EventTracker.onEvent(activity, "003001");
	    // The inflated view is kept in a field, so later onCreateView calls return the same
	    // hierarchy without refetching data.
	    if (view == null) {
	    	view = inflater.inflate(R.layout.fm_hotel, null);
		    firstLoad = false;
	    	initView();
	    	initData();
	    }
		return view;
	}

	public void initData(){
		beforeType = 0;
		firstBrownHotelList = true;
		queryIndex = 1;
		// The load-more footer stays off until a first page of recommendations comes back full.
		my_hotel_sv.notFootLoadMore(false);
		clearData();
	// Logged in: query saved and recent hotels, and that response chains into the recommendations.
	// Otherwise the recommendations are requested directly.
	if(CommonUtil2.isLogin() && !firstLoad) {// 判断是否已经登录
		queryCollectionHotelList(GET_COLLECTION_HOTEL_LIST);// 登录
	}else{
		queryLoveHotelList(GET_LOVE_HOTEL_LIST,queryIndex);// 未登录
	}
}

	/*加载布局*/
    private void initView() {

		// Only the tab headers, containers and stubs are looked up here; the list views inside the
		// stubs are looked up after inflation elsewhere.
		my_table_rl = (RelativeLayout)view.findViewById(R.id.my_table_rl);
		browse_table_rl = (RelativeLayout)view.findViewById(R.id.browse_table_rl);
		almenex_table_rl = (RelativeLayout)view.findViewById(R.id.almenex_table_rl);

		my_table_txt = (TextView) view.findViewById(R.id.my_table_txt);
		browse_table_txt = (TextView) view.findViewById(R.id.browse_table_txt);
		almenex_tab_txt = (TextView) view.findViewById(R.id.almenex_tab_txt);
		my_table_ll = (LinearLayout) view.findViewById(R.id.my_table_ll);
		browse_table_ll = (LinearLayout) view.findViewById(R.id.browse_table_ll);
		almenex_tab_ll = (LinearLayout) view.findViewById(R.id.almenex_tab_ll);
		fmhotelScrollview = (ScrollView) view.findViewById(R.id.fmhotelScrollview);

	    // The stubs are inflated only when matching data arrives, so lists with no data never
	    // create their layouts.
	    my_collection_hotel_list = (ViewStub) view.findViewById(R.id.my_collection_hotel_list);
	    my_invake_hotel_list = (ViewStub) view.findViewById(R.id.my_invake_hotel_list);
	    my_love_hotel_list = (ViewStub) view.findViewById(R.id.my_love_hotel_list);
	    my_brown_hotel_list = (ViewStub)view.findViewById(R.id.my_brown_hotel_list);

	    my_hotel_sv = (PullToRefreshView) view.findViewById(R.id.my_hotel_sv);
	    my_hotel_sv.setVisibility(View.VISIBLE);

	    my_brown_hotel_rl = (RelativeLayout)view.findViewById(R.id.my_brown_hotel_rl);


	    goto_fm_home_button = (Button) view.findViewById(R.id.goto_fm_home_button);
	    fm_hotel_now =(RelativeLayout)view.findViewById(R.id.fm_hotel_now);

		my_hotel_sv.setOnFooterRefreshListener(this);

		my_table_rl.setOnClickListener(this);
		browse_table_rl.setOnClickListener(this);
		almenex_table_rl.setOnClickListener(this);
		goto_fm_home_button.setOnClickListener(this);

		// The WebView is configured before loadUrl so that the custom client sees the very first
		// navigation.
		webview_content = (WebView) view.findViewById(R.id.webview_content);
		initWebSetting(webview_content);
		AppEntity appEntity = AppEntity.GetInstance(activity);
		// If no AppEntity instance is available, the promotion tab stays blank.
		if(appEntity != null){
			webview_content.loadUrl(appEntity.salesPromotionUrl);
		}
    }

	@Override
	@Instrumented
	public void onClick(View v) {
		// The analytics enter hook here and the exit hook at the end bracket every branch, so no
		// branch may return early.
		VdsAgent.onClick(this, v);
		NBSEventTraceEngine.onClickEventEnter(v, this);
		// Each tab branch picks one of four areas to show (empty-state view, history list,
		// pull-to-refresh lists or WebView) and hides the others.
		if (v.getId() == R.id.my_table_rl){
			EventTracker.onEvent(activity, "003001");
			fm_hotel_now.setVisibility(View.GONE);
			my_brown_hotel_rl.setVisibility(View.GONE);
			my_hotel_sv.setVisibility(View.VISIBLE);
			webview_content.setVisibility(View.GONE);
			showTabWithType(1);
		}else if (v.getId() == R.id.browse_table_rl){
			EventTracker.onEvent(activity, "003002");
			fm_hotel_now.setVisibility(View.GONE);
			my_brown_hotel_rl.setVisibility(View.VISIBLE);
			my_hotel_sv.setVisibility(View.GONE);
			webview_content.setVisibility(View.GONE);
			showTabWithType(2);
			// showTabWithType runs first because a real tab change re-arms firstBrownHotelList, so
			// switching into this tab reloads history from storage.
			showBrownHotelList();
		}else if (v.getId() == R.id.almenex_table_rl){
			fm_hotel_now.setVisibility(View.GONE);
			my_brown_hotel_rl.setVisibility(View.GONE);
			my_hotel_sv.setVisibility(View.GONE);
			webview_content.setVisibility(View.VISIBLE);
			showTabWithType(3);

		}else if (v.getId() == R.id.goto_fm_home_button){
			if(fmhTripListener != null)fmhTripListener.onRefresh();

		}else if (v.getId() == R.id.my_brown_list_clear){
			BrowseHistoryUtils.clearBrowseHistory();
			brownInfoList.clear();
			fm_hotel_now.setVisibility(View.VISIBLE);
			my_hotel_sv.setVisibility(View.GONE);
			webview_content.setVisibility(View.GONE);
			my_brown_hotel_rl.setVisibility(View.GONE);

		}else if (v.getId() == R.id.hotel_list_invokeLL){
			EventTracker.onEvent(activity, "003007");
			Intent intent = new Intent(getActivity(), RecentCheckInListActivity.class);
			// Request code 10 makes onActivityResult call initData, so the lists reflect changes
			// made on the opened screen.
			startActivityForResult(intent,10);
		}else if (v.getId() == R.id.hotel_list_collectionLL){
			EventTracker.onEvent(activity, "003006");
			Intent intent = new Intent(getActivity(), CollectionListActivity.class);
			startActivityForResult(intent,10);
		}
		NBSEventTraceEngine.onClickEventExit();
	}

	private void showBrownHotelList() {

		// A fresh read happens only when the flag is set. Otherwise the list already loaded is
		// kept.
		if(firstBrownHotelList){
			brownInfoList = BrowseHistoryUtils.getBrowseHistory();
			if(brownInfoList != null && brownInfoList.size() > 0){
				// The null check on the list view ensures the stub is inflated only once; a
				// ViewStub throws if it is inflated a second time.
				if (my_brown_hotel_list_listView == null) {
					my_brown_hotel_list.inflate();
					my_brown_hotel_list_listView = (ListView) this.view.findViewById(R.id.my_brown_hotel_list_listView);
					my_brown_hotel_list_listView.setOnItemClickListener(this);

					my_brown_list_clear = (LinearLayout) this.view.findViewById(R.id.my_brown_list_clear);
					my_brown_list_clear.setOnClickListener(this);

				}

				fm_hotel_now.setVisibility(View.GONE);
				my_hotel_sv.setVisibility(View.GONE);
				webview_content.setVisibility(View.GONE);
				my_brown_hotel_rl.setVisibility(View.VISIBLE);

				// A new adapter is bound on each reload, so no old rows carry over.
				brownHotelListAdapter = new BrownHotelListAdapter(activity);
				my_brown_hotel_list_listView.setAdapter(brownHotelListAdapter);

				// Clearing the flag lets repeat taps on the same tab reuse the loaded list without
				// reading storage again.
				firstBrownHotelList = false;
				brownHotelListAdapter.setData(brownInfoList);
			}else{
				fm_hotel_now.setVisibility(View.VISIBLE);
				my_hotel_sv.setVisibility(View.GONE);
				webview_content.setVisibility(View.GONE);
				my_brown_hotel_rl.setVisibility(View.GONE);
			}
		}else{
			// Only an emptied list (for example after the clear button) changes the views; a
			// non-empty list leaves the current display as it is.
			if(brownInfoList != null && brownInfoList.size() == 0){
				fm_hotel_now.setVisibility(View.VISIBLE);
				my_hotel_sv.setVisibility(View.GONE);
				webview_content.setVisibility(View.GONE);
				my_brown_hotel_rl.setVisibility(View.GONE);
			}
		}

	}

	/**
	 * Accepts 1 (personal), 2 (history) or 3 (promotion); other values and the current tab are
	 * ignored. Each accepted change also re-arms the history reload.
	 */
	private void showTabWithType(int type1) {
		if (type1 != beforeType) {
			if(type1==1){
				firstBrownHotelList = true;
				beforeType = 1;
				showMyTab();
			}else if(type1==2){
				firstBrownHotelList = true;
				beforeType = 2;
				showBrownTab();
			}else if(type1==3){
				firstBrownHotelList = true;
				beforeType = 3;
				showAlmenexTab();
			}
		}
	}

	/**
	 * The selected tab gets the highlight colour and its indicator layout, and the other two get
	 * the plain colour with their indicators hidden. All three keep size 14.
	 */
	private void showMyTab() {
		my_table_txt.setTextSize(14);
		my_table_txt.setTextColor(getResources().getColor(R.color.color_5f274e));
		my_table_ll.setVisibility(View.VISIBLE);

		browse_table_txt.setTextSize(14);
		browse_table_txt.setTextColor(getResources().getColor(R.color.color_111111));
		browse_table_ll.setVisibility(View.GONE);

		almenex_tab_txt.setTextSize(14);
		almenex_tab_txt.setTextColor(getResources().getColor(R.color.color_111111));
		almenex_tab_ll.setVisibility(View.GONE);
	}

	private void showBrownTab() {
		my_table_txt.setTextSize(14);
		my_table_txt.setTextColor(getResources().getColor(R.color.color_111111));
		my_table_ll.setVisibility(View.GONE);

		browse_table_txt.setTextSize(14);
		browse_table_txt.setTextColor(getResources().getColor(R.color.color_5f274e));
		browse_table_ll.setVisibility(View.VISIBLE);

		almenex_tab_txt.setTextSize(14);
		almenex_tab_txt.setTextColor(getResources().getColor(R.color.color_111111));
		almenex_tab_ll.setVisibility(View.GONE);
	}

	private void showAlmenexTab() {
		my_table_txt.setTextSize(14);
		my_table_txt.setTextColor(getResources().getColor(R.color.color_111111));
		my_table_ll.setVisibility(View.GONE);

		browse_table_txt.setTextSize(14);
		browse_table_txt.setTextColor(getResources().getColor(R.color.color_111111));
		browse_table_ll.setVisibility(View.GONE);

		almenex_tab_txt.setTextSize(14);
		almenex_tab_txt.setTextColor(getResources().getColor(R.color.color_5f274e));
		almenex_tab_ll.setVisibility(View.VISIBLE);
	}




	/**
	 * 查询收藏及最近入住酒店
	 */
	private void queryCollectionHotelList(int commandId) {
		// The loading dialog is created once and then re-shown on later calls; nothing is shown
		// while the activity is finishing, but the request below is still sent.
		if (!DialogUtils.isActivityFinishing(activity) && this.dialog==null) {
			dialog = DialogUtils.createLoadingDialog(activity);
            if (!(dialog instanceof Dialog)) {
                dialog.show();
            } else {
                VdsAgent.showDialog(dialog);
            }
		}else if (!DialogUtils.isActivityFinishing(activity)){
            if (!(dialog instanceof Dialog)) {
                dialog.show();
            } else {
                VdsAgent.showDialog(dialog);
            }
		}
		// Sends an empty JSON body, and the reply is parsed into UsualHotelData. Passing this as
		// the callback routes the result to onResponseSuccess with commandId as the type.
		RequestInfo requestInfo = new RequestInfo(commandId, "/local/Guest/QueryRecommendHotelList/", new JSONObject(), new UsualHotelData(),
				this, true);
		HttpUtils.send(activity, requestInfo);
	}

	/*
	 * 清空显示的列表
	 */
	private void clearData() {
		// The lists are emptied in place and their containers hidden, so the view shows nothing
		// until new data arrives.
		if (invokeHotelList != null)
			invokeHotelList.clear();
		if (invoke_hotel_list_ll != null)
			invoke_hotel_list_ll.setVisibility(View.GONE);
		if (collectionHotelList != null)
			collectionHotelList.clear();
		if (collection_hotel_list_ll != null)
			collection_hotel_list_ll.setVisibility(View.GONE);
	}
    /**
     * 猜你喜欢的酒店
     * 请求酒店列表
     */
    private void queryLoveHotelList(int id,int currentPage) {
    	if (!DialogUtils.isActivityFinishing(activity) && this.dialog==null) {
			dialog = DialogUtils.createLoadingDialog(activity);
            if (!(dialog instanceof Dialog)) {
                dialog.show();
            } else {
                VdsAgent.showDialog(dialog);
            }
		}else if (!DialogUtils.isActivityFinishing(activity)){
            if (!(dialog instanceof Dialog)) {
                dialog.show();
            } else {
                VdsAgent.showDialog(dialog);
            }
		}

	    // Asks for nearby hotels sorted by distance, using a distance value of "5000" and the
	    // nearby-hotels string as the initial city name.
	    HotelQueryEntity entity = new HotelQueryEntity();
	    entity.SortBy = "Distance";

	    entity.cityName = getResources().getString(R.string.nearHotel);
	    entity.distance = "5000";
	    // 城市编码
	    if( CommonUtil2.currentLocation != null){
	    	entity.cityCode = CommonUtil2.currentLocation.cityCode;
	    	entity.zoneCode = CommonUtil2.currentLocation.zoneCode;
	    	entity.locationGeo = CommonUtil2.currentLocation.geoinfo;
	    }else{
       	 City city = City.GenerateLastCity();
       	 if(city!=null){
       		entity.cityName = city.cityName;
       		entity.cityCode = city.cityCode;
       		entity.zoneCode = city.zoneCode;
       	 }
        }
	    // The page size of 5 matches the >=5 test in onResponseSuccess, which uses a full page to
	    // decide whether more pages may exist.
	    entity.pageIndex = currentPage;
	    entity.pageSize = 5;
	    entity.Suspect = 1;
		// The stay runs from today to tomorrow; Calendar.add rolls across month and year ends, so
		// the last day of a month is followed by the first of the next.
		Calendar c = Calendar.getInstance();
		entity.checkInDate = CommonUtil2.dateFormat.format(c.getTime());
		c.add(Calendar.DATE, 1);
		entity.checkOutDate = CommonUtil2.dateFormat.format(c.getTime());
	    JSONObject params = entity.assembleParams(entity);

        // withoutCache means each page is fetched from the network rather than served from a
        // cached reply.
        RequestInfo requestInfo = new RequestInfo(id, "/local/hotel/QueryHotelList/", params, false, new HotelListResponse(), this, false, RequestInfo.cacheType.withoutCache);
        HttpUtils.send(activity, requestInfo);
    }

    @Override
    public boolean onResponseSuccess(ResponseResult response, int type) {
		// The dialog is dismissed on every reply. A failed reply goes to the base class without
		// touching any list.
		if(dialog != null) dialog.dismiss();
		if(!response.isSuccess())
    		return super.onResponseSuccess(response, type);
		// The saved and recent lists are replaced by the reply's lists and bound, then the chained
		// recommendation query starts at the current queryIndex.
		if (type == GET_COLLECTION_HOTEL_LIST) {//收藏及最近入住
			collectionHotelList = ((UsualHotelData) response).getCollectionHotels();
			if(collection_hotel_list_ll!= null && collectionHotelList != null &&collectionHotelList.size() > 0) collection_hotel_list_ll.setVisibility(View.VISIBLE);

			invokeHotelList = ((UsualHotelData) response).getInvokeHotels();
			if (invokeHotelList != null && invokeHotelList.size() > 0){
				if(invoke_hotel_list_ll != null)invoke_hotel_list_ll.setVisibility(View.VISIBLE);
			}
			setMyHotelListAdapter();
			queryLoveHotelList(GET_LOVE_HOTEL_LIST,queryIndex);
		}else if(type == GET_LOVE_HOTEL_LIST ){ //猜你喜欢
			// A full page of 5 enables the load-more footer and a shorter page disables it; for
			// example, 3 results turn the footer off.
			if (((HotelListResponse) response).getHotelList()!= null && ((HotelListResponse) response).getHotelList().size()>=5) {
				my_hotel_sv.notFootLoadMore(true);
			} else {
				my_hotel_sv.notFootLoadMore(false);
			}
			queryIndex += 1;
			// The first page replaces any earlier recommendation list instead of appending to it.
			loveHotelList =  ((HotelListResponse) response).getHotelList();
        	setLoveHotelList();
		}else if(type == GET_LOVE_HOTEL_LIST_MORE ){
			// A full extra page leaves the footer as it is; only a short or missing page switches
			// it off.
			if (((HotelListResponse) response).getHotelList()!= null && ((HotelListResponse) response).getHotelList().size()>=5) {

			} else {
				my_hotel_sv.notFootLoadMore(false);
			}
			// The footer spinner is stopped before the new rows are appended.
			my_hotel_sv.onFooterRefreshComplete();
			queryIndex += 1;
			// Later pages are appended to the existing list, the whole list is rebound, and the
			// height is measured again across all rows.
			if (((HotelListResponse) response).getHotelList() != null) loveHotelList.addAll(((HotelListResponse) response).getHotelList());
	    	loveAdapter.setData(loveHotelList);
        	setListViewHeightBasedOnChildrens(my_love_hotel_list_listView);
		}else if(type == CLEAR_INVOKE_HOTEL_LIST){
        	// Empties the recent-stay list in place and hides its container.
        	invokeHotelList.clear();
        	if(invoke_hotel_list_ll != null)invoke_hotel_list_ll.setVisibility(View.GONE);
        }
        // Successful replies of every type are also passed on to the base class.
        return super.onResponseSuccess(response,type);
    }

    /**
     * 设置收藏、最近入住酒店列表
     */
    private void setMyHotelListAdapter() {
    	// Inflates the saved-hotel stub once and looks up its views, including the header that
    	// opens the full saved-hotel list.
    	if (my_collection_hotel_list_listView == null && my_collection_hotel_list != null && my_invake_hotel_list.getParent() instanceof ViewGroup) {
    		my_collection_hotel_list.inflate();
    		collection_hotel_list_ll = (LinearLayout) this.view.findViewById(R.id.collection_hotel_list_ll);
    		my_collection_hotel_list_listView = (ListView) this.view.findViewById(R.id.my_collection_hotel_list_listView);
    		my_collection_hotel_ll = (RelativeLayout)this.view.findViewById(R.id.my_collection_hotel_ll);
			hotel_list_collectionLL = (LinearLayout)this.view.findViewById(R.id.hotel_list_collectionLL);
			hotel_list_collectionLL.setOnClickListener(this);

    	}
	    // A new adapter is bound on every call, and the height is fixed to the rows because a
	    // ListView inside a ScrollView would not size itself. Setting it non-focusable keeps it
	    // from taking focus inside the scroll view.
	    if (my_collection_hotel_list_listView != null){
    		if(collection_hotel_list_ll != null) collection_hotel_list_ll.setVisibility(View.VISIBLE);
    		my_collection_hotel_list_listView.setOnItemClickListener(this);
    		collectionAdapter = new FmHotelListAdapter(activity);
    		my_collection_hotel_list_listView.setAdapter(collectionAdapter);
    		collectionAdapter.setData(collectionHotelList);
    		setListViewHeightBasedOnChildren(my_collection_hotel_list_listView);
    		my_collection_hotel_list_listView.setFocusable(false);
    	}

	    // The recent-stay stub is inflated once, in the same way as the saved-hotel stub.
	    if (my_invoke_hotel_list_listView == null && my_invake_hotel_list != null && my_invake_hotel_list.getParent() instanceof ViewGroup) {
    		my_invake_hotel_list.inflate();
    		invoke_hotel_list_ll = (LinearLayout)this.view.findViewById(R.id.invoke_hotel_list_ll);
    		my_invoke_hotel_list_listView = (ListView)this.view.findViewById(R.id.my_invoke_hotel_list_listView);
			hotel_list_invokeLL = (LinearLayout)this.view.findViewById(R.id.hotel_list_invokeLL);

			my_invoke_rl = (RelativeLayout)this.view.findViewById(R.id.my_invoke_rl);
			hotel_list_invokeLL.setOnClickListener(this);
    	}

    	// Once the recent-stay container exists, the list is rebound with the latest data and
    	// resized.
    	if (invoke_hotel_list_ll != null) {
    		if(invoke_hotel_list_ll.getVisibility() == View.GONE)invoke_hotel_list_ll.setVisibility(View.VISIBLE);
    		my_invoke_hotel_list_listView.setOnItemClickListener(this);
    		invokeAdapter = new FmHotelListAdapter(activity);
    		my_invoke_hotel_list_listView.setAdapter(invokeAdapter);
    		invokeAdapter.setData(invokeHotelList);
    		setListViewHeightBasedOnChildren(my_invoke_hotel_list_listView);
    		my_invoke_hotel_list_listView.setFocusable(false);
    		// Finally, each header row is hidden whose list came back empty.
    		setInvokeVisible(1);
			setInvokeVisible(2);
    	}
    }

    /**
     * 设置猜你喜欢
     */
    private void setLoveHotelList() {
    	// A null or empty reply leaves any earlier recommendation UI unchanged.
    	if (loveHotelList != null && loveHotelList.size()>0){
        	if (my_love_hotel_list_listView == null && my_love_hotel_list != null && my_love_hotel_list.getParent() instanceof ViewGroup) {
        		my_love_hotel_list.inflate();
        		my_love_hotel_list_listView = (ListView) this.view.findViewById(R.id.my_love_hotel_list_listView);
        	}
        	if (my_love_hotel_list_listView != null){
        		my_love_hotel_list_listView.setOnItemClickListener(this);
        		loveAdapter = new HotelListAdapter(activity, false, false);
				my_love_hotel_list_listView.setAdapter(loveAdapter);
				my_love_hotel_list_listView.setFocusable(false);
				// Scrolls the outer scroll view to near its top-left before the rows are rebound.
				fmhotelScrollview.scrollTo(5, 5);
				loveAdapter.setData(loveHotelList);
				loveAdapter.notifyDataSetChanged();
				// Measuring is posted to the handler so that it runs after the current call
				// returns, once the adapter holds the new data.
				handler.sendEmptyMessage(1);
            }
    	}
    }
    /**
     * Created without an explicit Looper, so it uses the looper of the thread that constructs the
     * fragment. It overrides dispatchMessage instead of handleMessage and acts only on what == 1.
     */
    Handler handler = new Handler() {
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            switch (msg.what) {
                case 1:
                	setListViewHeightBasedOnChildrens(my_love_hotel_list_listView);
                    break;
            }
        }
    };

	@Override
	@Instrumented
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		VdsAgent.onItemClick(this, parent, view, position, id);
		NBSEventTraceEngine.onItemClickEnter(view, position, this);
		// Each branch checks the source list id and that the position is inside the current list,
		// so taps on stale rows do nothing. A CitySource of 2 picks the international detail
		// screen.
		if(parent.getId() == R.id.my_love_hotel_list_listView && !CommonUtil.isEmpty(loveHotelList) && position < loveHotelList.size()) {//猜你喜欢
			EventTracker.onEvent(activity, "003005");
			// 跳到详情页
			Intent intent;
			if (loveHotelList.get(position).CitySource == 2)
                intent = new Intent(activity, HotelDetailIActivity.class);// 国际酒店详情页
            else
                intent = new Intent(activity, HotelDetailActivity.class);
			intent.putExtra("hotelID", loveHotelList.get(position).hotelID);
			intent.putExtra("source", "");
			startActivityForResult(intent, 10);
			activity.overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
		}else if(parent.getId() == R.id.my_collection_hotel_list_listView && !CommonUtil.isEmpty(collectionHotelList) && position < collectionHotelList.size()) {//收藏
			EventTracker.onEvent(activity, "003003");
			// 跳到详情页
			Intent intent;
			if (collectionHotelList.get(position).IsOverseaHotel)
                intent = new Intent(activity, HotelDetailIActivity.class);// 国际酒店详情页
            else
                intent = new Intent(activity, HotelDetailActivity.class);
			intent.putExtra("hotelID", collectionHotelList.get(position).HotelId);
			intent.putExtra("source", "");
			startActivityForResult(intent, 10);
			activity.overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
		}else if(parent.getId() == R.id.my_invoke_hotel_list_listView && !CommonUtil.isEmpty(invokeHotelList) && position < invokeHotelList.size()) {//最近入住
			EventTracker.onEvent(activity, "003004");
			// 跳到详情页
			Intent intent;
			if (invokeHotelList.get(position).IsOverseaHotel)
                intent = new Intent(activity, HotelDetailIActivity.class);// 国际酒店详情页
            else
                intent = new Intent(activity, HotelDetailActivity.class);
			intent.putExtra("hotelID", invokeHotelList.get(position).HotelId);
			intent.putExtra("source", "");
			startActivityForResult(intent, 10);
			activity.overridePendingTransition(R.anim.activity_in, R.anim.activity_out);

		}else if(parent.getId() == R.id.my_brown_hotel_list_listView){//浏览记录
			// History rows follow promotion-type rules, so they are handled in their own method.
			toHotalDetailActivity(position);
		}
		NBSEventTraceEngine.onItemClickExit();
	}

	private void toHotalDetailActivity(int position) {

		// Returns when the list is empty or the position is past its last index.
		if(CommonUtil.isEmpty(brownInfoList))   return;
		if(position > brownInfoList.size() - 1 )return;

		HotelBrownInfo hotelBrownInfo = brownInfoList.get(position);

		// A null promotion type is treated as the empty string, so the equals tests below never
		// run on null.
		String promotionType = hotelBrownInfo.hotel_promotionType == null ?"":hotelBrownInfo.hotel_promotionType;
		AppLogger.d("robin", CommonUtil2.getCurrentHour() + "   " + brownInfoList.get(position).hotel_promotionType);

		//海外酒店跳转国际酒店详情页
		if(promotionType.equals("OverName")){

			Intent intent = new Intent(activity, HotelDetailIActivity.class);// 国际酒店详情页
			intent.putExtra("hotelID", hotelBrownInfo.hotel_id);
			intent.putExtra("source", "");
			startActivityForResult(intent, 10);
			return;
		}
		AppEntity appEntity = AppEntity.GetInstance(activity);
        if(appEntity == null) return;

        // RENTROOM_PROMTIONTIME is read as "start|end" hours. The pipe is escaped because split
        // takes a regex. With "8|20", the window covers hours 9 to 19, since both bounds are
        // exclusive.
        String[] split = appEntity.RENTROOM_PROMTIONTIME.split("\\|");
        Integer startTime = new Integer(split[0]);
        Integer endTime = new Integer(split[1]);

        // An hour-room entry outside the window opens the hour-room promotion list instead of the
        // detail screen. Request code 50 does not trigger a reload on return.
        if (!(CommonUtil2.getCurrentHour() < endTime && CommonUtil2.getCurrentHour() > startTime) && promotionType.equals("HourRoom")) {
            Intent intent = new Intent(activity, PromotionSalesHotelListActivity.class);
    		HotelQueryEntity entity = new HotelQueryEntity();
    		// 城市名称
            if(CommonUtil2.currentLocation != null){
	    		String cityName = CommonUtil2.currentLocation.cityName;
	    		entity.cityName = cityName;
            }
    		// 城市编码
    		if(CommonUtil2.currentLocation != null){
    			entity.cityCode = CommonUtil2.currentLocation.cityCode;
    			entity.zoneCode = CommonUtil2.currentLocation.zoneCode;
    			entity.locationGeo = CommonUtil2.currentLocation.geoinfo;
    		}
            entity.SortBy="Distance";
            // The area name comes from shared preferences and falls back to a fixed city when
            // nothing is saved.
            entity.areaName = SharedPrefs.getString("CITY_DATA","上海");//暂时定一个热门城市上海
            Bundle bundle = new Bundle();
            bundle.putParcelable("DATA", entity);
            intent.putExtra("bundle",bundle);
            intent.putExtra("ParameterType", "HourRoom");
            intent.putExtra("source", "订单列表页");
            startActivityForResult(intent, 50);
            activity.overridePendingTransition(R.anim.activity_in, R.anim.activity_out);

        }else{//在时间段内或非钟点房时，跳转到普通的酒店详情页
	        // Inside the window, or for any other type, the regular detail screen opens. The
	        // promotion type is passed only for HourRoom and NightRoom.
	        Intent intent = new Intent(activity, HotelDetailActivity.class);
	        if(promotionType.equals("HourRoom"))
	        	intent.putExtra("promotionType", "HourRoom");
	        else if(promotionType.equals("NightRoom"))
	        	intent.putExtra("promotionType", "NightRoom");
	    	intent.putExtra("hotelID", brownInfoList.get(position).hotel_id);
	    	intent.putExtra("source", "");
	    	startActivityForResult(intent, 10);
	    	activity.overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
        }

	}


	/*
	 * 设置listview高度
	 */
	public boolean isFirstLL = true;
	/**
	 * Counts the adjusted measurements. Together with isFirstLL, it limits the reduced-height
	 * formula to the first two calls.
	 */
	public int count = 0;
 	/**
 	 * Only the first row is measured and multiplied by the row count, so rows are assumed to have
 	 * the same height. The adapter is cast to FmHotelListAdapter, so this method serves the saved
 	 * and recent lists. An empty adapter collapses the list to height 0.
 	 */
 	public void setListViewHeightBasedOnChildren(ListView listView) {
		if(listView == null) return;
	// 获取ListView对应的Adapter
		FmHotelListAdapter listAdapter = (FmHotelListAdapter) listView.getAdapter();
		if (listAdapter == null || listAdapter.getCount()==0) {
			ViewGroup.LayoutParams params = listView.getLayoutParams();
			params.height = 0;
			listView.setLayoutParams(params);
			return;
		}
		int totalHeight = 0;
		// On the first two calls, while MainActivity.currentTab is 1, 10 px are taken off each row
		// when there are fewer than 3 rows, and 6 px otherwise. For example, a 120 px row with 2
		// rows gives (120-10)*2 = 220, while later calls give 120*2 = 240.
		if((isFirstLL || count<2) && MainActivity.currentTab == 1){
			View listItem = listAdapter.getView(0, null, listView);
			listItem.measure(0, 0);  // 计算子项View 的宽高
			if(listAdapter.getCount() < 3)
				totalHeight += listItem.getMeasuredHeight()-10;
			else
				totalHeight += listItem.getMeasuredHeight()-6;
			totalHeight = totalHeight * listAdapter.getCount();
			isFirstLL = false;
			count++;
		}else{
			// 以第一项的高度乘以数据项的数目
			View listItem = listAdapter.getView(0, null, listView);
			listItem.measure(0, 0);  // 计算子项View 的宽高
			totalHeight = listItem.getMeasuredHeight() * listAdapter.getCount();
		}

		ViewGroup.LayoutParams params = listView.getLayoutParams();
		params.height = totalHeight;
		listView.setLayoutParams(params);
	}

    /**
     * 按猜你喜欢列表的全部子项计算高度
     * @param listView
     */
    public void setListViewHeightBasedOnChildrens(ListView listView) {
    	// Unlike the method above, this one measures every row of loveAdapter (whatever adapter
    	// the given list holds) and sums them. It then adds the dividers between rows and 10 px.
    	// For example, 5 rows of 100 px with 2 px dividers give 500+8+10 = 518.
    	if(listView == null) return;
    	if(loveAdapter == null) return;
        int totalHeight = 0;
        for (int i = 0, len = loveAdapter.getCount(); i < len; i++) { // listAdapter.getCount()返回数据项的数目
            View listItem = loveAdapter.getView(i, null, listView);
            if (listItem != null) {
                listItem.measure(0, 0);  // 计算子项View 的宽高
                totalHeight += listItem.getMeasuredHeight();  // 统计所有子项的总高度
            }
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight + listView.getDividerHeight() * (loveAdapter.getCount() - 1) + 10;//添加空隙
        listView.setLayoutParams(params);
    }

	/**
	 * Turns on JavaScript, zoom, wide viewport and DOM storage for the promotion pages. The app
	 * cache and geolocation database live in a private "cache" directory, and the cache is capped
	 * at 8 MB.
	 */
	protected void initWebSetting(WebView webView) {
		WebSettings webSettings = webView.getSettings();
		webSettings.setUserAgentString(CommonUtil2.getUserAgent(activity));

		webSettings.setJavaScriptEnabled(true);
		webSettings.setBuiltInZoomControls(true);
		webSettings.setSupportZoom(true);
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setUseWideViewPort(true);
		webSettings.setDomStorageEnabled(true);

		webSettings.setAppCacheEnabled(true);
		String appCachePath = activity.getApplicationContext().getDir("cache", Context.MODE_PRIVATE).getPath();
		webSettings.setAppCachePath(appCachePath);
		webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
		webSettings.setAppCacheMaxSize(1024 * 1024 * 8);
		webSettings.setAllowFileAccess(true);
		//使用定位
		webSettings.setGeolocationEnabled(true);
		webSettings.setGeolocationDatabasePath(appCachePath);
		
		webView.setWebViewClient(new WebViewClient(){
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				// The URL starts out empty, and a failed decode leaves it empty, so every URL
				// check below is skipped for that page. The one-argument decode uses the platform
				// default charset.
				String decodeUrl = "";
				try {
					decodeUrl = URLDecoder.decode(url);
				} catch (Exception e) {
				}
				// 优惠券页面跳转酒店详情
				if (!TextUtils.isEmpty(decodeUrl) && decodeUrl.contains(YouhuiQuanGoHotelDetail) && decodeUrl.toLowerCase().contains("hotelid=")) {
				    // Takes everything from "hotelId=", in any case, to the end. The hotel id is then
				    // read after the first "=".
				    String goHotelDetailStr = decodeUrl.substring(decodeUrl.toLowerCase().indexOf("hotelid="), decodeUrl.length());
                    // Loading is stopped so that the WebView stays on the current page while the
                    // native detail screen opens.
                    view.stopLoading();
                    GoHotelDetail(goHotelDetailStr.substring(goHotelDetailStr.indexOf("=") + 1, goHotelDetailStr.length()),
                            null, null, null);
				}
				
				// Runs for every page start. Store links are handed to a separate web screen, and
				// the checks below still run.
				goToBaseWebViewFragment(decodeUrl, view);

				// 促销活动页面跳转酒店详情，从链接中取出酒店id、日期和活动id
				if (!TextUtils.isEmpty(decodeUrl) && decodeUrl.contains(H5GoHotelDetail)
						&& decodeUrl.length() > decodeUrl.indexOf("&checkoutdate")) {
					// Check-in and check-out dates are converted by GetDate, and activityid
					// defaults to "" when the link has none.
					String checkindate = null;
					String checkoutdate = null;
					String activityid = "";
					String hotelid = null;
					String lowercaseUrl = decodeUrl.toLowerCase();
					// The hotel id is read in one of three forms. With checkindate, the slice up
					// to "&checkindate" still holds the "hotelid=" prefix and is cut later. With
					// hallids, the id and halls are joined as "12$3:4" for hotelid=12&hallIds=3|4.
					// Otherwise, the id is everything after "hotelid=".
					if(decodeUrl.contains("checkindate")){
						checkindate = GetDate(decodeUrl, "checkindate=", decodeUrl.contains("&checkoutdate") ? "&checkoutdate" : null);
						hotelid = decodeUrl.substring(decodeUrl.indexOf("hotelid="),decodeUrl.indexOf("&checkindate"));
					}else if (lowercaseUrl.contains("hallids")) {
						Uri uri = Uri.parse(decodeUrl);
						String hotelId = uri.getQueryParameter("hotelid");
						// getQueryParameter is case-sensitive, so both spellings of the parameter
						// are tried.
						String hallids = uri.getQueryParameter("hallIds");
						if (hallids == null) {
							hallids = uri.getQueryParameter("hallids");
						}
						hallids = hallids.replace("|", ":");
						hotelid = hotelId + "$" + hallids;
					}else{
                        hotelid = decodeUrl.substring(lowercaseUrl
                                .indexOf("hotelid=") + "hotelid=".length());
                    }

					if(decodeUrl.contains("checkoutdate")){
						// The check-out value runs from "&checkoutdate=" to the end of the URL.
						checkoutdate = GetDate(decodeUrl, "&checkoutdate=", null);
					}
					if(decodeUrl.contains("activityid")){
						// The activity id lies between "activityid=" and "&hotelid"; the end is
						// found in the lower-cased copy, so any case of "hotelid" ends it.
						activityid = decodeUrl.substring(decodeUrl.indexOf("activityid="),lowercaseUrl.indexOf("&hotelid"));
						activityid = activityid.substring(activityid.indexOf("=") + 1, activityid.length());
					}
					view.stopLoading();
					// Keeps the text after the first "="; when there is no "=" (as in "12$3:4"),
					// indexOf gives -1 and the whole string is kept.
					GoHotelDetail(hotelid.substring(hotelid.indexOf("=") + 1, hotelid.length()),checkindate,checkoutdate,activityid);
				}

				// Every page start, intercepted or not, shows the loading dialog, and
				// onPageFinished dismisses it.
				super.onPageStarted(view, url, favicon);
				if (!DialogUtils.isActivityFinishing(activity) && dialog!= null) {
                    if (!(dialog instanceof Dialog)) {
                        dialog.show();
                    } else {
                        VdsAgent.showDialog(dialog);
                    }
                }
			}
			
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				if(dialog != null)dialog.dismiss();
			}
		});	
	}

	/**
	 * Markers are matched with case-sensitive contains against the decoded URL.
	 */
	private String H5GoHotelDetail = "Promotion/Detail?";
    private String YouhuiQuanGoHotelDetail = "Hotel/Detail?";
	/**
	 * Cuts from stringStart up to stringEnd (or the end of the URL), keeps the text after the
	 * first "=", and reformats it from MM/dd/yyyy to yyyy-MM-dd. A parse failure prints the stack
	 * trace and returns null.
	 */
	private String GetDate(String decodeUrlTmp , String stringStart, String stringEnd){
		String time = null;
		if(stringEnd != null){
			time = decodeUrlTmp.substring(decodeUrlTmp.indexOf(stringStart),decodeUrlTmp.indexOf(stringEnd));
		}else{
			time = decodeUrlTmp.substring(decodeUrlTmp.indexOf(stringStart),decodeUrlTmp.length());
		}
		time = time.substring(time.indexOf("=") + 1, time.length());
		SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");
		   SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd");
		   String result = null;
		  try {
		     result = sdf2.format(sdf.parse(time));
		   } catch (ParseException e) {
		     e.printStackTrace();
		   }
		   return result;
	}
	
	/**
	 * Opens the regular detail screen with the hotel id, activity id and an H5 source label. It
	 * uses startActivity, so returning from it does not reload the lists.
	 */
	private void GoHotelDetail(String hotelid,String checkindate,String checkoutdate,String activityid){
		// 跳到详情页
		Intent intent = new Intent(activity, HotelDetailActivity.class);
		intent.putExtra("hotelID", hotelid);// 酒店ID
		intent.putExtra("activityid", activityid);
		intent.putExtra("source", "H5页面");
		startActivity(intent);
	}

	/**
	 * URLs containing "/SalesPromotion/Store" stop loading here and open in the member-centre web
	 * screen with fragment kind 3 and a fixed title.
	 */
	private void goToBaseWebViewFragment(String decodeUrl, WebView webView) {
		if (decodeUrl.contains("/SalesPromotion/Store")) {
			webView.stopLoading();
			
			Intent intent = new Intent(activity, MemberCenterWebViewActivity.class);
			Bundle bundle = new Bundle();
			bundle.putInt("FragmentKind", 3);
			bundle.putString("URL", decodeUrl);
			bundle.putString("title", "区域促销");
			intent.putExtras(bundle);
			activity.startActivity(intent);
		}
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		AppLogger.log("casey", "");
		// Waits 500 ms before asking for the next page at queryIndex. postDelayed on the view runs
		// the request on the UI thread.
		my_hotel_sv.postDelayed(new Runnable() {
            @Override
            public void run() {
                queryLoveHotelList(GET_LOVE_HOTEL_LIST_MORE, queryIndex);
            }
        }, 500);
	}

	@Override
	public boolean onResponseError(Throwable e, String responseString, int commndId) {
		// The dialog is dismissed on errors too, so a failed request does not leave the spinner
		// up.
		if(dialog != null) dialog.dismiss();
		return super.onResponseError(e, responseString, commndId);
	}
	
	@Override
	public boolean onFinishRequest(int commndId) {
		// Dismissing again when a request finishes covers replies that neither success nor error
		// handled.
		if(dialog != null) dialog.dismiss();
		return super.onFinishRequest(commndId);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 10 is used by every detail and list screen launched here. Other codes, such
		// as 50, skip the reload.
		if (requestCode == 10) {
			initData();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onDestroy() {
		// Dismisses a dialog that is still showing before the fragment goes away. Any exception
		// from dismiss is logged so that super.onDestroy still runs.
		try {// 销毁时关闭对话框
			if(dialog!=null&&dialog.isShowing()){
				dialog.dismiss();
			}
		}catch (Exception e){
			AppLogger.log("morgan", "fmHotel ialog取消，失败！");
		}
		super.onDestroy();
	}
}
