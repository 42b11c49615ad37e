/*
 * Holds the two callback types a request reports to: one for a parsed answer, one for a
 * VolleyError.
 */
package com.priderex.caesar.sdk.volley;

/**
 * Callbacks of a queued request; called on the main thread.
 */
public class Response {

    public interface Listener<T> {
        void onResponse(T response);
    }

    public interface ErrorListener {
        void onErrorResponse(VolleyError error);
    }
}
