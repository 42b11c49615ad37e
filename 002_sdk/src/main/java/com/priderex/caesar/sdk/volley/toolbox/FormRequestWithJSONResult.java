/*
 * Performs one HTTP request synchronously and wraps its outcome in a Runnable rather than calling
 * listeners directly, so the caller chooses the thread that runs it. Parameters become a URL query
 * for GET or a form body otherwise. Caller headers are applied before any auth headers. Only a 200
 * answer that parses as a JSON object reaches the listener; every other outcome becomes a
 * VolleyError for the error listener.
 */
package com.priderex.caesar.sdk.volley.toolbox;

import com.priderex.caesar.sdk.util.MD5Util;
import com.priderex.caesar.sdk.volley.Response;
import com.priderex.caesar.sdk.volley.VolleyError;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * A form POST (method 1) or GET (method 0) whose answer is a JSON object. With needAuth the app is
 * named in the headers: appId, timestamp and sign = MD5(appId + timestamp + appKey).
 */
public class FormRequestWithJSONResult {
    private final String appId;
    private final String appKey;
    private final int method;
    private final String url;
    private final Map<String, String> params;
    private final Map<String, String> headers;
    private final Response.Listener<JSONObject> listener;
    private final Response.ErrorListener errorListener;
    /**
     * Defaults to false; set it before perform runs, because the headers are decided inside
     * perform.
     */
    private boolean needAuth;

    public FormRequestWithJSONResult(String appId, String appKey, int method, String url, Map<String, String> params,
                                     Map<String, String> headers, Response.Listener<JSONObject> listener,
                                     Response.ErrorListener errorListener) {
        this.appId = appId;
        this.appKey = appKey;
        this.method = method;
        this.url = url;
        this.params = params;
        this.headers = headers;
        this.listener = listener;
        this.errorListener = errorListener;
    }

    public void setNeedAuth(boolean needAuth) {
        this.needAuth = needAuth;
    }

    /**
     * Sends the request (on the calling worker thread).
     *
     * @return what tells the listener the answer
     */
    public Runnable perform() {
        try {
            String form = formBody(params);
            String target = method == 0 && form.length() > 0 ? url + (url.contains("?") ? "&" : "?") + form : url;
            HttpURLConnection conn = (HttpURLConnection) new URL(target).openConnection();
            // Connect and read each time out after 15 seconds; a timeout throws and ends in the
            // error Runnable.
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(15000);
            if (headers != null) {
                for (Map.Entry<String, String> entry : headers.entrySet()) {
                    conn.setRequestProperty(entry.getKey(), entry.getValue());
                }
            }
            // Set after the caller's headers, so these three replace any caller header with the
            // same name.
            if (needAuth) {
                String timestamp = String.valueOf(System.currentTimeMillis());
                conn.setRequestProperty("appId", appId);
                conn.setRequestProperty("timestamp", timestamp);
                conn.setRequestProperty("sign", MD5Util.md5(appId + timestamp + appKey));
            }
            // Any method value other than 0 is sent as POST, not only 1.
            if (method != 0) {
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                OutputStream out = conn.getOutputStream();
                out.write(form.getBytes("UTF-8"));
                out.close();
            }
            int code = conn.getResponseCode();
            // Any other status, including other 2xx codes, is reported as an error with the text
            // "HTTP " followed by the code.
            if (code != HttpURLConnection.HTTP_OK) {
                return error(new VolleyError("HTTP " + code));
            }
            String body = readBody(conn.getInputStream());
            conn.disconnect();
            // A body that is not a JSON object throws here and is reported through the catch
            // below.
            final JSONObject json = new JSONObject(body);
            return new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onResponse(json);
                    }
                }
            };
        } catch (Exception e) {
            // The message comes from the caught exception and can be null.
            return error(new VolleyError(e.getMessage(), e));
        }
    }

    /**
     * With no error listener the Runnable does nothing, so the failure is dropped.
     */
    private Runnable error(final VolleyError error) {
        return new Runnable() {
            @Override
            public void run() {
                if (errorListener != null) {
                    errorListener.onErrorResponse(error);
                }
            }
        };
    }

    /** The parameters as an x-www-form-urlencoded body. */
    public static String formBody(Map<String, String> params) throws java.io.UnsupportedEncodingException {
        StringBuilder form = new StringBuilder();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (form.length() > 0) {
                    form.append('&');
                }
                // A null value encodes as an empty string, and URLEncoder turns a space into "+",
                // so {"q": "a b"} gives "q=a+b"; pairs follow the map's iteration order.
                form.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(entry.getValue() == null ? "" : entry.getValue(), "UTF-8"));
            }
        }
        return form.toString();
    }

    /** The whole stream as UTF-8 text (the stream is closed). */
    public static String readBody(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        // Copies in 4096-byte chunks until read returns -1 at the end of the stream.
        while ((n = in.read(buffer)) != -1) {
            body.write(buffer, 0, n);
        }
        in.close();
        return body.toString("UTF-8");
    }
}
