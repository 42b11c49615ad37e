/*
 * Hashes the app's first signing certificate, read through the package manager, and compares it
 * with RELEASE_CERT_SHA1. check turns the outcome into an integer derived from the caller's flag.
 * certificateSha1 does the reading and hashing and turns every failure into null, so check handles
 * all non-matching cases on one path.
 */
package com.pelvevik;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import java.security.MessageDigest;

/**
 * 盗版签名验证: whether the installed app is signed with the release key. check(flag, context)
 * answers the flag it is given when the signature is not the release one (a re-signed copy), and
 * another value when it is.
 */
public class SignatureChecker {

    /**
     * SHA-1 of the release key's certificate (upper-case hex). The first commit does not hold it,
     * so no certificate matches here and every copy built from this tree counts as re-signed.
     */
    static final String RELEASE_CERT_SHA1 = "";

    public static int check(int flag, Context context) {
        String digest = certificateSha1(context);
        // Any of three cases returns flag unchanged: no digest, no release value set, or a
        // different digest. Only an exact, case-sensitive match of the upper-case hex returns flag
        // + 1, so a caller passing 4 gets 4 or 5.
        if (digest == null || RELEASE_CERT_SHA1.isEmpty() || !RELEASE_CERT_SHA1.equals(digest)) {
            return flag;
        }
        return flag + 1;
    }

    /** SHA-1 of the first signing certificate of this app, or null when there is none. */
    static String certificateSha1(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(),
                    PackageManager.GET_SIGNATURES);
            Signature[] signatures = info.signatures;
            if (signatures == null || signatures.length == 0) {
                return null;
            }
            // Only the first signature is hashed. The 20-byte SHA-1 becomes 40 upper-case hex
            // characters, two per byte through %02X, which is the form check compares against.
            byte[] digest = MessageDigest.getInstance("SHA-1").digest(signatures[0].toByteArray());
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02X", b));
            }
            return hex.toString();
        } catch (Exception e) {
            return null;
        }
    }
}
