/*
 * Declares only the callback that reports a device-id request's outcome: one method carries the
 * answer text on success, the other a status code and message on failure.
 */
package com.priderex.caesar.sdk.common;

/**
 * Base of the SDK's controllers: the answer of a device-id request goes to an ObtainListener.
 */
public abstract class EGISSDKBaseController {

    public interface ObtainListener {
        /** @param message the answer's data (or message) text */
        void obtainSucceed(String message);

        /** @param status the failure code (105, 107, 109 ... or the server's code) */
        void obtainFailed(int status, String message);
    }
}
