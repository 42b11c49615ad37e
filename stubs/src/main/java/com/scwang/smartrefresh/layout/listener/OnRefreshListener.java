/*
 * Stand-in for SmartRefreshLayout 1.1's OnRefreshListener (named b.d in the obfuscated build):
 * told when the user has pulled the content down far enough to refresh.
 */
package com.scwang.smartrefresh.layout.listener;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

public interface OnRefreshListener {
    void onRefresh(RefreshLayout refreshLayout);
}
