/*
 * Fired when the "more pay ways" row of the list is tapped.
 */
package com.pelvevik.pay.listener;

/**
 * The "more pay ways" row of MixPayWayAdapter.
 */
public interface MorePayWayCallback {
    void onMorePayWayClick();
}
