/*
 * Validates mobile numbers: exactly eleven digits starting with 1, surrounding blanks trimmed,
 * null rejected.
 */
package com.na517.util;

/**
 * Phone number checks.
 */
public class PhoneUtil {

	/** An 11-digit mainland mobile number (1 then 10 digits), blanks around it ignored. */
	public static boolean isMobile(String phone) {
		return phone != null && phone.trim().matches("1[0-9]{10}");
	}
}
