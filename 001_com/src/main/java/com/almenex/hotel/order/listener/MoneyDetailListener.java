/*
 * A single callback lets the page react once the popup has closed.
 */
package com.almenex.hotel.order.listener;

/**
 * The money detail popup of the booking success page was closed.
 */
public interface MoneyDetailListener {
    void onDismiss();
}
