/*
 * One-method callback with the same shape as ItemClickListener, kept as its own type.
 */
package com.almenex.common.listener;

/**
 * An image of a gallery was clicked: its position and data.
 */
public interface ImageClickListener {
    void onItemClick(int position, Object data);
}
