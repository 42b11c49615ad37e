/*
 * A single callback with no arguments, so it carries no detail of what changed.
 */
package com.almenex.hotel.order.listener;

/**
 * A guest line of the place-order page was changed.
 */
public interface PersonInfoChangeListener {
    void onPersonInfoChanged();
}
