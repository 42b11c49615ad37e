/*
 * Checks the flight refund form against a local server that records every path and body and always
 * answers success. order builds an Order with one flight, one ticket order and two ticket numbers
 * of different status, and open passes it as the flightOrder extra. The first test picks the
 * passenger and a reason, submits, and pumps the looper until the activity finishes; it then
 * checks the ApplyRefund body, the OK result and the toast. The second test submits without a
 * reason and checks that nothing was sent.
 */
package com.almenex.traval.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.LinearLayout;

import com.almenex.traval.entity.AirTicketNo;
import com.almenex.traval.entity.AirTicketOrder;
import com.almenex.traval.entity.Flight;
import com.almenex.traval.entity.Order;
import com.almenex.traval.entity.ReturnCauseInfo;
import com.pelvevik.R;
import com.pelvevik.biz.RequestSender;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** A flight refund: the chosen ticket and reason are sent, and the screen closes on the server's yes. */
@RunWith(RobolectricTestRunner.class)
public class FlyReturnTravelActivityTest {

    private HttpServer server;
    /**
     * The handler appends to this list and to bodies once per request, so the same index refers to
     * the same request in both.
     */
    private final List<String> paths = new CopyOnWriteArrayList<>();
    private final List<String> bodies = new CopyOnWriteArrayList<>();
    private String savedBaseUrl;

    @Before
    public void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            InputStream in = exchange.getRequestBody();
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            byte[] b = new byte[1024];
            int n;
            while ((n = in.read(b)) > 0) {
                buf.write(b, 0, n);
            }
            paths.add(exchange.getRequestURI().getPath());
            bodies.add(new String(buf.toByteArray(), "UTF-8"));
            byte[] answer = "{\"ResultType\":0,\"Message\":\"\"}".getBytes("UTF-8");
            exchange.sendResponseHeaders(200, answer.length);
            OutputStream out = exchange.getResponseBody();
            out.write(answer);
            out.close();
        });
        server.start();
        savedBaseUrl = RequestSender.baseUrl;
        RequestSender.baseUrl = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stopServer() {
        RequestSender.baseUrl = savedBaseUrl;
        server.stop(0);
    }

    private static Order order() {
        Order order = new Order();
        Flight flight = new Flight();
        flight.DepCityName = "上海";
        flight.ArrCityName = "北京";
        flight.DepAirportName = "虹桥机场";
        flight.ArrAirportName = "首都机场";
        flight.TakeOffTime = "2026-12-20 08:00:00";
        flight.ArriveTime = "2026-12-20 10:15:00";
        order.FlightList = new ArrayList<>();
        order.FlightList.add(flight);
        AirTicketOrder ticketOrder = new AirTicketOrder();
        ticketOrder.ProductSource = "1";
        ticketOrder.MainOrderId = "M100";
        ticketOrder.OutOrderId = "O200";
        order.AirTicketOrderList = new ArrayList<>();
        order.AirTicketOrderList.add(ticketOrder);
        order.AirTicketNoList = new ArrayList<>();
        AirTicketNo issued = new AirTicketNo();
        issued.TicketNo = "880123";
        issued.PassengerName = "张三";
        // The ticket with Status 10 is the one the form lists; the Status 20 ticket below must be
        // left out.
        issued.Status = 10;
        order.AirTicketNoList.add(issued);
        AirTicketNo refunded = new AirTicketNo();
        refunded.TicketNo = "880124";
        refunded.PassengerName = "李四";
        refunded.Status = 20;
        order.AirTicketNoList.add(refunded);
        return order;
    }

    private FlyReturnTravelActivity open() {
        Intent intent = new Intent();
        intent.putExtra("flightOrder", order());
        return Robolectric.buildActivity(FlyReturnTravelActivity.class, intent).setup().get();
    }

    @Test
    public void chosenTicketAndReasonAreSentAndTheScreenCloses() throws Exception {
        FlyReturnTravelActivity activity = open();
        LinearLayout passengers = (LinearLayout) activity.findViewById(R.id.flight_buy_people_ll);
        // only the issued ticket can be refunded
        assertEquals(1, passengers.getChildCount());
        // Tapping the name row selects that passenger's ticket for the refund.
        passengers.getChildAt(0).findViewById(R.id.flight_name_content_ll).performClick();
        ReturnCauseInfo causes = new ReturnCauseInfo();
        // initOwnCauses fills ownCauses; the first cause is then chosen through the activity's
        // callback rather than through its picker.
        causes.initOwnCauses();
        activity.onReturnCauseSelected(causes.ownCauses.get(0), true);

        activity.findViewById(R.id.search_submit).performClick();
        // Waits up to about 5 s for the success answer to finish the activity.
        for (int i = 0; i < 500 && !activity.isFinishing(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertEquals("/local/Flight/ApplyRefund/", paths.get(0));
        JSONObject body = new JSONObject(bodies.get(0));
        assertEquals("M100", body.getString("MainOrderId"));
        assertEquals("O200", body.getString("OrderId"));
        // For this cause and the true flag, RefundType is sent as the string "0".
        assertEquals("0", body.getString("RefundType"));
        assertEquals(causes.ownCauses.get(0).reasonText, body.getString("ReasonText"));
        // Each ticket entry joins the ticket number, the passenger name and a trailing 0 with
        // vertical bars.
        assertEquals("880123|张三|0", body.getJSONArray("TicketNoList").getString(0));
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("退票成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void withoutAReasonNothingIsSent() {
        FlyReturnTravelActivity activity = open();
        LinearLayout passengers = (LinearLayout) activity.findViewById(R.id.flight_buy_people_ll);
        passengers.getChildAt(0).findViewById(R.id.flight_name_content_ll).performClick();

        activity.findViewById(R.id.search_submit).performClick();

        assertEquals("请选择退票原因", ShadowToast.getTextOfLatestToast());
        // Validation stops the submit before any request, so the server records no body at all.
        assertEquals(0, bodies.size());
    }
}
