/*
 * Sends the user-bind request through the SDK's Business call and turns the reply into one of
 * three ResultCallback calls. The request carries the mobile code as identifier and the book code
 * as token. The nested handler receives the reply message and picks success, failure or default by
 * message.what.
 */
package com.norsabex.business;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.norsabex.data.S2cBind;
import com.norsabex.umesdk.busz.Business;
import com.norsabex.umesdk.busz.Req;
import com.norsabex.umesdk.busz.Resp;
import com.norsabex.umesdk.checkin.data.c2s.C2sBindUser;

/**
 * Binds the host app's user to the SDK (request 1049997, as NorsabexSdk.doUserBind); the session
 * id of the answer goes to onResult.successCase. The answer is read by BindResultHandler.
 */
public class BindHelper
{
    final ResultCallback onResult;

    public BindHelper(ResultCallback onResult)
    {
        this.onResult = onResult;
    }

    public void bind(Activity activity, String mobileCode, String bookCode)
    {
        C2sBindUser bind = new C2sBindUser();
        bind.setUserIdentifier(mobileCode);
        bind.setUserToken(bookCode);
        Req req = new Req("query", "1049997", bind, 3, "");
        // The Resp names S2cBind as the reply type and hands results to a new handler bound to
        // this helper.
        Resp resp = new Resp(0, "绑定失败", S2cBind.class.getName(), new BindResultHandler(this));
        new Business(activity).doBusiness(req, resp, activity);
    }

    /**
     * Routes the bind response back to the owning BindHelper's onResult callback, choosing the
     * callback by message.what.
     */
    private static class BindResultHandler extends Handler
    {
        BindResultHandler(BindHelper helper)
        {
            // The no-argument Handler binds to the calling thread's Looper, so bind must run on a
            // thread that has one, such as the main thread.
            super();
            this.helper = helper;
        }

        public void handleMessage(Message message)
        {
            Bundle bundle = message.getData();
            // Both keys are read before the switch, though only the success branch uses them.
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
                // Failure calls failCase and returns without reading the payload.
                helper.onResult.failCase();
                return;

            default:
                // Any what other than 1 or 2 ends in defaultCase.
                helper.onResult.defaultCase();
                break;
            }
        }

        final BindHelper helper;
    }
}
