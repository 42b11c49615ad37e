/*
 * Stand-in for the in-house HTTP client's request builder: the tag, the URL, the parameters (sent
 * as a JSON object in a POST body, or as the query of a GET) and the headers of a request.
 */
package com.net.http;

import java.util.LinkedHashMap;
import java.util.Map;

public class RequestBuilder {
    final String method;
    Object tag;
    String url = "";
    final Map<String, Object> params = new LinkedHashMap<String, Object>();
    final Map<String, String> headers = new LinkedHashMap<String, String>();

    RequestBuilder(String method) {
        this.method = method;
    }

    public RequestBuilder tag(Object tag) {
        this.tag = tag;
        return this;
    }

    public RequestBuilder url(String url) {
        this.url = url;
        return this;
    }

    public RequestBuilder addParam(String key, Object value) {
        params.put(key, value);
        return this;
    }

    public RequestBuilder addHeader(String key, String value) {
        headers.put(key, value);
        return this;
    }

    public RequestCall build() {
        return new RequestCall(this);
    }
}
