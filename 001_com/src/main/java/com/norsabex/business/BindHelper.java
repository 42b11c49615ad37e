package com.norsabex.business;

import android.app.Activity;

import com.norsabex.data.S2cBind;
import com.norsabex.umesdk.busz.Business;
import com.norsabex.umesdk.busz.Req;
import com.norsabex.umesdk.busz.Resp;
import com.norsabex.umesdk.checkin.data.c2s.C2sBindUser;

/**
 * Binds the host app's user to the SDK (request 1049997, as NorsabexSdk.doUserBind); the session
 * id of the answer goes to onResult.successCase. The answer is read by BindHelper$1.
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
        Resp resp = new Resp(0, "绑定失败", S2cBind.class.getName(), new BindHelper$1(this));
        new Business(activity).doBusiness(req, resp, activity);
    }
}
