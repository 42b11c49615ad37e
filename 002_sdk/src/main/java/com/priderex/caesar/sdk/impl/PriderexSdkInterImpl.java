/*
 * Client side of a device-ID service that hands the caller a device ID (and, in the synchronous
 * path, a score) through callbacks. Each public entry point checks the app ID, app key, optional
 * server URL and tag, saves them with StringUtil, and then asks the PriderexDidController
 * singleton for an ID with a listener that reports back to the caller's callback. The shared
 * fields isRunning and runCount keep overlapping requests apart. When background retry is enabled,
 * some failures register a network receiver, and its results come back through handleMessage. init
 * can also start a version check that downloads on a worker thread and posts the version back to
 * handleMessage.
 */
package com.priderex.caesar.sdk.impl;

import android.app.ActivityManager;
import android.content.Context;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Patterns;
import android.webkit.WebView;

import com.priderex.caesar.sdk.EnumTag;
import com.priderex.caesar.sdk.PriderexBaseContext;
import com.priderex.caesar.sdk.PriderexDidCallback;
import com.priderex.caesar.sdk.PriderexDidMessage;
import com.priderex.caesar.sdk.common.EGISSDKBaseController;
import com.priderex.caesar.sdk.common.HmMobileClientStub;
import com.priderex.caesar.sdk.common.InfoCollecter;
import com.priderex.caesar.sdk.common.PriderexDidController;
import com.priderex.caesar.sdk.common.PriderexLoadRunnable;
import com.priderex.caesar.sdk.dload.PriderexDloadController;
import com.priderex.caesar.sdk.dload.PriderexSdkInter;
import com.priderex.caesar.sdk.exception.CrashHandler;
import com.priderex.caesar.sdk.receiver.NetworkBroadcastReceiver;
import com.priderex.caesar.sdk.util.StringUtil;
import com.priderex.caesar.sdk.util.common.PriderexLogger;
import com.priderex.caesar.sdk.volley.RequestQueue;
import com.priderex.caesar.sdk.volley.Response;
import com.priderex.caesar.sdk.volley.VolleyError;
import com.priderex.caesar.sdk.volley.toolbox.FormRequestWithJSONResult;

import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as both the SDK interface and a Handler.Callback, so the network receiver and the download
 * runnable can send results back into this object.
 */
public class PriderexSdkInterImpl implements Handler.Callback, PriderexSdkInter {
    /**
     * Returned by getVersion and sent as sdk_version in the update check.
     */
    public final static String DEX_VERSION = "7.0.3";
    private Context mContext;
    /**
     * Read only inside init, so it must be set before init to enable checkNewVersion.
     */
    private boolean isNeedHotUpdate = false;
    /**
     * Static, so the crash-handler setup and version check in init run only for the first init
     * outside the remote process, across all instances. A remote-process init never sets it.
     */
    private static boolean isInit = false;

    /**
     * True while a request is in flight. It is cleared only by the request listeners or, on
     * failure, by clearFailedStatus.
     */
    private boolean isRunning = false;
    /**
     * Weighted count of outstanding requests. A quick async request adds 2, a normal async request
     * adds 1, and a sync request adds 1. The sync listener resets it to 0 rather than counting
     * down.
     */
    private int runCount = 0;

    /**
     * Set from stored values or from the server JSON in the sync path only. When both this and
     * currentScore are non-empty, getDeviceId answers from memory.
     */
    private String currentDid;
    private String currentScore;
    /**
     * The last context that passed validation. generateFastMake, obtainFromServer and the network
     * receiver all read it, so it has to be assigned before any of them runs.
     */
    private PriderexBaseContext priderexBaseContext;
    private boolean isBgTry;//当前是否需要后台循环
    private boolean isRegisterNetworkReceiver = false;//是否已经注册了网络监听


    /**
     * Built with this object as its callback. handleMessage reads its getTimes() count to decide
     * when to stop listening.
     */
    private NetworkBroadcastReceiver networkBroadcastReceiver = null;

    public boolean isBgTry() {
        return isBgTry;
    }
    public PriderexSdkInterImpl() {
    }

    public void setNeedHotUpdate(boolean isNeedHotUpdate) {
        this.isNeedHotUpdate = isNeedHotUpdate;
    }

    /**
     * Turning retry off also unregisters any network receiver. Turning it on registers nothing by
     * itself; a later qualifying failure in clearFailedStatus does that.
     */
    public void setBgTry(boolean isBgTry) {
        this.isBgTry = isBgTry;
        if (!isBgTry) {
            unRegisterNetworkReceiver();
        }
    }

    public String getVersion() {
        return DEX_VERSION;
    }

