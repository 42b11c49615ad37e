/*
 * Exposes a binder through which the start screen hands over the APK address and starts the fetch.
 * The download manager is created lazily on the first real request and reused afterwards; all the
 * fetching and installing happen inside it.
 */
package com.pelvevik.Common;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.almenex.huazhudownload.ApkDownloadManager;

/**
 * Bound service of the start screen that fetches an app update: the screen sets
 * {@link DownloadBinder#downloadUrl} and calls {@link DownloadBinder#startDownload()}; the
 * file is fetched by the system download manager and the installer opens when it is complete
 * (see {@link ApkDownloadManager}).
 */
public class DownloadService extends Service {

    /**
     * An inner class, so it reaches the service that bound it; downloadUrl must be set before
     * startDownload().
     */
    public class DownloadBinder extends Binder {
        /** Address of the APK to fetch. */
        public String downloadUrl;

        public void startDownload() {
            DownloadService.this.startDownload(downloadUrl);
        }

        public DownloadService getService() {
            return DownloadService.this;
        }
    }

    private final DownloadBinder binder = new DownloadBinder();
    /**
     * Stays null until the first non-empty address arrives.
     */
    private ApkDownloadManager manager;

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    /** Starts fetching the APK at the url (nothing for an empty url). */
    public void startDownload(String url) {
        // A null or empty address starts nothing and creates no manager.
        if (url == null || url.length() == 0)
            return;
        if (manager == null) {
            // The application context is used so the manager does not hold on to the service's own
            // context.
            manager = new ApkDownloadManager(getApplicationContext(), new ApkDownloadManager.DownloadListener2() {
            });
        }
        manager.startDownload(url);
    }
}
