/*
 * Opens the cabin page the way the flight list does, against a local HTTP server. The server
 * answers the NewSeatClass request with two cabins of MU5101 and any other path with an empty JSON
 * array. The test polls until standardSeats is filled, checks the request and taps the second
 * cabin. It then polls until an activity is started and expects CreateOrderActivity to receive
 * that cabin. The handler records paths and bodies in shared lists; startServer points HttpClient
 * at the server and stopServer restores it.
 */
package com.na517.flight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.na517.model.OrderInfo;
import com.na517.model.param.FlightSeatParam;
import com.na517.model.param.VoyageInfoParam;
import com.na517.model.response.FlightSeatResult;
import com.na517.net.HttpClient;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The cabins of a flight as the flight list opens the page: listed from the server, a tapped cabin opens the order form. */
@RunWith(RobolectricTestRunner.class)
public class FlightSelectActivityTest {

    private HttpServer server;
    /**
     * Filled on the server's handler thread and read on the test thread, hence copy-on-write.
     */
    private final List<String> paths = new CopyOnWriteArrayList<>();
    private final List<String> bodies = new CopyOnWriteArrayList<>();
    private String savedBaseUrl;

    @Before
    public void startServer() throws Exception {
        // Port 0 asks the system for a free port.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            InputStream in = exchange.getRequestBody();
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            byte[] b = new byte[1024];
            int n;
            while ((n = in.read(b)) > 0) {
                buf.write(b, 0, n);
            }
            String path = exchange.getRequestURI().getPath();
            paths.add(path);
            bodies.add(new String(buf.toByteArray(), "UTF-8"));
            // Cabin Y at 1240 with 9 seats and cabin V at 700 with 3; list row 1 is V, the one the
            // test taps.
            String answer = path.endsWith("/NewSeatClass")
                    ? "{\"MoreSeatFlag\":false,\"SeatInfo\":["
                            + "{\"FlightNo\":\"MU5101\",\"SeatCode\":\"Y\",\"SeatMsg\":\"经济舱\",\"ClassSeatNum\":9,\"AduTicketPrice\":1240,\"Discount\":100,\"PolicyInfo\":{\"PolicyId\":\"P1\",\"CommisionPoint\":0}},"
                            + "{\"FlightNo\":\"MU5101\",\"SeatCode\":\"V\",\"SeatMsg\":\"特价\",\"ClassSeatNum\":3,\"AduTicketPrice\":700,\"Discount\":56,\"PolicyInfo\":{\"PolicyId\":\"P2\",\"CommisionPoint\":0}}]}"
                    : "[]";
            // The content length is the UTF-8 byte count, not the character count, because the
            // answers contain Chinese text.
            byte[] bytes = answer.getBytes("UTF-8");
            exchange.sendResponseHeaders(200, bytes.length);
            OutputStream out = exchange.getResponseBody();
            out.write(bytes);
            out.close();
        });
        server.start();
        // The static base URL is saved so stopServer can restore it after the test.
        savedBaseUrl = HttpClient.baseUrl;
        HttpClient.baseUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/na517";
    }

    @After
    public void stopServer() {
        HttpClient.baseUrl = savedBaseUrl;
        server.stop(0);
    }

    @Test
    public void aTappedCabinOpensTheOrderForm() throws Exception {
        FlightSeatParam seatParam = new FlightSeatParam();
        seatParam.airLine = "MU";
        seatParam.flightNo = "MU5101";
        seatParam.depDate = "2026-12-20";
        seatParam.orgCity = "SHA";
        seatParam.dstCity = "PEK";
        seatParam.seatClassType = 1;
        OrderInfo order = new OrderInfo();
        order.orgChCity = "上海";
        order.dstChCity = "北京";
        order.MidCity = "";
        VoyageInfoParam voyage = new VoyageInfoParam();
        voyage.flightNo = "MU5101";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FlightSelectActivity.class);
        intent.putExtra("param", seatParam);
        intent.putExtra("depTime", "08:00");
        intent.putExtra("arrTime", "10:15");
        // what the flight list gives for an airline it has no logo entry for
        intent.putExtra("airLineImg", "dz.png");
        intent.putExtra("highType", 0);
        intent.putExtra("orderinfo", order);
        intent.putExtra("voyageParam", voyage);
        FlightSelectActivity activity = Robolectric.buildActivity(FlightSelectActivity.class, intent).setup().get();
        // Up to 500 rounds of 10 ms, idling the main looper so the posted answer is delivered; the
        // loop stops once standardSeats has entries.
        for (int i = 0; i < 500 && activity.standardSeats.isEmpty(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("/na517/NewSeatClass", paths.get(0));
        // The request body is JSON carrying the flight number from the FlightSeatParam extra.
        assertEquals("MU5101", JSON.parseObject(bodies.get(0)).getString("FlightNo"));
        assertEquals(2, activity.standardSeats.size());

        ListView list = activity.listView;
        list.performItemClick(null, 1, 1);
        Intent form = null;
        // Starting the form is polled too, since the tap's outcome may only arrive after further
        // looper work. getNextStartedActivity returns null until an activity has been started.
        for (int i = 0; i < 500 && form == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
            form = shadowOf(activity).getNextStartedActivity();
        }
        assertNotNull(form);
        assertEquals(CreateOrderActivity.class.getName(), form.getComponent().getClassName());
        // Both the cabin passed as param and the OrderInfo forwarded to the form carry the tapped
        // cabin's code V.
        assertEquals("V", ((FlightSeatResult) form.getSerializableExtra("param")).SeatCode);
        assertEquals("V", ((OrderInfo) form.getSerializableExtra("orderinfo")).seatCode);
    }
}
