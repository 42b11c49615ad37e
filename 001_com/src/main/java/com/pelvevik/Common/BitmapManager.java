/*
 * Exposes ImageLoader's loader method and thread pool under older member names; both forward to
 * the inherited members.
 */
package com.pelvevik.Common;

import android.graphics.Bitmap;

import java.util.concurrent.ExecutorService;

/** Gen-1 name of {@link ImageLoader}: GetBitmap = loadBitmap, pool = executor. */
public class BitmapManager extends ImageLoader {

    public static final ExecutorService pool = executor;

    public static Bitmap GetBitmap(String url) {
        return loadBitmap(url);
    }
}
