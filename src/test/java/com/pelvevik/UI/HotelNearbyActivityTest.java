package com.pelvevik.UI;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Point;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.amap.api.maps.MapView;
import com.amap.api.maps.Projection;
import com.amap.api.maps.SupportMapFragment;
import com.amap.api.maps.model.LatLng;
import com.pelvevik.R;
import com.pelvevik.biz.LocalApiServer;
import com.pelvevik.entity.HotelDetailInfo;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/** The shops around a hotel (UI.HotelNearbyActivity): one category's shops at a time, from the server. */
@RunWith(RobolectricTestRunner.class)
public class HotelNearbyActivityTest {

    private static final String CATEGORIES = "{\"resultCode\":0,\"list\":[{\"categoryCode\":\"01\",\"categoryName\":\"美食\"},"
            + "{\"categoryCode\":\"03\",\"categoryName\":\"购物\"}]}";

    private HttpServer server;
    private final ExecutorService answering = Executors.newCachedThreadPool();
    private final AtomicInteger shopRequests = new AtomicInteger();
    private final CountDownLatch releaseFirst = new CountDownLatch(1);
    private final CountDownLatch firstAnswered = new CountDownLatch(1);

    private static String shops(String name, String category, String lat, String lon) {
        return "{\"resultCode\":0,\"list\":[{\"address\":\"南京东路2号\",\"categoryName\":\"" + category + "\","
                + "\"distance\":\"350\",\"latitude\":\"" + lat + "\",\"longitude\":\"" + lon + "\",\"PhotoURL\":\"\","
                + "\"starRating\":\"4.5\",\"shopID\":\"1\",\"shopName\":\"" + name + "\",\"urlWap\":\"\"}]}";
    }

    @Before
    public void startServer() throws Exception {
        // The first-generation requests go to R.string.ServerURL, which points at this machine.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 8080), 0);
        server.setExecutor(answering); // a slow answer does not hold up the others
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            String answer = "{\"resultCode\":-1,\"resultMessage\":\"\"}";
            boolean first = false;
            if (path.startsWith("/dianping/GetCityCategory")) {
                answer = CATEGORIES;
            } else if (path.startsWith("/dianping/GetCityShopForApp")) {
                first = shopRequests.incrementAndGet() == 1;
                if (first) {
                    // the first category's shops come slowly: after the second category's
                    try {
                        releaseFirst.await(10, TimeUnit.SECONDS);
                    } catch (InterruptedException e) {
                        Thread.currentThread().interrupt();
                    }
                    answer = shops("老饭店", "美食", "31.240", "121.490");
                } else {
                    answer = shops("第一百货", "购物", "31.220", "121.460");
                }
            }
            byte[] body = answer.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            OutputStream out = exchange.getResponseBody();
            out.write(body);
            out.close();
            if (first) {
                firstAnswered.countDown();
            }
        });
        server.start();
    }

    @After
    public void stopServer() {
        releaseFirst.countDown();
        server.stop(0);
        answering.shutdown();
    }

    /** Opens the shops around a hotel in Shanghai and waits until its category buttons are there. */
    private static HotelNearbyActivity openAndWaitForTheCategories() throws InterruptedException {
        HotelDetailInfo hotel = new HotelDetailInfo();
        hotel.hotelID = "1001";
        hotel.hotelName = "上海人民广场店";
        hotel.cityName = "上海";
        hotel.geoInfo = "121.473701|31.230416";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HotelNearbyActivity.class)
                .putExtra("HOTEL", hotel);
        HotelNearbyActivity page = Robolectric.buildActivity(HotelNearbyActivity.class, intent).setup().get();
        RadioGroup categories = (RadioGroup) page.findViewById(R.id.radioGroup);
        LocalApiServer.waitFor(() -> categories.getChildCount() == 2);
        return page;
    }

    @Test
    public void noLoadingBoxStaysOnceTheShopsHaveAnswered() throws Exception {
        releaseFirst.countDown();
        HotelNearbyActivity page = openAndWaitForTheCategories();

        ((RadioGroup) page.findViewById(R.id.radioGroup)).getChildAt(0).performClick(); // 美食
        assertTrue(firstAnswered.await(5, TimeUnit.SECONDS));
        for (int i = 0; i < 50; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }

        for (Dialog shown : ShadowDialog.getShownDialogs()) {
            assertFalse(shown.isShowing());
        }
    }

    @Test
    public void aCategoryThatAnswersLateDoesNotReplaceTheShopsOfTheOneCheckedAfterIt() throws Exception {
        HotelNearbyActivity page = openAndWaitForTheCategories();
        RadioGroup categories = (RadioGroup) page.findViewById(R.id.radioGroup);

        // 美食 is checked; its shops take long, so the guest closes the loading box and checks 购物.
        categories.getChildAt(0).performClick();
        LocalApiServer.waitFor(() -> shopRequests.get() == 1);
        ShadowDialog.getLatestDialog().onBackPressed();
        categories.getChildAt(1).performClick();
        Dialog loading = ShadowDialog.getLatestDialog();
        LocalApiServer.waitFor(() -> !loading.isShowing());

        // Then the answer for 美食 arrives.
        releaseFirst.countDown();
        assertTrue(firstAnswered.await(5, TimeUnit.SECONDS));
        for (int i = 0; i < 50; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }

        // The map shows the shop of 购物: a tap on it opens its name.
        MapView map = (MapView) ((SupportMapFragment) page.getSupportFragmentManager().findFragmentById(R.id.bmapView)).getView();
        Projection projection = map.getMap().getProjection();
        LatLng topLeft = projection.fromScreenLocation(new Point(0, 0));
        LatLng bottomRight = projection.fromScreenLocation(new Point(map.getWidth(), map.getHeight()));
        float x = (float) ((121.460 - topLeft.longitude) / (bottomRight.longitude - topLeft.longitude) * map.getWidth());
        float y = (float) ((31.220 - topLeft.latitude) / (bottomRight.latitude - topLeft.latitude) * map.getHeight());
        long t = SystemClock.uptimeMillis();
        map.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        map.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        TextView name = (TextView) map.findViewById(R.id.txtHotelName);
        assertNotNull(name);
        assertEquals("第一百货", name.getText().toString());
    }
}
