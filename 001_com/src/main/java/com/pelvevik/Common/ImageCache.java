package com.pelvevik.Common;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * Pictures the app holds on to by name while it runs (the captcha image is kept as "authcode"),
 * and pictures written to a file to share.
 */
public class ImageCache {

    private static final Map<String, Bitmap> cache = new HashMap<String, Bitmap>();

    public static synchronized void put(String key, Bitmap bitmap) {
        cache.put(key, bitmap);
    }

    public static synchronized Bitmap getBitmap(String key) {
        return cache.get(key);
    }

    /** Writes the picture as a JPEG in the app's cache folder; null when that fails. */
    public static File saveToFile(Bitmap bitmap) {
        if (bitmap == null)
            return null;
        File file = new File(MyApplication.getInstance().getCacheDir(), "share_" + System.currentTimeMillis() + ".jpg");
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            return file;
        } catch (IOException e) {
            return null;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                    // nothing to do
                }
            }
        }
    }
}
