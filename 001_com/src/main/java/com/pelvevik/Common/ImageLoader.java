/*
 * Fetches a picture over HTTP on the calling thread, checking ImageCache first and storing a
 * decoded result there under its address. The shared pool is where callers run these blocking
 * loads.
 */
package com.pelvevik.Common;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads pictures by address for the gen-1 screens, on {@link #executor} (the caller posts the
 * result to its handler). A picture is kept in {@link ImageCache} under its address.
 */
public class ImageLoader {

    /** Shared worker pool of the picture loads. */
    public static final ExecutorService executor = Executors.newFixedThreadPool(3);

    /** The picture at the address (blocking; call it on a worker), or null. */
    public static Bitmap loadBitmap(String url) {
        if (url == null || url.length() == 0)
            return null;
        // A hit in the memory cache returns without any network use; an address starting with "/"
        // may also be read from a file by ImageCache.
        Bitmap cached = ImageCache.getBitmap(url);
        if (cached != null)
            return cached;
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(15000);
            // Any status other than 200 gives null, including redirects that HttpURLConnection
            // does not follow by itself.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK)
                return null;
            InputStream in = conn.getInputStream();
            try {
                Bitmap bitmap = BitmapFactory.decodeStream(in);
                // Only a picture that decoded is cached, so a failed body is fetched again next
                // time.
                if (bitmap != null)
                    ImageCache.put(url, bitmap);
                return bitmap;
            } finally {
                in.close();
            }
        } catch (Exception e) {
            // Every failure ends in null, including bad addresses, timeouts and a picture too
            // large to decode, so callers need only check for null.
            return null;
        } catch (OutOfMemoryError e) {
            return null;
        } finally {
            // The connection is released whether the load worked or not.
            if (conn != null)
                conn.disconnect();
        }
    }
}
