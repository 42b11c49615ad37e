package com.pelvevik.auth;

/**
 * The kept third-party sign-in data under the name some screens use; see {@link AccessTokenKeeper}.
 */
public class AuthHelper extends AccessTokenKeeper {
}
