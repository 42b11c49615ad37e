/*
 * Callbacks for the title bar's back and right buttons, plus a back result.
 */
package com.na517.view;

/**
 * Clicks of the flight screens' TitleBar.
 */
public interface TitleBarListener {

	void onBackClick();

	void onRightClick();

	void onBackResult(boolean isToNetDate);
}
