/*
 * Broadcast receiver that turns the system download-complete broadcast into a DownloadCallback
 * result. onReceive checks the action, reads the download id and asks DownloadManager for that
 * id's status. Only SUCCESSFUL and FAILED reach the callback, as true or false; paused, pending
 * and running statuses are dropped. The callback is fixed at construction and may be null, in
 * which case results are only logged.
 */
package com.almenex.huazhudownload;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;

import com.pelvevik.Common.MyApplication;
import com.almenex.util.Logger;

/**
 * 下载完成的广播接收器
 */
public class DownloadReceiver extends BroadcastReceiver {

    private DownloadCallback callback;
    private String tag =  DownloadReceiver.class.getSimpleName();

    public DownloadReceiver(DownloadCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null && DownloadManager.ACTION_DOWNLOAD_COMPLETE.equalsIgnoreCase(intent.getAction())) {
            // -1 is the fallback when the broadcast carries no id. It is still queried, and if no
            // row matches, moveToFirst fails and nothing is reported.
            long downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1L);
            queryDownloadStatus(downloadId);
        }
    }

    /**
     * 根据下载任务id查询下载结果
     */
    private void queryDownloadStatus(long downloadId) {
        // Uses the application context rather than the Context passed to onReceive, so the query
        // does not depend on the caller's context.
        DownloadManager dm = (DownloadManager) MyApplication.getInstance().getApplicationContext().getSystemService(Context.DOWNLOAD_SERVICE);
        DownloadManager.Query query = new DownloadManager.Query();
        if (dm != null) {
            query.setFilterById(downloadId);
            Cursor c = dm.query(query);
            try {
                if (c != null && c.moveToFirst()) {
                    int status = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS));
                    switch (status) {
                        case DownloadManager.STATUS_PAUSED:
                            break;
                        case DownloadManager.STATUS_PENDING:
                            break;
                        case DownloadManager.STATUS_RUNNING:
                            break;
                        case DownloadManager.STATUS_SUCCESSFUL:
                            Logger.log(tag, ">>>下载完成");
                            if (callback != null) {
                                callback.onDownloadFinished(downloadId, true);
                            }
                            break;
                        case DownloadManager.STATUS_FAILED:
                            Logger.log(tag, ">>>下载失败");
                            if (callback != null) {
                                callback.onDownloadFinished(downloadId, false);
                            }
                            break;
                    }
                }
            } catch (Exception e) {
                // 查询失败时忽略，仅关闭游标
            } finally {
                // Closes the cursor on every path, including after an exception that the catch
                // above swallows.
                if (c != null) {
                    c.close();
                }
            }
        }
    }

    /**
     * 下载结束回调接口
     */
    public interface DownloadCallback {

        void onDownloadFinished(long downloadId, boolean isSuccessed);

    }
}
