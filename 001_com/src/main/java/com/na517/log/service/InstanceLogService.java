/*
 * Intent service that sends each intent's "Content" JSON log in one upload, together with every
 * row cached in LogDatabase. After starting the upload, the worker thread polls the static
 * finished flag every 500 ms until LogUploadCallback or a JSON error sets it. As a result, the
 * next queued intent is handled only after the current upload has ended. A successful upload
 * deletes the cached rows by their ids.
 */
package com.na517.log.service;

import android.app.IntentService;
import android.content.Intent;
import android.os.SystemClock;

import com.na517.log.db.LogDatabase;
import com.na517.log.net.LogUploader;
import com.na517.log.util.LogParams;
import com.na517.util.LogUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 顺序执行，先将缓存的日志发送出去，再发送当前的日志；
 * 上传结束前一直在 onHandleIntent 中等待
 */
public class InstanceLogService extends IntentService {

    LogDatabase db;
    /**
     * Static, so it is shared by every instance; onHandleIntent resets it to false before each
     * upload, and the callback or the JSON catch sets it true.
     */
    static boolean finished = false;
    JSONArray logs = null;
    JSONArray sendLogs = null;

    public InstanceLogService() {
        super("InstanceLogService");
        LogUtil.debug("InstanceLogService", "constructor called.");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The database needs the service's context, which is attached only after construction.
        db = LogDatabase.getInstance(this);
    }

    static void markFinished() {
        finished = true;
    }

    static void clearLogs(InstanceLogService service) {
        service.logs = null;
    }

    /**
     * Returns each row's "id" in row order; if a row has no readable id the loop stops, and that
     * slot and the ones after it stay 0.
     */
    private static int []toIdArray(JSONArray logs) {
        int []arr = new int[logs.length()];
        try{
            for(int i = 0; i < logs.length(); i++) {
                arr[i] = logs.getJSONObject(i).getInt("id");
            }
        }catch (JSONException e) {
            LogUtil.error("InstanceLogService", e.getMessage());
        }
        return arr;
    }

    static void clearSendLogs(InstanceLogService service) {
        service.sendLogs = null;
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        LogUtil.info("onHandleIntent", "开始处理..............");
        try {
            finished = false;
            String content = intent.getExtras().getString("Content");
            // The cached rows are read under the class lock and deleted only when the upload
            // succeeds, so a failed upload or a bad record leaves them for the next one.
            synchronized (InstanceLogService.class) {
                logs = db.getLogs();
            }
            sendLogs = new JSONArray();
            // Each cached row stores its log as a string in "content", which is parsed back into
            // an object; a malformed row throws here, no upload is made, and the loop below ends
            // at once.
            for(int i = 0; i < logs.length(); i++) {
                sendLogs.put(new JSONObject(logs.getJSONObject(i).getString("content")));
            }
            sendLogs.put(new JSONObject(content));

            JSONObject sendParams = LogParams.buildSendParams(sendLogs);

            LogUtil.info("onHandleIntent", "sendParams:" + sendParams.toString());
            LogUploader.upload(this, sendParams.toString(), new LogUploadCallback(this));

        }catch (JSONException e) {
            e.printStackTrace();
            markFinished();
        }
        // Blocks the worker thread so that the service is not torn down while the upload callback
        // is still pending.
        while(!finished) {
            LogUtil.debug("onHandleIntent", "正在等待.........");
            SystemClock.sleep(500);
        }
    }

    /** The answer of the upload releases the waiting worker thread; a good one deletes the cached rows it carried. */
    static final class LogUploadCallback implements com.na517.net.HttpClient.Callback {
        private final InstanceLogService service;

        LogUploadCallback(InstanceLogService service) {
            this.service = service;
        }

        @Override
        public void onSuccess(String result) {
            // Deletes exactly the rows read under the lock, then drops both arrays so that they
            // are not kept until the next intent.
            service.db.deleteByIds(toIdArray(service.logs));
            clearSendLogs(service);
            clearLogs(service);
            markFinished();
        }

        @Override
        public void onError(com.na517.net.NetError error) {
            LogUtil.error("InstanceLogService", "upload failed: " + error.message);
            markFinished();
        }
    }
}
