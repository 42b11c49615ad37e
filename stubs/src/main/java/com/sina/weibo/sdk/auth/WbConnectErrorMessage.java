package com.sina.weibo.sdk.auth;

/**
 * Stand-in for the Weibo SDK 4.x sign-in error (com.sina.weibo.sdk.auth.WbConnectErrorMessage);
 * the program only receives it, it reads nothing from it.
 */
public class WbConnectErrorMessage {
}
