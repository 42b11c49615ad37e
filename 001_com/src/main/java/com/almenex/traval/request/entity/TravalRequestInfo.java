/*
 * Serializable value object that groups a request id, URL, RequestHead, RequestBody, a
 * BaseTravParser and an HttpExecuterListener. All six are set once through the constructor and
 * exposed as public fields.
 */
package com.almenex.traval.request.entity;

import com.pelvevik.biz.HttpExecuterListener;
import com.almenex.traval.request.BaseTravParser;

import java.io.Serializable;

/**
 * 旅行模块请求实体
 * */
public class TravalRequestInfo implements Serializable {

    public int requestId;
    public RequestHead head;
    public RequestBody requestBody;
    public String requestUrl;
    public BaseTravParser baseTravParser;
    public HttpExecuterListener onHttpExecuterListener;

    /**
     * The parameter order (id, url, head, body, parser, listener) differs from the field order, so
     * callers must pass the URL second.
     */
    public TravalRequestInfo(int requestId, String requestUrl,RequestHead head, RequestBody requestBody, BaseTravParser baseTravParser, HttpExecuterListener onHttpExecuterListener) {
        this.requestId = requestId;
        this.requestUrl=requestUrl;
        this.head = head;
        this.requestBody = requestBody;
        this.baseTravParser = baseTravParser;
        this.onHttpExecuterListener = onHttpExecuterListener;
    }

    /**
     * Each field goes through string concatenation, so head, body, parser and listener print their
     * own toString output, and null fields print as "null".
     */
    @Override
    public String toString() {
        return "TravalRequestInfo{" +
                "requestId=" + requestId +
                ", head=" + head +
                ", requestBody=" + requestBody +
                ", requestUrl='" + requestUrl + '\'' +
                ", baseTravParser=" + baseTravParser +
                ", onHttpExecuterListener=" + onHttpExecuterListener +
                '}';
    }
}