    /**
     * Saves the app ID, app key, version type and host URL so later requests and checkNewVersion
     * can read them back with StringUtil.getParam.
     */
    public void init(Context context, String appId, String appKey, String realDeviceIdHOstUrl, int versionType) {
        // A null process name, when the lookup fails, is treated like the main process.
        String curProcName = getProcessName(context, android.os.Process.myPid());
        PriderexLogger.neccesary("PriderexSdkInterImpl instance init. " + isInit + " ,process:" + curProcName);
        // Assigned before the process check, so saveLatestVersion still has a context even in the
        // remote process.
        mContext = context;
        // In a process whose name contains ":romoteservice", init only sets mContext. No
        // parameters are saved and isInit stays unchanged.
        if (!TextUtils.isEmpty(curProcName) && curProcName.contains(":romoteservice")) {//remote process
            //ignore
        } else {
            StringUtil.setParam(context, "cdseq", appId);
            StringUtil.setParam(context, "vrrr", appKey);
            PriderexDidController.versionType = versionType;
            //将hostUrl缓存起来
            if (!TextUtils.isEmpty(realDeviceIdHOstUrl)) {
                // Requires a WEB_URL match and an "http" prefix. WEB_URL accepts a URL without a
                // scheme, so a bare host name matches the pattern but fails the prefix test and
                // falls through to the else branch.
                if (Patterns.WEB_URL.matcher(realDeviceIdHOstUrl).matches() && realDeviceIdHOstUrl.startsWith("http")) {
                    PriderexDidController.HOST_URL = realDeviceIdHOstUrl;
                    StringUtil.setParam(context, "url", realDeviceIdHOstUrl);
                } else {
                    // A rejected URL is ignored. The stored "url" is rewritten with the current
                    // HOST_URL, or, when HOST_URL is null, with its own saved value (an empty
                    // string if nothing was saved), so the old setting survives.
                    if (PriderexDidController.HOST_URL == null) {
                        String url = (String) StringUtil.getParam(context, "url", "");
                        StringUtil.setParam(context, "url", url);
                    } else {
                        StringUtil.setParam(context, "url", PriderexDidController.HOST_URL);
                    }
                }
            } else {
                if (PriderexDidController.HOST_URL == null) {
                    String url = (String) StringUtil.getParam(context, "url", "");
                    StringUtil.setParam(context, "url", url);
                } else {
                    StringUtil.setParam(context, "url", PriderexDidController.HOST_URL);
                }
            }

            // The crash handler is set up here only once. setWebview and the two ID methods
            // initialize it again on each call.
            if (!isInit) {
                CrashHandler crashHandler = CrashHandler.getInstance();
                crashHandler.init(context, appId, appKey);
                if (isNeedHotUpdate) {
                    checkNewVersion(context, appId, appKey, versionType);
                }
            }
            // Set even when no hot update was requested, so a later call to setNeedHotUpdate(true)
            // followed by init will not start a version check.
            isInit = true;
        }

    }


    /**
     * Passes the WebView to the controller once the credentials pass the same non-empty, no-space
     * rule used elsewhere. On failure it only logs; there is no callback to report to.
     */
    public void setWebview(PriderexBaseContext priderexBaseContext, WebView webView) {

        if (TextUtils.isEmpty(priderexBaseContext.getAppId()) || TextUtils.isEmpty(priderexBaseContext.getAppKey()) || priderexBaseContext.getAppId().contains(" ") || priderexBaseContext.getAppKey().contains(" ")) {
            PriderexLogger.e("payegisdidsdk", "APPID或者APPKEY非法");
        } else {
            CrashHandler crashHandler = CrashHandler.getInstance();
            crashHandler.init(priderexBaseContext.getContext(), priderexBaseContext.getAppId(),
                    priderexBaseContext.getAppKey());
            crashHandler.appendCrashLog("sdk start setWebview");

            PriderexDidController pgsSDKController = PriderexDidController.getInstance();
            pgsSDKController.setWebview(priderexBaseContext, webView);
        }

    }


