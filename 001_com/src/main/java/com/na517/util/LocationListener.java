/*
 * Callback pair for LocationClient; both methods are called on the main thread.
 */
package com.na517.util;

import com.baidu.location.BDLocation;

/**
 * Receives the answer of a LocationClient.
 */
public interface LocationListener {

	void onReceiveLocation(BDLocation location);

	void showLocateFailed();
}
