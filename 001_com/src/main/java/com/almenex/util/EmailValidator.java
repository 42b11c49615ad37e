package com.almenex.util;

import android.text.TextUtils;

import java.util.regex.Pattern;

/**
 * Checks mail addresses of company sign-up: the form, and public mail services that are no
 * company mail.
 */
public class EmailValidator {
    private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");
    private static final String[] PUBLIC_DOMAINS = {"qq.com", "163.com", "126.com", "sina.com", "sohu.com",
            "gmail.com", "hotmail.com", "outlook.com", "yahoo.com", "139.com", "aliyun.com"};

    public static boolean isValid(String email) {
        return !TextUtils.isEmpty(email) && EMAIL.matcher(email.trim()).matches();
    }

    public static boolean isValidEmail(String email) {
        return isValid(email);
    }

    /** Whether the address belongs to a public mail service (no company mail). */
    public static boolean isExcluded(String email) {
        if (!isValid(email)) {
            // Text that is not a valid address is reported as not excluded.
            return false;
        }
        String domain = email.trim().substring(email.indexOf('@') + 1).toLowerCase();
        for (String publicDomain : PUBLIC_DOMAINS) {
            if (publicDomain.equals(domain)) {
                return true;
            }
        }
        return false;
    }
}
