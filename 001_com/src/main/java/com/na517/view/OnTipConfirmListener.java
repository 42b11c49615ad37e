package com.na517.view;

/**
 * Told when the tip of a DialogTipView is confirmed.
 */
public interface OnTipConfirmListener {

	void onConfirm();
}
