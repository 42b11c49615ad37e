/*
 * Stands for a room photo in a banner and always reports zero as its down drawable.
 */
package com.pelvevik.biz;

/**
 * A photo of a room in a picture group: it loads from its address and has no picture of the app.
 */
public abstract class RoomImageItem implements BannerItem {

    @Override
    public int getDownDrawable() {
        return 0;
    }
}
