/*
 * Loads the native EncryptionUtils library once at class initialization and exposes its decrypt
 * function.
 */
package com.na517.util.crypt;

public class Na517Crypt {
	static {
		System.loadLibrary("EncryptionUtils");
	}

	public native static String decrypt(String encrypted);

}
