/*
 * Builds request keys by joining string values with "|" and hashing the UTF-8 text with MD5 into
 * lower-case hex. The two methods differ only in the trailing separator and the package name.
 */
package com.norsabex.umesdk.helper;

import android.content.Context;

import java.security.MessageDigest;

/**
 * Request keys of the SDK: digests of the app's credentials (getMessage) or of the device values
 * of the install request (getMessage2).
 */
public class DataProvider {

    /**
     * @return the MD5 (hex) of the values and the app's package name, joined by "|"
     */
    public String getMessage(Context context, String[] values) {
        // With values {"a","b"} the text is "a|b|" followed by the package name. A null context
        // leaves it as "a|b|", and a null value is appended as "null".
        StringBuilder text = new StringBuilder();
        for (String value : values) {
            text.append(value).append('|');
        }
        text.append(context == null ? "" : context.getPackageName());
        return md5(text.toString());
    }

    /**
     * @return the MD5 (hex) of the values joined by "|"
     */
    public String getMessage2(Context context, String[] values) {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < values.length; i++) {
            if (i > 0) {
                text.append('|');
            }
            text.append(values[i]);
        }
        return md5(text.toString());
    }

    /**
     * Each byte is masked to 0..255 and written as two hex digits, so a key is 32 characters long.
     * Any exception while hashing returns an empty key instead.
     */
    private static String md5(String text) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            StringBuilder hex = new StringBuilder();
            for (byte b : digest.digest(text.getBytes("UTF-8"))) {
                hex.append(String.format("%02x", b & 0xFF));
            }
            return hex.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
