/*
 * Callback interface: receives the bar and the tapped action's position.
 */
package com.pelvevik.widget;

/**
 * Hears a tap on one of a QuickActionBar's actions.
 */
public interface OnQuickActionClickListener {
    void onQuickActionClick(QuickActionBar widget, int position);
}
