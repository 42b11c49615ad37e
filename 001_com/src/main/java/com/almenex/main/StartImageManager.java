/*
 * Downloads start-page ad images on a background thread into per-address cache files named by
 * FileUtil.getCacheFilePath, and reports whether an address already has its file. Each download
 * writes a side ".part" file and renames it onto the cache path only after the whole body has been
 * read. Because of that, isCached only ever sees finished images.
 */
package com.almenex.main;

import com.pelvevik.Common.FileUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashSet;
import java.util.Set;

/**
 * Keeps the start-page ad images in the cache file that FileUtil.getCacheFilePath names for their
 * address, so the splash screen can show an ad without waiting for the network.
 */
public class StartImageManager {

    private static StartImageManager instance;

    /**
     * Lazily created single instance; synchronized so that two threads cannot each create one.
     */
    public static synchronized StartImageManager getInstance() {
        if (instance == null)
            instance = new StartImageManager();
        return instance;
    }

    public boolean isCached(String url) {
        return new File(FileUtil.getCacheFilePath(url)).exists();
    }

    /** Fetches the images in the background; each lands in its cache file once complete. */
    public void downloadImages(Set<String> urls) {
        // The set is copied before the thread starts, so later changes by the caller do not reach
        // it. An empty set starts no thread, and the images are fetched one after another on a
        // single thread.
        final Set<String> pending = new HashSet<String>(urls);
        if (pending.isEmpty())
            return;
        new Thread(new Runnable() {
            @Override
            public void run() {
                for (String url : pending) {
                    download(url);
                }
            }
        }, "StartImageManager").start();
    }

    private void download(String url) {
        File target = new File(FileUtil.getCacheFilePath(url));
        File part = new File(target.getPath() + ".part");
        HttpURLConnection connection = null;
        try {
            if (target.getParentFile() != null)
                target.getParentFile().mkdirs();
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            // Any answer other than 200 writes nothing and leaves an older cache file in place.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK)
                return;
            InputStream in = connection.getInputStream();
            OutputStream out = new FileOutputStream(part);
            try {
                byte[] buffer = new byte[8192];
                int count;
                while ((count = in.read(buffer)) != -1)
                    out.write(buffer, 0, count);
            } finally {
                out.close();
                in.close();
            }
            // The part file is deleted if the rename fails or any exception occurs, so no partial
            // file remains under either name.
            if (!part.renameTo(target))
                part.delete();
        } catch (Exception e) {
            part.delete();
            e.printStackTrace();
        } finally {
            if (connection != null)
                connection.disconnect();
        }
    }
}
