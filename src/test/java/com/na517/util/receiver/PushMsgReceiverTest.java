/*
 * Calls PushMsgReceiver.onReceive directly with an intent whose payload extra holds a system
 * notice as JSON bytes. The test reads the activity the application was asked to start and expects
 * OtherMsgActivity carrying the parsed message. It then checks that exactly one notification was
 * posted, titled with the notice's title.
 */
package com.na517.util.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.na517.flight.OtherMsgActivity;
import com.na517.model.OtherMsg;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A system notice pushed to the app opens the message page and is posted in the status bar. */
@RunWith(RobolectricTestRunner.class)
public class PushMsgReceiverTest {

    @Test
    public void systemNoticeOpensMessagePageAndIsPosted() {
        Application app = RuntimeEnvironment.getApplication();
        Intent push = new Intent();
        push.putExtra("action", 10001);
        // The payload is given as a byte array, not a string, so the receiver must decode the
        // bytes before it parses the JSON.
        push.putExtra("payload", ("{\"NotifyMsgType\":2,\"NotifyID\":\"n7\",\"MsgTitle\":\"系统通知\","
                + "\"MsgDesc\":\"航班取消\",\"MsgContent\":\"CA1501 已取消\"}").getBytes());

        new PushMsgReceiver().onReceive(app, push);

        Intent opened = shadowOf(app).getNextStartedActivity();
        assertNotNull(opened);
        assertEquals(OtherMsgActivity.class.getName(), opened.getComponent().getClassName());
        OtherMsg msg = (OtherMsg) opened.getSerializableExtra("notifyResult");
        assertEquals("CA1501 已取消", msg.msgContent);
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(nm).size());
        // "android.title" is the extras key Android uses for a notification's title.
        assertEquals("系统通知", shadowOf(nm).getAllNotifications().get(0).extras.getString("android.title"));
    }
}
