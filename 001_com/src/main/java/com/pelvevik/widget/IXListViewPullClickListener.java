package com.pelvevik.widget;

/**
 * The pull-click host under the name some screens use; see {@link XListViewPullClickListener}.
 */
public interface IXListViewPullClickListener extends XListViewPullClickListener {
}
