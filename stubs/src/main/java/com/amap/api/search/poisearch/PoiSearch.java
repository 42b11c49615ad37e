/*
 * Stand-in for the old AMap search SDK's place search, a server that is not here: every search
 * answers with no places.
 */
package com.amap.api.search.poisearch;

import android.content.Context;

import com.amap.api.search.core.AMapException;

import java.util.ArrayList;

public class PoiSearch {
    private int pageSize = 20;

    public PoiSearch(Context context, Query query) {
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public PoiPagedResult searchPOI() throws AMapException {
        return new PoiPagedResult(new ArrayList<PoiItem>(), pageSize);
    }

    /** What to search: a keyword, of a category, in a city. No server reads it here. */
    public static class Query {

        public Query(String keyword, String category, String city) {
        }
    }
}
