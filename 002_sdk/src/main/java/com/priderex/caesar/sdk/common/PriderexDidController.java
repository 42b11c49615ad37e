/*
 * Singleton controller that requests a device id from a remote service, forwards SDK data uploads
 * and keeps the latest battery information. Device-id requests run a SendRequestRunnable on a new
 * thread, and replies arrive on a Handler whose callback is this class. handleMessage routes each
 * reply by msg.what: 2 goes to the fast-make listener found by key, 0 stores a battery model, and
 * anything else goes to the listener last passed to getDeviceId. setWebview places an encrypted
 * token in a WebView's user agent and starts a request with no handler. sendPostRequest builds a
 * form request from did, uuid and stored credentials and adds it to the shared request queue.
 */
package com.priderex.caesar.sdk.common;

import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.webkit.WebView;

import com.priderex.caesar.sdk.EnumTag;
import com.priderex.caesar.sdk.PriderexBaseContext;
import com.priderex.caesar.sdk.receiver.BatteryInfoModel;
import com.priderex.caesar.sdk.receiver.BatteryReceiver;
import com.priderex.caesar.sdk.util.StringUtil;
import com.priderex.caesar.sdk.util.common.PriderexLogger;
import com.priderex.caesar.sdk.volley.RequestQueue;
import com.priderex.caesar.sdk.volley.Response;
import com.priderex.caesar.sdk.volley.VolleyError;
import com.priderex.caesar.sdk.volley.toolbox.FormRequestWithJSONResult;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class PriderexDidController extends EGISSDKBaseController implements Handler.Callback {

    public static final String PRIDEREX_DOMAIN = "api.deviceid.example";
    public static final String PRIDEREX_CLOUD = "https://" + PRIDEREX_DOMAIN + "/did";
    public static final String PRIDEREX_QA_IP = "203.0.113.10";
    private static final String DEVICEID_URL = "/rest/device/deviceId/c_asyn";
    /**
     * 终端信息上报地址
     */
    public static final String STAT_DATA_URL = "/rest/event/upload";
    public static final String DEVICEID_URL2 = "/rest/device/deviceId/asyn/flatten";
    private static final String DEVICEID_SYNC_URL2 = "/rest/device/deviceId/syn/flatten";
    /**
     * 设备信息更新上报地址
     */
    public static final String DYNAMIC_DATA_URL = "/rest/device/update";
    /**
     * 文字反诈地址
     */
    public static final String TEXT_DISCERN_URL = "/rest/device/textDiscern";
    /**
     * 版本升级的地址
     */
    public static final String VERSION_CHECK_URL = "/rest/update/sdk";
    public static final String CRASH_URL = "/rest/errors/v2";
    /**
     * PATTERNS and PATTERNE mark where the encrypted token sits inside the WebView user agent, as
     * in "...caesar(<token>)caesar".
     */
    public static final String PATTERNS = "caesar(";
    public static final String PATTERNE = ")caesar";
    /**
     * HOST_URL is mutable and static, and every device-id request URL is built as HOST_URL plus a
     * path. When setWebview replaces it with the context's did server URL, all later requests go
     * to the new host.
     */
    public static String HOST_URL = PRIDEREX_CLOUD;
    /**
     * versionType is passed to StringUtil.getDeviceId and getUuid when sendPostRequest reads the
     * stored did and uuid.
     */
    public static int versionType = 1;
    private static PriderexDidController instance;
    private static String tid;
    private BatteryReceiver batteryReceiver;
    private boolean isRegister = false;
    private Context receiverContext;
    private ObtainListener obtainListener;
    private BatteryInfoModel batteryInfoModel;
    private PriderexBaseContext baseContext;
    private Handler mHandler;
    /**
     * Maps a key made from the current time in milliseconds to the listener of one
     * getDeviceIdFastMake call. handleMessage removes the entry once the reply is dealt with.
     */
    private Map<String, ObtainListener> fastMakeListeners;

    /**
     * The method is synchronized, so concurrent first calls still create only one instance.
     */
    public static synchronized PriderexDidController getInstance() {
        if (instance == null) {
            instance = new PriderexDidController();
        }
        return instance;
    }

    public PriderexBaseContext getBaseContext() {
        return baseContext;
    }

    /**
     * @param type      1：异步请求，0：同步请求
     */
    public synchronized void getDeviceIdFastMake(final PriderexBaseContext bContext, final ObtainListener oListener, final int type) {
        // The Handler is created on the first caller's thread and bound to that thread's Looper. A
        // caller thread without a Looper makes the constructor throw, and every later reply is
        // delivered on that first thread.
        if (mHandler == null) {
            mHandler = new Handler(this);
        }
        if (fastMakeListeners == null) {
            fastMakeListeners = new HashMap<>();
        }
        Map<String, String> requestparams = new HashMap<>();
        requestparams.put("applicationId", "app");
        if (!TextUtils.isEmpty(bContext.getSessionId())) {
            requestparams.put("sessionId", bContext.getSessionId());
        }
        // type 1 selects the asynchronous flatten path; any other value selects the synchronous
        // one.
        String url = type == 1 ? DEVICEID_URL2 : DEVICEID_SYNC_URL2;
        SendRequestRunnable srr = new SendRequestRunnable(bContext.getAppId(), bContext.getAppKey(), bContext.getContext(), HOST_URL + url, requestparams, "post",
                mHandler, "responseStr", true, bContext.getTag(), type);
        // The runnable is marked as a fast-make request and carries the key. handleMessage case 2
        // looks the listener up by the "obtain_key" message value, so this key is what links the
        // reply back to oListener.
        srr.setIntentMake(true);
        String key = String.valueOf(System.currentTimeMillis());
        fastMakeListeners.put(key, oListener);
        srr.setIntentMakeKey(key);
        Thread t = new Thread(srr);
        t.start();
    }

    private void dealMakeResult(Message msg, ObtainListener obl) {
        // code starts at 107 and is overwritten only after the response parses. A missing
        // "responseStr" becomes the string "null" through String.valueOf, fails to parse, and
        // reaches the listener as obtainFailed(107, message).
        int code = 107;
        try {
            JSONObject result = new JSONObject(String.valueOf(msg.getData().get("responseStr")));
            code = result.optInt("code");
            String data;
            int type = result.optInt("sdk_type");
            // sdk_type 1 reports the "message" field to the listener; any other value reports the
            // "data" field.
            if (type == 1) {
                data = result.optString("message");
            } else {
                data = result.optString("data");
            }
            // Success needs code 0 and a "data" field that parses as JSON with status "1". For
            // example, {"code":0,"data":"{\"status\":\"1\"}"} calls obtainSucceed with that data
            // string, while status "0" calls obtainFailed(0, data). If the nested data is not
            // valid JSON, the catch reports code 0, because code was already set.
            if (code == 0) {
                JSONObject jo = new JSONObject(result.optString("data"));
                String statu = jo.optString("status");
                if ("1".equals(statu)) {
                    if (obl != null) {
                        obl.obtainSucceed(data);
                    }
                } else {
                    if (obl != null) {
                        obl.obtainFailed(code, data);
                    }
                }
            } else {
                if (obl != null) {
                    obl.obtainFailed(code, data);
                }
            }
        } catch (JSONException e) {
            if (obl != null) {
                obl.obtainFailed(code, e.getMessage());
            }
        }
    }

    /**
     * @param bContext  上下文
     * @param isQuickly 是否需要先快速返回id
     * @param oListener 监听器
     * @param type      1：异步请求，0：同步请求
     */
    public void getDeviceId(final PriderexBaseContext bContext, boolean isQuickly, ObtainListener oListener, int type) {
        // The listener and base context are kept in fields. A later call therefore replaces the
        // listener that default-case replies of earlier pending requests will reach.
        obtainListener = oListener;
        if (mHandler == null) {
            mHandler = new Handler(this);
        }
        baseContext = bContext;
        Map<String, String> requestparams = new HashMap<>();
        requestparams.put("applicationId", "app");
        if (!TextUtils.isEmpty(bContext.getSessionId())) {
            requestparams.put("sessionId", bContext.getSessionId());
        }
        String url;
        if (type == 1) {
            url = DEVICEID_URL2;
        } else {
            url = DEVICEID_SYNC_URL2;
        }
        // With isQuickly, two runnables start: the first with its boolean flag true and
        // setIgnoreMake(true), the second with the flag false. Both are given mHandler, so replies
        // from either one go through handleMessage.
        if (isQuickly) {
            SendRequestRunnable srr = new SendRequestRunnable(bContext.getAppId(), bContext.getAppKey(), bContext.getContext(), HOST_URL + url, requestparams, "post",
                    mHandler, "responseStr", true, bContext.getTag(), type);
            srr.setIgnoreMake(true);
            Thread t = new Thread(srr);
            t.start();
            SendRequestRunnable srr2 = new SendRequestRunnable(bContext.getAppId(), bContext.getAppKey(), bContext.getContext(), HOST_URL + url, requestparams, "post",
                    mHandler, "responseStr", false, bContext.getTag(), type);
            Thread t2 = new Thread(srr2);
            t2.start();
        } else {
            SendRequestRunnable srr = new SendRequestRunnable(bContext.getAppId(), bContext.getAppKey(), bContext.getContext(), HOST_URL + url, requestparams, "post",
                    mHandler, "responseStr", false, bContext.getTag(), type);
            Thread t = new Thread(srr);
            t.start();
        }
    }

    /**
     * 给webview设置token，并在后台请求生成设备id
     */
    public void setWebview(PriderexBaseContext priderexBaseContext, WebView webView) {
        if (webView != null) {
            // The session id is stored through StringUtil under "sessionid". A random 10-character
            // one is generated and saved only when none exists, so later calls reuse it.
            String sessionid = (String) StringUtil.getParam(priderexBaseContext.getContext(), "sessionid", "");
            if (TextUtils.isEmpty(sessionid)) {
                sessionid = StringUtil.generateMixString(10);
                StringUtil.setParam(priderexBaseContext.getContext(), "sessionid", sessionid);
            }
            // The token is appId:sessionid:currentMillis, with ":uuid" appended only when a uuid
            // is available. It is encrypted before it goes into the user agent.
            StringBuffer token = new StringBuffer(priderexBaseContext.getAppId());
            token.append(":").append(sessionid).append(":").append(System.currentTimeMillis());
            String uuid = HmMobileClientStub.getInstant(priderexBaseContext.getContext()).getUuid(priderexBaseContext.getContext(), 1);
            if (!TextUtils.isEmpty(uuid)) {
                token.append(":").append(uuid);
            }
            PriderexLogger.i("set webview token", token.toString());
            String encrypted = StringUtil.encrypted(token.toString());
            String useragent = webView.getSettings().getUserAgentString();
            // If the user agent already holds a "caesar(" marker, the text from that marker up to
            // the first ")caesar" is rebuilt around the new token, so repeated calls replace the
            // token instead of stacking them. For example, "UA caesar(old)caesar" becomes "UA
            // caesar(new)caesar".
            if (useragent != null && useragent.contains(PATTERNS)) {
                String replace = useragent.substring(0, useragent.indexOf(PATTERNS));
                String append = useragent.substring(useragent.indexOf(PATTERNE));
                webView.getSettings().setUserAgentString(replace + PATTERNS + encrypted + append);
            } else {
                webView.getSettings().setUserAgentString(useragent + PATTERNS + encrypted + PATTERNE);
            }
            //uuid为空时不进行快速请求
            boolean isQuicky = true;
            if (TextUtils.isEmpty(uuid)) {
                isQuicky = false;
            }
            if (!TextUtils.isEmpty(priderexBaseContext.getDidServerUrl())) {
                HOST_URL = priderexBaseContext.getDidServerUrl();
            }
            Map<String, String> requestparams = new HashMap<>();
            requestparams.put("applicationId", "app");
            requestparams.put("sessionId", sessionid);

            // The handler is null, so no reply is routed to handleMessage or to any listener. This
            // path always uses the asynchronous URL, type 1 and the OTHERS tag.
            SendRequestRunnable srr = new SendRequestRunnable(priderexBaseContext.getAppId(), priderexBaseContext.getAppKey(), priderexBaseContext.getContext(), HOST_URL + DEVICEID_URL2, requestparams, "post",
                    null, "responseStr", isQuicky, EnumTag.OTHERS.toString(), 1);
            Thread t = new Thread(srr);
            t.start();
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 2:
                String obtain_key = msg.getData().getString("obtain_key");
                ObtainListener obl = fastMakeListeners.get(obtain_key);
                dealMakeResult(msg, obl);
                fastMakeListeners.remove(obtain_key);
                break;
            case 0:
                // The BatteryInfoModel carried in msg.obj is kept here and returned later by
                // getBatteryInfoModel.
                batteryInfoModel = (BatteryInfoModel) msg.obj;
                PriderexLogger.d("handle batteryInfoModel.");
                break;
            default:
                dealMakeResult(msg, obtainListener);
                break;
        }
        return false;
    }

    public String getTid() {
        if (TextUtils.isEmpty(tid)) {
            generateTid();
        }
        return tid;
    }

    /**
     * The tid is "a" followed by the current millisecond time and a random value from 0 to 999
     * with no zero padding. For example, millis 12345 and random 7 give "a123457", so the length
     * varies.
     */
    public void generateTid() {
        Random random = new Random();
        tid = "a" + String.valueOf(System.currentTimeMillis()) + random.nextInt(1000);
    }

    public void registerReceiver(Context context) {
        // isRegister makes repeated calls register only once. The registering context is kept
        // because unregistering has to go through the same context.
        if (!isRegister) {
            IntentFilter ifter = new IntentFilter();
            ifter.addAction("android.intent.action.BATTERY_CHANGED");
            batteryReceiver = new BatteryReceiver(this);
            context.registerReceiver(batteryReceiver, ifter);
            receiverContext = context;
            isRegister = true;
        }
    }

    public void unregisterReceiver() {
        if (isRegister) {
            try {
                // Unregisters through the context used to register; any error is ignored.
                receiverContext.unregisterReceiver(batteryReceiver);
            } catch (Exception e) {
            }
            isRegister = false;
        }
        // The receiver and context references are cleared even when nothing was registered.
        batteryReceiver = null;
        receiverContext = null;
    }

    public BatteryInfoModel getBatteryInfoModel() {
        return batteryInfoModel;
    }

    //上传SDK获取的各种信息
    public void sendPostRequest(Context context, String url, Map<String, String> dataMap, boolean needAuth, String filedName, final ObtainListener listener) {
        // Each validation step returns early through obtainFailed(0, ...): an empty map, no stored
        // "url" host, or neither a did nor a uuid. Each check happens before any request is built.
        if (dataMap == null || dataMap.size() == 0) {
            PriderexLogger.e("datamap is null");
            if (listener != null) {
                listener.obtainFailed(0, "datamap is null");
            }
            return;
        }
        Map<String, String> stringStringMap = new HashMap<>();
        String msg = "";
        String mUrl = (String) StringUtil.getParam(context, "url", "");
        if (TextUtils.isEmpty(mUrl)) {
            msg = "The host is null";
            PriderexLogger.e(msg);
            if (listener != null) {
                listener.obtainFailed(0, msg);
            }
            return;
        }

        String deviceId = StringUtil.getDeviceId(context, versionType);
        String uuid = StringUtil.getUuid(context, versionType);
        if (TextUtils.isEmpty(deviceId) && TextUtils.isEmpty(uuid)) {
            msg = "did and uuid is null";
            PriderexLogger.e(msg);
            if (listener != null) {
                listener.obtainFailed(0, msg + ".");
            }
            return;
        }
        // did, uuid and sdk_version are put first, and the dataMap entries are copied after them.
        // A dataMap key with one of those names therefore overrides the fixed value.
        stringStringMap.put("did", deviceId);
        stringStringMap.put("uuid", uuid);
        stringStringMap.put("sdk_version", "7.0.3");
        Iterator<String> iterator = dataMap.keySet().iterator();
        while (iterator.hasNext()) {
            String next = iterator.next();
            stringStringMap.put(next, dataMap.get(next));
        }
        Map<String, String> headsMap = new HashMap<>();
        long millis = System.currentTimeMillis();
        headsMap.put("app-type", "android");
        headsMap.put("timestamp", millis + "");
        // appId and appKey are read from values stored through StringUtil under the keys "cdseq"
        // and "vrrr". The stored "url" value is the host that the url argument is appended to.
        String appId = (String) StringUtil.getParam(context, "cdseq", "");
        String appKey = (String) StringUtil.getParam(context, "vrrr", "");
        String requestUrl = mUrl + url;
        PriderexLogger.d("url:" + requestUrl);
        PriderexLogger.d("appId:" + appId);
        FormRequestWithJSONResult req = new FormRequestWithJSONResult(appId, appKey, 1, requestUrl, stringStringMap, headsMap, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                PriderexLogger.d("upload Data success" + response.toString());
                String status = response.optString("status");
                // A status of "1" counts as success and passes errorMessage to obtainSucceed. Any
                // other status becomes the failure code when it is all digits, otherwise 0. For
                // example, "403" gives obtainFailed(403, errorMessage), while an empty status
                // gives 0.
                if ("1".equals(status)) {
                    if (listener != null)
                        listener.obtainSucceed(response.optString("errorMessage"));
                } else {
                    if (listener != null) {
                        int code = 0;
                        if (!TextUtils.isEmpty(status) && TextUtils.isDigitsOnly(status)) {
                            code = Integer.valueOf(status);
                        }
                        listener.obtainFailed(code, response.optString("errorMessage"));
                    }
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Transport errors reach the listener as code 0 with the error's message.
                error.printStackTrace();
                PriderexLogger.d("onErrorResponse:" + error.getMessage());
                if (listener != null) {
                    listener.obtainFailed(0, error.getMessage());
                }
            }
        });
        req.setNeedAuth(needAuth);
        // The request goes onto the queue that HmMobileClientStub provides for this context, so it
        // shares that queue with the other SDK requests.
        RequestQueue requestQueue = HmMobileClientStub.getInstant(context).getRequestQueue(context);
        requestQueue.add(req);
    }

    public boolean isWifi(Context context) {
        ConnectivityManager connectivityManager = null;
        // Returns true only when the active network is connected and its type is TYPE_WIFI. A
        // SecurityException, a null ConnectivityManager or no active network all give false.
        try {
            connectivityManager = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE));
        } catch (SecurityException e) {
            return false;
        }
        if (connectivityManager != null) {
            NetworkInfo info = connectivityManager.getActiveNetworkInfo();
            if (info != null && info.isConnected()) {
                if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                    return true;
                }
            }
        }
        return false;
    }
}
