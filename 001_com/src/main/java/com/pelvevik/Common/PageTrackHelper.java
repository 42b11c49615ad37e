/*
 * Moves web page cookies between the WebView CookieManager and the app's preferences. Cookies are
 * kept per host, under "web_cookies_" plus the host from CacheUtils.hostOf. They are saved when a
 * page closes and restored before it loads, together with the member's parameters. clearCookies
 * expires them in the manager and drops the kept copy. Every method goes through manager(), so
 * when no manager can be obtained each one does nothing or reports no cookie.
 */
package com.pelvevik.Common;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.webkit.CookieManager;

import java.util.Map;

/**
 * Cookies of the app's web pages. The cookies a page had are kept per host when the page
 * closes ({@link #saveCookies}) and set again, together with the member's signed values
 * (AppUtils.getParamMap: Token, MemberID ...), before the page loads ({@link #setDefaultCookies}).
 */
public class PageTrackHelper {

    private static final String KEY_PREFIX = "web_cookies_";
    /**
     * Appended to a cookie name to give it an expiry in the past, which makes the manager drop it.
     */
    private static final String EXPIRED = "; Expires=Thu, 01 Jan 1970 00:00:00 GMT";

    /**
     * Any Throwable from getInstance, such as when WebView cannot be loaded, becomes null, and the
     * callers stop there.
     */
    private static CookieManager manager() {
        try {
            return CookieManager.getInstance();
        } catch (Throwable e) {
            return null;
        }
    }

    /** Whether the page's address has any cookie now. */
    public static boolean hasCookie(String url) {
        CookieManager cm = manager();
        if (cm == null || url == null)
            return false;
        String cookies = cm.getCookie(url);
        return cookies != null && cookies.trim().length() > 0;
    }

    /** Sets the cookies of a "a=1; b=2" text for the page's address (each pair on its own). */
    public static void setCookie(String url, String cookies) {
        CookieManager cm = manager();
        if (cm == null || url == null || cookies == null)
            return;
        cm.setAcceptCookie(true);
        for (String pair : cookies.split(";")) {
            String p = pair.trim();
            // Example: "a=1; b; =c" sets only "a=1", because pieces without '=' or with an empty
            // name are skipped.
            if (p.length() > 0 && p.indexOf('=') > 0)
                cm.setCookie(url, p);
        }
        flush(cm);
    }

    /** Sets the cookies kept for the page's host and the member's signed values. */
    public static void setDefaultCookies(String url, Activity activity) {
        String host = CacheUtils.hostOf(url);
        if (host == null)
            return;
        // The kept text is the manager's own "a=1; b=2" form, so it goes back through setCookie
        // unchanged before the member's values are added.
        String saved = PreferenceUtils.getString(KEY_PREFIX + host, null);
        if (saved != null)
            setCookie(url, saved);
        if (activity == null)
            return;
        Map<String, String> params = AppUtils.getParamMap(activity);
        if (params == null)
            return;
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : params.entrySet()) {
            if (e.getKey() == null || e.getValue() == null)
                continue;
            if (sb.length() > 0)
                sb.append("; ");
            // Semicolons are taken out of values because setCookie splits on them; a value "x;y"
            // is sent as "xy".
            sb.append(e.getKey()).append('=').append(e.getValue().replace(";", ""));
        }
        setCookie(url, sb.toString());
    }

    /** Keeps the page's cookies for its host. */
    public static void saveCookies(String url, Activity activity) {
        String host = CacheUtils.hostOf(url);
        CookieManager cm = manager();
        if (host == null || cm == null)
            return;
        // An empty result removes the kept entry, so cookies of an ended session are not restored
        // the next time.
        String cookies = cm.getCookie(url);
        if (cookies == null || cookies.trim().length() == 0)
            PreferenceUtils.remove(KEY_PREFIX + host);
        else
            PreferenceUtils.putString(KEY_PREFIX + host, cookies);
    }

    /** Expires the page's cookies and forgets the ones kept for its host. */
    public static void clearCookies(String url, Context context) {
        String host = CacheUtils.hostOf(url);
        if (host != null)
            PreferenceUtils.remove(KEY_PREFIX + host);
        CookieManager cm = manager();
        if (cm == null || url == null)
            return;
        String cookies = cm.getCookie(url);
        if (cookies == null)
            return;
        for (String pair : cookies.split(";")) {
            int eq = pair.indexOf('=');
            if (eq > 0)
                cm.setCookie(url, pair.substring(0, eq).trim() + "=" + EXPIRED);
        }
        flush(cm);
    }

    /**
     * CookieManager.flush exists from API 21, so below that the call is skipped.
     */
    private static void flush(CookieManager cm) {
        if (Build.VERSION.SDK_INT >= 21)
            cm.flush();
    }
}
