/*
 * Declares the callbacks RequestSender calls for each request; each one carries the request code,
 * so one listener can serve several requests.
 */
package com.pelvevik.biz;

import com.pelvevik.biz.ResponsePaser.ResponseResult;

/**
 * What a caller of {@link RequestSender} hears about its request, always on the main thread and
 * in this order: onBeforeRequest, then one of onResponseSuccess, onResponseAuthChange or
 * onResponseError, then onFinishRequest. {@code requestCode} is the RequestInfo's code.
 */
public interface RequestCallback {

    /**
     * Called first, before the login and network checks, so it also fires for requests that never
     * reach the server.
     */
    boolean onBeforeRequest(int requestCode);

    /** The server answered; {@code result} is the RequestInfo's parser, filled (check isSuccess()). */
    boolean onResponseSuccess(ResponseResult result, int requestCode);

    /** The server refused the signed-in member's token (HTTP 401). */
    boolean onResponseAuthChange(ResponseResult result, int requestCode);

    /** No answer could be read: no network, timeout, HTTP error or unreadable text. */
    boolean onResponseError(Throwable error, String url, int requestCode);

    /**
     * Called last on every path, after exactly one of the three outcome methods.
     */
    boolean onFinishRequest(int requestCode);
}
