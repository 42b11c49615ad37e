package com.pelvevik.biz;

import com.pelvevik.biz.ResponsePaser.ResponseResult;

import org.json.JSONObject;

/**
 * Describes one network request; the overloaded constructors all funnel into the eight-argument
 * one with defaults of request code 0, no retry off, no dialog and cache on.
 */
public class RequestInfo {
    public int requestCode;
    public String requestUrl;
    public JSONObject params;
    public RequestCallback listener;
    public ResponseResult callback;
    public boolean showDialog;
    public boolean noRetry;
    public boolean showLoading = true;

    public boolean forceRefresh = false; //是否需要强制刷新
    public boolean useCache = true; //是否使用本地缓存

    public boolean isRetry = false;

    public RequestInfo(String url, JSONObject params, ResponseResult result, RequestCallback callback) {
        this(0, url, params, result, callback);
    }

    public RequestInfo(int requestCode, String requestUrl, JSONObject params, boolean noRetry, ResponseResult callback, RequestCallback listener) {
        this(requestCode, requestUrl, params, noRetry, callback, listener, false);
    }

    public RequestInfo(int requestCode, String requestUrl, JSONObject params, ResponseResult callback, RequestCallback listener) {
        this(requestCode, requestUrl, params, false, callback, listener);
    }

    public RequestInfo(String url, JSONObject params, ResponseResult result, RequestCallback callback, boolean showDialog) {
        this(0, url, params, result, callback, showDialog);
    }

    public RequestInfo(int requestCode, String requestUrl, JSONObject params, ResponseResult callback, RequestCallback listener, boolean showDialog) {
        this(requestCode, requestUrl, params, false, callback, listener, showDialog);
    }

    public RequestInfo(int requestCode, String requestUrl, JSONObject params, boolean noRetry, ResponseResult callback, RequestCallback listener, boolean showDialog) {
        this(requestCode, requestUrl, params, noRetry, callback, listener, showDialog, true);
    }

    /**
     * useCacheData overwrites the field default of useCache, so the last constructor argument
     * always decides it.
     */
    public RequestInfo(int requestCode, String requestUrl, JSONObject params, boolean noRetry, ResponseResult callback, RequestCallback listener, boolean showDialog, boolean useCacheData) {
        this.requestCode = requestCode;
        this.requestUrl = requestUrl;
        this.params = params;
        this.noRetry = noRetry;
        this.callback = callback;
        this.listener = listener;
        this.showDialog = showDialog;
        this.useCache = useCacheData;
        // A no-retry request never shows the loading indicator unless setShowLoading is called
        // afterwards.
        if (noRetry)
            showLoading = false;
    }

    /**
     * The form whose last argument says how the answer is cached instead of whether the cache is
     * used: readCache answers from the kept copy when there is one, writeCache keeps the answer,
     * withoutCache neither.
     */
    public RequestInfo(int requestCode, String requestUrl, JSONObject params, boolean noRetry, ResponseResult callback, RequestCallback listener, boolean showDialog, cacheType cacheMode) {
        this(requestCode, requestUrl, params, noRetry, callback, listener, showDialog, cacheMode != cacheType.withoutCache);
        this.cacheMode = cacheMode;
    }

    /**
     * Returns this so it can be chained right after construction.
     */
    public RequestInfo setShowLoading(boolean showLoading) {
        this.showLoading = showLoading;
        return this;
    }

    /**
     * cacheMode and cacheKey are not set by any constructor and stay null until assigned.
     */
    /** When true the request goes to {@link #customHost} instead of RequestSender.baseUrl. */
    public boolean useCustomHost;
    /** Base address ("http://host[:port]") used when {@link #useCustomHost} is set. */
    public String customHost;
    /**
     * The call needs a signed-in member: without one it is not sent, and the callback hears
     * onResponseAuthChange (the parser's code -1) and then onFinishRequest.
     */
    public boolean needLogin;

    public enum cacheType{readCache, writeCache, withoutCache}
    public cacheType cacheMode;
    public String cacheKey;
    /** What the answer's getData() is instead of its "obj" (RequestSender.sendRequestWithData). */
    public Object answerData;

}
