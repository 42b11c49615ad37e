/*
 * Takes the path part of a URL, without its leading slash, for use in tracking. Query and fragment
 * are left out because only Uri.getPath is used.
 */
package com.almenex.util;

import android.net.Uri;

/**
 * Parts of URLs for tracking.
 */
public class UrlUtils {

    /** The path of the URL without its leading "/" (e.g. "a/b" of "https://h/a/b?x=1"), or "". */
    public static String getUrlPath(String url) {
        if (url == null) {
            // A null URL, or one whose parsed path is null, gives "" rather than null, so callers
            // can use the result directly.
            return "";
        }
        String path = Uri.parse(url).getPath();
        if (path == null) {
            return "";
        }
        return path.startsWith("/") ? path.substring(1) : path;
    }

    public static String getTrackPath(String url) {
        return getUrlPath(url);
    }
}
