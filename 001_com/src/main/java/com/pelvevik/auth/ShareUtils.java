package com.pelvevik.auth;

/**
 * The share sheet under the name some screens use; see {@link ShareApiUtils}.
 */
public class ShareUtils extends ShareApiUtils {
}
