/*
 * Shows the user's check-in orders in a list, and each row can start room selection, open order
 * detail, place a call, show the route map or open a review. Orders come from one server request
 * sent by loadOrders, with the fragment as the callback. onBeforeRequest swaps in the loading
 * view. Then onResponseSuccess or onResponseError either fills the list through showOrders or
 * shows the retry view, and retry calls loadOrders again. The orders field and the adapter are
 * always set together, so adapter row indexes are used directly as indexes into orders. The list
 * is reloaded whenever the fragment is shown again and after any activity started from it returns
 * a result.
 */
package com.pelvevik.UI.fragment.My;

import com.pelvevik.Common.ToastUtil;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.pelvevik.Common.BaseFragment;
import com.pelvevik.Common.DialogUtils;
import com.pelvevik.Common.CommonUtil2;
import com.pelvevik.Common.MyApplication;
import com.pelvevik.R;
import com.pelvevik.UI.BaseActivity;
import com.pelvevik.UI.Order.OrderCheckInHelper;
import com.pelvevik.UI.fragment.OrderListAdapter;
import com.pelvevik.biz.HttpUtils;
import com.pelvevik.biz.RequestInfo;
import com.pelvevik.biz.ResponsePaser.ResponseResult;
import com.pelvevik.biz.response.CheckInListRequest;
import com.pelvevik.entity.OrderInfo;
import com.pelvevik.hotel.HotelRouteActivity;
import com.pelvevik.hotel.model.HotelRouteNeedInfo;
import com.pelvevik.memberCenter.EvaluateActivity;
import com.pelvevik.widget.LoadHandler;
import com.pelvevik.widget.LoadingView;
import com.pelvevik.widget.TelPop;
import com.almenex.util.HotelStyleUtils;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

import java.util.List;

//自住服务--自住选房页面
public class CheckInFragment extends BaseFragment {
	private View emptyView;
	LoadingView loadingView;
	private ImageView urlImage;
	private ImageView timelineTrack;//时间轴
	/**
	 * The last list passed to showOrders. It outlives the view, so a rebuilt view can redraw it
	 * without a new request, and every row callback reads from it by index.
	 */
	private List<OrderInfo> orders;
	private OrderListAdapter orderAdapter;
	private ListView listView;
	/**
	 * listBackgroundColor is used while rows are visible; emptyBackgroundColor is used while
	 * loading or when there are no orders.
	 */
	int listBackgroundColor;
	private RelativeLayout parentLay;
    private RelativeLayout splitLay;
	int emptyBackgroundColor;

