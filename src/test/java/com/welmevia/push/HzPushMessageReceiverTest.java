/*
 * Sends a notification-clicked broadcast for a chat push straight to HzPushMessageReceiver. The
 * receiver must start the splash activity with isFromPush set to the string true. The main screen
 * is then built by hand with the same extra. It must select the hello tab and host FMHello under
 * the tab2 tag.
 */
package com.welmevia.push;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.almenex.hello.FMHello;
import com.almenex.loading.LoadingActivity;
import com.almenex.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import io.rong.push.notification.PushMessageReceiver;

/**
 * A tap on a chat push starts the app's splash screen marked as a chat push; the main screen the
 * splash hands it on to (its piracy check stays in force here, so the hand-on is given as the
 * splash builds it) shows the chat (hello) tab.
 */
@RunWith(RobolectricTestRunner.class)
public class HzPushMessageReceiverTest {

    @Test
    public void aTappedChatPushOpensTheHelloTab() {
        Application app = RuntimeEnvironment.getApplication();
        Intent clicked = new Intent(PushMessageReceiver.ACTION_CLICKED);
        clicked.putExtra("targetId", "team-1");
        clicked.putExtra("pushContent", "您有一条新消息");
        new HzPushMessageReceiver().onReceive(app, clicked);

        Intent splash = shadowOf(app).getNextStartedActivity();
        assertEquals(LoadingActivity.class.getName(), splash.getComponent().getClassName());
        assertEquals("true", splash.getStringExtra("isFromPush"));

        // Only the isFromPush extra is carried over, and it is passed as the string true, not a
        // boolean.
        Intent main = new Intent(app, MainActivity.class).putExtra("isFromPush", "true");
        MainActivity home = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // currentTab is static, so this reads the tab chosen by the most recently created main
        // screen.
        assertEquals(MainActivity.TAB_HELLO, MainActivity.currentTab);
        assertEquals(FMHello.class, home.getSupportFragmentManager().findFragmentByTag("tab2").getClass());
    }
}
