package com.pelvevik.biz.response;

import com.pelvevik.biz.ResponsePaser.LoginResponseParser;

/**
 * The answer of a registration; kept as the login, like LoginResponseParser.
 */
public class RegisterResponse extends LoginResponseParser {
}
