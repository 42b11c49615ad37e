/*
 * Keeps two JSON records in preferences. KEY_SHOW holds per-notice show counts for the current
 * day. KEY_CLOSE holds per-notice close counts with the set of close dates. Every read reparses
 * the stored JSON and every add rewrites the whole record, so nothing is held in memory between
 * calls. The show record carries its own date and reads as a fresh empty record on a later day,
 * while the close record is never reset. One process-wide instance comes from getInstance.
 */
package com.almenex.hotel.hotellistv2.notice;

import com.alibaba.fastjson.TypeReference;
import com.pelvevik.Common.AppUtils;
import com.pelvevik.Common.PreferenceUtils;
import com.pelvevik.Common.StringUtil;
import com.almenex.util.json.JsonUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;

/**
 * Remembers, per notice id, how often a hotel list notice was shown today (NoticeCacheData, started again
 * each day) and how often and on which days it was closed (NoticeCloseCacheData). The header bars decide
 * from it whether a notice is shown again.
 */
public class NoticeRecordManager {

    private static final String KEY_SHOW = "hotelListNoticeShowCache";
    private static final String KEY_CLOSE = "hotelListNoticeCloseCache";

    private static NoticeRecordManager instance;

    public static synchronized NoticeRecordManager getInstance() {
        if (instance == null) {
            instance = new NoticeRecordManager();
        }
        return instance;
    }

    private static String today() {
        // The shared formatter is locked while formatting, so concurrent callers never use it at
        // once. Its output is the day key for both records.
        synchronized (AppUtils.dateFormat) {
            return AppUtils.dateFormat.format(new Date());
        }
    }

    /**
     * Today's shows of the notice.
     */
    public int getShowCount(String id) {
        NoticeCacheItem item = findShowItem(readShowCache(), id);
        return item == null ? 0 : item.getShowCount();
    }

    public void addShowCount(String id) {
        NoticeCacheData cache = readShowCache();
        NoticeCacheItem item = findShowItem(cache, id);
        if (item == null) {
            item = new NoticeCacheItem();
            item.setId(id);
            cache.getCacheItems().add(item);
        }
        // Counting is per day. If the stored record is dated yesterday, readShowCache starts
        // fresh, so the first show today stores a count of 1 and drops yesterday's entries.
        item.setShowCount(item.getShowCount() + 1);
        PreferenceUtils.putString(KEY_SHOW, JsonUtil.toJson(cache));
    }

    /**
     * All closes of the notice.
     */
    public int getCloseCount(String id) {
        NoticeCloseCacheData data = readCloseCache().get(id);
        // This counts closes across all days, unlike getShowCount.
        return data == null ? 0 : data.closeCount;
    }

    public void addCloseCount(String id) {
        HashMap<String, NoticeCloseCacheData> closes = readCloseCache();
        NoticeCloseCacheData data = closes.get(id);
        if (data == null) {
            data = new NoticeCloseCacheData();
            data.id = id;
            data.closeDateList = new HashSet<String>();
            closes.put(id, data);
        }
        // Two closes on the same day raise closeCount to 2 but leave one date in closeDateList,
        // since it is a set.
        data.closeCount++;
        data.closeDateList.add(today());
        PreferenceUtils.putString(KEY_CLOSE, JsonUtil.toJson(closes));
    }

    /**
     * Whether the notice was closed today.
     */
    public boolean isDismissed(String id) {
        NoticeCloseCacheData data = readCloseCache().get(id);
        // Only a close dated today counts: a notice closed yesterday returns false today.
        return data != null && data.closeDateList != null && data.closeDateList.contains(today());
    }

    private NoticeCacheData readShowCache() {
        String json = PreferenceUtils.getString(KEY_SHOW, null);
        NoticeCacheData cache = StringUtil.isEmpty(json) ? null : JsonUtil.fromJson(json, NoticeCacheData.class);
        // A missing record, or one from another day, is replaced by an empty record for today. The
        // replacement is written back only by addShowCount.
        if (cache == null || !today().equals(cache.getCacheDate())) {
            cache = new NoticeCacheData();
            cache.setCacheDate(today());
        }
        // This guarantees a non-null item list, so findShowItem and addShowCount can iterate and
        // add without checks.
        if (cache.getCacheItems() == null) {
            cache.setCacheItems(new ArrayList<NoticeCacheItem>());
        }
        return cache;
    }

    private static NoticeCacheItem findShowItem(NoticeCacheData cache, String id) {
        for (NoticeCacheItem item : cache.getCacheItems()) {
            if (item != null && item.getId() != null && item.getId().equals(id)) {
                return item;
            }
        }
        return null;
    }

    private HashMap<String, NoticeCloseCacheData> readCloseCache() {
        String json = PreferenceUtils.getString(KEY_CLOSE, null);
        HashMap<String, NoticeCloseCacheData> closes = null;
        if (!StringUtil.isEmpty(json)) {
            // The TypeReference keeps the map's value type, so entries parse as
            // NoticeCloseCacheData rather than generic JSON objects.
            closes = com.alibaba.fastjson.JSON.parseObject(json, new TypeReference<HashMap<String, NoticeCloseCacheData>>() {
            });
        }
        return closes == null ? new HashMap<String, NoticeCloseCacheData>() : closes;
    }
}