    /**
     * Synchronous-style lookup. It answers at once from memory or storage when it can, then
     * refreshes the device ID and score from the server.
     */
    public void getDeviceId(PriderexBaseContext priderexBaseContext, PriderexDidCallback priderexDidCallback) {
        PriderexLogger.d("init", "sync sdk start excute");
        // The app ID and app key must be non-empty and contain no space. Otherwise the caller gets
        // status 104 and nothing is saved.
        if (TextUtils.isEmpty(priderexBaseContext.getAppId()) || TextUtils.isEmpty(priderexBaseContext.getAppKey()) || priderexBaseContext.getAppId().contains(" ") || priderexBaseContext.getAppKey().contains(" ")) {
            if (priderexDidCallback != null) {
                PriderexDidMessage priderexDidMessage = new PriderexDidMessage();
                priderexDidMessage.setStatus(104);
                priderexDidMessage.setMessage("APPID or APPKEY is illegal.");
                priderexDidCallback.actionFailed(priderexDidMessage);
            }
        } else {

            // Saved before the URL and tag checks, so these two values persist even when a later
            // check rejects the call.
            StringUtil.setParam(priderexBaseContext.getContext(), "cdseq", priderexBaseContext.getAppId());
            StringUtil.setParam(priderexBaseContext.getContext(), "vrrr", priderexBaseContext.getAppKey());
            //外部SDK使用PayegisBaseContext类型的上下文对象的自定义URL
            String realDeviceIdHOstUrl = priderexBaseContext.getDidServerUrl();
            if (!TextUtils.isEmpty(realDeviceIdHOstUrl)) {
                // Unlike init, this path has no "http" prefix check. A non-matching URL fails with
                // 107 and returns before isRunning or the saved context change.
                if (Patterns.WEB_URL.matcher(realDeviceIdHOstUrl).matches()) {
                    PriderexDidController.HOST_URL = realDeviceIdHOstUrl;
                } else {
                    if (priderexDidCallback != null) {
                        PriderexDidMessage priderexDidMessage = new PriderexDidMessage();
                        priderexDidMessage.setStatus(107);
                        priderexDidMessage.setMessage("The URL is invalid");
                        priderexDidCallback.actionFailed(priderexDidMessage);
                    }
                    return;
                }
            }
            // Saves whichever HOST_URL is current. That may come from this call, from init, or
            // from an earlier call that set the static field.
            StringUtil.setParam(priderexBaseContext.getContext(), "url", PriderexDidController.HOST_URL);
            PriderexLogger.eCreatenew("did init start", "did init start");
            //标签校验
            if (TextUtils.isEmpty(priderexBaseContext.getTag())) {
                // An empty tag is replaced on the caller's own context object, so the caller will
                // see OTHERS afterwards.
                priderexBaseContext.setTag(EnumTag.OTHERS.toString());
            } else {
                //有效性校验
                if (!isTagValid(priderexBaseContext.getTag())) {
                    // A non-empty tag must equal one of the EnumTag names exactly. Otherwise the
                    // caller gets 103 and nothing is started.
                    if (priderexDidCallback != null) {
                        PriderexDidMessage priderexDidMessage = new PriderexDidMessage();
                        priderexDidMessage.setStatus(103);
                        priderexDidMessage.setMessage("tag is error");
                        priderexDidCallback.actionFailed(priderexDidMessage);
                    }
                    return;
                }
            }
            // Saved only after every check has passed, so a rejected call leaves the previous
            // context in place.
            this.priderexBaseContext = priderexBaseContext;
            CrashHandler crashHandler = CrashHandler.getInstance();
            crashHandler.init(priderexBaseContext.getContext(), priderexBaseContext.getAppId(),
                    priderexBaseContext.getAppKey());
            crashHandler.appendCrashLog("sdk start getDeviceId");


            // A second call while one is in flight fails at once with 101 and starts no request.
            if (isRunning) {
                if (priderexDidCallback != null) {
                    PriderexDidMessage pgsMessage = new PriderexDidMessage();
                    pgsMessage.setStatus(101);
                    pgsMessage.setMessage("sdk is initializing");
                    priderexDidCallback.actionFailed(pgsMessage);
                    PriderexLogger.e("return data to customer", "return data to customer (from mermery)" + new Date().toString());
                }
            } else {
                // Set before any branch below. The sync listener is the only thing that clears it.
                isRunning = true;
                // The ID is already in memory. The caller gets status 0 with the text "Success",
                // not the ID, and must read it through getDeviceId() and getScore(). The refresh
                // runs with nCallback false so the callback is not called a second time.
                if (!TextUtils.isEmpty(currentDid) && !TextUtils.isEmpty(currentScore)) {
                    if (priderexDidCallback != null) {
                        PriderexDidMessage pgsMessage = new PriderexDidMessage();
                        pgsMessage.setStatus(0);
                        pgsMessage.setMessage("Success");
                        priderexDidCallback.actionSucceed(pgsMessage);
                        PriderexLogger.e("return data to customer", "return data to customer (from mermery)" + new Date().toString());
                    }
                    obtainFromServerOrUpdate(priderexBaseContext, priderexDidCallback, false);
                } else {

                    // Both the ID and the score must be stored for the local fast path. If either
                    // is empty, the server path is taken with the callback.
                    String beforeDid = InfoCollecter.getStoredValue(priderexBaseContext.getContext(), "deviceId", 2);
                    String beforeRepScore = InfoCollecter.getStoredValue(priderexBaseContext.getContext(), "repScore", 2);
                    if (!TextUtils.isEmpty(beforeDid) && !TextUtils.isEmpty(beforeRepScore)) {//本地有一串设备ID
                        //            判断是否发生重要变更
                        if (HmMobileClientStub.getInstant(priderexBaseContext.getContext()).isDeviceChange(2)) {//发生变更，从服务器获取
                            obtainFromServerOrUpdate(priderexBaseContext, priderexDidCallback, true);
                        } else {
                            // Stored values are loaded into memory, so later calls take the
                            // in-memory branch above.
                            currentDid = beforeDid;
                            currentScore = beforeRepScore;
                            PriderexLogger.e("did_from_store", "did_from_store: " + beforeDid);
                            PriderexLogger.e("score_from_store", "score_from_store: " + beforeRepScore);
                            if (priderexDidCallback != null) {
                                PriderexLogger.e("return data to customer", "return data to customer (from local)" + new Date().toString());
                                PriderexDidMessage pgsMessage = new PriderexDidMessage();
                                pgsMessage.setStatus(0);
                                pgsMessage.setMessage("Success");
                                priderexDidCallback.actionSucceed(pgsMessage);
                            }
                            obtainFromServerOrUpdate(priderexBaseContext, priderexDidCallback, false);
                        }


                    } else {//本地没有设备id
                        // Nothing is stored, so the only answer the caller gets is the server one.
                        obtainFromServerOrUpdate(priderexBaseContext, priderexDidCallback, true);
                    }
                }
            }
        }

    }

