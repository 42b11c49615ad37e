/*
 * Settings object for a CommonErrorLayout, filled through chained setters that each return this.
 * With no setter called, the layout gets the default load-error image and both buttons shown with
 * the same outlined background shape. The texts stay null and the sizes stay 0.
 */
package com.almenex.model;

import com.almenex.widget.CommonErrorLayout;
import com.pelvevik.R;

/**
 * How a CommonErrorLayout looks: its image (resource or URL) and size, the margin above the
 * notice, the error text, the back and refresh buttons (texts, backgrounds, whether shown) and its
 * listener. Sizes are in dp; 0 keeps the layout's size.
 */
public class CommonErrorLayoutInfo {
    /**
     * imageUrl has no setter and is assigned on the field directly.
     */
    public int imageRs = R.drawable.icon_hoteldetailloaderr;
    public String imageUrl;
    public int topHeight;
    /**
     * The back and refresh buttons are both shown unless a setter turns them off.
     */
    public boolean backshow = true;
    public boolean refreshshow = true;
    /**
     * 0 until setImageHeight is called.
     */
    private int imageHeight;
    /**
     * The back and refresh buttons start with the same background resource; either can be changed
     * on its own.
     */
    private int backgroundRs = R.drawable.shape_stroke_purple_100_corners;
    private int refreshgroundRs = R.drawable.shape_stroke_purple_100_corners;
    /**
     * The error, back and refresh texts are null until set.
     */
    private String errStr;
    private String backStr;
    private String refreshStr;
    private CommonErrorLayout.OnErrorActionListener listener;

    /**
     * Each setter returns this, for example new
     * CommonErrorLayoutInfo().setErrStr(text).setBackshow(false).
     */
    public CommonErrorLayoutInfo setImageRs(int imageRs) {
        this.imageRs = imageRs;
        return this;
    }

    public CommonErrorLayoutInfo setTopHeight(int topHeight) {
        this.topHeight = topHeight;
        return this;
    }

    public CommonErrorLayoutInfo setBackshow(boolean backshow) {
        this.backshow = backshow;
        return this;
    }

    public CommonErrorLayoutInfo setRefreshshow(boolean refreshshow) {
        this.refreshshow = refreshshow;
        return this;
    }

    public int getImageHeight() {
        return imageHeight;
    }

    public CommonErrorLayoutInfo setImageHeight(int imageHeight) {
        this.imageHeight = imageHeight;
        return this;
    }

    public int getBackgroundRs() {
        return backgroundRs;
    }

    public CommonErrorLayoutInfo setBackgroundRs(int backgroundRs) {
        this.backgroundRs = backgroundRs;
        return this;
    }

    public int getRefreshgroundRs() {
        return refreshgroundRs;
    }

    public CommonErrorLayoutInfo setRefreshgroundRs(int refreshgroundRs) {
        this.refreshgroundRs = refreshgroundRs;
        return this;
    }

    public String getErrStr() {
        return errStr;
    }

    public CommonErrorLayoutInfo setErrStr(String errStr) {
        this.errStr = errStr;
        return this;
    }

    public String getBackStr() {
        return backStr;
    }

    public CommonErrorLayoutInfo setBackStr(String backStr) {
        this.backStr = backStr;
        return this;
    }

    public String getRefreshStr() {
        return refreshStr;
    }

    public CommonErrorLayoutInfo setRefreshStr(String refreshStr) {
        this.refreshStr = refreshStr;
        return this;
    }

    public CommonErrorLayout.OnErrorActionListener getListener() {
        return listener;
    }

    public CommonErrorLayoutInfo setListener(CommonErrorLayout.OnErrorActionListener listener) {
        this.listener = listener;
        return this;
    }
}
