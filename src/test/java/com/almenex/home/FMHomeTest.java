package com.almenex.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.pelvevik.R;
import com.pelvevik.biz.RequestSender;
import com.pelvevik.hotel.HotelDetailActivity;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.OutputStream;
import java.net.InetSocketAddress;

/** The older home tab: in a hotel's Wi-Fi its quick entry shows that hotel and opens its page. */
@RunWith(RobolectricTestRunner.class)
public class FMHomeTest {

    private HttpServer server;
    private String savedBaseUrl;

    @Before
    public void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            String answer = path.endsWith("/GetWifiProtalHotel/")
                    ? "{\"ResultType\":0,\"Message\":\"\",\"obj\":{\"Id\":\"H-7\",\"HotelName\":\"西湖店\"}}"
                    : "{\"ResultType\":-1,\"Message\":\"无\"}";
            byte[] bytes = answer.getBytes("UTF-8");
            exchange.sendResponseHeaders(200, bytes.length);
            OutputStream out = exchange.getResponseBody();
            out.write(bytes);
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
    public void theWifiHotelShowsInTheQuickEntryAndOpensItsPage() throws Exception {
        FMHome page = new FMHome();
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();

        View quickEntry = page.getView().findViewById(R.id.fm_home_fast_order_hotel_layout_id);
        TextView hotelName = (TextView) page.getView().findViewById(R.id.fm_home_fast_order_hotel_name_tv_id);
        for (int i = 0; i < 500 && hotelName.getText().length() == 0; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertEquals(View.VISIBLE, quickEntry.getVisibility());
        assertEquals("西湖店", hotelName.getText().toString());
        quickEntry.performClick();
        Intent next = shadowOf(host).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(HotelDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("H-7", next.getStringExtra("hotelID"));
    }
}