    /**
     * @return tid
     */
    public String getDeviceId() {
        // Returns currentDid. Only the callback form of getDeviceId fills it, so it is null until
        // that path has loaded a stored value or a server answer.
        return currentDid;
    }

    public String getScore() {
        return currentScore;
    }

    /**
     * Asynchronous lookup tied to a caller session. The listener's success message is passed
     * straight to the caller instead of being parsed into currentDid.
     */
    public void generateDeviceId(PriderexBaseContext priderexBaseContext, String sessionId, PriderexDidCallback priderexDidCallback) {

        PriderexLogger.timeConsumeStat("async sdk start excute");
        PriderexLogger.neccesary("Sdk start generateDeviceId");
        if (TextUtils.isEmpty(priderexBaseContext.getAppId()) || TextUtils.isEmpty(priderexBaseContext.getAppKey()) || priderexBaseContext.getAppId().contains(" ") || priderexBaseContext.getAppKey().contains(" ")) {
            if (priderexDidCallback != null) {
                PriderexDidMessage pgsMessage = new PriderexDidMessage();
                pgsMessage.setStatus(104);
                pgsMessage.setMessage("APPID or APPKEY is illegal.");
                priderexDidCallback.actionFailed(pgsMessage);
            }
        } else {
            StringUtil.setParam(priderexBaseContext.getContext(), "cdseq", priderexBaseContext.getAppId());
            StringUtil.setParam(priderexBaseContext.getContext(), "vrrr", priderexBaseContext.getAppKey());

            // sessionId must be 1 to 127 characters long. For example, a 128-character ID is
            // rejected with -306.
            if (TextUtils.isEmpty(sessionId) || sessionId.length() >= 128) {
                if (priderexDidCallback != null) {
                    PriderexDidMessage priderexDidMessage = new PriderexDidMessage();
                    priderexDidMessage.setStatus(-306);
                    priderexDidMessage.setMessage("SessionId is blank or too long");
                    priderexDidCallback.actionFailed(priderexDidMessage);
                }
            } else {

                String realDeviceIdHOstUrl = priderexBaseContext.getDidServerUrl();
                if (!TextUtils.isEmpty(realDeviceIdHOstUrl)) {
                    // Same URL rule as getDeviceId: a pattern match with no "http" prefix check,
                    // and 107 on failure.
                    if (Patterns.WEB_URL.matcher(realDeviceIdHOstUrl).matches()) {
                        PriderexDidController.HOST_URL = realDeviceIdHOstUrl;
                    } else {
                        if (priderexDidCallback != null) {
                            PriderexDidMessage priderexDidMessage = new PriderexDidMessage();
                            priderexDidMessage.setStatus(107);
                            priderexDidMessage.setMessage("The URL is invalid");
                            priderexDidCallback.actionFailed(priderexDidMessage);
                        }
                        return;
                    }
                }
                StringUtil.setParam(priderexBaseContext.getContext(), "url", PriderexDidController.HOST_URL);

                if (TextUtils.isEmpty(priderexBaseContext.getTag())) {
                    priderexBaseContext.setTag(EnumTag.OTHERS.toString());
                } else {
                    //有效性校验
                    if (!isTagValid(priderexBaseContext.getTag())) {
                        if (priderexDidCallback != null) {
                            PriderexDidMessage priderexDidMessage = new PriderexDidMessage();
                            priderexDidMessage.setStatus(103);
                            priderexDidMessage.setMessage("Tag is error");
                            priderexDidCallback.actionFailed(priderexDidMessage);
                        }
                        return;
                    }
                }

                // The session ID is stored on the validated context, which the controller receives
                // with each request.
                this.priderexBaseContext = priderexBaseContext;
                this.priderexBaseContext.setSessionId(sessionId);

                CrashHandler crashHandler = CrashHandler.getInstance();
                crashHandler.init(priderexBaseContext.getContext(), priderexBaseContext.getAppId(),
                        priderexBaseContext.getAppKey());
                crashHandler.appendCrashLog("sdk start generateDeviceid");


                PriderexLogger.timeConsumeStat("cost-check");

                //            读取本地缓存的uuid
                HmMobileClientStub stub = HmMobileClientStub.getInstant(priderexBaseContext.getContext());
                // The uuid read with type 1 decides two things: whether a busy call can still be
                // served by a fast-make request, and whether a quick request is possible.
                String uuid = stub.getUuid(priderexBaseContext.getContext(), 1);

                PriderexLogger.timeConsumeStat("cost-getUuid");

                PriderexLogger.neccesary("sdk start isRunning:" + (isRunning + "," + runCount));

                // Busy means either flag is set. runCount stays above 0 until every outstanding
                // async result has arrived, even if isRunning was cleared elsewhere.
                if (isRunning || runCount > 0) {
                    if (priderexDidCallback != null) {
                        if (!TextUtils.isEmpty(uuid)) {
                            // While busy, a cached uuid lets the caller get an answer through the
                            // fast-make request instead of a 101 failure. This leaves runCount and
                            // isRunning unchanged.
                            generateFastMake(priderexDidCallback, 1);
                        } else {
                            PriderexDidMessage pgsMessage = new PriderexDidMessage();
                            pgsMessage.setStatus(101);
                            pgsMessage.setMessage("sdk is initializing, please don't init repeatedly");
                            PriderexLogger.neccesary("sdk is initializing, please don't init repeatedly");

                            priderexDidCallback.actionFailed(pgsMessage);
                        }
                    }
                } else {
                    if (!TextUtils.isEmpty(uuid)) {
                        PriderexLogger.e("uuid not null", "uuid not null uuid is " + uuid);
                        //判断是否发生重要变更，没有变更则快速获取
                        if (!stub.isDeviceChange(1)) {
                            obtainFromServer(priderexDidCallback, true, true);
                        } else {
                            obtainFromServer(priderexDidCallback, true, false);
                        }
                    } else {
                        PriderexLogger.e("uuid is null", "uuid is null");
                        obtainFromServer(priderexDidCallback, true, false);
                    }

                    // Set after the request is dispatched. runCount was already raised inside
                    // obtainFromServer, so a concurrent call already counts as busy.
                    isRunning = true;
                    // The session ID is also saved under the key "sessionid".
                    StringUtil.setParam(priderexBaseContext.getContext(), "sessionid", priderexBaseContext.getSessionId());

                }

            }
        }

    }

