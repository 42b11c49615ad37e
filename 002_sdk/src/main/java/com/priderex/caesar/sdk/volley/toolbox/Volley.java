/*
 * Factory that builds the SDK's RequestQueue with a fixed pool of three worker threads.
 */
package com.priderex.caesar.sdk.volley.toolbox;

import android.content.Context;

import com.priderex.caesar.sdk.volley.RequestQueue;

/**
 * Makes the SDK's request queue.
 */
public class Volley {

    /** A queue of three worker threads. */
    public static RequestQueue newRequestQueue(Context context) {
        return new RequestQueue(3);
    }
}
