/*
 * Computes the MD5 hex strings used by the passenger sync and the pay password.
 */
package com.na517.util.crypt;

import java.security.MessageDigest;

/**
 * Digests for the flight module: PassengersService sends the MD5 of the passengers' modify times
 * ("ModifyTimeMD5") as a hex digest; CryptUtil sends the pay password the same way.
 */
public class PasswordCrypt {

	/** The MD5 of the UTF-8 text as 32 lower-case hex digits. */
	public static String md5(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder(digest.length * 2);
			for (byte b : digest) {
				// b & 0xff gives 0 to 255 and %02x pads to two digits, so byte 5 prints "05" and
				// byte -1 prints "ff".
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			// Any failure, including a null text, is rethrown unchecked.
			throw new IllegalStateException(e);
		}
	}
}
