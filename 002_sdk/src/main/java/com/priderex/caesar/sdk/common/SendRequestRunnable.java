/*
 * Performs one request from start to end inside run. buildParams copies the caller's parameters
 * and lets the device-data stub add the collected values. post sends them with signed headers over
 * HttpURLConnection, keepIds stores the returned ids, and the final text goes to the handler. A
 * collection failure and an IOException each turn into an answer text, so the handler still gets
 * one message. The setters must be called before the thread starts, because run reads their fields
 * only once.
 */
package com.priderex.caesar.sdk.common;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.priderex.caesar.sdk.util.MD5Util;
import com.priderex.caesar.sdk.util.StringUtil;
import com.priderex.caesar.sdk.util.common.PriderexLogger;
import com.priderex.caesar.sdk.volley.toolbox.FormRequestWithJSONResult;

import org.json.JSONObject;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * One device-id request on a worker thread: the device data (HmMobileClientStub, quickly or in
 * full) with the given parameters, the scene tag and the request id, posted as a form with the
 * app's signature headers. The answer {code, message, data:{status, deviceId, uuid, ...}} goes to
 * the handler under the response key, as message 2 with "obtain_key" for a fast-make request, else
 * 1; the ids it carries are kept (StringUtil) for the request mode. When the server cannot be
 * reached the answer is {"code":105}, which the SDK retries once the network is back; when the
 * device data cannot be collected it is {"code":-1}.
 */
public class SendRequestRunnable implements Runnable {
    private final String appId;
    private final String appKey;
    private final Context context;
    private final String url;
    /**
     * Never modified here; buildParams works on a copy.
     */
    private final Map<String, String> params;
    private final String method;
    private final Handler handler;
    private final String responseKey;
    private final boolean quickly;
    private final String tag;
    /**
     * The request mode. It selects the stub's uuid and data set, and it suffixes the keys under
     * which keepIds stores the ids: type 1 writes "deviceId_1" and "uuid_1".
     */
    private final int type;
    private boolean ignoreMake;
    private boolean intentMake;
    private String intentMakeKey;

    public SendRequestRunnable(String appId, String appKey, Context context, String url, Map<String, String> params,
                               String method, Handler handler, String responseKey, boolean quickly, String tag, int type) {
        this.appId = appId;
        this.appKey = appKey;
        this.context = context;
        this.url = url;
        this.params = params;
        this.method = method;
        this.handler = handler;
        this.responseKey = responseKey;
        this.quickly = quickly;
        this.tag = tag;
        this.type = type;
    }

    /** The server is asked for the stored id only, without making a new one. */
    public void setIgnoreMake(boolean ignoreMake) {
        this.ignoreMake = ignoreMake;
    }

    /** A fast-make request: the answer is message 2, with the listener's key. */
    public void setIntentMake(boolean intentMake) {
        this.intentMake = intentMake;
    }

    public void setIntentMakeKey(String intentMakeKey) {
        this.intentMakeKey = intentMakeKey;
    }

    @Override
    public void run() {
        String answer;
        Map<String, String> requestParams = null;
        try {
            // Catching Throwable means an error inside the stub's collection also ends as the -1
            // answer rather than ending the worker thread silently.
            requestParams = buildParams();
        } catch (Throwable t) {
            PriderexLogger.e("device data failed: " + t);
        }
        if (requestParams == null) {
            // Also reached when the stub returns null instead of throwing.
            answer = "{\"code\":-1,\"message\":\"Device data error\"}";
        } else {
            try {
                answer = post(requestParams);
                // Runs only after a body was read. The ids are stored before the handler is told,
                // so a listener reading StringUtil.getDeviceId already sees the new value.
                keepIds(answer);
            } catch (java.io.IOException e) {
                PriderexLogger.e("request failed: " + e.getMessage());
                // Only an IOException maps to 105; a non-200 status is not an exception and comes
                // back from post as code 109.
                answer = "{\"code\":105,\"message\":\"Network error\"}";
            }
        }
        if (handler != null) {
            Message msg = handler.obtainMessage(intentMake ? 2 : 1);
            Bundle data = new Bundle();
            data.putString(responseKey, answer);
            if (intentMake) {
                // Lets the receiver match the answer to the listener that asked for it.
                data.putString("obtain_key", intentMakeKey);
            }
            msg.setData(data);
            msg.sendToTarget();
        }
    }

