package com.na517.view;

/**
 * Told when a DropDownListView is pulled down (refresh) or scrolled to its end (more).
 */
public interface OnLoadListener {

	void onRefresh();

	void onLoadMore();
}
