/*
 * Adapter contract for a list whose group header sticks at the top: report the header's state for
 * each row, then fill the header view.
 */
package com.na517.view;

import android.view.View;

/**
 * An adapter of a PinnedHeaderListView: tells the state of the pinned group header for the first
 * visible row (0 hidden, 1 shown, 2 pushed up by the next group) and fills the header.
 */
public interface PinnedHeaderAdapter {

	int getPinnedHeaderState(int position);

	void configurePinnedHeader(View header, int position, int state);
}
