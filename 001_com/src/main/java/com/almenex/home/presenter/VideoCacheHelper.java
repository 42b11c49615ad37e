/*
 * getCachedVideo and download both key the cache on the URL. The first looks up the file named
 * after it, and the second writes to the path derived from it, so a file found by one is the file
 * stored by the other. download sets up FileDownloader on every call and passes only completed
 * downloads on to the caller's listener.
 */
package com.almenex.home.presenter;

import android.content.Context;

import com.pelvevik.Common.FileUtil;
import com.pelvevik.Common.MyApplication;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadSampleListener;
import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.model.FileDownloadStatus;

import java.io.File;

/**
 * The video cache of the want-to-live page (CVHomeLikeLiveView): a video is downloaded once into
 * the app's cache folder (FileUtil.getCacheFilePath(url), the file the player controller also
 * reads its cover from) and played from there afterwards.
 */
public class VideoCacheHelper {
    /**
     * May be null. download then falls back to the application instance, and getCachedVideo never
     * reads it.
     */
    private Context context;

    /** The page builds it before its own context is set, so a null context means the application. */
    public VideoCacheHelper(Context context) {
        this.context = context;
    }

    /** The cached file of the video, or null while it is not (completely) downloaded. */
    public File getCachedVideo(String url) {
        // A null or empty URL gives null without looking at the file system.
        if (url == null || url.length() == 0) {
            return null;
        }
        return FileUtil.getCachedFile(FileUtil.getFileName(url));
    }

    /**
     * Downloads the video into the cache; the listener hears when the file is complete (a failed
     * or stopped download is not told, the page then keeps its play button).
     */
    public void download(String url, final BaseDownloadTask.FinishListener listener) {
        if (url == null || url.length() == 0) {
            return;
        }
        Context ctx = context != null ? context : MyApplication.getInstance();
        if (ctx == null) {
            return;
        }
        // Setup gets the application-wide context whenever one exists. The given context itself is
        // used only when getApplicationContext returns null.
        FileDownloader.setup(ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx);
        FileDownloader.getImpl().create(url)
                .setPath(FileUtil.getCacheFilePath(url))
                .setListener(new FileDownloadSampleListener())
                .addFinishListener(new BaseDownloadTask.FinishListener() {
                    @Override
                    public void over(BaseDownloadTask task) {
                        // Every final status other than completed ends here with nothing passed
                        // on, and a null listener is allowed.
                        if (listener != null && task.getStatus() == FileDownloadStatus.completed) {
                            listener.over(task);
                        }
                    }
                })
                .start();
    }
}
