/*
 * A BannerOptions subclass that redeclares several setters with a BannerOptionsBuilder return
 * type, so a chain stays on the builder and can reach builder-only setters such as
 * setIndicatorStyle. Each override only delegates to super. Setters that are not overridden, such
 * as setSmoothScroll, still return BannerOptions, so calls chained after them lose the builder
 * methods.
 */
package com.almenex.widget.recycleview.banner;

import android.support.v7.widget.RecyclerView;

/**
 * Banner settings (see BannerOptions) under the setter names of the flight screens.
 */
public class BannerOptionsBuilder extends BannerOptions {

    /** Where the indicator sits. */
    public enum BannerIndicatorStyle {
        /**
         * Each constant wraps an IndicatorMode int, which setIndicatorStyle stores through
         * setIndicatorMode.
         */
        CENTER(IndicatorMode.CENTER), END(IndicatorMode.END);

        final int mode;

        BannerIndicatorStyle(int mode) {
            this.mode = mode;
        }
    }

    @Override
    public BannerOptionsBuilder setAutoPlay(boolean autoPlay) {
        super.setAutoPlay(autoPlay);
        return this;
    }

    /**
     * Sets only the selected dot's colour, through setIndicatorColor.
     */
    public BannerOptionsBuilder setIndicatorSelectedColor(int color) {
        setIndicatorColor(color);
        return this;
    }

    public BannerOptionsBuilder setIndicatorStyle(BannerIndicatorStyle style) {
        setIndicatorMode(style.mode);
        return this;
    }

    @Override
    public BannerOptionsBuilder setIndicatorMarginBottom(int margin) {
        super.setIndicatorMarginBottom(margin);
        return this;
    }

    @Override
    public BannerOptionsBuilder setInterval(int interval) {
        super.setInterval(interval);
        return this;
    }

    @Override
    public BannerOptionsBuilder setIndicatorSpacing(int spacing) {
        super.setIndicatorSpacing(spacing);
        return this;
    }

    @Override
    public BannerOptionsBuilder setStartPosition(int startPosition) {
        super.setStartPosition(startPosition);
        return this;
    }

    @Override
    public BannerOptionsBuilder setAdapter(RecyclerView.Adapter adapter) {
        super.setAdapter(adapter);
        return this;
    }

    @Override
    public BannerOptionsBuilder setLoop(boolean loop) {
        super.setLoop(loop);
        return this;
    }
}
