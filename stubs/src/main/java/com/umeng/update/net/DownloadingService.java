/*
 * Stand-in for the outer class of the Umeng update downloader, whose two inner classes
 * DownloadingService$3 and DownloadingService$DownloadTask$1 are in the program's own sources.
 * It holds what they read: the service's context, and for a download task its service and the
 * key of its message. The update check never finds an update here, so nothing is downloaded.
 * No anonymous class may be written in this file: javac would name it DownloadingService$1..$3
 * or DownloadingService$DownloadTask$1 and clash with those two files.
 */
package com.umeng.update.net;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import u.upd.ResUtil;

public class DownloadingService extends Service {
    Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
        ResUtil.init(context);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    static class DownloadTask {
        DownloadingService service;
        String messageKey;
    }
}
