/*
 * Reads the trip list from the intent, turns each trip into one text row and shows the rows in a
 * ListView. Rows and travels are built in the same order, so a list position indexes travels
 * directly. A tap passes that trip on to CheckInfoSelectSeats with resource 0.
 */
package com.norsabex.umesdk.checkin.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.norsabex.umesdk.activity.AbstractActivity;
import com.norsabex.umesdk.checkin.data.s2c.S2cCheckinTravelInfo;
import com.norsabex.umesdk.checkin.data.s2c.S2cCheckinTravels;

import java.util.ArrayList;
import java.util.List;

/**
 * 值机行程列表: the trips of the extra "CheckinTravelInfo" (S2cCheckinTravels); a tapped trip
 * opens the seat map with that trip.
 */
public class CheckinfoListActvity extends AbstractActivity implements AdapterView.OnItemClickListener {

	/**
	 * Starts empty, so a missing extra or list shows an empty screen instead of failing.
	 */
	private List<S2cCheckinTravelInfo> travels = new ArrayList<S2cCheckinTravelInfo>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		S2cCheckinTravels checkinTravels = (S2cCheckinTravels) getIntent().getSerializableExtra("CheckinTravelInfo");
		if (checkinTravels != null && checkinTravels.getCheckinTravelInfoList() != null) {
			travels = checkinTravels.getCheckinTravelInfoList();
		}
		List<String> rows = new ArrayList<String>();
		for (S2cCheckinTravelInfo info : travels) {
			// Row text: flight number, date, departure and destination codes joined by "-", and
			// passenger name, separated by two spaces.
			rows.add(info.getFlightNo() + "  " + info.getFlightDate() + "  " + info.getDeptAirportCode() + "-"
					+ info.getDestAirportCode() + "  " + info.getPassengerName());
		}
		ListView listView = new ListView(this);
		listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, rows));
		listView.setOnItemClickListener(this);
		setContentView(listView);
		setTitle("值机行程");
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(this, CheckInfoSelectSeats.class);
		// The trip goes on under the same key it came in with.
		intent.putExtra("CheckinTravelInfo", travels.get(position));
		intent.putExtra("resource", 0);
		startActivity(intent);
	}
}
