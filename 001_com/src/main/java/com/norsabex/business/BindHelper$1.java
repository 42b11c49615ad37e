package com.norsabex.business;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.norsabex.data.S2cBind;

/**
 * Routes the bind response back to the owning BindHelper's onResult callback, choosing the
 * callback by message.what.
 */
class BindHelper$1 extends Handler
{
    BindHelper$1(BindHelper helper)
    {
        super();
        this.helper = helper;
    }

    public void handleMessage(Message message)
    {
        Bundle bundle = message.getData();
        int requestId = bundle.getInt("requestid");
        Bundle responseData = bundle.getBundle("response_data");
        switch(message.what)
        {
        case 1:
            // Only request id 0 is handled on success; any other id in a what==1 message ends
            // without calling any callback.
            if(requestId == 0)
            {
                Log.e("===========", "2562");
                if(responseData == null)
                    return;
                S2cBind s2cbind = (S2cBind)responseData.getSerializable("data");
                // successCase fires only when the payload carries a session id, so an empty reply
                // on the success path produces no callback at all.
                if(s2cbind != null && s2cbind.getSessionId() != null)
                    helper.onResult.successCase(s2cbind.getSessionId());
            }
            break;

        case 2:
            helper.onResult.failCase();
            return;

        default:
            helper.onResult.defaultCase();
            break;
        }
    }

    final BindHelper helper;
}