	public static CheckInFragment newInstance() {
		CheckInFragment f = new CheckInFragment();
		return f;
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// Only becoming visible triggers a reload; hiding does nothing extra.
		if (!hidden) {
			loadOrders();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		CommonUtil2.trackPage(activity, "自住服务自住选房");
		super.onCreateView(inflater, container, savedInstanceState);
		view = inflater.inflate(R.layout.checkin_fragment, container, false);
		RelativeLayout btnHome = (RelativeLayout) view.findViewById(R.id.btnHome_lay);
		btnHome.setOnClickListener(new View.OnClickListener() {

			@Override
			@Instrumented
			public void onClick(View v) {
				VdsAgent.onClick(this, v);
				NBSEventTraceEngine.onClickEventEnter(v, this);
				// The home button only closes the hosting activity.
				activity.finish();
				NBSEventTraceEngine.onClickEventExit();
			}
		});
		timelineTrack = (ImageView) view.findViewById(R.id.timeline_track);
		listBackgroundColor = getResources().getColor(R.color.background);
		emptyBackgroundColor = getResources().getColor(R.color.white);
		parentLay = (RelativeLayout) view.findViewById(R.id.parentLay);
        splitLay = (RelativeLayout) view.findViewById(R.id.splitLay);
		urlImage = (ImageView) view.findViewById(R.id.urlImage);
		// The banner is sized to the full screen width at a 640:234 ratio in integer math; for
		// example, a 1080 px wide screen gives 1080 * 234 / 640 = 394 px high.
		DisplayMetrics dm = new DisplayMetrics();
		WindowManager wm = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
		wm.getDefaultDisplay().getMetrics(dm);
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) urlImage.getLayoutParams();
		layoutParams.width = dm.widthPixels;
		layoutParams.height = dm.widthPixels * 234 / 640;
		urlImage.setLayoutParams(layoutParams);
		urlImage.setOnClickListener(new View.OnClickListener() {

			@Override
			@Instrumented
			public void onClick(View v) {
				VdsAgent.onClick(this, v);
				NBSEventTraceEngine.onClickEventEnter(v, this);
				// Opens the banner page inside BaseActivity; TYPE 7 is the same mode gotoWebView
				// in SetFragment_More uses for web pages.
				Intent intent = new Intent(activity, BaseActivity.class);
				intent.putExtra("URL", "http://www.hotelchain.example/go/zizhu");
				intent.putExtra("TITLE", "自助服务");
				intent.putExtra("TYPE", 7);
				activity.startActivity(intent);
				NBSEventTraceEngine.onClickEventExit();
			}
		});
		emptyView = view.findViewById(R.id.emptyView);
		listView = (ListView) view.findViewById(R.id.list_view);
		loadingView = (LoadingView) view.findViewById(R.id.loadView);
		// The retry button on the failed view simply repeats the same request.
		loadingView.setOnHandlerListener(new LoadHandler(activity) {

			@Override
			public void onTryAgain() {
				loadOrders();
			}
		});
		// The adapter starts with no data, and showOrders supplies it later. Every index below is
		// looked up in orders, which matches the adapter rows because showOrders sets both from
		// the same list.
		orderAdapter = new OrderListAdapter(activity, null, new OrderListAdapter.OrderActionListener() {
			@Override
			public void onChangeCheckIn(int index) {
				OrderInfo info = orders.get(index);
				// Type 6 orders that are paid cannot choose a room once the current hour reaches
				// MyApplication.maxRentMinutes. For example, with a value of 20, a click at 21:10
				// shows the dialog and stops. The check only runs when info is non-null.
				if (info != null && info.type == 6 && info.isPayOk()
						&& CommonUtil2.getCurrentHour() >= MyApplication.maxRentMinutes) {
					DialogUtils.ShowDialog(activity, "时租房订单超过" + MyApplication.maxRentMinutes + "点不能再选房!");
					return;
				}
				CommonUtil2.trackEvent(activity, "ui_action", "check_in_route", "订单列表-自住选房", 0);
				CommonUtil2.trackEventWithParams(activity, "自助选房页", 1, "订单列表页");
				new OrderCheckInHelper().checkIn(CheckInFragment.this, info);
			}

			@Override
			public void onCheckinBtnClick(int index) {
				// Same cut-off rule as onChangeCheckIn; only the tracked event differs.
				OrderInfo info = orders.get(index);
				if (info != null && info.type == 6 && info.isPayOk()
						&& CommonUtil2.getCurrentHour() >= MyApplication.maxRentMinutes) {
					DialogUtils.ShowDialog(activity, "时租房订单超过" + MyApplication.maxRentMinutes + "点不能再选房!");
					return;
				}
				CommonUtil2.trackEvent(activity, "ui_action", "button_press", "自住服务-自住选房", 0);
				new OrderCheckInHelper().checkIn(CheckInFragment.this, info);
			}

			@Override
			public void onPayBtnClick(int index) {
				// The pay button goes to the order detail page rather than to a payment step.
				openOrderDetail(orders.get(index).resno);
			}

			@Override
			public void onTellBtnClick(int index) {
				TelPop.newInstance(activity, orders.get(index).hotelTel).showPop(view);
			}

			@Override
			public void onDeleteOrder(int index) {

			}

			@Override
			public void onBtnAgainOrder(int index) {

			}

			@Override
			public void onSelfSelectRoom(int index) {
			}

			@Override
			public void onAddrBtnClick(int index) {
				showOrderAddress(activity, orders.get(index));
			}

			@Override
			public void onEvaluateCheckIn(int index) {
				evaluateOrder(activity, orders.get(index));
			}

			@Override
			public void onItemClick(int index) {
				// Tapping a row opens room selection for that order, passing its hotel style.
				openRoomSelection(orders.get(index).resno, orders.get(index).hotelStyle);
			}

			@Override
			public void onItemLongClick(int index) {

			}
		}, false);
		listView.setAdapter(orderAdapter);
		// On first creation orders is null, so a request is sent; when the view is rebuilt later,
		// the cached list is redrawn instead.
		if (orders != null) {
			showOrders(orders);
		} else {
			loadOrders();
		}
		return view;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Only request code 100 with RESULT_OK reads the "order" extra, which must hold a
		// serializable OrderInfo. The reload below runs after every result, including cancels.
		if (resultCode == Activity.RESULT_OK && requestCode == 100) {
			openOrderDetail(((OrderInfo) data.getSerializableExtra("order")).resno);
		}
		loadOrders();
	}

