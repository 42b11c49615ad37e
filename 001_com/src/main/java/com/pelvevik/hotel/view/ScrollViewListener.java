/*
 * One callback per scroll change, with the delta precomputed beside the raw positions.
 */
package com.pelvevik.hotel.view;

/**
 * Scroll position of the hotel detail scroll views: deltaY is how far the content moved since the
 * last call (old top minus new top), then the new and old positions.
 */
public interface ScrollViewListener {
    void onScrollChanged(int deltaY, int x, int y, int oldx, int oldy);
}
