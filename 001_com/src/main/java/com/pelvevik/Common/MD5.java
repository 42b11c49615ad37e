/*
 * Instance form of Utils.GetStringForMD5, for callers that hold an MD5 object.
 */
package com.pelvevik.Common;

/** MD5 of the feedback signature (gen-1 API): lower-case hex, as {@link Utils#GetStringForMD5}. */
public class MD5 {

    public String getMD5ofStr(String text) {
        return Utils.GetStringForMD5(text);
    }
}
