package com.sina.weibo.sdk.utils;

import android.os.Bundle;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

/**
 * Stand-in for the Weibo SDK 4.x helper (com.sina.weibo.sdk.utils.Utility): parseUrl reads the
 * key=value pairs of a URL's query and fragment into a Bundle, URL-decoded.
 */
public class Utility {

    public static Bundle parseUrl(String url) {
        Bundle values = new Bundle();
        if (url == null) {
            return values;
        }
        int q = url.indexOf('?');
        String params = q >= 0 ? url.substring(q + 1) : url;
        for (String pair : params.split("[&#]")) {
            int eq = pair.indexOf('=');
            if (eq <= 0) {
                continue;
            }
            values.putString(decode(pair.substring(0, eq)), decode(pair.substring(eq + 1)));
        }
        return values;
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return s;
        }
    }
}
