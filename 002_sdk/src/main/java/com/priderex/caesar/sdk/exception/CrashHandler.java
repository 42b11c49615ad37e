/*
 * Installs a singleton as the process-wide default uncaught-exception handler. init stores the
 * context and app credentials, and appendCrashLog accumulates timestamped lines. On a crash it
 * builds a JSON of device info, the stack trace, those lines and device identifiers,
 * Base64-encodes it, queues an authenticated POST to the errors endpoint and sleeps three seconds.
 * It then either hands the crash to the previously installed handler or kills the process. init
 * must run before a crash, or nothing is uploaded.
 */
package com.priderex.caesar.sdk.exception;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.SystemClock;
import android.util.Base64;
import android.util.Log;

import com.priderex.caesar.sdk.common.HmMobileClientStub;
import com.priderex.caesar.sdk.common.PriderexDidController;
import com.priderex.caesar.sdk.util.StringUtil;
import com.priderex.caesar.sdk.volley.RequestQueue;
import com.priderex.caesar.sdk.volley.Response;
import com.priderex.caesar.sdk.volley.VolleyError;
import com.priderex.caesar.sdk.volley.toolbox.FormRequestWithJSONResult;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @class CrashHandler
 * 
 *        Default UncaughtException handler of the process.
 */
@SuppressLint("SimpleDateFormat")
public class CrashHandler implements Thread.UncaughtExceptionHandler {

    public static final String TAG = "Crash";
    /**
     * While true, which is the default, every crash ends in killProcess and exit, even when an
     * earlier handler exists; it must be set false for delegation to happen.
     */
    public static boolean INTERRUPT = true;
    private static CrashHandler instance; 
    private Context mContext;
    /**
     * Captured in init so the crash can be passed on to the handler that was installed before this
     * one.
     */
    private Thread.UncaughtExceptionHandler mDefaultHandler = null;
    private String mAppKey;
    private String mAppId;
    /**
     * Created lazily on the first append and sent as error_log; it is never cleared, so entries
     * build up for the life of the process.
     */
    private StringBuffer logsb;

    private CrashHandler() {
    }

    /**
     * Synchronized lazy creation keeps a single instance, so init and appendCrashLog from any
     * thread share the same state.
     */
    public static synchronized CrashHandler getInstance() {
        if (instance == null) {
            instance = new CrashHandler();
        }
        return instance;
    }

