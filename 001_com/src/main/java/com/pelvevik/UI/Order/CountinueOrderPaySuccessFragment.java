/*
 * Shows the page after an extension is paid and polls the server until the extension is confirmed.
 * onCreate reads the arguments; initViews fills the summary and, when an order id exists, sends
 * one status query at once. onResume starts a thread that posts message 1 every five seconds, and
 * RenewalStatusHandler turns each message into another query on the main thread. A successful
 * reply with isRenewalSucceeded sets the success title and stops polling, and onStop also stops
 * it.
 */
package com.pelvevik.UI.Order;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvevik.Common.ActionBar;
import com.pelvevik.Common.BaseFragment;
import com.pelvevik.Common.DialogUtils;
import com.pelvevik.R;
import com.pelvevik.biz.HttpUtils;
import com.pelvevik.biz.RequestInfo;
import com.pelvevik.biz.ResponsePaser.ResponseResult;
import com.pelvevik.biz.response.RenewalStatusResponse;

import org.json.JSONObject;

public class CountinueOrderPaySuccessFragment extends BaseFragment{
	private String orderId;
	private TextView successText;
	private TextView titleText;
	private LinearLayout successLayoutRight;
	private TextView leaveDateText;
	private LinearLayout breakfastLayout;
	private LinearLayout checkoutLayout;
	private LinearLayout creditsLayout;
	private TextView breakfastText;
	private TextView checkoutText;
	private TextView creditsText;
	private String hotelName;
	private String roomNum, continueDays, leaveDay, memberPoint, lateCheckOutTime;
	
	/**
	 * The bundle keys must match the ones onCreate reads.
	 */
	public static CountinueOrderPaySuccessFragment newInstance(String orderId, String HotelName, String RoomNum, String ContinueDays,
			String LeaveDay, String MemberPoint, String LateCheckOutTime) {
		CountinueOrderPaySuccessFragment paySuccessFragment = new CountinueOrderPaySuccessFragment();
		 Bundle args = new Bundle();
	        args.putString("orderId", orderId);
	        args.putString("HotelName", HotelName);
	        args.putString("RoomNum", RoomNum);
	        args.putString("ContinueDays", ContinueDays);
	        args.putString("LeaveDay", LeaveDay);
	        args.putString("MemberPoint", MemberPoint);
	        args.putString("LateCheckOutTime", LateCheckOutTime);
	        paySuccessFragment.setArguments(args);
		return paySuccessFragment;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Bundle args = getArguments();
		if (args != null) {
			orderId = args.getString("orderId");
			hotelName = args.getString("HotelName");
			roomNum = args.getString("RoomNum");
			continueDays = args.getString("ContinueDays");
			leaveDay = args.getString("LeaveDay");
			memberPoint = args.getString("MemberPoint");
			lateCheckOutTime = args.getString("LateCheckOutTime");
		}
		
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		
		view = inflater.inflate(R.layout.continue_order_finished_view, null);
		
		initViews();
		return view;
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
	}
	// 轮询时查询续住订单状态
	private Handler handler = new RenewalStatusHandler(this);

	/**
	 * Sleeps before posting, so the first tick comes five seconds after start; the flag is read
	 * only after each post, so a thread whose flag was cleared mid-sleep still posts once more
	 * before ending.
	 */
	class StatusPollThread extends Thread {
		@Override
		public void run() {
			while (isPolling) {
				try {
					// An interrupt only cuts the wait short; the loop still posts and checks the
					// flag.
					Thread.sleep(5000L);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				handler.sendEmptyMessage(1);
			}
		}
	}
	private StatusPollThread pollThread = null;
	private boolean isPolling = false;
	@Override
	public void onResume() {
		super.onResume();
		startPolling();
	}
	
	@Override
	public void onStop() {
		super.onStop();
		// Polling is paused while the page is stopped, and onResume starts it again.
		stopPolling();
	}