    /*
    快速mek
     */
    private void generateFastMake(final PriderexDidCallback priderexDidCallback, final int type) {
        // Handles a busy call that has a cached uuid. It does not touch runCount or isRunning, so
        // it runs alongside the request in flight.
        PriderexDidController pgsSDKController = PriderexDidController.getInstance();
        String realDeviceIdHOstUrl = priderexBaseContext.getDidServerUrl();
        PriderexLogger.e("generateFastMake");

        // The context URL overwrites HOST_URL without the pattern check. The public methods have
        // already checked it before reaching here.
        if (!TextUtils.isEmpty(realDeviceIdHOstUrl)) {
            PriderexDidController.HOST_URL = realDeviceIdHOstUrl;
        }

        EGISSDKBaseController.ObtainListener obtainListener = new EGISSDKBaseController.ObtainListener() {
            @Override
            public void obtainSucceed(String message) {
                PriderexLogger.neccesary("obtainSucceed");
                // With a null callback, both outcomes are silently dropped.
                if (priderexDidCallback != null) {
                    PriderexLogger.e("return data to customer", "return data to customer (from server)" + new Date().toString());
                    PriderexDidMessage pgsMessage = new PriderexDidMessage();
                    pgsMessage.setStatus(0);
                    pgsMessage.setMessage(message);

                    CrashHandler.getInstance().appendCrashLog("did obtainSucceed fast make");
                    priderexDidCallback.actionSucceed(pgsMessage);

                    saveStableVersion();
                }
            }

            @Override
            public void obtainFailed(int status, String message) {
                PriderexLogger.neccesary("obtainFailed :" + status);

                if (priderexDidCallback != null) {
                    PriderexDidMessage pgsMessage = new PriderexDidMessage();
                    pgsMessage.setStatus(status);
                    pgsMessage.setMessage(message);

                    CrashHandler.getInstance().appendCrashLog("did obtainFailed" + message);

                    priderexDidCallback.actionFailed(pgsMessage);
                }
            }
        };
        // A new tid is generated before each request. obtainFromServer does the same.
        PriderexDidController.getInstance().generateTid();
        pgsSDKController.getDeviceIdFastMake(priderexBaseContext, obtainListener, type);


    }

