/*
 * Stand-in for SmartRefreshLayout 1.1's RefreshLayout interface (named j in the obfuscated
 * build): the refresh layout as its header and listener see it.
 */
package com.scwang.smartrefresh.layout.api;

import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

/**
 * The library's interface has many more setters and finish variants; only these two are here.
 */
public interface RefreshLayout {
    RefreshLayout setOnRefreshListener(OnRefreshListener listener);

    RefreshLayout finishRefresh();
}
