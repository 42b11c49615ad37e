package com.almenex.hotel.order.verify;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.TextView;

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
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The code check of a points booking: a code the server refuses to send gives the button back at once. */
@RunWith(RobolectricTestRunner.class)
public class PointOrderVerifyContentViewTest {

    private HttpServer server;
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
            byte[] answer = "{\"ResultType\":-1,\"Message\":\"发送过于频繁\"}".getBytes("UTF-8");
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

    @Test
    public void aRefusedCodeShowsWhyAndGivesTheSendButtonBack() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PointOrderVerifyContentView view = new PointOrderVerifyContentView(activity);
        activity.setContentView(view);
        view.setData("800", "13800000000", "86");
        TextView send = view.findViewById(R.id.sendBtnTV);

        send.performClick();
        // the countdown starts with the request
        assertFalse(send.isEnabled());
        for (int i = 0; i < 500 && !send.isEnabled(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, paths.size());
        JSONObject sent = new JSONObject(bodies.get(0));
        assertEquals("13800000000", sent.getString("mobile"));
        assertEquals("86", sent.getString("mobilePlace"));
        assertEquals("4", sent.getString("source"));
        assertEquals("发送过于频繁", ShadowToast.getTextOfLatestToast());
        assertTrue(send.isEnabled());
        assertEquals(activity.getString(R.string.verify_code_resend), send.getText().toString());
    }
}
