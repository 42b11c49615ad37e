package com.weibo.sdk.android.util;

import android.os.Bundle;

/**
 * Stand-in for the Weibo SDK 2.x helper (com.weibo.sdk.android.util.Utility): parseUrl reads a
 * URL's query and fragment pairs into a Bundle, the same way as the 4.x helper.
 */
public class Utility {

    public static Bundle parseUrl(String url) {
        return com.sina.weibo.sdk.utils.Utility.parseUrl(url);
    }
}
