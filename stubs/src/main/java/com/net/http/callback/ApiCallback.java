/*
 * Stand-in for the in-house HTTP client's ApiCallback (ProGuard name com.d.a.b.b): the JSON answer
 * is read into the given response class with fastjson and handed to onResponse. E names the API's
 * result envelope type; only the response class is used to read the answer.
 */
package com.net.http.callback;

import com.alibaba.fastjson.JSON;

public abstract class ApiCallback<T, E> extends Callback {
    private final Class<T> responseClass;

    public ApiCallback(Class<T> responseClass) {
        this.responseClass = responseClass;
    }

    public abstract void onResponse(T response, int id, Object tag);

    @Override
    public final Object parseResponse(String body) throws Exception {
        return JSON.parseObject(body, responseClass);
    }

    @Override
    @SuppressWarnings("unchecked")
    public final void deliverResponse(Object result, int id, Object tag) {
        onResponse((T) result, id, tag);
    }
}
