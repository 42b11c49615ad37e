/*
 * Lists the user's orders in two tabs, own orders and distribution orders, each with its own
 * next-page counter and cache of loaded orders. requestOrders sends request id 1 for a first page
 * or 2 for the next page, and adds 10 for the distribution tab. onResponseSuccess uses an id over
 * 10 to pick the tab and the id modulo 10 to tell a first page from paging. It then advances that
 * tab's page counter and replaces or extends its cache. Tapping an order fetches its detail with
 * id 3 and opens a result screen with request code 50, and coming back reloads the list.
 * onBeforeRequest and onFinishRequest show and hide a loading dialog for first-page and detail
 * requests, and end the list's load-more state after paging.
 */
package com.pelvevik.UI.fragment;

import com.pelvevik.Common.ToastUtil;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvevik.Common.ActionBar;
import com.almenex.common.TrackUtil;
import com.pelvevik.Common.AppUtils;
import com.pelvevik.Common.BaseFragment;
import com.pelvevik.Common.DialogUtils;
import com.pelvevik.Common.MyApplication;
import com.pelvevik.R;
import com.pelvevik.UI.Order.PlaceOrderNotSupportMixPaySuccessActivity;
import com.pelvevik.UI.Order.PlaceOrderSupportMixPaySuccessActivity;
import com.pelvevik.UI.Order.SelectPayWayFragment;
import com.pelvevik.biz.HttpRequest;
import com.pelvevik.biz.HttpUtils;
import com.pelvevik.biz.ResponsePaser.ResponseResult;
import com.pelvevik.biz.response.OrderDetailResponse;
import com.pelvevik.biz.response.OrderListResponse;
import com.pelvevik.entity.OrderInfo;
import com.pelvevik.widget.OnLoadMoreListener;
import com.pelvevik.widget.XListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderListFragment extends BaseFragment implements android.view.View.OnClickListener, OrderDetailFragment.OnDeleteListener ,	OnLoadMoreListener{

	private XListView listView;
	private View emptyView;
	private OrderListAdapter adapter;
	private TextView bottomText ,ownText,ebookingText;
	
	private RelativeLayout ownTab,ebookingTab;
	private LinearLayout ownLayout,ebookingLayout;
	private ImageView  timelineTrack;
	/**
	 * Label sent with the page-view event; when it is null, trackPage uses a fixed personal-centre
	 * label instead.
	 */
	private String sourcePage;

	public static OrderListFragment newInstance(String sourcePage) {
		OrderListFragment fragment = new OrderListFragment();
		fragment.sourcePage = sourcePage;
		return fragment;
	}
	
	/**
	 * An isEbooking value of 0 opens the own-orders tab, and any other value opens the
	 * distribution tab.
	 */
	public static OrderListFragment newInstanceForTab(int isEbooking,String sourcePage) {
		OrderListFragment fragment = new OrderListFragment();
		fragment.isEbooking=isEbooking==0?false:true;
		fragment.sourcePage = sourcePage;
		return fragment;
	}
	
	private void trackPage(){
		String eventProp = sourcePage;
		if (sourcePage==null) {
			eventProp = "个人中心";
		}
		AppUtils.trackEvent(activity,"订单列表页", "", eventProp, 1);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getArguments();
		trackPage();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		TrackUtil.onPageStart(activity,"订单列表页");
		super.onCreateView(inflater, container, savedInstanceState);
		view=inflater.inflate(R.layout.order_list_fragment,null);
		actionBar=(ActionBar)view.findViewById(R.id.actionBar);
		bottomText=(TextView)view.findViewById(R.id.bottom_txt);
		
		bottomText.setText("查看历史订单");
		bottomText.setOnClickListener(this);
		
		timelineTrack=(ImageView)view.findViewById(R.id.timeline_track);
		
		ownTab =(RelativeLayout)view.findViewById(R.id.huazhutab);
		ebookingTab =(RelativeLayout)view.findViewById(R.id.hworldtab);
		ownText=(TextView)view.findViewById(R.id.txthuazhu);
		ebookingText=(TextView)view.findViewById(R.id.txthworld);
		ownLayout=(LinearLayout)view.findViewById(R.id.layouthuazhu);
		ebookingLayout=(LinearLayout)view.findViewById(R.id.layouthworld);
		
		ownTab.setOnClickListener(this);
		ebookingTab.setOnClickListener(this);
		
		emptyView=view.findViewById(R.id.emptyView);
		listView=(XListView)view.findViewById(R.id.list_view);
		listView.setPullLoadEnable(this);
		// Both caches start empty on each view creation, and the first-page reply for each tab
		// replaces them.
		ownOrders=new ArrayList<OrderInfo>();
		ebookingOrders=new ArrayList<OrderInfo>();
		// The adapter starts with no data; a tap on an order passes its reservation number to
		// loadOrderDetail.
		adapter=new OrderListAdapter(activity,null,new OrderListAdapter.OnOrderClickListener(){
			@Override
			public void onOrderClick(String resno) {
				loadOrderDetail(resno);
			}},false);
		listView.setAdapter(adapter);
		
		if (isEbooking) {
			selectEbookingTab();
		}else{
			selectOwnTab();
		}
		
		// Both counters are reset, but only the current tab's first page is requested; the other
		// tab loads when it is first selected.
		ownPageIndex=1;
		ebookingPageIndex=1;
		reloadOrders(isEbooking);
		// Paging is turned on again because an earlier short page may have disabled it.
		listView.setPullLoadEnable(this);
		registerForContextMenu(listView);
		
		return view;
	}
	
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if(!hidden && isEbooking)
		{
			selectEbookingTab();
			ownPageIndex=1;
			ebookingPageIndex=1;
			reloadOrders(isEbooking);
			listView.setPullLoadEnable(OrderListFragment.this);
		}
		if(!hidden && !isEbooking)
		{
			selectOwnTab();
			ownPageIndex=1;
			ebookingPageIndex=1;
			reloadOrders(isEbooking);
			listView.setPullLoadEnable(OrderListFragment.this);
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode==Activity.RESULT_OK) {
			switch (requestCode) {
			//前来支付
			case 100:
				// Expects the result Intent to carry the order under the extra "order".
				OrderInfo order = (OrderInfo) data.getSerializableExtra("order");
				SelectPayWayFragment spwf = SelectPayWayFragment.newInstance(order);
				spwf.setOrderType(order.type);
				AppUtils.addFragment(getFragmentManager(), spwf, android.R.id.content);
				break;
			case 50:
				ownPageIndex=1;
				ebookingPageIndex=1;
				reloadOrders(isEbooking);
				break;
			default:
				break;
			}
    	}else{
    		ownPageIndex=1;
			ebookingPageIndex=1;
			reloadOrders(isEbooking);
			listView.setPullLoadEnable(OrderListFragment.this);
    	}
	}
	
	/**
	 * The next page number to ask for in each tab. Each successful list reply raises the counter
	 * for its tab, so after the first page arrives the counter is 2, and load-more asks for page
	 * 2.
	 */
	int ownPageIndex=1;
	int ebookingPageIndex=1;
	private List<OrderInfo> ownOrders,ebookingOrders;
	
	/**
	 * Tracks which tab is selected; the request ids, the adapter and the tab styling all follow
	 * it.
	 */
	private boolean isEbooking=false;//是否分销订单
	/**
	 * 重新加载订单列表
	 * @param isEbooking
	 */
	private void reloadOrders(boolean isEbooking) {
		if(isEbooking)//订单分销
		{
			currentPage = ebookingPageIndex;
		}else{
			currentPage = ownPageIndex;
		}
		requestOrders(1,isEbooking);
	}
	
	int currentPage;
	@Override
	public void onLoadMore() {
		requestOrders(2,isEbooking);
	}
	/**
	 * The page size of 10 matches the check in onResponseSuccess, where a reply with fewer than 10
	 * orders marks the last page.
	 */
	private void requestOrders(int type , boolean isEbooking) {
		try{
			JSONObject params=new JSONObject();
			params.put("m", 0);
			if(isEbooking)
			{
				params.put("pageIndex",ebookingPageIndex);
			}else{
				params.put("pageIndex",ownPageIndex);
			}
			 
			params.put("pageSize",10);
			
			if (isEbooking) {
				params.put("IsShowEbooking", "1");//1 查询分销订单 0或不传入查询自有订单
			}else{
				params.put("IsShowEbooking", "0");
			}
			params.put("IsRefresh", MyApplication.refreshFlag);
			// Distribution-order requests use the id plus 10 so the reply can be matched to its tab.
			HttpUtils.send(activity,new HttpRequest(isEbooking ? type + 10 : type, "/local/resv/GetOrderList/",params, new OrderListResponse(), OrderListFragment.this, true));
		}catch(JSONException e) {e.printStackTrace();
		}
	}
	
	/**
	 * The detail request uses id 3 for both tabs, which never clashes with the list ids 1, 2, 11
	 * and 12.
	 */
	private void loadOrderDetail(String resvno) {
		try{
			JSONObject params=new JSONObject();
			params.put("resno", resvno);
			HttpUtils.send(activity,new HttpRequest(3, "/local/resv/GetOrderDetail/", params, new OrderDetailResponse(), OrderListFragment.this, true));
		}catch(JSONException e) {e.printStackTrace();
		}
	}
	
	List<OrderInfo> orders;
	/**
	 * A null or empty list shows the empty view. When called from a first-page reply, orders
	 * becomes the same object as that tab's cache.
	 */
	private void showOrders(List<OrderInfo> orders){
		if(orders == null || orders.size()==0)
		{
			listView.setVisibility(View.GONE);
			timelineTrack.setVisibility(View.GONE);
			emptyView.setVisibility(View.VISIBLE);
		}else{
			listView.setVisibility(View.VISIBLE);
			timelineTrack.setVisibility(View.VISIBLE);
			emptyView.setVisibility(View.GONE);
		}
		this.orders=orders;
		adapter.setData(orders,isEbooking);
	}
	
	@Override
	public boolean onBeforeRequest(int requestId) {
		switch (requestId) {
		case 1://订单列表
		case 11:
		case 3://订单详情
			dialog=DialogUtils.createLoadingDialog(activity, getString(R.string.MSG_003), false, false);
			dialog.show();
			break;
		default:
			break;
		}
		return super.onBeforeRequest(requestId);
	}

	@Override
	public boolean onResponseSuccess(ResponseResult response, int requestId) {
		if(response.isSuccess()){
			switch(requestId){
				case 3://订单详情
					OrderInfo orderInfo = ((OrderDetailResponse) response).getOrderInfo();
					Intent intent = null;
					// The result screen is chosen by IsSupportMixPay, and request code 50 makes
					// its return reload the list.
					if (!orderInfo.IsSupportMixPay) {
						 intent = new Intent(activity, PlaceOrderNotSupportMixPaySuccessActivity.class);
					}else{
						 intent = new Intent(activity, PlaceOrderSupportMixPaySuccessActivity.class);
					}
					intent.putExtra("OrderInfo", orderInfo);
					startActivityForResult(intent, 50);
					activity.overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
					break;
				default:
					OrderListResponse listResponse=(OrderListResponse)response;
					// For example, id 12 is a distribution reply (over 10) for paging (12 modulo
					// 10 is 2). The tab's counter rises even if the user has switched tabs since
					// the request was sent.
					boolean forEbooking = requestId > 10;
					if(forEbooking){
						ebookingPageIndex++;
					}else{
						ownPageIndex++;
					}
					// A reply with fewer than 10 orders, or no list at all, is the last page, but
					// paging is only stopped when the reply belongs to the visible tab.
					if(forEbooking==isEbooking && (listResponse.getOrders()==null||listResponse.getOrders().size()<10))
						listView.disablePullLoad();
					switch (requestId % 10) {
						case 1://第一页
							if (forEbooking) {
								// The first page becomes the tab's cache, and it is shown only if
								// that tab is still selected.
								ebookingOrders=listResponse.getOrders();//分销订单 存第一页数据
							}else{
								ownOrders=listResponse.getOrders();//自有订单 存第一页数据
							}	
							if(forEbooking==isEbooking)
								showOrders(listResponse.getOrders());
							break;
						case 2://翻页
							// An empty or missing page adds nothing, but the adapter is still
							// refreshed.
							if(listResponse.getOrders()!=null && listResponse.getOrders().size()>0){
								if (forEbooking) {
									ebookingOrders.addAll(listResponse.getOrders());
								}else{
									ownOrders.addAll(listResponse.getOrders());
								}	
								// orders is the shown tab's cache itself, so the page is in it now.
							}
							adapter.notifyDataSetChanged();
							break;
						default:
							break;
					}
					break;
			}
		}else{
			ToastUtil.show(activity, response.getMessage());
		}
		return true;
	}
	
	@Override
	public boolean onResponseAuthChange(ResponseResult response,
			int requestId) {
		Log.i("wx", ">>onResponseAuthChange>>");
		return super.onResponseAuthChange(response, requestId);
	}

	@Override
	public boolean onFinishRequest(int requestId) {
		switch (requestId) {
		case 1://订单列表
		case 11:
		case 3://订单详情
			if(dialog != null && dialog.isShowing()){
				try{
					dialog.dismiss();
					dialog=null;
				}catch(Exception e) {/*ignored*/}
			}
			break;
		case 2://翻页
		case 12:
			listView.stopLoadMore();
			break;
		default:
			break;
		}
		return super.onFinishRequest(requestId);
	}

	@Override
	public void OnDeleted(boolean goPay) {
		getFragmentManager().popBackStackImmediate();
	}
	
	@Override
	public void onClick(View v) {
		if(v.getId()==R.id.bottom_txt)//查看历史订单
		{
			// The history list opens for whichever tab is selected.
			OrderHistoryListFragment historyFragment = OrderHistoryListFragment.newInstance(isEbooking);
			AppUtils.addFragment(getFragmentManager(), this, historyFragment,android.R.id.content, null, true);
		}
		if(v.getId()==R.id.huazhutab)//自有订单tab
		{
			if(isEbooking)//切换到自有订单tab
			{
				isEbooking=false;
				selectOwnTab();
				// A cached first page is shown without any request; otherwise the tab's counter is
				// reset and its first page is fetched.
				if(ownOrders!=null &&ownOrders.size()>0)//第一页有数据
				{
					if(adapter!=null)
					{
						listView.setVisibility(View.VISIBLE);
						timelineTrack.setVisibility(View.VISIBLE);
						emptyView.setVisibility(View.GONE);
						// orders is cleared before being replaced; if it is the same object as the
						// tab being left, that tab's cache is emptied too, and the next switch
						// back sends a new request. It is kept when it already is this tab's
						// list, which happens when the other tab's first page had not arrived.
						if(orders!=null && orders!=ownOrders)
							orders.clear();
						orders=ownOrders;
						adapter.setData(orders,isEbooking);
					}
				}else{//没有数据
					ownPageIndex = 1;
					reloadOrders(isEbooking);
				}
				// Paging is turned on again after each switch, because the tab being left may have
				// disabled it.
				listView.setPullLoadEnable(this);
			}			
		}
		if(v.getId()==R.id.hworldtab)//分销订单tab
		{
			if(!isEbooking)
			{
				isEbooking=true;
				selectEbookingTab();
				if(ebookingOrders!=null && ebookingOrders.size()>0)
				{
					if(adapter!=null)
					{
						listView.setVisibility(View.VISIBLE);
						timelineTrack.setVisibility(View.VISIBLE);
						emptyView.setVisibility(View.GONE);
						if(orders!=null && orders!=ebookingOrders)
							orders.clear();
						orders=ebookingOrders;
						adapter.setData(orders,isEbooking);
					}
				}else{
					ebookingPageIndex = 1;
					reloadOrders(isEbooking);
				}
				listView.setPullLoadEnable(this);
			}			
		}
	}
	
	/**
	 * Styling only: the selected tab gets 16 sp text in blue and its indicator layout, while the
	 * other tab gets 14 sp text in blue80.
	 */
	private void selectOwnTab(){
		ownText.setTextSize(16);
		ownText.setTextColor(getResources().getColor(R.color.blue));
		ownLayout.setVisibility(View.VISIBLE);
		ebookingText.setTextSize(14);
		ebookingText.setTextColor(getResources().getColor(R.color.blue80));
		ebookingLayout.setVisibility(View.GONE);
	}
	
	private void selectEbookingTab(){
		ownText.setTextSize(14);
		ownText.setTextColor(getResources().getColor(R.color.blue80));
		ownLayout.setVisibility(View.GONE);
		ebookingText.setTextSize(16);
		ebookingText.setTextColor(getResources().getColor(R.color.blue));
		ebookingLayout.setVisibility(View.VISIBLE);
	}
	
	
}
