/*
 * Stand-in for SmartRefreshLayout 1.1's refresh states, in the order a pull goes through them.
 */
package com.scwang.smartrefresh.layout.constant;

/**
 * The library's enum also has the pull-up, loading, canceled and two-level states; only the
 * pull-down refresh states are here.
 */
public enum RefreshState {
    None,
    PullDownToRefresh,
    ReleaseToRefresh,
    RefreshReleased,
    Refreshing,
    RefreshFinish
}
