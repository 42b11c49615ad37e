/*
 * Holds the ResultCallback for a push-token upload, plus a Handler that turns one answer message
 * into at most one call on that callback. The handler reads the message's Bundle. For what 1, the
 * S2cUploadDeviceToken sits under "data" inside the nested "response_data" bundle. What 2 means
 * failure. Any other code goes to defaultCase. The callback is fixed at construction, and the
 * handler reaches it through its helper field.
 */
package com.norsabex.business;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.norsabex.data.S2cUploadDeviceToken;

/**
 * Owner of the push token upload's callback; the answer is read by UploadResultHandler.
 */
public class DeviceTokenHelper
{
    /**
     * Shared by every handler built for this helper; it never changes after construction.
     */
    final ResultCallback onResult;

    public DeviceTokenHelper(ResultCallback onResult)
    {
        this.onResult = onResult;
    }

    /**
     * Routes the device-token upload response to the owning DeviceTokenHelper's onResult callback,
     * choosing the callback by message.what.
     */
    private static class UploadResultHandler extends Handler
    {
        /**
         * The no-argument Handler constructor attaches to the calling thread's Looper, so it must
         * be built on a thread that has one, and the callbacks then run on that thread.
         */
        UploadResultHandler(DeviceTokenHelper helper)
        {
            super();
            this.helper = helper;
        }

        public void handleMessage(Message message)
        {
            Bundle bundle = message.getData();
            // getInt yields 0 when "requestid" is missing, so a message without it still passes
            // the id check below.
            int requestId = bundle.getInt("requestid");
            switch(message.what)
            {
            case 1:
            {
                Bundle responseData = bundle.getBundle("response_data");
                // A success message without response_data returns with no callback, unlike what==2 and
                // unknown codes.
                if(responseData == null)
                    return;
                S2cUploadDeviceToken token = (S2cUploadDeviceToken)responseData.getSerializable("data");
                // The payload is read before the request id is checked, but successCase runs only for
                // id 0 and a non-null payload.
                if(requestId == 0 && token != null)
                    helper.onResult.successCase(token.getResult());
                break;
            }

            case 2:
                helper.onResult.failCase();
                return;

            default:
                helper.onResult.defaultCase();
                break;
            }
        }

        final DeviceTokenHelper helper;
    }
}
