/*
 * Callback pair fired when the filter panel opens or closes.
 */
package com.na517.view;

/**
 * Told when the flight filter panel opens and closes.
 */
public interface FilterViewListener {

	void onFilterShow();

	void onFilterHide();
}
