/*
 * Subclass of GuidePageChangeListener that only hands the IPageChange target to its constructor.
 */
package com.pelvevik.Common;

import com.pelvevik.entity.IPageChange;

/** Another name of {@link GuidePageChangeListener}. */
public class PageChangeListener extends GuidePageChangeListener {

    public PageChangeListener(IPageChange target) {
        super(target);
    }
}
