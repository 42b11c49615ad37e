/*
 * Three getters give one banner picture: where it loads from, what it opens, and its fallback
 * drawable.
 */
package com.pelvevik.biz;

/**
 * A picture of a banner or picture group: the address its picture loads from, the page it opens,
 * and a picture of the app shown instead (0 for none).
 */
public interface BannerItem {

    String getURL();

    String getDownLoadUrl();

    int getDownDrawable();
}