    /**
     * hasCallback false would suppress every caller callback while still counting the request in
     * runCount. quicky selects the controller's quick request and its weight of 2.
     */
    private void obtainFromServer(final PriderexDidCallback priderexDidCallback, final boolean hasCallback, final boolean quicky) {
        PriderexDidController pgsSDKController = PriderexDidController.getInstance();
        String realDeviceIdHOstUrl = priderexBaseContext.getDidServerUrl();
        PriderexLogger.e("async obtainFromServer nCallback:" + hasCallback + " ,quick:" + quicky);

        if (!TextUtils.isEmpty(realDeviceIdHOstUrl)) {
            PriderexDidController.HOST_URL = realDeviceIdHOstUrl;
        }

        // The weight lets only the first result reach the caller. A quick request sets runCount to
        // 2: the first result sees 2 with quicky true and is delivered, then runCount drops to 1.
        // A second result fails both tests, is not delivered, and drops runCount to 0, which
        // clears the state. A normal request goes 1 → 0 on its single result.
        if (quicky) {
            runCount += 2;
        } else {
            runCount += 1;
        }
        PriderexLogger.neccesary("obtainFromServer isRunning:" + isRunning + "," + runCount);

        EGISSDKBaseController.ObtainListener obtainListener = new EGISSDKBaseController.ObtainListener() {
            @Override
            public void obtainSucceed(String message) {
                PriderexLogger.d("obtainSucceed count:" + runCount + " ,isquickly:" + quicky + " ,message:" + message);

                PriderexLogger.neccesary("Common obtainSucceed");
                if (priderexDidCallback != null && hasCallback) {
                    if ((runCount == 2 && quicky) || (runCount == 1 && !quicky)) {//只有第一个返回回调给调用方

                        PriderexLogger.i("obtainSucceed return data to customer", "return data to customer (from server)" + new Date().toString());
                        PriderexLogger.e("return data to customer", "return data to customer (from server)" + new Date().toString());

                        PriderexDidMessage pgsMessage = new PriderexDidMessage();
                        pgsMessage.setStatus(0);
                        pgsMessage.setMessage(message);

                        CrashHandler.getInstance().appendCrashLog("did obtainSucceed");

                        // The controller's receiver is released before the caller is notified. It
                        // is released again once runCount reaches 0.
                        PriderexDidController.getInstance().unregisterReceiver();

                        saveStableVersion();

                        priderexDidCallback.actionSucceed(pgsMessage);
                    }
                }
                // Decremented after delivery, so the tests above compare against the count from
                // before this result. Any value at or below 0 is clamped to 0 and ends the run.
                runCount--;
                if (runCount <= 0) {
                    isRunning = false;
                    runCount = 0;
                    PriderexDidController.getInstance().unregisterReceiver();
                    PriderexLogger.neccesary("obtainSucceed clear status");
                }
            }

            @Override
            public void obtainFailed(int status, String message) {
                PriderexLogger.neccesary("Common obtainFailed :" + status);

                if (priderexDidCallback != null && hasCallback) {

                    // Same first-result rule as on success. Every failure still goes through
                    // clearFailedStatus exactly once, whether or not it is delivered.
                    if ((runCount == 2 && quicky) || (runCount == 1 && !quicky)) {
                        PriderexDidMessage pgsMessage = new PriderexDidMessage();
                        pgsMessage.setStatus(status);
                        pgsMessage.setMessage(message);

                        CrashHandler.getInstance().appendCrashLog("did obtainFailed" + message);

                        // State is cleared, and a retry receiver may be registered, before the
                        // caller hears of the failure.
                        clearFailedStatus(status);
                        priderexDidCallback.actionFailed(pgsMessage);
                    } else {
                        clearFailedStatus(status);
                    }
                } else {
                    clearFailedStatus(status);
                }

            }
        };

        PriderexDidController.getInstance().generateTid();
        // The controller's receiver is registered for the duration of the request. The success
        // listener releases it; this failure path does not.
        PriderexDidController.getInstance().registerReceiver(priderexBaseContext.getContext());
        // Type 1 marks the async flow; obtainFromServerOrUpdate passes 2.
        pgsSDKController.getDeviceId(priderexBaseContext, quicky, obtainListener, 1);


    }

    /**
     * Counts down one failed result. Only when none are left does it reset the state, and then, if
     * background retry is on and the status is 105, 109 or 107, it starts listening for
     * connectivity changes. For example, a lone normal request failing with 109 and isBgTry true
     * goes runCount 1 → 0 and registers the receiver.
     */
    private void clearFailedStatus(int status) {
        runCount--;
        if (runCount <= 0) {
            isRunning = false;
            runCount = 0;
            PriderexLogger.neccesary("obtainFailed :" + status);
            if (isBgTry
                    && (status == 105 || status == 109 || status == 107)
                    ) {
                registerNetworkReceiver();
            }
        }
    }

