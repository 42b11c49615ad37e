package com.pelvevik.biz.response;

import com.pelvevik.biz.ResponsePaser.LoginResponseParser;

/**
 * The answer of a sign-in with a third-party account; kept as the login, like LoginResponseParser.
 */
public class ThirdPartyLoginResponse extends LoginResponseParser {
}
