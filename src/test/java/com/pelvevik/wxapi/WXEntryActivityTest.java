/*
 * Registers the app's OnWxResponsereceiver for its response action, hands WXEntryActivity a
 * cancelled SendAuth answer, and checks both the code the receiver got and where the broadcast
 * went. The receiver's lambda writes the code into a one-slot array, and the main looper is idled
 * so that the broadcast is delivered before the asserts read the result.
 */
package com.pelvevik.wxapi;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import com.pelvevik.UI.fragment.My.OnWxResponsereceiver;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** WeChat's sign-in answer is handed to the app's own receiver, and to no other app. */
@RunWith(RobolectricTestRunner.class)
public class WXEntryActivityTest {

    @Test
    public void signInAnswerGoesToTheAppsReceiverOnly() {
        Application app = RuntimeEnvironment.getApplication();
        // One-slot array, so the lambda can write it; it stays 0 if the receiver is never called.
        final int[] result = {0};
        app.registerReceiver(new OnWxResponsereceiver((code, user) -> result[0] = code),
                new IntentFilter(OnWxResponsereceiver.ACTION_RESPONSE));
        WXEntryActivity activity = Robolectric.buildActivity(WXEntryActivity.class).setup().get();

        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        activity.onResp(resp);
        // Without idling, the broadcast would still be queued and the result would still read 0.
        shadowOf(Looper.getMainLooper()).idle();

        // The receiver must be given -1 for the sign-in the user cancelled.
        assertEquals(-1, result[0]);
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        // The last broadcast names the app's own package, so Android delivers it only to receivers
        // in this app.
        assertEquals(app.getPackageName(), sent.get(sent.size() - 1).getPackage());
    }
}