	private void initViews(){
		actionBar = (ActionBar)view.findViewById(R.id.actionBar);
		actionBar.setTitle("支付成功");
		successText = (TextView)view.findViewById(R.id.txtSuccess);
		leaveDateText = (TextView)view.findViewById(R.id.leave_date);
		breakfastText = (TextView)view.findViewById(R.id.breakfast);
		checkoutText = (TextView)view.findViewById(R.id.checkout);
		creditsText = (TextView)view.findViewById(R.id.credits);
		titleText = (TextView)view.findViewById(R.id.title);
		
		successLayoutRight = (LinearLayout)view.findViewById(R.id.rightslayout);
		breakfastLayout = (LinearLayout)view.findViewById(R.id.breakfastlayout);
		checkoutLayout = (LinearLayout)view.findViewById(R.id.checkoutlayout);
		creditsLayout = (LinearLayout)view.findViewById(R.id.creditslayout);
		
		actionBar.setOnClickHomeListener(new PaySuccessHomeClickListener(this));
		
		successText.setText("您已成功办理"+hotelName+roomNum+"号房间续住"+continueDays+"天");
		leaveDateText.setText(leaveDay);
		// Missing or empty points make the credits row INVISIBLE, so it keeps its space; a missing
		// late check-out time leaves the layout's own text.
		if (memberPoint != null  && !memberPoint.equals("")){
			creditsText.setText(memberPoint);
		}else{
			creditsLayout.setVisibility(View.INVISIBLE);
		}
		if (lateCheckOutTime != null  && !lateCheckOutTime.equals("")){
			checkoutText.setText(lateCheckOutTime);
		}
		
		// Without an order id the title shows the failure text and no query is sent from here.
		if (!TextUtils.isEmpty(orderId)){
			titleText.setText(getResources().getString(R.string.continue_status_loading));
			queryOrderStatus();
		}else{
			titleText.setText(getResources().getString(R.string.continue_status_fail));
		}
	}

	// 轮询线程
	private void startPolling() {
		// A new thread is created only when none is held; after stopPolling drops the reference,
		// the old thread ends on its next check of isPolling. The flag is set first, so a new thread
		// finds it true.
		isPolling = true;
		if (pollThread == null) {
			pollThread = new StatusPollThread();
			pollThread.start();
		}
	}

	private void stopPolling() {
		isPolling = false;
		pollThread = null;
	}
	
	/**
	 * Sends orderId to the status endpoint as request 1; called once from initViews and then on
	 * each poll tick. Exceptions are only printed.
	 */
	final void queryOrderStatus() {
		try{
			JSONObject json = new JSONObject();
			json.put("orderId", orderId);
			HttpUtils.send(activity, new RequestInfo(1, "/local/price/CheckRenewalOrderStatus/", json, true, new RenewalStatusResponse(), this, true));
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	@Override
	public boolean onResponseSuccess(ResponseResult response, int requestId) {
		// A successful reply whose renewal is not yet done changes nothing, so polling goes on; an
		// unsuccessful reply shows its message, and polling also goes on.
		if (response.isSuccess()) {
			RenewalStatusResponse renewalStatus = (RenewalStatusResponse) response;
			if (renewalStatus.isRenewalSucceeded()){
				titleText.setText(getResources().getString(R.string.continue_status_success));
				stopPolling();
			}
		} else {
			DialogUtils.show(activity,  response.getMessage());
		}
		
		return super.onResponseSuccess(response, requestId);
	}
	
	@Override
	public boolean onResponseError(Throwable error, String content, int requestId) {
		// Any transport error shows the failure dialog and returns false without calling the base
		// handler; polling continues, so later ticks can show it again.
		DialogUtils.ShowDialog(activity,  getResources().getString(R.string.continue_status_fail));
		return false;
	}

	/** Each poll tick (message 1) asks the server again whether the extension was applied. */
	static class RenewalStatusHandler extends Handler {
		/**
		 * The weak reference lets a late tick find the fragment gone without holding it, and
		 * isAdded skips queries while it is detached.
		 */
		private final java.lang.ref.WeakReference<CountinueOrderPaySuccessFragment> fragmentRef;

		RenewalStatusHandler(CountinueOrderPaySuccessFragment fragment) {
			super(android.os.Looper.getMainLooper());
			this.fragmentRef = new java.lang.ref.WeakReference<CountinueOrderPaySuccessFragment>(fragment);
		}

		@Override
		public void handleMessage(android.os.Message msg) {
			CountinueOrderPaySuccessFragment fragment = fragmentRef.get();
			if (msg.what == 1 && fragment != null && fragment.isAdded()) {
				fragment.queryOrderStatus();
			}
		}
	}

	/** Home of the success page closes the pay screen. */
	static class PaySuccessHomeClickListener implements View.OnClickListener {
		private final CountinueOrderPaySuccessFragment fragment;

		PaySuccessHomeClickListener(CountinueOrderPaySuccessFragment fragment) {
			this.fragment = fragment;
		}

		@Override
		public void onClick(View v) {
			// Finishes the whole hosting activity, not just this page.
			if (fragment.getActivity() != null) {
				fragment.getActivity().finish();
			}
		}
	}
}
