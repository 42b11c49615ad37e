/*
 * Shows the result of a placed order and sends every user action through the single OnNext
 * callback. Before calling it, the view sets its own tag to a string naming the action, so the
 * host tells the actions apart with getTag. setOrderInfo appends the order's hint lines and sets
 * which buttons are visible or enabled.
 */
package com.pelvevik.UI.Order;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvevik.R;
import com.pelvevik.entity.OrderInfo;

public class OrderStep3View extends LinearLayout implements View.OnClickListener,
		View.OnTouchListener {
	private Button btnNext, btnCheckIn, btnOrder, btnBooking;
	/**
	 * OnNext receives this view; read getTag to learn which action was chosen.
	 */
	public View.OnClickListener OnNext;
	private LinearLayout layoutHint;
	private View layoutOrder;
	private OrderInfo info;

	public OrderStep3View(Context context) {
		super(context);
		Init(context);
	}

	public OrderStep3View(Context context, AttributeSet attrs) {
		super(context, attrs);
		Init(context);
	}

	private void Init(Context context) {
		LayoutInflater.from(context).inflate(R.layout.orderstep3, this);

		layoutHint = (LinearLayout) findViewById(R.id.layoutHint);

		btnNext = (Button) findViewById(R.id.btnNext);
		btnNext.setOnClickListener(this);
		btnCheckIn = (Button) findViewById(R.id.btnCheckIn);
		btnCheckIn.setOnClickListener(this);
		btnOrder = (Button) findViewById(R.id.btnOrder);
		btnOrder.setOnClickListener(this);
		btnBooking = (Button) findViewById(R.id.btnBooking);
		btnBooking.setOnClickListener(this);

		layoutOrder = findViewById(R.id.layoutOrder);
		layoutOrder.setOnTouchListener(this);
	}

	/**
	 * All four buttons share this handler; any view not matched above is btnNext and is tagged
	 * PAYMENT.
	 */
	public void onClick(View v) {
		if (btnOrder == v) {
			this.setTag("ORDER");
		} else if (btnBooking == v) {
			this.setTag("HOTELDETAIL");
		} else if (btnCheckIn == v) {
			this.setTag("CHECKIN");
		} else {
			this.setTag("PAYMENT");
		}
		if (OnNext != null) {
			OnNext.onClick(this);
		}
	}

	/**
	 * A tap on the order row, taken on ACTION_UP, is reported with the ORDERACTIVITY tag.
	 * Returning false leaves the event unconsumed.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP) {
			if (v == layoutOrder) {
				this.setTag("ORDERACTIVITY");
				if (OnNext != null) {
					OnNext.onClick(this);
				}
			}
		}
		return false;
	}

	public void setOrderInfo(OrderInfo value) {
		if (value == null) {
			return;
		}
		info = value;
		// Hints are split on CRLF and blank lines are skipped. Rows are only appended, so a second
		// call adds a second set.
		if (value.orderHint != null) {
			String hint[] = value.orderHint.split("\\r\\n");
			LayoutInflater layoutInflater = LayoutInflater
					.from(getContext());
			for (String item : hint) {
				if(!TextUtils.isEmpty(item)){
					View view = layoutInflater.inflate(R.layout.hint,
							null);
					TextView orderResult = (TextView) view
							.findViewById(R.id.order_result);
					orderResult.setText(item);
					layoutHint.addView(view);
				}
			}
		}
		// Payment is enabled only for a non-zero total and hidden for point payment; check-in is
		// shown only when IsOpenCheckIn is true.
		btnNext.setEnabled(value.Totalprice != 0);
		btnNext.setVisibility(value.isPointPay ? View.GONE:View.VISIBLE);
		btnCheckIn.setVisibility(value.IsOpenCheckIn ? View.VISIBLE: View.GONE);
	}
}
