package com.geetest.sdk;

/**
 * Stand-in for the GeeTest GT3 captcha SDK's error answer, under the obfuscated name the program
 * uses (com.geetest.sdk.c); the program only receives it.
 */
public class c {
    public final String errorCode;
    public final String errorDesc;

    public c(String errorCode, String errorDesc) {
        this.errorCode = errorCode;
        this.errorDesc = errorDesc;
    }
}
