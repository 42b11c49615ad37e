/*
 * Checked exception carrying a failure message, optionally with its underlying cause, handed to
 * ErrorListener callbacks.
 */
package com.priderex.caesar.sdk.volley;

/**
 * A request of the SDK's request queue failed (no connection, HTTP error status, unreadable answer).
 */
public class VolleyError extends Exception {

    public VolleyError(String message) {
        super(message);
    }

    public VolleyError(String message, Throwable cause) {
        super(message, cause);
    }
}