    private Map<String, String> buildParams() {
        HmMobileClientStub stub = HmMobileClientStub.getInstant(context);
        // Copied so that the caller's map stays unchanged and can be reused for a retry.
        Map<String, String> requestParams = new HashMap<String, String>(params);
        // A null tag is sent as an empty value, so the form always carries the key.
        requestParams.put("tag", tag == null ? "" : tag);
        requestParams.put("tid", PriderexDidController.getInstance().getTid());
        requestParams.put("sdk_version", "7.0.3");
        if (ignoreMake) {
            requestParams.put("ignore_make", "1");
        }
        String uuid = stub.getUuid(context, type);
        // Sent only when the stub already has a uuid, so a first request goes without one.
        if (!TextUtils.isEmpty(uuid)) {
            requestParams.put("uuid", uuid);
        }
        if (quickly) {
            // Quick mode uses the stub's reduced info map and does not pass the mode.
            return stub.generateRequestParamsQuickly(stub.getInfoMapQuickly(), requestParams);
        }
        return stub.generateRequestParams(stub.getInfoMap(type), requestParams, type);
    }

    private String post(Map<String, String> requestParams) throws java.io.IOException {
        String form = FormRequestWithJSONResult.formBody(requestParams);
        // Any method other than "get" in any case, null included, is treated as POST.
        boolean isPost = !"get".equalsIgnoreCase(method);
        // For GET the form becomes the query string; a url that already contains '?' gets '&' and
        // then the form.
        String target = isPost ? url : url + (url.contains("?") ? "&" : "?") + form;
        HttpURLConnection conn = (HttpURLConnection) new URL(target).openConnection();
        conn.setConnectTimeout(15000);
        conn.setReadTimeout(15000);
        String timestamp = String.valueOf(System.currentTimeMillis());
        conn.setRequestProperty("app-type", "android");
        conn.setRequestProperty("appId", appId);
        conn.setRequestProperty("timestamp", timestamp);
        // The app key itself never goes on the wire. Only this digest is sent, taken over appId,
        // the same timestamp as the header, and appKey, joined in that order.
        conn.setRequestProperty("sign", MD5Util.md5(appId + timestamp + appKey));
        if (isPost) {
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            OutputStream out = conn.getOutputStream();
            // Encoded as UTF-8 to match the charset declared in Content-Type.
            out.write(form.getBytes("UTF-8"));
            out.close();
        }
        int code = conn.getResponseCode();
        // The body of a non-200 response is not read; the status is folded into a code 109 answer.
        if (code != HttpURLConnection.HTTP_OK) {
            conn.disconnect();
            return "{\"code\":109,\"message\":\"HTTP " + code + "\"}";
        }
        String body = FormRequestWithJSONResult.readBody(conn.getInputStream());
        conn.disconnect();
        return body;
    }

    private void keepIds(String answer) {
        try {
            JSONObject json = new JSONObject(answer);
            // Only answers with code 0 are kept; a missing code counts as -1.
            if (json.optInt("code", -1) != 0) {
                return;
            }
            // optString gives the text of "data" whether it came as a string or as an object, and
            // that text is parsed again. A missing "data" gives "", whose parse throws and is
            // caught.
            JSONObject data = new JSONObject(json.optString("data"));
            if (!TextUtils.isEmpty(data.optString("deviceId"))) {
                // An empty id is not stored, so an answer without deviceId leaves the previous id
                // in place.
                StringUtil.setParam(context, "deviceId_" + type, data.optString("deviceId"));
            }
            if (!TextUtils.isEmpty(data.optString("uuid"))) {
                StringUtil.setParam(context, "uuid_" + type, data.optString("uuid"));
            }
        } catch (Exception e) {
        }
    }
}