    /**
     * init the crash handler status
     * 
     * @param ctx
     */
    public void init(Context ctx, String appid, String appkey) {
        mContext = ctx;
        mAppId = appid;
        mAppKey = appkey;
     // 获取应用程序的默认UncaughtExceptionHandler。
        mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        // 如果上面返回为null，或者不为当前对象，
        if (mDefaultHandler == null || !mDefaultHandler.equals(this)) {
         // 设置此Thread的默认UncaughtExceptionHandler的对象为当前对象。
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }
    
    /**
     * append the error log list
     * @param info
     */
    public void appendCrashLog(String info){
        if(logsb == null){
            logsb = new StringBuffer();
        }
        // Each entry reads "<currentTimeMillis>:<info>" followed by a newline.
        logsb.append(System.currentTimeMillis() + ":" + info);
        logsb.append('\n');
    }
    @Override
    public void uncaughtException(Thread thread, final Throwable ex) {
        Log.i(TAG, "catch my uncaughtException");
        ex.printStackTrace();
        // The upload and its three-second wait run first and block the crashing thread before
        // delegation or kill.
        handleException(ex);
     // 如果自定义的不为null，并且在不中断程序exit的情况下，使用系统的程序退出器处理改错误
        if (mDefaultHandler != null && !mDefaultHandler.equals(this) && !INTERRUPT) {
         // 系统处理
            mDefaultHandler.uncaughtException(thread, ex);
        } else {
            // 关闭应用程序进程和虚拟机
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(1);
        }
    }

    private boolean handleException(Throwable ex) {
        if (ex == null) {
            return false;
        }
        // upload the data base on the rp 
        try {
            uploadErrorInfo(ex);
            // add only queues the request, so the pause gives it time to go out before the process
            // is ended.
            SystemClock.sleep(3000);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }
    /**
     * try to upload the error info
     * 
     * @param ex
     */
    private void uploadErrorInfo(Throwable ex) {// post upate data
        // With no context, because init never ran, nothing is sent.
        if (mContext != null) {
            
            RequestQueue mRequestQueue = HmMobileClientStub.getInstant(mContext)
                    .getRequestQueue(mContext);
            Map<String, String> params = new HashMap<String, String>();
            params.put("appId", mAppId);
            // The app key is sent under the name sessionId.
            params.put("sessionId", mAppKey);
            Map<String, String> infos = collectDeviceInfo(mContext);
            String fpencode = "";
            // try to build the json data 
            try {
                JSONObject json = new JSONObject();
                // Device fields are copied first; the fixed keys written after them replace any
                // entry with the same name.
                if (infos != null) {
                    Iterator<String> it = infos.keySet().iterator();
                    while (it.hasNext()) {
                        String key = it.next();
                        json.put(key, infos.get(key));
                    }
                }
                json.put("app-type", "android");
                if (ex != null) {
                    json.put("error_crash", Log.getStackTraceString(ex));
                }
                if (logsb != null) {
                    json.put("error_log", logsb.toString());
                }
                json.put("ts", System.currentTimeMillis());
                String did = StringUtil.getDeviceId(mContext, PriderexDidController.versionType);
                String uuid = StringUtil.getUuid(mContext, PriderexDidController.versionType);
                json.put("did", did);
                json.put("uuid", uuid);
                Log.e("priderexLog", "did:" + did + " ,uuid:" + uuid);
                try {
                    // NO_WRAP yields a single-line string; getBytes uses the platform default
                    // charset.
                    fpencode = new String(Base64.encode(json.toString().getBytes(), Base64.NO_WRAP),
                            "UTF-8");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } catch (JSONException e1) {
                // On a JSON failure fp stays empty, but the request is still sent with appId and
                // sessionId.
                e1.printStackTrace();
            }
            
            params.put("fp", fpencode);
            String url = PriderexDidController.HOST_URL + "/rest/errors/v2";
            // request method 1 is POST
            FormRequestWithJSONResult req = new FormRequestWithJSONResult(mAppId,mAppKey,1, url, params, null,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                        }
                    }, new Response.ErrorListener() {

                        @Override
                        public void onErrorResponse(VolleyError error) {
                        }
                    });
            // post error data must need auth
            req.setNeedAuth(true);
            mRequestQueue.add(req);
        }
    }

    /**
     * collect the device info which post the error collected data
     * 
     * @param ctx
     */
    private Map<String, String> collectDeviceInfo(Context ctx) {
        // A failed package lookup is only logged; the model, OS release, SDK version and debug
        // flag are still returned.
        Map<String, String> infos = new HashMap<String, String>();
        try {
           // the app package info
           PackageManager pm = ctx.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(ctx.getPackageName(),
                    PackageManager.GET_ACTIVITIES);
            if (pi != null) {
                // For example, versionName "2.1" with versionCode 15 gives app_version "2.1,15"; a
                // null name becomes the text "null".
                String versionName = pi.versionName == null ? "null"
                        : pi.versionName;
                String versionCode = pi.versionCode + "";
                infos.put("app-name", pi.applicationInfo.loadLabel(pm).toString());
                infos.put("app_version", versionName + "," + versionCode);
            }
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, "an error occured when collect package info", e);
        }
        // the device info 
        infos.put("chplatform", Build.MODEL);
        infos.put("os_version", Build.VERSION.RELEASE);
        infos.put("sdk-version", "7.0.3");
        infos.put("is-debug", String.valueOf(isApkDebugable(mContext)));
        return infos;
    }
    
    /**
     * Reads the manifest's debuggable flag; any exception while reading it yields false.
     */
    private boolean isApkDebugable(Context context) {
        try {
            ApplicationInfo info= context.getApplicationInfo();
            return (info.flags&ApplicationInfo.FLAG_DEBUGGABLE)!=0;
        } catch (Exception e) {

        }
        return false;
    }
}
