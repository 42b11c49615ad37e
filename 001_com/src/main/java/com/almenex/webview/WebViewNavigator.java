/*
 * Reads "jtapp:" links and starts the app page they request. parse strips the scheme (in any case)
 * and an optional "//". It URL-decodes the rest unless it already begins with a brace, then
 * deserialises it as JtappData. turnNextPage packs that into an explicit intent for the target
 * activity.
 */
package com.almenex.webview;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.almenex.util.json.JsonUtil;
import com.almenex.webview.model.JtappData;

/**
 * Opens the app page that a "jtapp:" link asks for. The link carries the JtappData as JSON
 * (URL-encoded or not) after "jtapp:" or "jtapp://", e.g.
 * {@code jtapp:{"targetID":4,"targetName":"优惠券"}}; WebViewToAppTempActivity opens the page.
 */
public class WebViewNavigator {
    public static final String SCHEME = "jtapp:";
    static final String TARGET_ACTIVITY = "com.almenex.webview.WebViewToAppTempActivity";

    private final Context context;

    public WebViewNavigator(Context context) {
        this.context = context;
    }

    /** The JtappData of a "jtapp:" link, or null when the link is not one or does not parse. */
    public static JtappData parse(String url) {
        // regionMatches with ignoreCase true accepts "JTAPP:" or "Jtapp:" as well.
        if (url == null || !url.regionMatches(true, 0, SCHEME, 0, SCHEME.length())) {
            return null;
        }
        String body = url.substring(SCHEME.length());
        if (body.startsWith("//")) {
            body = body.substring(2);
        }
        // Raw JSON is left as is so a literal '%' inside it is not decoded; an encoded body such
        // as "%7B...%7D" becomes "{...}" after Uri.decode.
        if (!body.startsWith("{")) {
            body = Uri.decode(body);
        }
        return JsonUtil.fromJson(body, JtappData.class);
    }

    /** Opens the page of the link; false when it is no "jtapp:" link the app can read. */
    public boolean turnNextPage(String url) {
        JtappData data = parse(url);
        if (data == null) {
            return false;
        }
        Intent intent = new Intent();
        intent.setClassName(context, TARGET_ACTIVITY);
        intent.putExtra("jtappData", data);
        // Without an Activity context the start needs FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
        return true;
    }
}
