package com.almenex.hwallet.coupon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.pelvevik.R;
import com.pelvevik.biz.RequestSender;
import com.pelvevik.entity.GuestInfo;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BooleanSupplier;

/**
 * The member's coupons (the profile wallet's coupon entry): the unused coupons of the selected
 * kind are asked for and listed; the "used" tab asks again with its status.
 */
@RunWith(RobolectricTestRunner.class)
public class AlmeNexCouponActivityTest {

    private HttpServer server;
    private String savedBaseUrl;
    private final Map<String, String> bodies = new ConcurrentHashMap<>();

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
            String path = exchange.getRequestURI().getPath();
            bodies.put(path, new String(buf.toByteArray(), "UTF-8"));
            String answer = "{\"ResultType\":0,\"Message\":\"\"" + (path.startsWith("/local/Ticket/") || path.startsWith("/local/ticket/")
                    ? ",\"list\":[{\"TicketName\":\"50元房券\",\"Amount\":50,\"TicketNo\":\"N1\",\"TicketId\":\"T1\",\"EndDateString\":\"2027-01-01\"}]" : "") + "}";
            byte[] bytes = answer.getBytes("UTF-8");
            exchange.sendResponseHeaders(200, bytes.length);
            OutputStream out = exchange.getResponseBody();
            out.write(bytes);
            out.close();
        });
        server.start();
        savedBaseUrl = RequestSender.baseUrl;
        RequestSender.baseUrl = "http://127.0.0.1:" + server.getAddress().getPort();
        GuestInfo.SaveCache("{\"Name\":\"张三\",\"MemberID\":\"M100\",\"TOKEN\":\"tk-1\"}");
    }

    @After
    public void stopServer() {
        RequestSender.baseUrl = savedBaseUrl;
        server.stop(0);
        GuestInfo.SaveCache(null);
    }

    @Test
    public void unusedCouponsAreListedAndTheUsedTabAsksAgain() throws Exception {
        AlmeNexCouponActivity page = Robolectric.buildActivity(AlmeNexCouponActivity.class).setup().get();
        RecyclerView list = page.findViewById(R.id.coupon_listview);
        waitFor(() -> list.getAdapter().getItemCount() > 0);

        assertEquals(View.VISIBLE, page.findViewById(R.id.coupon_content_ll).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.emptyView).getVisibility());
        assertTrue(list.getAdapter().getItemCount() > 0);
        String asked = bodies.keySet().stream().filter(p -> p.toLowerCase().startsWith("/local/ticket/")).findFirst().get();
        assertEquals(1, new JSONObject(bodies.get(asked)).getInt("status"));

        bodies.clear();
        page.findViewById(R.id.hzCouponUsedView).performClick();
        waitFor(() -> !bodies.isEmpty());
        assertEquals(2, new JSONObject(bodies.get(asked)).getInt("status"));
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
