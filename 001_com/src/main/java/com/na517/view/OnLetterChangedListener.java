package com.na517.view;

/**
 * Told which letter of a BladeView the finger is on.
 */
public interface OnLetterChangedListener {

	void onLetterChanged(String letter);
}
