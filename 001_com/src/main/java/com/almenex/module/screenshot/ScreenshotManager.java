/*
 * Registers one ContentObserver on external images, and only while a callback is set. On each
 * change it queries the image's file path, and a path containing "screenshot" in any case triggers
 * the callback. The observer runs on the main looper, so both the query and the callback happen on
 * the main thread.
 */
package com.almenex.module.screenshot;

import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

import java.util.Locale;

/**
 * Watches the media store for new screenshots (an image whose path names a screenshot) and tells
 * the callback that the current screen set. One manager lives in the application.
 */
public class ScreenshotManager {
    private final Context context;
    private ScreenshotCallback callback;
    private ContentObserver observer;

    public ScreenshotManager(Context context) {
        // Keeps the application context when there is one, so the long-lived manager does not keep
        // an activity alive.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /** Sets the screen's callback; null stops watching. */
    public void setCallback(ScreenshotCallback callback) {
        this.callback = callback;
        // Registers at most once. Setting a second callback while observing only swaps the target,
        // and the existing observer keeps running.
        if (callback != null && observer == null) {
            observer = new ContentObserver(new Handler(Looper.getMainLooper())) {
                @Override
                public void onChange(boolean selfChange, Uri uri) {
                    onImageAdded(uri);
                }
            };
            // Passing true also delivers changes on child URIs, so individual image rows added
            // under the collection reach onChange.
            context.getContentResolver().registerContentObserver(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI, true, observer);
        } else if (callback == null && observer != null) {
            // A null callback unregisters and drops the observer, so a later non-null callback
            // registers afresh.
            context.getContentResolver().unregisterContentObserver(observer);
            observer = null;
        }
    }

    void onImageAdded(Uri uri) {
        if (callback != null && isScreenshot(uri)) {
            callback.onScreenshot();
        }
    }

    private boolean isScreenshot(Uri uri) {
        if (uri == null) {
            return false;
        }
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri,
                    new String[]{MediaStore.Images.ImageColumns.DATA}, null, null, null);
            // Only the first row is read; an empty cursor or a null path yields false.
            if (cursor != null && cursor.moveToFirst()) {
                String path = cursor.getString(0);
                // Lowercasing with Locale.US keeps the match stable under locales with special
                // casing rules. For example, "/Pictures/Screenshots/Screenshot_1.png" matches.
                return path != null && path.toLowerCase(Locale.US).contains("screenshot");
            }
        } catch (Exception e) {
            // no read permission or no such image
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return false;
    }
}
