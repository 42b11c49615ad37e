/*
 * Turns a page link into the module name and the launch properties that a React host needs. load
 * tells the callback how to treat the title bar before it hands over the bundle, so the bar is set
 * before the page starts.
 */
package com.pelvevik.reactnative;

import android.net.Uri;
import android.os.Bundle;

/**
 * Reads a React Native page link ("RNHanting://Hotel/HotelDetail?hotelId=..&title=..&needHideNav=hide")
 * for the React hosts: the module to start is the link's path after the scheme ("Hotel/HotelDetail"),
 * its launch properties are the link's parameters (all as strings) and the whole link ("url").
 * A "title" parameter is shown in the host's title bar; needHideNav=hide hides the bar.
 */
public class ReactLinkReader {

    public interface BundleCallback {
        void onBundleReady(String moduleName, Bundle launchOptions);

        void showTitle(String title);

        void hideActionBar();
    }

    public void load(String schemeUrl, BundleCallback callback) {
        // A null link or callback returns silently, and no callback is made.
        if (schemeUrl == null || callback == null)
            return;
        String link = schemeUrl.trim();
        int schemeEnd = link.indexOf("://");
        String rest = schemeEnd >= 0 ? link.substring(schemeEnd + 3) : link;
        int query = rest.indexOf('?');
        String moduleName = query >= 0 ? rest.substring(0, query) : rest;
        while (moduleName.endsWith("/"))
            moduleName = moduleName.substring(0, moduleName.length() - 1);

        Bundle launchOptions = new Bundle();
        launchOptions.putString("url", link);
        Uri uri = Uri.parse(link);
        // Opaque links, which have no "//" after the colon, get only "url". A query parameter
        // named "url" replaces the whole link, because it is put afterwards.
        if (uri.isHierarchical()) {
            for (String name : uri.getQueryParameterNames())
                launchOptions.putString(name, uri.getQueryParameter(name));
        }
        // Hiding wins: with needHideNav=hide, the title is never shown.
        if ("hide".equalsIgnoreCase(launchOptions.getString("needHideNav")))
            callback.hideActionBar();
        else if (launchOptions.getString("title") != null)
            callback.showTitle(launchOptions.getString("title"));
        // Always called last, after the title-bar decision, for every non-null link.
        callback.onBundleReady(moduleName, launchOptions);
    }
}
