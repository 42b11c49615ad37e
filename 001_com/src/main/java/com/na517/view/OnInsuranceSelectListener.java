package com.na517.view;

import com.na517.model.Insurance;

/**
 * Told which insurance was picked in an InsuranceTypeView, or that the pick was cancelled.
 */
public interface OnInsuranceSelectListener {

	void onSelected(Insurance insurance);

	void onCancel();
}
