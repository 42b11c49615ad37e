/*
 * Keeps decoded bitmaps in a process-wide LRU cache whose budget is counted in bytes, and lazily
 * loads absolute file paths into it on a miss. All cache access is synchronized. saveToFile is
 * separate from the cache and writes a picture to a new JPEG file.
 */
package com.pelvevik.Common;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Pictures the app holds on to by name while it runs (the captcha image is kept as "authcode"),
 * and pictures written to a file to share.
 */
public class ImageCache {

    /** At most an eighth of the heap, counted in bytes of the pictures. */
    private static final android.util.LruCache<String, Bitmap> cache =
            new android.util.LruCache<String, Bitmap>((int) Math.min(Integer.MAX_VALUE, Runtime.getRuntime().maxMemory() / 8)) {
                @Override
                protected int sizeOf(String key, Bitmap value) {
                    // Each entry counts its pixel bytes, row bytes times height, at least 1; with
                    // a 256 MB heap the budget is 32 MB, and the least recently used pictures are
                    // evicted beyond it.
                    return Math.max(1, value.getRowBytes() * value.getHeight());
                }
            };

    public static synchronized void put(String key, Bitmap bitmap) {
        // A null key is ignored, since the cache does not accept null keys.
        if (key == null)
            return;
        // Putting null removes the key, which is how a kept picture is dropped.
        if (bitmap == null) {
            cache.remove(key);
            return;
        }
        cache.put(key, bitmap);
    }

    /**
     * The picture kept under the key; when none is and the key is the path of a picture file
     * (the start-page ads are kept as files), that file is read and kept.
     */
    public static synchronized Bitmap getBitmap(String key) {
        if (key == null)
            return null;
        Bitmap bitmap = cache.get(key);
        // Only keys starting with "/" are treated as file paths; other keys, such as addresses,
        // never touch the disk here.
        if (bitmap == null && key.startsWith("/")) {
            File file = new File(key);
            if (file.isFile()) {
                try {
                    bitmap = android.graphics.BitmapFactory.decodeFile(key);
                } catch (OutOfMemoryError e) {
                    bitmap = null;
                }
                // A successful decode is kept under its path, so later calls skip the disk.
                if (bitmap != null)
                    cache.put(key, bitmap);
            }
        }
        return bitmap;
    }

    /** Writes the picture as a JPEG in the app's cache folder; null when that fails. */
    public static File saveToFile(Bitmap bitmap) {
        if (bitmap == null)
            return null;
        // The current time in milliseconds makes each name new, so an earlier shared file is not
        // overwritten.
        File file = new File(MyApplication.getInstance().getCacheDir(), "share_" + System.currentTimeMillis() + ".jpg");
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            // The file is returned once compress() returns, whatever it reports.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            return file;
        } catch (IOException e) {
            return null;
        } finally {
            // The stream is closed on every path; a failure to close is ignored because the result
            // is already decided.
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
