/*
 * A single callback with no arguments, so the listener must read the new conditions itself.
 */
package com.pelvevik.widget;

/**
 * Hears the hotel filter conditions change.
 */
public interface FilterChangeListener {
    void onConditionChanged();
}
