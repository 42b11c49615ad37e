/*
 * Streams a file through MD5 in 8 KB blocks and turns the 16-byte digest into 32 lowercase hex
 * characters. Errors are logged through DloadLog and turned into an empty string, which never
 * equals a 32-character hash.
 */
package com.priderex.caesar.sdk.dload;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 of a downloaded file, compared with the md5 of the version info.
 */
public class FileDigest {

    /**
     * @return the lower-case hex MD5 of the file, or "" when it cannot be read
     */
    public static String computeDigest(String filePath) {
        InputStream in = null;
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            in = new FileInputStream(filePath);
            byte[] buffer = new byte[8192];
            int count;
            // read returns -1 only at the end of the file; count may be smaller than the buffer,
            // so only that many bytes are hashed.
            while ((count = in.read(buffer)) != -1) {
                digest.update(buffer, 0, count);
            }
            StringBuilder hex = new StringBuilder();
            for (byte b : digest.digest()) {
                // b & 0xFF turns a negative byte into 0..255, so -1 gives "ff" rather than a
                // sign-extended value, and %02x pads 10 to "0a".
                hex.append(String.format("%02x", b & 0xFF));
            }
            return hex.toString();
        } catch (IOException e) {
            DloadLog.logError("computeDigest:" + e.getMessage());
        } catch (NoSuchAlgorithmException e) {
            DloadLog.logError("computeDigest:" + e.getMessage());
        } finally {
            // in stays null when the file cannot be opened, so nothing is closed then.
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // Reached only after a logged exception.
        return "";
    }
}
