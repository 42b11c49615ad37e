/*
 * Shows the member's past orders in a pull-to-load list, fetched ten at a time, and lets the user
 * open or delete an order. Every server call goes through HttpUtils with this fragment as its
 * callback. The request type tells the callbacks which call answered: 1 first page, 2 next page, 3
 * delete. orders, pageIndex and deletePosition are the state the callbacks share; pageIndex is the
 * next page to ask for and advances after each successful list response. A delete is confirmed in
 * a dialog and sent to the server, and the row is removed locally only when the server reports
 * success.
 */
package com.pelvevik.UI.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.pelvevik.Common.ToastUtil;
import com.pelvevik.Common.ActionBar;
import com.pelvevik.Common.AppUtils;
import com.pelvevik.Common.BaseFragment;
import com.pelvevik.Common.DialogUtils;
import com.pelvevik.R;
import com.pelvevik.biz.HttpUtils;
import com.pelvevik.biz.RequestInfo;
import com.pelvevik.biz.ResponsePaser.ResponseResult;
import com.pelvevik.biz.response.UnvaluedOrderResponse;
import com.pelvevik.entity.OrderInfo;
import com.pelvevik.widget.PullLoadListener;
import com.pelvevik.widget.XListView;

import java.io.Serializable;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderHistoryListFragment extends BaseFragment implements PullLoadListener {
	private XListView listView;
	private View emptyView;
	private ImageView timelineImage;
	private OrderListAdapter adapter;
	
	/**
	 * Sent as IsShowEbooking "1" or "0" with every list request and passed to the adapter with the
	 * data.
	 */
	boolean isShowEbooking = false;
	/**
	 * The list the adapter shows. showOrders sets it only for a non-empty first page; later pages
	 * extend it in place and deletes shrink it.
	 */
	List<OrderInfo> orders;
	int pageIndex;
	/**
	 * Row index kept from the confirm tap until the delete response arrives.
	 */
	int deletePosition;

	public static OrderHistoryListFragment newInstance(boolean isShowEbooking) {
		OrderHistoryListFragment fragment = new OrderHistoryListFragment();
		fragment.isShowEbooking = isShowEbooking;
		return fragment;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		
		view = inflater.inflate(R.layout.order_list_fragment, null);
		
		actionBar = (ActionBar) view.findViewById(R.id.actionBar);
		actionBar.setTitle(R.string.history_order1);
		
		view.findViewById(R.id.layout).setVisibility(View.GONE);
		view.findViewById(R.id.tablayout).setVisibility(View.GONE);
		timelineImage = (ImageView) view.findViewById(R.id.timeline_track);
		emptyView = view.findViewById(R.id.emptyView);
		listView = (XListView) view.findViewById(R.id.list_view);
		listView.setPullLoadEnable(this);
		
		adapter = new OrderListAdapter(activity, null, new OrderItemClickListener(OrderHistoryListFragment.this), true);
		listView.setAdapter(adapter);
		// After recreation the saved list and page number are shown without a request; otherwise
		// the first page is fetched.
		if(savedInstanceState != null){ 
			List<OrderInfo> orders = (List<OrderInfo>) savedInstanceState.get("DATA");
			pageIndex = savedInstanceState.getInt("PAGE");
			showOrders(orders);
		}else{
			loadFirstPage(isShowEbooking);
		}
		
		return view;
	}
	
	
	private void confirmDelete(final int position) {// 确认对话框
		DialogUtils.showConfirmDialog(activity, "订单删除后，将无法恢复。确认删除此订单?", "删除",
				new ConfirmDeleteClickListener(OrderHistoryListFragment.this, position),
				"取消", new CancelDeleteClickListener(OrderHistoryListFragment.this));
	}

	private boolean hasOrders() {
		return orders != null && orders.size() > 0;
	}

	final void requestDelete(int position) {
		Log.i("h5", "requestDelete.....");
		if (hasOrders()) {
			Log.i("h5", "发送删除请求");
			try {
				// The server request names the order by the resno of the row; request type 3
				// routes the answer to deleteLocal.
				JSONObject params = new JSONObject().put("resNo",
						orders.get(position).resno);

				RequestInfo info = new RequestInfo(
						3,
						"/local/resv/DeleteOrder/", params, new ResponseResult(),
						this, true);
				HttpUtils.send(activity, info);
				Log.i("h5", "删除订单编号：" + orders.get(position).resno);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	private void deleteLocal(int position) {
		Log.i("h5", "deleteLocal...");
		if (hasOrders()) {
			Log.i("h5", "本地订单删除成功");
			// The event is tracked with the order's description before the row is removed, since
			// removal loses it.
			AppUtils.trackEvent(activity, "删除订单", AppUtils.describeOrder(orders.get(position)), "", 0);
			orders.remove(position);
			adapter.notifyDataSetChanged();
			
			DialogUtils.show(activity,"删除成功!");
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// orders is saved as Serializable; a null list is saved as null, and on restore showOrders
		// then shows the empty view.
		outState.putSerializable("DATA", (Serializable) orders);
		outState.putInt("PAGE", pageIndex);
		super.onSaveInstanceState(outState);
	}
	
	private void loadFirstPage(boolean isShowEbooking){
		pageIndex = 1;
		requestOrderList(1,isShowEbooking);
	}
	
	/**
	 * The pageIndex argument becomes the request type given to RequestInfo, while the page number
	 * sent is the field this.pageIndex. Trace: loadFirstPage sets the field to 1 and sends page 1
	 * as type 1; success raises it to 2; onLoadMore then sends page 2 as type 2, and success
	 * raises it to 3.
	 */
	private void requestOrderList(int pageIndex,boolean isShowEbooking) {
		try {
			JSONObject params = new JSONObject();
			params.put("m", 3);
			params.put("pageIndex", this.pageIndex);
			// Ten orders per page.
			params.put("pageSize", 10);
			if(isShowEbooking)
				params.put("IsShowEbooking", "1");
			else
				params.put("IsShowEbooking", "0");
			
			HttpUtils.send(activity, new RequestInfo(pageIndex,
					"/local/resv/GetOrderList/", params, new UnvaluedOrderResponse(), this, true));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 加载更多
	 */
	@Override
	public void onLoadMore() {
		// Type 2 marks this as a next-page request; the page sent is the field pageIndex.
		requestOrderList(2,isShowEbooking);
	}
	
	private void showOrders(List<OrderInfo> orders) {
		// A null or empty list shows the empty view and leaves this.orders as it was.
		if (orders == null || orders.size() == 0) {
			listView.setVisibility(View.GONE);
			timelineImage.setVisibility(View.GONE);
			emptyView.setVisibility(View.VISIBLE);
		} else {
			listView.setVisibility(View.VISIBLE);
			timelineImage.setVisibility(View.VISIBLE);
			emptyView.setVisibility(View.GONE);
			
			this.orders = orders;
			
			adapter.setData(this.orders, isShowEbooking);
		}
	}

	@Override
	public boolean onBeforeRequest(int request_type) {
		// A loading dialog is shown for every request type.
		dialog = DialogUtils.createLoadingDialog(activity, R.string.MSG_003);
        dialog.show();
		
		
		return super.onBeforeRequest(request_type);
	}
	
	@Override
	public boolean onResponseSuccess(ResponseResult response, int request_type) {
		if (response.isSuccess()) {
			UnvaluedOrderResponse resp = null;
			
			// Only list responses are cast to UnvaluedOrderResponse and advance pageIndex. An
			// empty page turns off pull-to-load, so no further pages are asked for.
			if (request_type == 1 ||
					request_type == 2){
				resp = (UnvaluedOrderResponse) response;
				
				pageIndex++;
				
				if (resp.getOrders() == null || resp.getOrders().size() == 0)
					listView.disablePullLoad();
			}
			
			Log.i("h5", "服务器端响应成功");
			switch (request_type) {
			case 1:
				showOrders(resp.getOrders());
				break;
			case 2:
				
				// New orders are appended to the list the adapter already holds, then the adapter
				// refreshes.
				if (resp.getOrders() != null)
					orders.addAll(resp.getOrders());
				adapter.notifyDataSetChanged();
				break;
			case 3:
				Log.i("h5", "删除本地订单 delOrderPosition=" + deletePosition);
				// deletePosition was set by the confirm listener before the request was sent.
				deleteLocal(deletePosition);
				break;
			default:
				break;
			}
		} else {
			// On a server failure the message is shown and the list stays as it is.
			ToastUtil.show(activity, response.getMessage());
		}	
		
		// Returns true for every response, success or not.
		return true;
	}
	
	@Override
	public boolean onResponseError(Throwable t, String errMsg, int request_type) {
		DialogUtils.showAlert(activity,
				"错误",
				"网络连接错误！");
		return super.onResponseError(t, errMsg, request_type);
	}
	
	@Override
	public boolean onFinishRequest(int request_type) {
		// Type 1 dismisses the loading dialog, and an exception while dismissing is ignored; type
		// 2 stops the load-more footer.
		switch (request_type) {
		case 1:
			if (dialog != null && dialog.isShowing())
			try {
				dialog.dismiss();
				dialog = null;
			} catch (Exception e) {
			}
			break;
		case 2:
			listView.stopLoadMore();
			break;
		default:
			break;
		}
		return super.onFinishRequest(request_type);
	}

	/**
	 * The rows of past orders: a tap opens the order's detail page, the delete button and a long
	 * press ask before deleting; the other buttons are not shown for past orders.
	 */
	static class OrderItemClickListener implements OrderListAdapter.OrderActionListener {
		private final OrderHistoryListFragment fragment;

		OrderItemClickListener(OrderHistoryListFragment fragment) {
			this.fragment = fragment;
		}

		@Override
		public void onItemClick(int position) {
			// Positions outside the current list are ignored.
			if (!fragment.hasOrders() || position >= fragment.orders.size()) {
				return;
			}
			OrderInfo order = fragment.orders.get(position);
			android.content.Intent intent = new android.content.Intent(fragment.activity, com.pelvevik.UI.BaseActivity.class);
			intent.putExtra("TYPE", com.pelvevik.UI.BaseActivity.TYPE_MEMBER_ORDER_DETAIL);
			intent.putExtra("orderId", order.resno);
			// The detail screen gets the order number, isHistory 1 and the row's status message.
			intent.putExtra("isHistory", 1);
			intent.putExtra("statusMsg", order.statusMsg);
			fragment.startActivity(intent);
		}

		@Override
		public void onItemLongClick(int position) {
			// A long press and the delete button both go through the same confirm dialog.
			fragment.confirmDelete(position);
		}

		@Override
		public void onDeleteOrder(int position) {
			fragment.confirmDelete(position);
		}

		@Override
		public void onCheckinBtnClick(int c) {
		}

		@Override
		public void onPayBtnClick(int index) {
		}

		@Override
		public void onEvaluateCheckIn(int position) {
		}

		@Override
		public void onBtnAgainOrder(int position) {
		}

		@Override
		public void onSelfSelectRoom(int position) {
		}

		@Override
		public void onChangeCheckIn(int position) {
		}

		@Override
		public void onAddrBtnClick(int position) {
		}

		@Override
		public void onTellBtnClick(int position) {
		}
	}

	/** "删除" of the confirm dialog: the row is removed locally once the server answers (request 3). */
	static class ConfirmDeleteClickListener implements View.OnClickListener {
		private final OrderHistoryListFragment fragment;
		private final int position;

		ConfirmDeleteClickListener(OrderHistoryListFragment fragment, int position) {
			this.fragment = fragment;
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			// The position is stored before the request so the response handler knows which row to
			// remove.
			fragment.deletePosition = position;
			fragment.requestDelete(position);
		}
	}

	/** "取消" of the confirm dialog: nothing is deleted. */
	static class CancelDeleteClickListener implements View.OnClickListener {
		private final OrderHistoryListFragment fragment;

		CancelDeleteClickListener(OrderHistoryListFragment fragment) {
			this.fragment = fragment;
		}

		@Override
		public void onClick(View v) {
		}
	}
}
