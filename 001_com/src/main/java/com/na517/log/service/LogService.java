package com.na517.log.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.na517.agent.AgentConfig;
import com.na517.log.config.LogConfig;
import com.na517.log.db.LogDatabase;
import com.na517.log.net.LogUploader;
import com.na517.log.util.LogParams;
import com.na517.util.LogUtil;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Uploads cached logs on a timer; after more than four failures in a row it cancels the timer and
 * stops itself.
 */
public class LogService extends Service {
    static boolean firstRun = true;
    Timer timer = null;
    LogDatabase db = null;
    JSONArray logs = null;
    JSONArray sendLogs = null;
    int retryCount = 0;

    /**
     * Same rule as in InstanceLogService: a bad entry stops the loop and leaves later ids as 0.
     */
    static int []toIdArray(JSONArray logs) {
        int []arr = new int[logs.length()];
        try{
            for(int i = 0; i < logs.length(); i++) {
                arr[i] = logs.getJSONObject(i).getInt("id");
            }
        }catch (JSONException e) {
            LogUtil.error("LogService", "exception:" + e.getMessage());
        }
        return arr;
    }

    // 连续失败超过 4 次后停止定时上传并结束服务
    static void onUploadFailed(LogService service) {
        service.retryCount++;
        // The fifth failure in a row (count 5) ends the service and sets firstRun back so a later
        // start begins again.
        if (service.retryCount > 4) {
            service.retryCount = 0;
            LogConfig.isServiceRunning = false;
            firstRun = true;
            service.timer.cancel();
            service.stopSelf();
        }
    }

    /**
     * Called after a good upload so that failures are only counted while they are consecutive.
     */
    static void resetRetryCount(LogService service) {
        service.retryCount = 0;
    }

    private TimerTask uploadTask = new TimerTask() {

        @Override
        public void run() {
            LogUtil.debug("LogService", "上传定时任务的线程id:" + Thread.currentThread().getId());
            synchronized (LogService.class) {
                // While an upload or a retry is pending the tick reads nothing, so no new rows are
                // taken from the database.
                if(retryCount > 0 || sendLogs != null) {
                    LogUtil.debug("LogService", "正在重试上次任务.");
                    return;
                }
                // Rows stay in the database until their upload succeeds, so the ones whose
                // upload fails are read again by a later start.
                logs = db.getLogs();
            }
            if(logs.length() >0 ) {
                sendLogs = logs;
                LogUploader.upload(LogService.this, LogParams.buildSendParams(sendLogs).toString(),new OnLogUploadCallbackHandler(LogService.this));
            }
            // This message is logged on every tick, even right after an upload has started.
            LogUtil.debug("LogService", "触发定时任务时未发现缓存文件.");
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        db = LogDatabase.getInstance(this);
        // A daemon timer thread does not keep the process alive on its own.
        timer = new Timer("upload-log", true);
        LogUtil.debug("LogService", "Service ......onCreate");
    }

    @Override
    public IBinder onBind(Intent intent) {
        LogUtil.debug("LogService", "Service ......onBind");
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        LogUtil.debug("LogService", "Service ......onStartCommand");
        if(intent != null && intent.getExtras() != null) {
            // Mode "3" uploads every uploadInterval seconds (90 if not set, e.g. 90 000 ms), mode
            // "2" every second; other modes start no timer.
            if (!firstRun) {
                LogUtil.debug("LogService", "timer already started.");
            } else if (AgentConfig.uploadMode.equals("3")) {
                if(AgentConfig.uploadInterval <=0){AgentConfig.uploadInterval =90;}
                // A TimerTask can be scheduled only once, so firstRun keeps a second start command
                // with mode 2 or 3 from scheduling it again.
                timer.schedule(uploadTask, 3000, AgentConfig.uploadInterval * 1000); // 启动定时器
                firstRun = false;
            }else if(AgentConfig.uploadMode.equals("2")){
                timer.schedule(uploadTask, 5000, 1000); // 启动定时器
                firstRun = false;
            }

        }
        // START_NOT_STICKY is passed in place of the caller's flags argument, so the service is
        // not recreated after being killed.
        return super.onStartCommand(intent, flags, START_NOT_STICKY);
    }



    /** A good upload deletes the sent rows and clears the failure count; a failed one is counted and sent again. */
    static final class OnLogUploadCallbackHandler implements com.na517.net.HttpClient.Callback {
        private final LogService service;

        OnLogUploadCallbackHandler(LogService service) {
            this.service = service;
        }

        @Override
        public void onSuccess(String result) {
            resetRetryCount(service);
            service.db.deleteByIds(toIdArray(service.sendLogs));
            service.sendLogs = null;
        }

        @Override
        public void onError(com.na517.net.NetError error) {
            onUploadFailed(service);
            if (service.retryCount > 0 && service.sendLogs != null) {
                LogUploader.upload(service, LogParams.buildSendParams(service.sendLogs).toString(), this);
            }
        }
    }
}
