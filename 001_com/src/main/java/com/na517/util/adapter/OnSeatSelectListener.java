/*
 * Callback receiving the tapped cabin row's seat result together with its list position.
 */
package com.na517.util.adapter;

import com.na517.model.response.FlightSeatResult;

/**
 * Told which cabin row of a FlightSelectedListAdapter was tapped.
 */
public interface OnSeatSelectListener {

	void onSeatSelected(FlightSeatResult seat, int position);
}