    /**
     * Sync fetch. It updates currentDid and currentScore from the server and notifies the caller
     * only when nCallback is true, which lets the same method serve as a silent background
     * refresh.
     */
    private void obtainFromServerOrUpdate(final PriderexBaseContext priderexBaseContext, final PriderexDidCallback pDidCallback, final boolean nCallback) {
        PriderexDidController pgsSDKController = PriderexDidController.getInstance();
        String realDeviceIdHOstUrl = priderexBaseContext.getDidServerUrl();
        PriderexLogger.e("sync obtainFromServerOrUpdate nCallback:" + nCallback);


        if (!TextUtils.isEmpty(realDeviceIdHOstUrl)) {
            PriderexDidController.HOST_URL = realDeviceIdHOstUrl;
        }

        // Whatever the count was, either listener outcome sets it back to 0 and clears isRunning.
        // The sync path therefore treats any single answer as the end of the run.
        runCount++;

        EGISSDKBaseController.ObtainListener obtainListener = new EGISSDKBaseController.ObtainListener() {
            @Override
            public void obtainSucceed(String message) {
                runCount = 0;
                isRunning = false;
                PriderexLogger.e("sync version obtailsuccess:" + message);
                PriderexDidController.getInstance().unregisterReceiver();

                try {
                    // optString returns "" for a missing key, so an answer without deviceId or
                    // repScore empties the cache, and the next call skips the in-memory branch.
                    JSONObject obj = new JSONObject(message);
                    currentDid = obj.optString("deviceId");
                    currentScore = obj.optString("repScore");

                    PriderexLogger.e("return data to customer", "return data to customer (from server)" + new Date().toString());

                    // When the caller was already answered from memory or storage, nCallback is
                    // false and only the cache is updated.
                    if (pDidCallback != null && nCallback) {
                        //            返回did
                        PriderexDidMessage pgsMessage = new PriderexDidMessage();
                        pgsMessage.setStatus(0);
                        pgsMessage.setMessage("Success");

                        CrashHandler.getInstance().appendCrashLog("did obtainSucceed");
                        pDidCallback.actionSucceed(pgsMessage);
                    }
                } catch (JSONException e) {
                    // If the body is not JSON, the constructor throws before either field is
                    // assigned, so the cached values stay as they were. The caller hears 108 only
                    // when nCallback is true.
                    if (pDidCallback != null && nCallback) {
                        PriderexDidMessage pgsMessage = new PriderexDidMessage();
                        pgsMessage.setStatus(108);
                        pgsMessage.setMessage("Data format error");
                        CrashHandler.getInstance().appendCrashLog("did obtainFailed 数据格式错误");
                        pDidCallback.actionFailed(pgsMessage);
                    }
                }
            }

            @Override
            public void obtainFailed(int status, String message) {
                // State is reset and the receiver released on failure too, so a failed sync
                // request never blocks the next call.
                runCount = 0;
                isRunning = false;
                PriderexDidController.getInstance().unregisterReceiver();

                if (pDidCallback != null && nCallback) {
                    PriderexDidMessage pgsMessage = new PriderexDidMessage();
                    pgsMessage.setStatus(status);
                    pgsMessage.setMessage(message);

                    CrashHandler.getInstance().appendCrashLog("did obtainFailed" + message);
                    pDidCallback.actionFailed(pgsMessage);
                }
            }
        };

        PriderexDidController.getInstance().registerReceiver(priderexBaseContext.getContext());
        // Always a normal request, never quick, with type 2 marking the sync flow.
        pgsSDKController.getDeviceId(priderexBaseContext, false, obtainListener, 2);

    }

    /**
     * Listens for CONNECTIVITY_CHANGE so the receiver can retry after a network change. The flag
     * prevents a second registration.
     */
    private void registerNetworkReceiver() {
        try {
            if (!isRegisterNetworkReceiver) {
                PriderexLogger.i(getClass().getCanonicalName(), "register networkreceiver");
                networkBroadcastReceiver = new NetworkBroadcastReceiver(this);
                IntentFilter intentFilter = new IntentFilter();
                intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
                // Uses the context saved by the last validated call, so priderexBaseContext must
                // already be set. clearFailedStatus only runs after such a call.
                priderexBaseContext.getContext().registerReceiver(networkBroadcastReceiver, intentFilter);
                // Set only after registration succeeds. If it throws, the flag stays false and the
                // next qualifying failure tries again.
                isRegisterNetworkReceiver = true;
            }
        } catch (Exception e) {
        }
    }

    /**
     * Also clears isBgTry, so later failures do not register again until setBgTry(true) is called.
     */
    private void unRegisterNetworkReceiver() {
        if (isRegisterNetworkReceiver) {
            isBgTry = false;
            isRegisterNetworkReceiver = false;
            try {
                PriderexLogger.i(getClass().getCanonicalName(), "unregister networkreceiver");
                priderexBaseContext.getContext().unregisterReceiver(networkBroadcastReceiver);
                // Reset only after the platform unregister call succeeds.
                networkBroadcastReceiver = null;
            } catch (Exception e) {
            }
        }
    }

