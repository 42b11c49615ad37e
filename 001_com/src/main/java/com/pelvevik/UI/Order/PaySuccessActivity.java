/*
 * Shows the confirmation screen after a payment and offers the next steps. The order and a TYPE
 * flag come from the launch intent; TYPE 0 selects payHintA, and any other value selects payHintB.
 * That hint is split on semicolons into hint rows. Continuing opens the same hotel's detail screen
 * for tonight, order management opens MainActivity at index 2, and check-in hands the order to
 * AutoCheckIn. Home and Back both return to MainActivity and close this screen.
 */
package com.pelvevik.UI.Order;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvevik.Common.AbstractBaseActivity;
import com.pelvevik.Common.ActionBar;
import com.pelvevik.Common.Utils;
import com.pelvevik.R;
import com.pelvevik.UI.HotelDetailActivity;
import com.pelvevik.UI.MainActivity;
import com.pelvevik.entity.HotelInfo;
import com.pelvevik.entity.HotelQueryEntity;
import com.pelvevik.entity.OrderInfo;

import java.util.Calendar;

public class PaySuccessActivity extends AbstractBaseActivity implements
		View.OnClickListener {

	private ActionBar actionBar;
	private Button btnContinueOrder, btnOrderManager;
	private OrderInfo order = null;

	/**
	 * init must run after setContentView, or the view lookups return nothing.
	 */
	private void init() {
		btnContinueOrder = (Button) findViewById(R.id.btnContinueOrder);
		btnOrderManager = (Button) findViewById(R.id.btnOrderManager);
		btnContinueOrder.setOnClickListener(this);
		btnOrderManager.setOnClickListener(this);
		actionBar = (ActionBar) findViewById(R.id.actionBar);
		actionBar.setOnClickHomeListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(PaySuccessActivity.this.context,
						MainActivity.class);
				startActivity(intent);
				PaySuccessActivity.this.finish();
			}
		});
	}

	@Override
	public void onClick(View v) {
		Intent intent = null;
		switch (v.getId()) {
		case R.id.btnCheckIn:
			AutoCheckIn model = new AutoCheckIn();
			model.OpenCheckIn(context, order);
			finish();
			break;
		case R.id.btnContinueOrder:
			intent = new Intent(this, HotelDetailActivity.class);
			HotelInfo hotel = new HotelInfo();
			hotel.hotelID = order.HotelID;
			HotelQueryEntity entity = new HotelQueryEntity();
			// Check-in is today and check-out is tomorrow, both taken from one Calendar. add rolls
			// over month and year ends, so the last day of a month becomes the 1st of the next.
			Calendar calendar = Calendar.getInstance();
			entity.checkInDate = Utils.getDateTimeString(calendar);
			calendar.add(Calendar.DATE, 1);
			entity.checkOutDate = Utils.getDateTimeString(calendar);
			intent.putExtra("HOTEL", hotel);
			intent.putExtra("DATA", entity);
			break;
		case R.id.btnOrderManager:
			intent = new Intent(this, MainActivity.class);
			intent.putExtra("INDEX", 2);
			break;
		}
		// Only the navigation cases set an intent; the screen finishes so Back will not return to
		// it.
		if (intent != null) {
			startActivity(intent);
			overridePendingTransition(android.R.anim.slide_in_left,
					android.R.anim.slide_out_right);
			finish();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.paysuccessactivity);

		init();

		// With no TYPE extra, type stays 0 and payHintA is used.
		int type = 0;
		// The order is read from the launch intent, which is kept when the screen is restored.
		if (order == null) {
			order = (OrderInfo) getIntent().getSerializableExtra("ORDER");
			type = getIntent().getIntExtra("TYPE", 0);
		}
		if (type == 0) {
			setTips(order.payHintA);
		} else {
			setTips(order.payHintB);
		}
		// The check-in button is made visible only on the arrival day for orders with
		// IsOpenCheckIn set.
		if(order.IsOpenCheckIn && order.StartDate.equals(Utils.getDateTimeString(Calendar.getInstance()))){
			findViewById(R.id.btnCheckIn).setVisibility(View.VISIBLE);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A repeat count of 0 limits this to the first key-down, so holding Back does not launch
		// MainActivity again and again.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			Intent intent = new Intent(context, MainActivity.class);
			startActivity(intent);
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Adds one hint row per semicolon-separated piece after removing CR and LF characters. Empty
	 * pieces still produce empty rows, and a null value throws.
	 */
	public void setTips(String value) {
		LinearLayout layoutTips = (LinearLayout) findViewById(R.id.layoutTips);
		LayoutInflater layoutInflater = LayoutInflater.from(context);
		String[] temp = value.split(";");
		for (String str : temp) {
			String hint = str.replaceAll("\\r", "");
			hint = hint.replaceAll("\\n", "");
			RelativeLayout hintView = (RelativeLayout) layoutInflater.inflate(
					R.layout.hint, null);
			TextView txtHint = (TextView) hintView
					.findViewById(R.id.order_result);
			txtHint.setText(hint);
			layoutTips.addView(hintView);

		}

	}
}
