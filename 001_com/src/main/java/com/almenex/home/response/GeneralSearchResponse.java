/*
 * Builds on the shared response parsing. After the base class reads the common fields, a
 * successful answer with a new version is written to the search database and its version kept, so
 * the next request asks only for changes from that version.
 */
package com.almenex.home.response;

import com.pelvevik.Common.AppUtils;
import com.pelvevik.Common.SharedPrefs;
import com.pelvevik.biz.ResponsePaser.ResponseResult;
import com.almenex.home.dao.HomeSearchDataDao;
import com.almenex.home.db.HomeSearchDbHelper;
import com.almenex.home.entity.DefaultRecommendSearchData;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Answer of /local/Hotel/QueryGeneralSearch/ (the common-search recommendation data the start
 * screen asks for with the kept data version). The start screen reads nothing of it but the
 * result; the data stays in getData().
 * A new version ("obj" = DefaultRecommendSearchData; ResultType 10000 = the kept version is
 * current) is kept in the home search's database with its DataVersion as
 * "homeSeachRecommendVersion"; after any answer the search page may read the database
 * (AppUtils.isSearchDbReady).
 */
public class GeneralSearchResponse extends ResponseResult {
    static final int CODE_UNCHANGED = 10000;

    @Override
    protected void parseData(JSONObject json) throws JSONException {
        super.parseData(json);
        // Set on failure too, so a failed answer does not leave the ready flag false.
        if (!isSuccess()) {
            AppUtils.isSearchDbReady = true;
            return;
        }
        if (getCode() != CODE_UNCHANGED) {
            DefaultRecommendSearchData recommendData = objAs(DefaultRecommendSearchData.class);
            if (recommendData != null) {
                HomeSearchDataDao.saveSearchData(HomeSearchDbHelper.getInstance(), recommendData);
                // A missing DataVersion leaves the old version kept, so the next request asks from
                // it again.
                if (recommendData.DataVersion != null)
                    SharedPrefs.putString("homeSeachRecommendVersion", recommendData.DataVersion);
            }
        }
        AppUtils.isSearchDbReady = true;
    }
}