	private void openOrderDetail(String resno) {
		Intent intent = new Intent(activity, BaseActivity.class);
		intent.putExtra("TYPE", 12);
		intent.putExtra("orderId", resno);
		// Started for result with code 102, so returning from it reaches onActivityResult and
		// reloads the list.
		startActivityForResult(intent, 102);
	}
	private void openRoomSelection(String resno, String hotelStyle) {
		Intent intent = new Intent(activity, BaseActivity.class);
		intent.putExtra("TYPE", 6);
		intent.putExtra("orderId", resno);
		intent.putExtra("source", "自住服务自住选房");
		// isJx is sent as 1 or 0, depending on HotelStyleUtils for the order's hotel style.
		intent.putExtra("isJx", HotelStyleUtils.isJxHotel(hotelStyle) ? 1 : 0);
		startActivityForResult(intent, 101);
	}
	private void loadOrders() {
		// Exceptions thrown while sending are only printed; nothing is shown to the user here.
		try {
			HttpUtils.send(activity, new RequestInfo("/local/CheckIn/GetCheckinList/", null,
					new CheckInListRequest(), this, true));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void showOrders(List<OrderInfo> requestInfos) {
		loadingView.finished();
		// A null list and an empty list are treated the same and show the empty view.
		if (requestInfos == null || requestInfos.size() == 0) {
			listView.setVisibility(View.GONE);
			timelineTrack.setVisibility(View.GONE);
			emptyView.setVisibility(View.VISIBLE);
			parentLay.setBackgroundColor(emptyBackgroundColor);
            splitLay.setBackgroundColor(emptyBackgroundColor);
		}else {
			listView.setVisibility(View.VISIBLE);
			timelineTrack.setVisibility(View.VISIBLE);
			emptyView.setVisibility(View.GONE);
			parentLay.setBackgroundColor(listBackgroundColor);
            splitLay.setBackgroundColor(listBackgroundColor);
		}
		// Stored even when null, so a later view rebuild takes the loadOrders path again.
		orders = requestInfos;
		orderAdapter.setData(requestInfos, false);
	}
	
	@Override
	public boolean onBeforeRequest(int requestCode) {
		// Clears the screen down to the loading view and white backgrounds before each request, so
		// stale rows never show during a reload.
		loadingView.startLoading();
		listView.setVisibility(View.GONE);
		emptyView.setVisibility(View.GONE);
		timelineTrack.setVisibility(View.GONE);
		parentLay.setBackgroundColor(emptyBackgroundColor);
		splitLay.setBackgroundColor(emptyBackgroundColor);
		return super.onBeforeRequest(requestCode);
	}

	@Override
	public boolean onResponseSuccess(ResponseResult response, int requestCode) {
		// Only a successful reply is cast to CheckInListRequest. A reply that reports failure
		// shows the server's message and the retry view.
		if (response.isSuccess()) {
			CheckInListRequest rs = (CheckInListRequest) response;
			showOrders(rs.getOrders());
		} else {
			ToastUtil.show(activity, response.getMessage());
			loadingView.showFaildView();
		}
		return super.onResponseSuccess(response, requestCode);
	}

	@Override
	public boolean onResponseError(Throwable error, String msg, int requestCode) {
		loadingView.showFaildView();
		// Returns false instead of the base class result, unlike the other request callbacks here.
		return false;
	}


	/** The order's hotel on the map with the way there (the route page looks the hotel up by its id). */
	private static void showOrderAddress(Activity activity, OrderInfo order) {
		// A null order does nothing.
		if (order == null) {
			return;
		}
		Intent intent = new Intent(activity, HotelRouteActivity.class);
		// The route info is built from the order's hotel fields, with null as the third argument.
		intent.putExtra("hotelRouteNeedInfo", new HotelRouteNeedInfo(order.hotelID, order.hotelAddr, null,
				order.hotelName, order.hotelStyle, order.hotelStyleInt));
		activity.startActivity(intent);
	}

	/** The review page of the order's stay. */
	private static void evaluateOrder(Activity activity, OrderInfo order) {
		if (order == null) {
			return;
		}
		Intent intent = new Intent(activity, EvaluateActivity.class);
		intent.putExtra("orderInfo", order);
		activity.startActivity(intent);
	}
}
