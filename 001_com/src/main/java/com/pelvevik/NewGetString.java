package com.pelvevik;

import android.util.Base64;

import java.security.MessageDigest;

/**
 * The signature of the request headers: Base64 of the MD5 of the text followed by the key (the
 * member's sign key; none when no one is signed in), the way the gen-1 requests sign their data.
 */
public class NewGetString {

    public static String sign(String text, String key) {
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            byte[] digest = md5.digest(((text == null ? "" : text) + (key == null ? "" : key)).getBytes("UTF-8"));
            return Base64.encodeToString(digest, Base64.NO_WRAP);
        } catch (Exception e) {
            return "";
        }
    }
}
