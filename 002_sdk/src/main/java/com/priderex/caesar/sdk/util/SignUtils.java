/*
 * Fetches the first signature of a package with GET_SIGNATURES, hashes it with MessageDigest, and
 * formats the digest through MD5Util.toHex. Any failure along the way gives "".
 */
package com.priderex.caesar.sdk.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import java.security.MessageDigest;
import java.util.Map;

/**
 * Signing certificate of an installed app: its MD5 and SHA-1 fingerprints.
 */
public class SignUtils {

    private static byte[] firstSignature(Context context, String packageName) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
            Signature[] signatures = info.signatures;
            if (signatures != null && signatures.length > 0) {
                // Only the first signature is used; any further signers are ignored.
                return signatures[0].toByteArray();
            }
        } catch (Exception e) {
        }
        // Also returned for a package that is not installed, since that exception is caught above.
        return null;
    }

    private static String digest(byte[] data, String algorithm) {
        if (data == null) {
            // Turns an unknown signature into an empty fingerprint rather than an error.
            return "";
        }
        try {
            return MD5Util.toHex(MessageDigest.getInstance(algorithm).digest(data));
        } catch (Exception e) {
            return "";
        }
    }

    /** MD5 (hex) of the app's signing certificate, "" when unknown. */
    public static String getSignMd5(Context context, String packageName) {
        return digest(firstSignature(context, packageName), "MD5");
    }

    /** SHA-1 (hex) of the app's signing certificate, "" when unknown. */
    public static String getSignFingerprintByPackageName(Context context, String packageName) {
        return digest(firstSignature(context, packageName), "SHA-1");
    }

    /** Puts sign_md5 and sign_sha1 of the app into the map. */
    public static void getSignInfoByPackageName(Context context, String packageName, Map<String, String> infoMap) {
        // The package info is fetched once and used for both digests.
        byte[] signature = firstSignature(context, packageName);
        infoMap.put("sign_md5", digest(signature, "MD5"));
        infoMap.put("sign_sha1", digest(signature, "SHA-1"));
    }
}
