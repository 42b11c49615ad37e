/*
 * Builds action addresses from the server setting, then sends a form-encoded POST with the stored
 * session cookies attached. Each response's cookies are stored back, and the body is parsed as
 * JSON, or first deciphered when it does not look like JSON. reInitHttpClient swaps in a new
 * cookie store, which ends the session for every later request.
 */
package com.pelvevik.Common;

import android.content.Context;

import com.pelvevik.R;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.CookieManager;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;
import java.util.Map;

/**
 * The transport of the first-generation requests that RequestFactory builds: a form POST of the
 * data/time/sign pairs to the server address of the app (R.string.ServerURL, a setting) and the
 * action path. The answer is JSON, or that JSON enciphered with the request's result key
 * (RC4Factory, hex). The session cookies stay until reInitHttpClient.
 */
public class HttpFactory {

    /**
     * Used for both the connect and the read timeout, so a dead server fails within about 20
     * seconds per phase.
     */
    static final int TIMEOUT_MILLIS = 20000;

    /**
     * Replaced, never cleared, by reInitHttpClient; reads go through the synchronized
     * currentCookies so each request uses one store from start to end.
     */
    private static CookieManager cookies = new CookieManager();

    /** The address of an action, e.g. "/dict/GetCityData/". */
    public static String GeneractorHttp(Context context, String action) {
        String base = context.getResources().getString(R.string.ServerURL);
        // Stops a doubled slash: a base ending in "/" with "/dict/GetCityData/" keeps only one;
        // with no trailing slash the two are simply joined.
        if (base.endsWith("/") && action.startsWith("/"))
            return base + action.substring(1);
        return base + action;
    }

    /** Forgets the session (after a logout). */
    public static synchronized void reInitHttpClient() {
        cookies = new CookieManager();
    }

    /**
     * Sends the pairs and reads the answer; an answer that is not JSON is deciphered with the
     * result key first.
     */
    public static JSONObject Request(String url, List<NameValuePair> pairs, String resultKey) throws IOException, JSONException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setConnectTimeout(TIMEOUT_MILLIS);
            conn.setReadTimeout(TIMEOUT_MILLIS);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            CookieManager jar = currentCookies();
            // The stored cookies must be added as headers before getOutputStream(), because the
            // request headers are sent once the body starts.
            Map<String, List<String>> stored = jar.get(conn.getURL().toURI(), conn.getRequestProperties());
            for (Map.Entry<String, List<String>> e : stored.entrySet()) {
                for (String value : e.getValue())
                    conn.addRequestProperty(e.getKey(), value);
            }
            OutputStream out = conn.getOutputStream();
            out.write(formOf(pairs).getBytes("UTF-8"));
            out.close();
            int status = conn.getResponseCode();
            // Cookies are stored before the status check, so a Set-Cookie from an error response
            // is kept too.
            jar.put(conn.getURL().toURI(), conn.getHeaderFields());
            if (status < 200 || status >= 300)
                throw new IOException("HTTP " + status + " for " + url);
            String text = new String(ByteUtil.readAll(conn.getInputStream()), "UTF-8").trim();
            // A body starting with "{" is taken as plain JSON; anything else goes through the
            // result key, and if that output is not JSON the JSONException reaches the caller.
            if (text.startsWith("{"))
                return new JSONObject(text);
            return new JSONObject(RC4Factory.decry_RC4(text, resultKey));
        } catch (java.net.URISyntaxException e) {
            throw new IOException(e);
        } finally {
            // The connection is released on every path, including thrown errors.
            conn.disconnect();
        }
    }

    private static synchronized CookieManager currentCookies() {
        return cookies;
    }

    static String formOf(List<NameValuePair> pairs) throws IOException {
        StringBuilder sb = new StringBuilder();
        // A null list sends an empty body.
        if (pairs == null)
            return "";
        for (NameValuePair pair : pairs) {
            if (sb.length() > 0)
                sb.append('&');
            // Names and values are URL-encoded as UTF-8 and a null value is sent as empty: ("a","x
            // y") and ("b",null) give "a=x+y&b=".
            sb.append(URLEncoder.encode(pair.getName(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(pair.getValue() == null ? "" : pair.getValue(), "UTF-8"));
        }
        return sb.toString();
    }
}
