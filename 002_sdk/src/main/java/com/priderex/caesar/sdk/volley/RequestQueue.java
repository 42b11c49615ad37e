/*
 * Runs each request's blocking network call on a fixed thread pool, then posts the Runnable it
 * returns to the main looper so that callbacks arrive on the main thread.
 */
package com.priderex.caesar.sdk.volley;

import android.os.Handler;
import android.os.Looper;

import com.priderex.caesar.sdk.volley.toolbox.FormRequestWithJSONResult;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs the SDK's requests on worker threads and hands their answers to the main thread.
 */
public class RequestQueue {
    private final ExecutorService executor;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public RequestQueue(int threads) {
        executor = Executors.newFixedThreadPool(threads);
    }

    public void add(final FormRequestWithJSONResult request) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // Exceptions are caught inside perform and turned into an error Runnable, so a
                // failed request still yields something to post.
                final Runnable delivery = request.perform();
                mainHandler.post(delivery);
            }
        });
    }
}
