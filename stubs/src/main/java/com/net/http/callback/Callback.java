/*
 * Stand-in for the base of the in-house HTTP client's callbacks (com.net.http, ProGuard name
 * com.d.a). A request's answer is turned into the callback's result on the worker thread
 * (parseResponse) and handed over on the main thread (deliverResponse); a failure goes to onError
 * with the HTTP status (0 when no answer came). The client runs on HttpURLConnection, not OkHttp,
 * so the okhttp3.Call given to onError is null.
 */
package com.net.http.callback;

import okhttp3.Call;

public abstract class Callback {

    public abstract void onError(Call call, Exception e, int id, Object tag, int httpCode);

    public abstract Object parseResponse(String body) throws Exception;

    public abstract void deliverResponse(Object result, int id, Object tag);
}
