package com.almenex.getui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.pelvevik.UI.BaseActivity;
import com.pelvevik.biz.LocalApiServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A pushed order message: the receiver posts a notification, its tap loads the order and opens its detail. */
@RunWith(RobolectricTestRunner.class)
public class GetuiPushReceiverTest {

    @Rule
    public LocalApiServer api = new LocalApiServer(path -> path.endsWith("/GetOrderDetail/")
            ? "{\"resno\":\"R-88\",\"isHistory\":0,\"statusMsg\":\"已确认\"}"
            : path.endsWith("/GetRecommendChambers/") ? "{\"IsSelected\":true}" : null);

    @Test
    public void aPushedOrderMessageOpensTheOrderDetail() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        String payload = "{\"MessageType\":1,\"Title\":\"订单已确认\",\"Message\":\"您的订单R-88已确认\",\"TYPE\":\"URI\","
                + "\"URI\":\"intent:#Intent;component=com.pelvevik/com.almenex.profile.order.HotelOrderDetailActivity;S.orderId=R-88;end\"}";
        Intent push = new Intent();
        push.putExtra("action", 10001);
        push.putExtra("payload", payload.getBytes("UTF-8"));
        new GetuiPushReceiver().onReceive(context, push);

        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification shown = shadowOf(manager).getNotification(1);
        assertNotNull(shown);
        assertEquals("订单已确认", shadowOf(shown).getContentTitle().toString());
        assertEquals("您的订单R-88已确认", shadowOf(shown).getContentText().toString());
        Intent tap = shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals(GetuiReceiverProcessActivity.class.getName(), tap.getComponent().getClassName());

        GetuiReceiverProcessActivity process = Robolectric.buildActivity(GetuiReceiverProcessActivity.class, tap).setup().get();
        LocalApiServer.waitFor(() -> shadowOf(process).peekNextStartedActivity() != null);
        assertTrue(api.paths.get(api.paths.size() - 1).endsWith("/local/resv/GetOrderDetail/"));
        assertTrue(api.bodies.get(api.bodies.size() - 1).contains("R-88"));
        Intent detail = shadowOf(process).getNextStartedActivity();
        assertEquals(BaseActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(16, detail.getIntExtra("TYPE", 0));
        assertEquals("R-88", detail.getStringExtra("orderId"));
        assertTrue(process.isFinishing());
    }

    /** A tapped message of an unknown type, or a URI message without its URI, closes its screen. */
    @Test
    public void aMessageWithNothingToOpenClosesItsScreen() throws Exception {
        assertTrue(openTapped("{\"MessageType\":1,\"Title\":\"新消息\",\"TYPE\":\"news\"}").isFinishing());
        assertTrue(openTapped("{\"MessageType\":1,\"Title\":\"新消息\",\"TYPE\":\"URI\",\"URI\":\"\"}").isFinishing());
    }

    /** A tapped check-in message for an order whose room is already chosen closes its screen. */
    @Test
    public void aCheckInMessageForAChosenRoomClosesItsScreen() throws Exception {
        GetuiReceiverProcessActivity checkin = openTapped("{\"MessageType\":1,\"Title\":\"请选房\",\"TYPE\":\"URI\","
                + "\"URI\":\"intent:#Intent;component=com.pelvevik/com.pelvevik.memberCenter.CheckInActivity;S.resno=R-88;end\"}");
        LocalApiServer.waitFor(() -> checkin.isFinishing());
        assertTrue(api.paths.get(api.paths.size() - 1).endsWith("/GetRecommendChambers/"));
        assertTrue(checkin.isFinishing());
    }

    private static GetuiReceiverProcessActivity openTapped(String payload) throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent push = new Intent();
        push.putExtra("action", 10001);
        push.putExtra("payload", payload.getBytes("UTF-8"));
        new GetuiPushReceiver().onReceive(context, push);
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Intent tap = shadowOf(shadowOf(manager).getNotification(1).contentIntent).getSavedIntent();
        return Robolectric.buildActivity(GetuiReceiverProcessActivity.class, tap).setup().get();
    }
}
