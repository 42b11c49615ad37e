package com.pelvevik.biz.response;

import com.pelvevik.biz.ResponsePaser.LoginResponseParser;

/**
 * The answer of the automatic sign-in; kept as the login, like LoginResponseParser.
 */
public class AutoLoginResponse extends LoginResponseParser {
}
