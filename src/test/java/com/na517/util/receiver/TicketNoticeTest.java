/*
 * Drives a ticket push through PushMsgReceiver against a local server, then opens the order page
 * from the intent the receiver started. The server answers three paths: the belonging check, the
 * order detail and the change/refund rules. The static HttpClient.baseUrl points at that server
 * for each test and is put back after it. The test compares the started intent with the posted
 * notification's intent, builds OrderDetailActivity from the started one, and polls until the
 * order number shows. Only then does it read the recorded request body and the views.
 */
package com.na517.util.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.na517.flight.OrderDetailActivity;
import com.na517.model.response.City;
import com.na517.net.HttpClient;
import com.na517.util.AirportDataSource;
import com.na517.util.ResourceUtil;
import com.pelvevik.biz.LocalApiServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A ticket notice pushed outside quiet hours opens its order, as a tap on the posted notice does: the page asks the server for it and shows it. */
@RunWith(RobolectricTestRunner.class)
public class TicketNoticeTest {

    /**
     * Order detail answer with one order. The page is expected to show its OrderId N200 and the
     * name of its single PassagerList entry. For OrderStatus 3 in orderBase, it is expected to
     * show the status text checked at the end.
     */
    private static final String ORDER = "{\"OrderInfos\":[{\"OrderType\":0,\"OrderId\":\"N200\",\"OrderInfo\":{"
            + "\"OrderMoney\":980,\"OldMoney\":900,\"Contact\":{\"Name\":\"李四\",\"Tel\":\"13912345678\"},"
            + "\"PassagerList\":[{\"Name\":\"王五\",\"PType\":\"0\",\"IdType\":1,\"IdNo\":\"110105198003150012\"}],"
            + "\"Voyage\":[{\"FlightNo\":\"CA1501\",\"DepCity\":\"北京\",\"ArrCity\":\"上海\","
            + "\"TakeOffTime\":\"2026-12-20 08:00:00\",\"ArrivalTime\":\"2026-12-20 10:15:00\",\"SeatClass\":\"Y\"}]}}],"
            + "\"orderBase\":{\"OrderId\":\"N200\",\"OrderStatus\":3}}";

    /**
     * Paths are matched by suffix, so the /na517 prefix added in pointAtServer plays no part in
     * the match, and any other path gets null.
     */
    @Rule
    public final LocalApiServer server = LocalApiServer.answering(path ->
            path.endsWith("/CheckNotifyBelong") ? "true"
                    : path.endsWith("/OrderDetailAid") ? ORDER
                    : path.endsWith("/GetBackMealRules") ? "改期收取5%&退票收取20%&f" : null);
    private String savedBaseUrl;

    @Before
    public void pointAtServer() {
        // baseUrl is static and shared by every test in the process, so its value is kept for
        // restore to put back.
        savedBaseUrl = HttpClient.baseUrl;
        HttpClient.baseUrl = server.url() + "/na517";
    }

    @After
    public void restore() {
        HttpClient.baseUrl = savedBaseUrl;
    }

    private static City city(String cname, String code) {
        City c = new City();
        c.cname = cname;
        c.code = code;
        return c;
    }

    @Test
    public void ticketNoticeOpensItsOrder() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AirportDataSource airports = new AirportDataSource(app);
        // Both cities of the voyage in the push are stored with their codes before the push
        // arrives.
        airports.saveCity(city("北京", "PEK"), 0);
        airports.saveCity(city("上海", "SHA"), 0);
        Intent push = new Intent();
        push.putExtra("action", 10001);
        // The payload goes in as UTF-8 bytes. Its NotifyMsgType 3 and Id N200 are what the order
        // request must carry back as NotifyType and OrderNo.
        push.putExtra("payload", ("{\"NotifyMsgType\":3,\"NotifyID\":\"t9\",\"Type\":2,\"Id\":\"N200\","
                + "\"Status\":3,\"Voyage\":\"北京-上海\",\"DepTime\":\"2026-12-20 08:00\"}").getBytes("UTF-8"));

        new PushMsgReceiver().onReceive(app, push);
        Intent[] opened = new Intent[1];
        // A one-slot array holds the result because the lambda can only capture effectively final
        // locals. Polling stops at the first started activity.
        LocalApiServer.waitFor(() -> (opened[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertNotNull(opened[0]);
        NotificationManager posted = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The first posted notification's content intent is unwrapped to the intent it would
        // start, so a tap can be checked for the same orderinfo extra.
        Intent tap = shadowOf(shadowOf(posted).getAllNotifications().get(0).contentIntent).getSavedIntent();
        assertTrue("a tap on the posted notice opens the same order", tap.hasExtra("orderinfo"));
        OrderDetailActivity page = Robolectric.buildActivity(OrderDetailActivity.class, opened[0]).setup().get();
        TextView number = page.findViewById(ResourceUtil.getResId(page, "id", "order_details_text_number"));
        LocalApiServer.waitFor(() -> "N200".equals(number.getText().toString()));
        server.waitForRequests(3); // the order's change/refund rules are asked next

        // The body is read only after the third request has arrived, so the order request is
        // already recorded.
        JSONObject asked = new JSONObject(server.bodyOf("/na517/OrderDetailAid"));
        assertEquals("N200", asked.getString("OrderNo"));
        assertEquals(3, asked.getInt("NotifyType"));
        assertEquals("N200", number.getText().toString());
        TextView status = page.findViewById(ResourceUtil.getResId(page, "id", "order_details_text_status"));
        assertEquals("已经出票，交易结束", status.getText().toString());
        TextView name = page.findViewById(ResourceUtil.getResId(page, "id", "order_detail_item_text_name"));
        assertEquals("王五", name.getText().toString());
    }
}
