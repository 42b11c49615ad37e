package com.na517.util.data;

/**
 * What the passenger sync (PassengersService) reads of the frequent passengers kept on the device.
 */
public interface PassengerStore {

	/** The latest modify time among the stored passengers ("" when none). */
	String getLastModifyTime();

	/** The stored passengers' modify times joined in key order, whose MD5 the server compares. */
	String getModifyTimes();

	/** The user's stored passengers. */
	java.util.ArrayList<com.na517.model.Passenger> getPassengers();

	/** Adds or replaces passengers by key. */
	void savePassengers(java.util.List<com.na517.model.Passenger> passengers);
}
