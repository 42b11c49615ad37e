/*
 * Computes MD5 digests of a file or of a UTF-8 string. toHex, shared with SignUtils, turns a
 * digest into lower-case hex, and every failure gives "".
 */
package com.priderex.caesar.sdk.util;

import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;

/**
 * MD5 of a file.
 */
public class MD5Util {

    /**
     * @return the lower-case hex MD5 of the file, or "" when it cannot be read
     */
    public static String md5sum(String filePath) {
        InputStream in = null;
        try {
            // The file is read in 8 KiB chunks, so it never has to fit in memory.
            MessageDigest digest = MessageDigest.getInstance("MD5");
            in = new FileInputStream(filePath);
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                digest.update(buffer, 0, n);
            }
            return toHex(digest.digest());
        } catch (Exception e) {
            return "";
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception e) {
                }
            }
        }
    }

    /** The lower-case hex MD5 of the text (UTF-8), "" when it cannot be made. */
    public static String md5(String text) {
        try {
            // A null text throws inside the try and gives "".
            return toHex(MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8")));
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Package-private so that SignUtils can use it for both MD5 and SHA-1.
     */
    static String toHex(byte[] bytes) {
        StringBuilder hex = new StringBuilder();
        for (byte b : bytes) {
            // Masking with 0xFF and padding to two digits keeps the leading zero: byte 0x0A gives
            // "0a" and byte -1 gives "ff".
            hex.append(String.format("%02x", b & 0xFF));
        }
        return hex.toString();
    }
}
