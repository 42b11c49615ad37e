/*
 * A mutable holder of banner settings. Each setter stores its value and returns this, so calls
 * chain, and getters read the values back. Nothing is validated: 0, negative and null values are
 * stored as given. Some setter names differ from their getters (setAutoPlay/isAutomatic,
 * setScrollDuration/getScrollSpeed, setIndicatorColor/getSelectedCircleColor), and some setters
 * write several fields.
 */
package com.almenex.widget.recycleview.banner;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Settings of a RecyclerBannerView: its adapter, auto-play interval and looping, and the page
 * indicator (visibility, position, colours, count, size and margins in dp). 0 keeps the
 * banner's default.
 */
public class BannerOptions {

    /** Where the indicator sits. */
    public static class IndicatorMode {
        /**
         * indicatorMode starts at 0, which is neither of these two values.
         */
        public static final int CENTER = 1;
        public static final int END = 2;
    }

    /** Told the page that came to the front. */
    public interface BannerPageListener {
        void onSelect(int position);
    }

    /**
     * null until setAdapter is called.
     */
    private RecyclerView.Adapter adapter;
    private boolean automatic;
    private boolean loop;
    /**
     * The only setting whose default is true; every other boolean starts false.
     */
    private boolean smoothScroll = true;
    private int interval;
    private int startPosition;
    private int scrollDuration;
    /**
     * The indicator is shown unless told otherwise; the other ints start at 0.
     */
    private int indicatorVisibility = View.VISIBLE;
    private int indicatorMode;
    private int selectedCircleColor;
    private int normalCircleColor;
    private int circleCount;
    private int indicatorWidth;
    private int indicatorHeight;
    private int indicatorSpacing;
    private int indicatorRadius;
    private int leftMargin;
    private int rightMargin;
    private int bottomMargin;
    private BannerPageListener pageListener;

    public BannerOptions setAdapter(RecyclerView.Adapter adapter) {
        this.adapter = adapter;
        return this;
    }

    public RecyclerView.Adapter getAdapter() {
        return adapter;
    }

    public BannerOptions setAutoPlay(boolean autoPlay) {
        this.automatic = autoPlay;
        return this;
    }

    public boolean isAutomatic() {
        return automatic;
    }

    public BannerOptions setLoop(boolean loop) {
        this.loop = loop;
        return this;
    }

    /**
     * Delegates to setLoop, so a subclass override of setLoop also runs here. The return type
     * stays BannerOptions.
     */
    public BannerOptions setCanLoop(boolean loop) {
        return setLoop(loop);
    }

    public boolean isLoop() {
        return loop;
    }

    public BannerOptions setSmoothScroll(boolean smoothScroll) {
        this.smoothScroll = smoothScroll;
        return this;
    }

    public boolean isSmoothScroll() {
        return smoothScroll;
    }

    /** Milliseconds between two pages. */
    public BannerOptions setInterval(int interval) {
        this.interval = interval;
        return this;
    }

    public int getInterval() {
        return interval;
    }

    public BannerOptions setStartPosition(int startPosition) {
        this.startPosition = startPosition;
        return this;
    }

    public int getStartPosition() {
        return startPosition;
    }

    /** The smooth scroll's setting (ms); the banner scrolls with its own slower manager when above 0. */
    public BannerOptions setScrollDuration(int scrollDuration) {
        this.scrollDuration = scrollDuration;
        return this;
    }

    /**
     * Returns the value stored by setScrollDuration.
     */
    public int getScrollSpeed() {
        return scrollDuration;
    }

    public BannerOptions setIndicatorVisibility(int visibility) {
        this.indicatorVisibility = visibility;
        return this;
    }

    public int getIndicatorVisibility() {
        return indicatorVisibility;
    }

    public BannerOptions setIndicatorMode(int indicatorMode) {
        this.indicatorMode = indicatorMode;
        return this;
    }

    public int getIndicatorMode() {
        return indicatorMode;
    }

    /**
     * Sets only the selected dot's colour; the normal colour has its own package-private setter.
     */
    public BannerOptions setIndicatorColor(int color) {
        this.selectedCircleColor = color;
        return this;
    }

    public int getSelectedCircleColor() {
        return selectedCircleColor;
    }

    public int getNormalCircleColor() {
        return normalCircleColor;
    }

    public BannerOptions setCircleCount(int circleCount) {
        this.circleCount = circleCount;
        return this;
    }

    public int getCircleCount() {
        return circleCount;
    }

    /** The indicator's height (dp); its width follows the dots. */
    public BannerOptions setIndicatorSize(int size) {
        this.indicatorHeight = size;
        return this;
    }

    public int getIndicatorWidth() {
        return indicatorWidth;
    }

    public int getIndicatorHeight() {
        return indicatorHeight;
    }

    public BannerOptions setIndicatorRadius(int radius) {
        this.indicatorRadius = radius;
        return this;
    }

    public int getIndicatorRadius() {
        return indicatorRadius;
    }

    public BannerOptions setIndicatorSpacing(int spacing) {
        this.indicatorSpacing = spacing;
        return this;
    }

    public int getIndicatorSpacing() {
        return indicatorSpacing;
    }

    /** The same margin (dp) left, right and below the indicator. */
    public BannerOptions setIndicatorMargin(int margin) {
        // A later setIndicatorMarginBottom replaces only the bottom value. For example, margin 8
        // followed by bottom 12 gives left 8, right 8, bottom 12; the other order gives 8 on all
        // three.
        this.leftMargin = margin;
        this.rightMargin = margin;
        this.bottomMargin = margin;
        return this;
    }

    public BannerOptions setIndicatorMarginBottom(int margin) {
        this.bottomMargin = margin;
        return this;
    }

    public int getLeftMargin() {
        return leftMargin;
    }

    public int getRightMargin() {
        return rightMargin;
    }

    public int getBottomMargin() {
        return bottomMargin;
    }

    public BannerOptions setPageListener(BannerPageListener pageListener) {
        this.pageListener = pageListener;
        return this;
    }

    public BannerPageListener getPageListener() {
        return pageListener;
    }

    /**
     * Package-private, so only code in this package can set the normal dot colour; it stays 0
     * until then.
     */
    BannerOptions setNormalCircleColor(int color) {
        this.normalCircleColor = color;
        return this;
    }
}
