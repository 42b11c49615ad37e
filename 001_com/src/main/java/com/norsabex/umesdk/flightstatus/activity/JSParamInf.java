/*
 * Fields have getters only and the class is not Serializable; getArgs returns the array itself,
 * null if never assigned.
 */
package com.norsabex.umesdk.flightstatus.activity;

/**
 * A call from the page's jsInterface, sent through prompt() as JSON {obj, func, args}.
 */
public class JSParamInf {
    private String obj;
    private String func;
    private String[] args;

    public String getObj() {
        return obj;
    }

    public String getFunc() {
        return func;
    }

    public String[] getArgs() {
        return args;
    }
}
