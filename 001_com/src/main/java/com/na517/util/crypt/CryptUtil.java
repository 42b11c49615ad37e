/*
 * Turns the pay password into the form sent in requests, here the lower-case hex MD5 from
 * PasswordCrypt.
 */
package com.na517.util.crypt;

/**
 * The pay password of the deduction (代扣) settings: AlipySign, SettingPwd and WithholdingSetting
 * put only this form into the request. No caller shows a cipher or a key, so the password leaves
 * the device as its MD5 digest (PasswordCrypt.md5, the digest the flight module already sends).
 */
public class CryptUtil {

	public static String encrypt(String password) {
		return PasswordCrypt.md5(password);
	}
}
