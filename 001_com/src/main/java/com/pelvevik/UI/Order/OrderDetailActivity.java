/*
 * Shows one booking's details and lets the user pay, check in, cancel or open the hotel page. The
 * order is fetched on a worker thread by run and cancelled by runCancel; both post a Message whose
 * what code the handler turns into UI work on the main thread, closing the loading dialog first.
 * orderDetail is the shared state: the handler and every button path read it, so it must be loaded
 * before ShowData or any click. Saved instance state keeps it across recreation so no refetch is
 * needed.
 */
package com.pelvevik.UI.Order;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;

import com.pelvevik.Common.AbstractBaseActivity;
import com.pelvevik.Common.ActionBar;
import com.pelvevik.Common.BusinessLogic;
import com.pelvevik.Common.CommonFunction;
import com.pelvevik.Common.Utils;
import com.pelvevik.R;
import com.pelvevik.UI.HotelDetailActivity;
import com.pelvevik.entity.HotelInfo;
import com.pelvevik.entity.HotelQueryEntity;
import com.pelvevik.entity.OrderInfo;

import java.io.Serializable;
import java.util.Calendar;

public class OrderDetailActivity extends AbstractBaseActivity implements
		View.OnClickListener {

	private OrderInfo orderDetail;
	private Button cancel;
	private ActionBar actionBar = null;
	/**
	 * Codes: 1 loaded; -1 load or cancel error, shown and then the screen finishes; 100 cancelled,
	 * result 100 is set for the caller before finishing; -100 cancel refused, message shown and
	 * the screen stays. Messages arriving after the activity began finishing are dropped.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (Thread.currentThread().isInterrupted()
					|| ((Activity) context).isFinishing()) {
				return;
			}
			// The loading dialog from onRefresh or the cancel confirmation is closed before any
			// result is shown; errors from dismissing it are ignored.
			if (dialog != null) {
				try {
					dialog.dismiss();
					dialog = null;
				} catch (Exception e) {
				}
			}

			switch (msg.what) {
			case 1:
				ShowData();
				break;
			case -1:
				if (msg.obj != null) { 
					CommonFunction.ShowDialogWithFinish(context, msg.obj.toString());
				} else {
					CommonFunction.ShowDialogWithFinish(context, getResources()
							.getString(R.string.MSG_ERRORMESSAGE_001));
				}
				break;

			case 100:// 作废成功
				setResult(100);
				CommonFunction.ShowDialogWithFinish(context, getResources().getString(R.string.MSG_BOOKING_020));
				break;
			case -100:
				if(msg.obj!=null){
					CommonFunction.ShowDialog(context, msg.obj.toString());
				}
				else
					CommonFunction.ShowDialog(context,getResources().getString(R.string.MSG_ERRORMESSAGE_003));
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};
	private boolean IsFromOrderActivity = false;
	private OrderInfo order = null;
	private String reason = null;

	private Runnable run = new Runnable() {
		public void run() {
			Message msg = handler.obtainMessage();
			try {
				// The order number comes from the Resno of the serialized DATA extra, or from the
				// orderNumber string extra when DATA is absent. A null detail reports the
				// BusinessLogic error text; an exception reports no text, so the handler falls
				// back to a generic message.
				order = (OrderInfo) getIntent().getSerializableExtra("DATA");
				String num;
				if (order == null) {
					num = getIntent().getStringExtra("orderNumber");
				} else {
					num = order.Resno;
				}
				orderDetail = BusinessLogic.GetOrderDetail(context, num);

				if (orderDetail != null) {
					msg.what = 1;
				} else {
					msg.obj = BusinessLogic.getErrorMessage();
					msg.what = -1;
				}

			} catch (Exception e) {
				msg.what = -1;
			}
			handler.sendMessage(msg);
		}
	};

	private Button btnLeft, btnRight;

	/**
	 * Confirmation step before cancelling; only the positive button shows the cancelling dialog
	 * (id 3) and starts runCancel.
	 */
	public void InputReason() {
		AlertDialog.Builder dialog = new AlertDialog.Builder(this);
		dialog.setMessage(R.string.MSG_BOOKING_018);
		dialog.setPositiveButton(R.string.Ensure,
				new android.content.DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {
						OrderDetailActivity.this.dialog = onCreateDialog(3);
						OrderDetailActivity.this.dialog.show();
						new Thread(runCancel).start();
					}
				});
		dialog.setNegativeButton(R.string.Cancel, null);
		dialog.show();
	}

	/**
	 * Needs orderDetail already loaded. A false result reports the BusinessLogic error as -100; an
	 * exception reports -1, which also closes the screen.
	 */
	public Runnable runCancel = new Runnable() {
		public void run() {
			Message msg = handler.obtainMessage();
			try {
				boolean success = BusinessLogic.CancelOrder(context,
						orderDetail.Resno, orderDetail.HotelID, reason);

				if (success) {
					msg.what = 100;
				} else {
					msg.what = -100;
					msg.obj = BusinessLogic.getErrorMessage();
				}
			} catch (Exception e) {
				msg.obj = e.getMessage();
				msg.what = -1;
			}

			handler.sendMessage(msg);
		}
	};

	// 进入酒店信息
	private void goHotelDetail() {
		// Opens the hotel page for a one-night stay from today to tomorrow, then finishes so going
		// back does not return here.
		HotelInfo hotel = new HotelInfo();
		hotel.hotelID = orderDetail.HotelID;
		HotelQueryEntity entity = new HotelQueryEntity();

		Calendar calendar = Calendar.getInstance();

		entity.checkInDate = Utils.getDateTimeString(calendar);

		calendar.add(Calendar.DAY_OF_MONTH, 1);
		entity.checkOutDate = Utils.getDateTimeString(calendar);

		Intent intent = new Intent(this, HotelDetailActivity.class);
		intent.putExtra("HOTEL", hotel);
		intent.putExtra("DATA", (Serializable) entity);

		startActivity(intent);

		finish();
	}

	private OrderStep2View view = null;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request 100 is the payment screen from gotoPay; only a successful payment moves on to
		// the hotel page.
		if (resultCode == RESULT_OK && requestCode == 100) {
			goHotelDetail();
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnLeft:
			gotoPay();
			break;
		case R.id.btnRight:
			new AutoCheckIn().OpenCheckIn(context, orderDetail);
			break;
		// The order view forwards hotel clicks here because onCreate sets OnClickHotel to this.
		case R.id.OrderStep2View:
			goHotelDetail();
			break;
		}
	}

	// btnLeft
	private void gotoPay() {
		// 未支付则进入支付页面，否则进入酒店信息显示页面
		if (orderDetail.payOK == 0 && orderDetail.Status.equals("R")
				&& orderDetail.Totalprice > 0) {
			// Same test as the btnLeft visibility in ShowData: unpaid, status R and a positive
			// total; the two must stay in step.
			Intent intent = new Intent();
			intent.setClass(context, PaymentActivity.class);
			intent.putExtra("ORDER", orderDetail);
			startActivityForResult(intent, 100);

			// 动画效果
			overridePendingTransition(android.R.anim.slide_in_left,
					android.R.anim.slide_out_right);
		} else {
			goHotelDetail();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.orderdetailactivity);

		actionBar = (ActionBar) findViewById(R.id.actionBar);
		actionBar.setOnClickActionListener(new View.OnClickListener() {
			public void onClick(View v) {
				InputReason();
			}
		});

		view = (OrderStep2View) findViewById(R.id.OrderStep2View);
		view.setShowBtnNext(false);
		view.setAllowToHotelDetail(true);
		view.OnClickHotel = this;
		view.OnClickCheckIn = new View.OnClickListener() {
			public void onClick(View v) {
				new AutoCheckIn().OpenCheckIn(OrderDetailActivity.this.context,
						orderDetail);
			}
		};

		cancel = (Button) findViewById(R.id.cancel);
		cancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				InputReason();
			}
		});

		btnLeft = (Button) findViewById(R.id.btnLeft);
		btnRight = (Button) findViewById(R.id.btnRight);

		btnLeft.setOnClickListener(this);
		btnRight.setOnClickListener(this);

		// State is restored here so a saved orderDetail can be shown without a network call; only
		// when none was saved is the order fetched again.
		if (savedInstanceState != null) {
			onRestoreInstanceState(savedInstanceState);
			if (orderDetail != null) {
				ShowData();
			} else {
				onRefresh();
			}
		} else {
			if ("ORDERACTIVITY".equals(getIntent().getStringExtra("SOURCE"))) {
				IsFromOrderActivity = true;
			}
			onRefresh();
		}
	}

	public void onRefresh() {
		dialog = onCreateDialog(0);
		dialog.show();
		new Thread(run).start();
	}

	/** 0: the loading box while the order is fetched; 3: while it is being cancelled. */
	@Override
	protected Dialog onCreateDialog(int id) {
		if (id == 0)
			return CommonFunction.createLoadingDialog(this, getResources().getString(R.string.MSG_003));
		else if (id == 3)
			return CommonFunction.createLoadingDialog(this, getResources().getString(R.string.MSG_BOOKING_019));
		return super.onCreateDialog(id);
	}

	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		order = (OrderInfo) savedInstanceState.get("DATA");
		orderDetail = (OrderInfo) savedInstanceState.get("ORDERDETAIL");
		IsFromOrderActivity = savedInstanceState.getBoolean(
				"IsFromOrderActivity", false);

		super.onRestoreInstanceState(savedInstanceState);
	}

	protected void onSaveInstanceState(Bundle outState) {
		outState.putSerializable("DATA", order);
		outState.putSerializable("ORDERDETAIL", orderDetail);
		outState.putBoolean("IsFromOrderActivity", IsFromOrderActivity);
		super.onSaveInstanceState(outState);
	}

	private void ShowData() {
		view.setOrderInfo(orderDetail);

		// An isCanCancel of 0 hides both cancel entry points, the button and the action bar
		// action.
		if (orderDetail.isCanCancel == 0) {
			cancel.setVisibility(View.GONE);
			actionBar.setShowAction(false);
		}

		// Check-in is offered only when it is open, the stay starts today in the same date format,
		// and Status is not a substring of OEX: R shows it, while O, E, X, EX or an empty status
		// hide it.
		Calendar calendar = Calendar.getInstance();

		// 当天可以办理CK
		if (orderDetail.IsOpenCheckIn
				&& orderDetail.StartDate
						.equals(Utils.getDateTimeString(calendar))
				&& !"OEX".contains(orderDetail.Status)) {
			btnRight.setVisibility(View.VISIBLE);
		} else {
			btnRight.setVisibility(View.GONE);
			// Clearing OnClickCheckIn also turns off the check-in route inside the order view.
			view.OnClickCheckIn = null;
		}

		if (orderDetail.payOK == 0 && orderDetail.Status.equals("R")
				&& orderDetail.Totalprice > 0) {
			btnLeft.setVisibility(View.VISIBLE);
		} else {
			btnLeft.setVisibility(View.GONE);
		}

		// The button bar is hidden when neither button remains.
		if (btnLeft.getVisibility() == View.GONE
				&& btnRight.getVisibility() == View.GONE) {
			findViewById(R.id.btn_lay).setVisibility(View.GONE);
		} else {
			findViewById(R.id.btn_lay).setVisibility(View.VISIBLE);
		}
	}

}