    /**
     * What 20 carries is the version info posted by PriderexLoadRunnable; 1 carries a retry
     * response. For 1, a retry status (105/109/107) keeps listening until the receiver reports 5
     * or more attempts. Any other code, or an unparsable body, stops it; parse errors are ignored.
     * The method returns false.
     */
    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 20:
                saveLatestVersion(String.valueOf(msg.getData().get("version_info")));
                break;
            case 1:
                try {
                    // The body is read from the "responseStr" extra. If it is not JSON or has no
                    // integer "code", getInt or the constructor throws before any branch, so the
                    // receiver stays registered.
                    int code = new JSONObject(String.valueOf(msg.getData().get("responseStr"))).getInt("code");
                    if (code == 105
                            || code == 109
                            || code == 107
                            ) {
                        // A retry status keeps the receiver until its attempt count reaches 5. For
                        // example, at 4 attempts it stays registered; at 5 it is removed.
                        if (networkBroadcastReceiver != null && (networkBroadcastReceiver.getTimes() >= 5)) {//停止注册
                            unRegisterNetworkReceiver();
                        }
                    } else {
                        // Any other code, including a successful one, ends background listening at
                        // once.
                        unRegisterNetworkReceiver();
                    }
                } catch (Exception je) {

                }
                break;
            default:
                break;
        }
        // Returning false lets the Handler's own handleMessage run afterwards.
        return false;
    }

    /**
     * Case-sensitive exact match against the name of every EnumTag constant. For example, a
     * lowercase form of a valid tag fails. Callers check for an empty tag first, so a null tag
     * never reaches the equals call.
     */
    private boolean isTagValid(String tagString) {
        boolean bool_tag = false;
        for (EnumTag s : EnumTag.values()) {
            if (tagString.equals(s.toString())) {
                bool_tag = true;
                break;
            }
        }
        return bool_tag;
    }

    @Deprecated
    public void destroy() {
        // Releases only the controller's receiver. The network receiver stays registered until
        // setBgTry(false) or a stopping response in handleMessage.
        PriderexDidController.getInstance().unregisterReceiver();
    }

    /**
     * 标记最新版本版本
     */
    private void saveLatestVersion(String versionInfo) {
        PriderexLogger.d("save latest version:" + versionInfo);
        // Written to the "priderex_dload" preferences under "ver_latest". It uses mContext from
        // init, and commit writes synchronously on the handler's thread.
        SharedPreferences sharedPreferences = mContext.getSharedPreferences("priderex_dload", Context.MODE_PRIVATE);
        if (sharedPreferences != null && !TextUtils.isEmpty(versionInfo)) {
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString("ver_latest", versionInfo);
            editor.commit();
        }
    }


    private void saveStableVersion() {
    }

    /********************************* 热更新 *************************************************/
    private void checkNewVersion(Context context, final String appid, final String appkey, int type) {
        // Posts the device ID, uuid, SDK version and the currently loaded dynamic version. A
        // response with status "1" and non-empty data starts checkUpdate.
        PriderexLogger.d("check new version");
        RequestQueue mRequestQueue = HmMobileClientStub.getInstant(context).getRequestQueue(context);

        Map<String, String> params = new HashMap<String, String>();
        // Both values are read with the versionType passed to init, so the identifiers match the
        // flow that init configured.
        String did = StringUtil.getDeviceId(context, type);
        String uuid = StringUtil.getUuid(context, type);
        params.put("did", did);
        params.put("uuid", uuid);
        params.put("sdk_version", DEX_VERSION);
        params.put("dynamic_version", PriderexDloadController.getCurrentVersion());


        // Reads the "url" value that init has just saved. If nothing was ever saved, it is empty
        // and no request is sent.
        String host = (String) StringUtil.getParam(context, "url", "");
        if (!TextUtils.isEmpty(host)) {

            // A stored host that does not contain this literal address is swapped for the fixed
            // update host. Only a host containing it is used as given.
            if (!host.contains("203.0.113.10")) {
                host = "https://pws.update-service.example/did";
            }
            // The update path is appended to whichever host was chosen.
            String url = host + "/rest/update/sdk";
            Map<String, String> headMap = new HashMap<String, String>();
            Long time = System.currentTimeMillis();
            headMap.put("app-type", "android");
            // The timestamp header carries the current time in milliseconds.
            headMap.put("timestamp", "" + time);

            FormRequestWithJSONResult req = new FormRequestWithJSONResult(appid, appkey, 1, url, params, headMap,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            PriderexLogger.d("check new version response success:" + response.toString());
                            // optString turns a numeric status 1 into "1" as well, so either form
                            // matches.
                            if ("1".equals(response.optString("status"))) {
                                String vJson = response.optString("data");
                                if (!TextUtils.isEmpty(vJson)) {
                                    checkUpdate(appid, appkey, vJson);
                                }
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // Errors are only logged. No retry is scheduled and init never learns
                            // of the failure.
                            PriderexLogger.d("check new version response error:" + error.getCause());
                            error.printStackTrace();
                        }
                    });
            // FormRequestWithJSONResult receives the app ID and key and is told to sign the
            // request.
            req.setNeedAuth(true);
            mRequestQueue.add(req);
        } else {
            PriderexLogger.e("The host is null");
        }
    }

    private void checkUpdate(String appid, String appkey, String vJson) {
        PriderexLogger.d("check update start");
        // The Handler binds to the looper of the thread calling checkUpdate. Anything the runnable
        // posts, such as what 20 with the version info, is delivered to handleMessage on that
        // thread.
        PriderexLoadRunnable srr = new PriderexLoadRunnable(new Handler(this), appid, appkey, vJson);
        //run on new thread
        Thread downloadTask = new Thread(srr);
        // The download runs on its own thread, so the network and file work stays off the response
        // thread. No reference to the thread is kept.
        downloadTask.start();
    }
    /******************************************************************************************/




    public PriderexBaseContext getPriderexBaseContext() {
        return priderexBaseContext;
    }

    /**
     * Returns null when the activity service or its process list is missing, or when no running
     * process has this pid. init treats null as the main process.
     */
    private static String getProcessName(Context cxt, int pid) {
        ActivityManager am = (ActivityManager) cxt.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            return null;
        }
        List<ActivityManager.RunningAppProcessInfo> runningApps = am.getRunningAppProcesses();
        if (runningApps == null) {
            return null;
        }
        Iterator<ActivityManager.RunningAppProcessInfo> iterator = runningApps.iterator();
        while (iterator.hasNext()) {
            ActivityManager.RunningAppProcessInfo procInfo = iterator.next();
            if (procInfo.pid == pid) {
                return procInfo.processName;
            }
        }
        return null;
    }
}
