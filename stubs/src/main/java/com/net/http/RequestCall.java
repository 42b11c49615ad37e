/*
 * Stand-in for the in-house HTTP client's call: execute sends the request with HttpURLConnection on
 * a worker thread and gives the callback the answer, or the failure (a status outside 2xx, no
 * answer, or an answer that cannot be read), on the main thread.
 */
package com.net.http;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.net.http.callback.Callback;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.zip.GZIPInputStream;

public class RequestCall {
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable runnable) {
            Thread thread = new Thread(runnable, "com.net.http");
            thread.setDaemon(true);
            return thread;
        }
    });
    private static final int ID = 0;

    private final RequestBuilder request;
    final Object tag;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private int timeoutMillis = 10000;
    private volatile boolean cancelled;
    private volatile HttpURLConnection connection;

    RequestCall(RequestBuilder request) {
        this.request = request;
        this.tag = request.tag;
    }

    public RequestCall timeout(long millis) {
        this.timeoutMillis = (int) millis;
        return this;
    }

    void cancel() {
        cancelled = true;
        HttpURLConnection open = connection;
        if (open != null) {
            open.disconnect();
        }
    }

    public void execute(final Callback callback) {
        HttpClient.getInstance().started(this);
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                int status = 0;
                try {
                    String[] answer = send();
                    status = Integer.parseInt(answer[0]);
                    if (status < 200 || status >= 300) {
                        throw new IOException("HTTP status " + status + ": " + answer[1]);
                    }
                    final Object result = callback == null ? null : callback.parseResponse(answer[1]);
                    deliver(new Runnable() {
                        @Override
                        public void run() {
                            callback.deliverResponse(result, ID, tag);
                        }
                    }, callback);
                } catch (final Exception e) {
                    final int httpCode = status;
                    deliver(new Runnable() {
                        @Override
                        public void run() {
                            callback.onError(null, e, ID, tag, httpCode);
                        }
                    }, callback);
                }
            }
        });
    }

    private void deliver(final Runnable delivery, Callback callback) {
        HttpClient.getInstance().finished(this);
        if (callback == null || cancelled) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!cancelled) {
                    delivery.run();
                }
            }
        });
    }

    /** Sends the request; answers the status and the body text. */
    private String[] send() throws IOException {
        String url = HttpClient.getInstance().resolve(request.url);
        byte[] body = null;
        if ("GET".equals(request.method)) {
            StringBuilder query = new StringBuilder();
            for (Map.Entry<String, Object> param : request.params.entrySet()) {
                query.append(query.length() == 0 ? "" : "&")
                        .append(URLEncoder.encode(param.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(String.valueOf(param.getValue()), "UTF-8"));
            }
            if (query.length() > 0) {
                url += (url.contains("?") ? "&" : "?") + query;
            }
        } else {
            body = JSON.toJSONString(request.params).getBytes("UTF-8");
        }
        HttpURLConnection open = (HttpURLConnection) new URL(url).openConnection();
        connection = open;
        try {
            open.setConnectTimeout(timeoutMillis);
            open.setReadTimeout(timeoutMillis);
            open.setRequestMethod(request.method);
            for (Map.Entry<String, String> header : request.headers.entrySet()) {
                open.setRequestProperty(header.getKey(), header.getValue());
            }
            if (body != null) {
                open.setDoOutput(true);
                open.setRequestProperty("Content-Type", "application/json;charset=utf-8");
                open.setFixedLengthStreamingMode(body.length);
                OutputStream out = open.getOutputStream();
                out.write(body);
                out.close();
            }
            int status = open.getResponseCode();
            InputStream in = status >= 400 ? open.getErrorStream() : open.getInputStream();
            String text = "";
            if (in != null) {
                if ("gzip".equalsIgnoreCase(open.getContentEncoding())) {
                    in = new GZIPInputStream(in);
                }
                ByteArrayOutputStream buffer = new ByteArrayOutputStream();
                byte[] chunk = new byte[4096];
                for (int n; (n = in.read(chunk)) != -1; ) {
                    buffer.write(chunk, 0, n);
                }
                in.close();
                text = buffer.toString("UTF-8");
            }
            return new String[]{String.valueOf(status), text};
        } finally {
            open.disconnect();
            connection = null;
        }
    }
}
