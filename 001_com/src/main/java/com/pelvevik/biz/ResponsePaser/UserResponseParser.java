package com.pelvevik.biz.ResponsePaser;


/**
 * The answer of a sign-in through another app; it is kept as the login, like LoginResponseParser.
 */
public class UserResponseParser extends LoginResponseParser {
}
