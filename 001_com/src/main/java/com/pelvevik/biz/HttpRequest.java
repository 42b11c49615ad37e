/*
 * Passes every argument straight to the matching RequestInfo constructor, so an HttpRequest can be
 * handed to RequestSender like any RequestInfo.
 */
package com.pelvevik.biz;

import com.pelvevik.biz.ResponsePaser.ResponseResult;

import org.json.JSONObject;

/**
 * A {@link RequestInfo} under the name some files use.
 */
public class HttpRequest extends RequestInfo {

    public HttpRequest(String url, JSONObject params, ResponseResult result, RequestCallback callback, boolean showDialog) {
        super(url, params, result, callback, showDialog);
    }

    /**
     * Here the parser is named callback and the RequestCallback is named listener; they go to the
     * super constructor in the order given.
     */
    public HttpRequest(int requestCode, String requestUrl, JSONObject params, ResponseResult callback, RequestCallback listener) {
        super(requestCode, requestUrl, params, callback, listener);
    }

    public HttpRequest(int requestCode, String requestUrl, JSONObject params, ResponseResult callback, RequestCallback listener, boolean showDialog) {
        super(requestCode, requestUrl, params, callback, listener, showDialog);
    }
}
