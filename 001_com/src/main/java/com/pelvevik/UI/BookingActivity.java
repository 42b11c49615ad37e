/*
 * Shows one of two booking views at a time and keeps the tab labels in step with them. showTab
 * toggles visibility and selection together. The usual-hotel view reports its count back into the
 * tab title through a callback. reInit refreshes the date and list whenever the tab returns.
 * Results of the pages started by the search view come back to this activity's onActivityResult,
 * which routes them into the search view by request code.
 */
package com.pelvevik.UI;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.pelvevik.Common.AbstractBaseActivity;
import com.pelvevik.R;
import com.pelvevik.entity.City;
import com.pelvevik.entity.CityArea;

import java.util.Calendar;
import java.util.Date;

/**
 * The booking tab of the first main screen (UI.MainActivity): the hotel search (NormarBookingView)
 * and the user's usual hotels (UsualBookingView) under two switches. The search view opens the
 * city, keyword and date pages for a result through this activity, which hands the answers back.
 */
public class BookingActivity extends AbstractBaseActivity implements View.OnClickListener {
	private NormarBookingView normalView;
	private UsualBookingView usualView;
	private TextView tabNormal;
	private TextView tabUsual;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.booking);
		normalView = (NormarBookingView) findViewById(R.id.normalBookingView);
		usualView = (UsualBookingView) findViewById(R.id.usualBookingView);
		tabNormal = (TextView) findViewById(R.id.tabNormalBooking);
		tabUsual = (TextView) findViewById(R.id.tabUsualBooking);
		tabNormal.setOnClickListener(this);
		tabUsual.setOnClickListener(this);
		// The count callback rewrites the usual-hotels tab title; for example, a count of 3 gives
		// 常用酒店(3).
		usualView.setCallback(new UsualBookingView.GetFavorListCallback() {

			@Override
			public void callback(int count) {
				tabUsual.setText("常用酒店(" + count + ")");
			}
		});
		// The search view is the one shown first.
		showTab(false);
	}

	private void showTab(boolean usual) {
		normalView.setVisibility(usual ? View.GONE : View.VISIBLE);
		usualView.setVisibility(usual ? View.VISIBLE : View.GONE);
		tabNormal.setSelected(!usual);
		tabUsual.setSelected(usual);
	}

	/**
	 * Called each time the booking tab is shown again: a check-in date that has gone by moves to
	 * today, and the usual hotels are fetched anew when they are shown.
	 */
	public void reInit() {
		// today is set to midnight at the start of the current day, so only a check-in on an
		// earlier day is replaced. One late yesterday is before it and moves to now; one earlier
		// today stays.
		Calendar today = Calendar.getInstance();
		today.set(Calendar.HOUR_OF_DAY, 0);
		today.set(Calendar.MINUTE, 0);
		today.set(Calendar.SECOND, 0);
		today.set(Calendar.MILLISECOND, 0);
		if (normalView.getCheckInDate().before(today.getTime())) {
			normalView.setCheckInDate(new Date());
		}
		// Only a visible usual-hotel list is queried again; a hidden one is queried when its tab
		// is picked.
		if (usualView.getVisibility() == View.VISIBLE) {
			usualView.SecQueryUsualHotel();
		}
	}

	@Override
	public void onClick(View v) {
		if (v == tabNormal) {
			showTab(false);
		} else if (v == tabUsual) {
			showTab(true);
			// Each tap on the usual tab queries again, even when that tab was already shown.
			usualView.SecQueryUsualHotel();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled page, or one that returns no data, leaves the search view unchanged.
		if (resultCode != RESULT_OK || data == null) {
			return;
		}
		// The request codes are constants of NormarBookingView, and the answers arrive in the
		// extras city, data and date respectively.
		if (requestCode == NormarBookingView.getCity) {
			normalView.setCity((City) data.getSerializableExtra("city"));
		} else if (requestCode == NormarBookingView.getArea) {
			normalView.setCityArea((CityArea) data.getSerializableExtra("data"));
		} else if (requestCode == NormarBookingView.getDate) {
			normalView.setCheckInDate((Date) data.getSerializableExtra("date"));
		}
	}
}
