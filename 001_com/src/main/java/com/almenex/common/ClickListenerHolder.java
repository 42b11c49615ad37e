/*
 * Holds only the item-click callback interface, with no state or behavior.
 */
package com.almenex.common;

/**
 * Click listeners of list items.
 */
public class ClickListenerHolder {

    /** An item was clicked: its position and data. */
    public interface OnItemClickListener {
        void onItemClick(int position, Object data);
    }
}
