/*
 * Stand-in for the in-house HTTP client (ProGuard name com.d.a.b): post() and get() start a
 * request; a path that is not a full URL is put after the base URL (setBaseUrl, or the system
 * property net.http.baseUrl until one is set); cancelTag stops the requests made with a tag, whose
 * callbacks are then not called.
 */
package com.net.http;

import java.util.ArrayList;
import java.util.List;

public class HttpClient {
    private static final HttpClient INSTANCE = new HttpClient();

    private final List<RequestCall> running = new ArrayList<RequestCall>();
    private String baseUrl = System.getProperty("net.http.baseUrl", "");

    public static HttpClient getInstance() {
        return INSTANCE;
    }

    public static RequestBuilder post() {
        return new RequestBuilder("POST");
    }

    public static RequestBuilder get() {
        return new RequestBuilder("GET");
    }

    public synchronized void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl == null ? "" : baseUrl;
    }

    synchronized String resolve(String url) {
        if (url.startsWith("http://") || url.startsWith("https://")) {
            return url;
        }
        if (baseUrl.endsWith("/") && url.startsWith("/")) {
            return baseUrl + url.substring(1);
        }
        return baseUrl + url;
    }

    public void cancelTag(Object tag) {
        List<RequestCall> cancelled = new ArrayList<RequestCall>();
        synchronized (this) {
            for (RequestCall call : running) {
                if (tag == null ? call.tag == null : tag.equals(call.tag)) {
                    cancelled.add(call);
                }
            }
            running.removeAll(cancelled);
        }
        for (RequestCall call : cancelled) {
            call.cancel();
        }
    }

    synchronized void started(RequestCall call) {
        running.add(call);
    }

    synchronized void finished(RequestCall call) {
        running.remove(call);
    }
}
