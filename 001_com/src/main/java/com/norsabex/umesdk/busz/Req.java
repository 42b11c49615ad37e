/*
 * Describes one request and cannot change after construction. All values are fixed in the
 * constructor, which wraps the bean in a new Bundle under "rparams".
 */
package com.norsabex.umesdk.busz;

import android.os.Bundle;

import java.io.Serializable;

/**
 * One request of the SDK: the interface name and id, the c2s bean sent as "rparams", the URL type
 * and the request key.
 */
public class Req
{
    private String requestName;

    /**
     * Kept as a String here, while Resp keeps an int respId.
     */
    private String requestId;

    /**
     * getData returns this same Bundle rather than a copy, so changes made through it alter the
     * request's parameters.
     */
    private Bundle data;

    private int urlType;

    private String key;

    public Req(String requestName, String requestId, Serializable bean, int urlType, String key)
    {
        this.requestName = requestName;
        this.requestId = requestId;
        this.urlType = urlType;
        this.key = key;
        data = new Bundle();
        data.putSerializable("rparams", bean);
    }

    public String getRequestName()
    {
        return requestName;
    }

    public String getRequestId()
    {
        return requestId;
    }

    /**
     * @return the parameters, the bean under "rparams"
     */
    public Bundle getData()
    {
        return data;
    }

    public int getUrlType()
    {
        return urlType;
    }

    public String getKey()
    {
        return key;
    }
}
