/*
 * Maps a URL found in a web page to an Intent. WebViewNavigator.parse is tried first, and a parsed
 * "jtapp:" link yields an explicit intent for its target activity carrying the JtappData.
 * Otherwise UrlInterceptor decides, with a null tag. A null result means the link is not an app
 * page.
 */
package com.almenex.webview;

import android.content.Context;
import android.content.Intent;

import com.almenex.loading.UrlInterceptor;
import com.almenex.webview.model.JtappData;

/**
 * Turns a link met in a web page into the intent of the app page it opens: a "jtapp:" link gives
 * the app page it names (the web page is then done: the finish listener is told), an app-scheme
 * link the page of UrlInterceptor. Other links give null: they stay in the web page.
 */
public class WebPageRouter {

    /** Told when the opened app page takes the place of the current web page. */
    public interface PageFinishListener {
        void onCurrentPageFinish();
    }

    private final Context context;
    private PageFinishListener pageFinishListener;

    public WebPageRouter(Context context) {
        this.context = context;
    }

    public void setPageFinishListener(PageFinishListener listener) {
        this.pageFinishListener = listener;
    }

    public Intent route(String url) {
        JtappData data = WebViewNavigator.parse(url);
        if (data != null) {
            Intent intent = new Intent();
            intent.setClassName(context, WebViewNavigator.TARGET_ACTIVITY);
            intent.putExtra("jtappData", data);
            // The listener hears about the finish as soon as the intent is built, before any
            // caller has started it.
            if (pageFinishListener != null) {
                pageFinishListener.onCurrentPageFinish();
            }
            return intent;
        }
        return new UrlInterceptor(context, null).buildIntent(url);
    }

    /**
     * buildIntent and parseIntent are plain aliases of route, with the same side effect on the
     * finish listener.
     */
    public Intent buildIntent(String url) {
        return route(url);
    }

    public Intent parseIntent(String url) {
        return route(url);
    }
}
