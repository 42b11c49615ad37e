/*
 * Callbacks for the pay button, the price-detail toggle state and the payment outcome.
 */
package com.na517.view;

/**
 * Actions of the pay bar (PayTipView) and the end of a payment.
 */
public interface PayConfirmListener {

	void onPayClick();

	void onPriceDetailClick(boolean isOpen);

	void onPayFinished(boolean payResult);
}
