package com.sina.weibo.sdk.api;

import android.graphics.Bitmap;

/**
 * Stand-in for the Weibo SDK 4.x picture part of a share (com.sina.weibo.sdk.api.ImageObject).
 */
public class ImageObject {
    private Bitmap image;

    /**
     * Keeps the bitmap as given, while the Weibo SDK's setImageObject compresses it into the
     * imageData bytes that a share carries.
     */
    public void setImageObject(Bitmap image) {
        this.image = image;
    }
}
