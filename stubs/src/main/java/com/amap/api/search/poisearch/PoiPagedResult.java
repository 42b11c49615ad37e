/*
 * Stand-in for the old AMap search SDK's paged result: the places found, in pages of the query's
 * page size (pages count from 1).
 */
package com.amap.api.search.poisearch;

import com.amap.api.search.core.AMapException;

import java.util.ArrayList;
import java.util.List;

public class PoiPagedResult {
    private final List<PoiItem> items;
    private final int pageSize;

    PoiPagedResult(List<PoiItem> items, int pageSize) {
        this.items = items;
        this.pageSize = pageSize;
    }

    public int getPageCount() {
        return (items.size() + pageSize - 1) / pageSize;
    }

    public List<PoiItem> getPage(int page) throws AMapException {
        if (page < 1) {
            throw new AMapException("page numbers start at 1");
        }
        int from = (page - 1) * pageSize;
        if (from >= items.size()) {
            return new ArrayList<PoiItem>();
        }
        return new ArrayList<PoiItem>(items.subList(from, Math.min(items.size(), from + pageSize)));
    }
}
