/*
 * intercept is the entry point; handle and shouldIntercept only call it. Links with the
 * WebViewNavigator scheme go to that navigator. Other links go through buildIntent, whose non-null
 * intent is started. buildIntent picks the target by scheme and by the link's host plus path,
 * copies the query into extras and always adds prePageNumStr. buildQuery just returns the raw text
 * after '?'.
 */
package com.almenex.loading;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.almenex.webview.WebViewNavigator;

import java.util.Locale;

/**
 * Gives app links the first chance before a URL is opened as a web page: a "jtapp:" link opens
 * the app page it names, a React Native link ("RN...://") opens that page in the React Native
 * host, and an app-scheme link opens the native screen of its path (e.g. "home/scanview": the
 * scanner). Web (http/https) links are not intercepted.
 */
public class UrlInterceptor {
    static final String REACT_ACTIVITY = "com.pelvevik.reactnative.MyReactActivity";
    static final String SCAN_ACTIVITY = "com.pelvevik.zxing.CaptureActivity";

    private final Context context;
    private final String prePageNum;

    public UrlInterceptor(Context context, String prePageNum) {
        this.context = context;
        this.prePageNum = prePageNum;
    }

    private static String scheme(String url) {
        int index = url.indexOf(':');
        return index <= 0 ? "" : url.substring(0, index).toLowerCase(Locale.US);
    }

    private static boolean isWebLink(String scheme) {
        return "http".equals(scheme) || "https".equals(scheme);
    }

    /**
     * The intent that opens the link's app page, or null for a web link or an unknown app link.
     * The link's query values ride along as string extras ("defaultTab" as an int).
     */
    public Intent buildIntent(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        String scheme = scheme(url);
        // Empty schemes, http/https and navigator-scheme links get no intent. intercept handles
        // the navigator case before calling here.
        if (scheme.isEmpty() || isWebLink(scheme) || url.regionMatches(true, 0, WebViewNavigator.SCHEME, 0,
                WebViewNavigator.SCHEME.length())) {
            return null;
        }
        Intent intent = new Intent();
        // Any scheme starting with "rn" goes to the React Native host with the whole link, and its
        // query is not copied into extras.
        if (scheme.startsWith("rn")) {
            intent.setClassName(context, REACT_ACTIVITY);
            intent.putExtra("KEY_RN_SCHEME", url);
        } else {
            Uri uri = Uri.parse(url);
            String path = (uri.getHost() == null ? "" : uri.getHost()) + (uri.getPath() == null ? "" : uri.getPath());
            path = path.toLowerCase(Locale.US);
            if (path.startsWith("home/scanview")) {
                intent.setClassName(context, SCAN_ACTIVITY);
            } else if (path.startsWith("hotel/hoteldetail")) {
                intent.setClassName(context, REACT_ACTIVITY);
                intent.putExtra("KEY_RN_SCHEME", url);
            } else {
                // An app-scheme link with any other path is unknown: null, so intercept returns
                // false.
                return null;
            }
            if (uri.isHierarchical()) {
                for (String name : uri.getQueryParameterNames()) {
                    String value = uri.getQueryParameter(name);
                    // defaultTab goes in as an int, e.g. "defaultTab=2" gives 2. A non-number
                    // drops it instead of failing the link.
                    if ("defaultTab".equals(name)) {
                        try {
                            intent.putExtra(name, Integer.parseInt(value));
                        } catch (NumberFormatException e) {
                            // not a tab number: left out
                        }
                    } else {
                        intent.putExtra(name, value);
                    }
                }
            }
        }
        // Added last, so it replaces any query value of the same name.
        intent.putExtra("prePageNumStr", prePageNum);
        return intent;
    }

    /** The query of the link (after '?'), or "" when it has none. */
    public String buildQuery(String url) {
        if (url == null) {
            return "";
        }
        int index = url.indexOf('?');
        return index < 0 ? "" : url.substring(index + 1);
    }

    /** Opens the app page of the link; false when the link is not an app link. */
    public boolean intercept(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        if (url.regionMatches(true, 0, WebViewNavigator.SCHEME, 0, WebViewNavigator.SCHEME.length())) {
            return new WebViewNavigator(context).turnNextPage(url);
        }
        Intent intent = buildIntent(url);
        if (intent == null) {
            return false;
        }
        // A context that is not an activity needs FLAG_ACTIVITY_NEW_TASK to start an activity.
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
        return true;
    }

    public boolean handle(String url) {
        return intercept(url);
    }

    public boolean shouldIntercept(String url) {
        return intercept(url);
    }
}
