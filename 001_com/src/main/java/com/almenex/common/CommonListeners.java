/*
 * Holds only the image-click callback interface, which is given the position and its data.
 */
package com.almenex.common;

/**
 * Listeners shared by the list views.
 */
public class CommonListeners {

    /** An image was clicked: its position and data. */
    public interface ImageClickListener {
        void onImageClick(int position, Object data);
    }
}
