/*
 * Stand-in for the in-house HTTP client's text callback (ProGuard name com.d.a.b.e): the answer's
 * text is handed to onResponse as it is. The client keeps no cache, so fromCache is always false.
 */
package com.net.http.callback;

public abstract class StringCallback extends Callback {

    public abstract void onResponse(String response, int id, Object tag, boolean fromCache);

    @Override
    public final Object parseResponse(String body) {
        return body;
    }

    @Override
    public final void deliverResponse(Object result, int id, Object tag) {
        onResponse((String) result, id, tag, false);
    }
}
