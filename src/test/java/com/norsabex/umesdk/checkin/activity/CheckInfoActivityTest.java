/*
 * Runs the check-in notice screen against an in-process HTTP server on a free local port. The
 * server answers the install request with a client id and every other request with a notice. Its
 * handler runs on the server's thread and records each request as path plus body. The test thread
 * polls the link view while idling the main looper, then checks the UI, the stored preferences and
 * the order of the two requests. The SDK's base URL and preference store are set before the
 * activity is built.
 */
package com.norsabex.umesdk.checkin.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.norsabex.umesdk.flightstatus.R;
import com.norsabex.umesdk.helper.Global;
import com.norsabex.umesdk.helper.PreferenceData;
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
import java.util.ArrayList;
import java.util.List;

/**
 * The check-in notice screen, the SDK's first check-in page: without a client id it first makes
 * the install request, then reads the airline's notice from the server and shows its link.
 */
@RunWith(RobolectricTestRunner.class)
public class CheckInfoActivityTest {

    private HttpServer server;
    private final List<String> requests = new ArrayList<String>();

    @Before
    public void startServer() throws Exception {
        // Port 0 takes any free port, which is read back through getAddress when the base URL is
        // built.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String body = read(exchange.getRequestBody());
            // The server thread adds to the list and the test thread reads it, so both sides lock
            // it.
            synchronized (requests) {
                requests.add(exchange.getRequestURI().getPath() + " " + body);
            }
            String data;
            // Requests are told apart by body, not by path: pid 300177 marks the install request.
            if (body.contains("\"pid\":\"300177\"")) {
                data = "{\"pcuuid\":\"client-7\"}";
            } else {
                data = "{\"notice1\":\"旅客须知\",\"noticelink1\":\"http://127.0.0.1/n1\","
                        + "\"ckiContactSwitch\":\"1\"}";
            }
            byte[] answer = ("{\"pret\":1,\"perror\":0,\"response_data\":{\"perrcode\":0,\"data\":" + data + "}}")
                    .getBytes("UTF-8");
            exchange.sendResponseHeaders(200, answer.length);
            OutputStream out = exchange.getResponseBody();
            out.write(answer);
            out.close();
        });
        server.start();
        Global.setBase_url("http://127.0.0.1:" + server.getAddress().getPort() + "/sdk/");
        PreferenceData.init(RuntimeEnvironment.getApplication()); // the store of this test's app
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    @Test
    public void installsThenShowsTheAirlineNotice() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CheckInfoActivity.class)
                .putExtra("airline", "CA").putExtra("deptCity", "PEK").putExtra("app_id", "app1");
        CheckInfoActivity activity = Robolectric.buildActivity(CheckInfoActivity.class, intent).setup().get();

        TextView noticeLink = (TextView) activity.findViewById(R.id.tv_href1);
        // Up to 500 rounds of 10 ms, about five seconds. Each round runs whatever the network
        // callbacks posted to the main looper.
        for (int i = 0; i < 500 && noticeLink.getText().length() == 0; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertEquals("旅客须知", noticeLink.getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_1).getVisibility());
        // client_uuid holds the pcuuid from the install answer.
        assertEquals("client-7", PreferenceData.getMQCString("client_uuid", ""));
        assertTrue(PreferenceData.getMQCBoolean("openFF", false));
        synchronized (requests) {
            // Exactly two requests arrive: install first, then the notice request carrying the new
            // client id as cuuid. The notice request therefore follows the install answer.
            assertEquals(2, requests.size());
            assertTrue(requests.get(0).startsWith("/sdk/query "));
            assertTrue(requests.get(1).startsWith("/sdk/getcheckininfo "));
            assertTrue(requests.get(1).contains("\"airline\":\"CA\""));
            assertTrue(requests.get(1).contains("\"cuuid\":\"client-7\""));
        }
    }

    /**
     * Collects the stream in 1 KB chunks until read returns -1, then decodes the bytes as UTF-8.
     */
    private static String read(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[1024];
        int n;
        while ((n = in.read(buf)) != -1) {
            out.write(buf, 0, n);
        }
        return out.toString("UTF-8");
    }
}
