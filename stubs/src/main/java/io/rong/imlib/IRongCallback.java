package io.rong.imlib;

import io.rong.imlib.model.Message;

/**
 * Stand-in for the RongCloud callback holder (io.rong.imlib.IRongCallback).
 */
public interface IRongCallback {

    /** Told when a sent message is stored (onAttached), then when it is sent or failed. */
    interface ISendMessageCallback {
        void onAttached(Message message);

        void onSuccess(Message message);

        void onError(Message message, RongIMClient.ErrorCode errorCode);
    }
}
