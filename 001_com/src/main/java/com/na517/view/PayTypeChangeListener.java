/*
 * Callback carrying the newly chosen pay type code.
 */
package com.na517.view;

/**
 * Told which pay type was picked in a PayTypeSelectView (1..6).
 */
public interface PayTypeChangeListener {

	void onPayTypeChanged(int payType);
}
