package com.na517.flight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.na517.util.receiver.PushMsgReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A tap on a posted system notice without a message body opens the message page empty. */
@RunWith(RobolectricTestRunner.class)
public class OtherMsgActivityTest {

    @Test
    public void noticeWithoutBodyOpensAnEmptyPage() {
        Application app = RuntimeEnvironment.getApplication();
        Intent push = new Intent();
        push.putExtra("action", 10001);
        push.putExtra("payload", ("{\"NotifyMsgType\":2,\"NotifyID\":\"n8\",\"MsgTitle\":\"系统通知\","
                + "\"MsgDesc\":\"航班取消\"}").getBytes());
        new PushMsgReceiver().onReceive(app, push);

        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification posted = shadowOf(nm).getAllNotifications().get(0);
        Intent tap = shadowOf(posted.contentIntent).getSavedIntent();
        assertEquals(OtherMsgActivity.class.getName(), tap.getComponent().getClassName());

        OtherMsgActivity activity = Robolectric.buildActivity(OtherMsgActivity.class, tap).setup().get();
        assertFalse(activity.isFinishing());
    }
}
