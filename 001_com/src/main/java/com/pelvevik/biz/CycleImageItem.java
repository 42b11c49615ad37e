package com.pelvevik.biz;

/**
 * A picture of the home page's turning banner; see {@link BannerItem}.
 */
public interface CycleImageItem extends BannerItem {
}
