/*
 * Sends a URL to the right screen. The app's own links go first to UrlInterceptor, which opens the
 * page and returns true. Only when it declines does an http or https link open in the web
 * activity. Every open, openUrl and route overload ends in openUrl(context, url, prePageNum), and
 * every overload with a kind ends in openWebPage. The boolean result tells the caller whether
 * anything was started.
 */
package com.almenex.util;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.almenex.loading.UrlInterceptor;

/**
 * Opens a URL where it belongs: an app link (see UrlInterceptor) opens its app page, a web link
 * opens the app's web page (MemberCenterWebViewActivity) with the given kind, title and source.
 */
public class UrlRouter {
    /**
     * The activity is named as a string and not as a class, so this code compiles without it. A
     * wrong name only fails when startActivity runs.
     */
    static final String WEB_ACTIVITY = "com.pelvevik.memberCenter.MemberCenterWebViewActivity";
    /** MemberCenterWebViewActivity's default kind of web page. */
    public static final int DEFAULT_WEB_KIND = 2;

    /** Opens the link; false when it is empty or neither an app link nor a web link. */
    public static boolean open(Context context, String url) {
        return openUrl(context, url, null);
    }

    public static boolean openUrl(Context context, String url) {
        return openUrl(context, url, null);
    }

    /** Opens the link; prePageNum is the tracking page that opened it. */
    public static boolean openUrl(Context context, String url, String prePageNum) {
        // A null context or an empty URL opens nothing and never reaches the interceptor.
        if (context == null || TextUtils.isEmpty(url)) {
            return false;
        }
        // The interceptor is tried first, so an app link that also starts with http never reaches
        // the web page.
        if (new UrlInterceptor(context, prePageNum).intercept(url)) {
            return true;
        }
        String lower = url.toLowerCase();
        if (!lower.startsWith("http://") && !lower.startsWith("https://")) {
            return false;
        }
        // Web links opened this way get an empty title and the default kind.
        return openWebPage(context, DEFAULT_WEB_KIND, url, "", prePageNum);
    }

    public static boolean open(Context context, String url, String prePageNum) {
        return openUrl(context, url, prePageNum);
    }

    public static boolean route(Context context, String url) {
        return openUrl(context, url, null);
    }

    public static boolean route(Context context, String url, String prePageNum) {
        return openUrl(context, url, prePageNum);
    }

    /** Opens the link; a web link gets the title. */
    public static boolean navigate(Context context, String url, String title) {
        // Unlike openUrl, there is no scheme check. Any link the interceptor declines goes to the
        // web page, whatever its scheme. A null context or empty URL falls through to openWebPage,
        // which returns false.
        if (context != null && !TextUtils.isEmpty(url) && new UrlInterceptor(context, null).intercept(url)) {
            return true;
        }
        return openWebPage(context, DEFAULT_WEB_KIND, url, title, null);
    }

    /**
     * Opens the web page of the kind (MemberCenterWebViewActivity's FragmentKind) with the url and
     * title; source is the page that opened it.
     */
    public static boolean openWebPage(Context context, int kind, String url, String title, String source) {
        if (context == null || TextUtils.isEmpty(url)) {
            return false;
        }
        Intent intent = new Intent();
        intent.setClassName(context, WEB_ACTIVITY);
        Bundle bundle = new Bundle();
        // The extra keys are the ones the web activity reads, so they must match it exactly.
        bundle.putInt("FragmentKind", kind);
        bundle.putString("URL", url);
        bundle.putString("title", title);
        bundle.putString("prePageNumStr", source);
        // The same source is stored under both "prePageNumStr" and "source".
        bundle.putString("source", source);
        intent.putExtras(bundle);
        if (!(context instanceof android.app.Activity)) {
            // Starting an activity from a context that is not an Activity, such as the
            // application, needs a new task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
        // true means the intent was handed to startActivity. Whether the page then loads is not
        // checked.
        return true;
    }

    public static boolean openWebView(Context context, int kind, String url, String title, String source) {
        return openWebPage(context, kind, url, title, source);
    }

    public static boolean openWeb(Context context, int kind, String url, String title, String source) {
        return openWebPage(context, kind, url, title, source);
    }

    public static boolean openUrl(Context context, int kind, String url, String title, String source) {
        return openWebPage(context, kind, url, title, source);
    }

    public static boolean open(Context context, int kind, String url, String title, String source) {
        return openWebPage(context, kind, url, title, source);
    }
}
