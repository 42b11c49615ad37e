/*
 * Says where an answer goes and how: the id echoed back as "requestid", an error text, the s2c
 * class name and the target Handler. Its fields have no setters, so a Resp cannot change after
 * construction; only the static NETWORK_FAIL flag is shared and writable.
 */
package com.norsabex.umesdk.busz;

import android.os.Handler;

/**
 * Where the answer of a request goes: the handler gets what 1 (data under "data" as the s2c class
 * named here) or what 2 (failure, arg1 1 when a message text exists), with "requestid" = respId.
 */
public class Resp
{
    /**
     * Whether the last request failed to reach the server.
     */
    public static boolean NETWORK_FAIL = false;

    private int respId;

    private String errorStr;

    private String s2cClassName;

    private Handler handler;

    public Resp(int respId, String errorStr, String s2cClassName, Handler handler)
    {
        this.respId = respId;
        this.errorStr = errorStr;
        this.s2cClassName = s2cClassName;
        this.handler = handler;
    }

    public int getRespId()
    {
        return respId;
    }

    public String getErrorStr()
    {
        return errorStr;
    }

    public String getS2cClassName()
    {
        return s2cClassName;
    }

    public Handler getHandler()
    {
        return handler;
    }
}
