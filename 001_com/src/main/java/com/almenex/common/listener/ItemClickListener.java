/*
 * Generic click callback; data is untyped, so receivers must cast it.
 */
package com.almenex.common.listener;

/**
 * An item was clicked: its position and data.
 */
public interface ItemClickListener {
    void onItemClick(int position, Object data);
}
