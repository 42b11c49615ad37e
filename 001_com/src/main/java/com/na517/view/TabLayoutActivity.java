/*
 * Holds the order and message badge views in static fields that any screen can read or update.
 */
package com.na517.view;

/**
 * The tab host of the flight module: the badges on its order tab and message tab, set while the
 * tabs are shown (null otherwise).
 */
public class TabLayoutActivity {

	public static BadgeView badgeView;
	public static BadgeView msgBadgeView;
}
