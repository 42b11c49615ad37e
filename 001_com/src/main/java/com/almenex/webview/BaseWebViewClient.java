/*
 * Keeps http and https links (and a null URL) inside the WebView, and hands every other scheme to
 * the system as an ACTION_VIEW intent started from the stored context.
 */
package com.almenex.webview;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * WebViewClient of the app's plain web pages: web links stay in the WebView, other links (tel:,
 * mailto:, app links) go to the app that handles them.
 */
public class BaseWebViewClient extends WebViewClient {
    protected final Context context;

    public BaseWebViewClient(Context context) {
        this.context = context;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (url == null || url.startsWith("http://") || url.startsWith("https://")) {
            return false;
        }
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            // A context that is not an Activity has no task of its own, so starting an activity
            // from it needs FLAG_ACTIVITY_NEW_TASK.
            if (!(context instanceof android.app.Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        } catch (Exception e) {
            // nothing handles the link
        }
        // True even when no app took the link, so the WebView never tries to load a scheme it
        // cannot show.
        return true;
    }
}
