/*
 * clearCache and isCacheEnabled meet through a per-host timestamp in the preferences. clearCache
 * stores the time under the prefix plus the lower-cased host. isCacheEnabled answers true while
 * that stamp is younger than BYPASS_MILLIS and removes the stamp once it has expired.
 */
package com.pelvevik.Common;

import android.content.Context;
import android.net.Uri;

/**
 * Web page cache rule: a page whose load failed (or came without a title) has its cache
 * cleared, and for a day after that it is loaded past the cache (LOAD_NO_CACHE), so a broken
 * cached copy is not shown again. Marks are kept per host in the preferences.
 */
public class CacheUtils {

    /**
     * 24 h × 60 min × 60 s × 1000 ms = 86,400,000 ms; the L keeps the product in long arithmetic.
     */
    static final long BYPASS_MILLIS = 24L * 60 * 60 * 1000;
    private static final String KEY_PREFIX = "web_cache_cleared_";

    /** Marks the page's host as "load without cache" and empties the app's web cache folder. */
    public static void clearCache(String url, Context context) {
        String host = hostOf(url);
        if (host == null)
            return;
        PreferenceUtils.putLong(KEY_PREFIX + host, System.currentTimeMillis());
        if (context != null) {
            try {
                // The whole "cache" directory from getDir is deleted, not only this host's pages;
                // failures are ignored.
                FileUtil.deleteFile(context.getDir("cache", 0));
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Whether the page must be loaded past the cache: its host was cleared less than a day
     * ago (the caller then sets LOAD_NO_CACHE).
     */
    public static boolean isCacheEnabled(String url, Context context) {
        String host = hostOf(url);
        if (host == null)
            return false;
        long cleared = PreferenceUtils.getLong(KEY_PREFIX + host, 0L);
        if (cleared == 0L)
            return false;
        // Example: a stamp set 86,400,001 ms ago is past the limit, so the mark is removed and the
        // page may use the cache again.
        if (System.currentTimeMillis() - cleared > BYPASS_MILLIS) {
            PreferenceUtils.remove(KEY_PREFIX + host);
            return false;
        }
        return true;
    }

    static String hostOf(String url) {
        if (url == null || url.length() == 0)
            return null;
        try {
            String host = Uri.parse(url).getHost();
            // Lower-casing lets hosts that differ only in case share one mark.
            return host == null || host.length() == 0 ? null : host.toLowerCase();
        } catch (Exception e) {
            return null;
        }
    }
}
