/*
 * Runs PayConfirmActivity against a JDK HttpServer on a free local port. The server records each
 * request's path and body and answers according to the path. The first test fills in an order with
 * one passenger, picks the bank card option and presses pay. It then idles the main looper until a
 * PayWapActivity intent appears and checks the CheckOrder body and the page handed over. The
 * second test only builds the screen and reads the price shown when a coupon is usable.
 * HttpClient.baseUrl is swapped in @Before and restored in @After around each test.
 */
package com.na517.flight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.na517.model.Passenger;
import com.na517.model.param.BaseContactsParam;
import com.na517.model.param.OrderBaseInfoParam;
import com.na517.model.OrderInfo;
import com.na517.model.param.FlightSeatParam;
import com.na517.model.param.VoyageInfoParam;
import com.na517.model.response.FlightSeatResult;
import com.na517.model.response.OrderInfoData;
import com.na517.model.response.PolicyInfoResult;
import com.na517.model.response.UseAbleCouponsResult;
import com.na517.net.HttpClient;
import com.na517.util.ResourceUtil;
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
import java.util.concurrent.CopyOnWriteArrayList;

/** The payment of a new order: with the bank card chosen, the order is checked and its pay page opens. */
@RunWith(RobolectricTestRunner.class)
public class PayConfirmActivityTest {

    private HttpServer server;
    /**
     * The handler appends on a server thread while the test thread reads, hence the copy-on-write
     * lists. Each request appends one path and one body, so entries at the same index are read as
     * one request.
     */
    private final List<String> paths = new CopyOnWriteArrayList<>();
    private final List<String> bodies = new CopyOnWriteArrayList<>();
    private String savedBaseUrl;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system pick a free port, which is read back below to build the base URL.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            InputStream in = exchange.getRequestBody();
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            byte[] b = new byte[1024];
            int n;
            // Copies the request body in 1024-byte chunks until read returns 0 or -1.
            while ((n = in.read(b)) > 0) {
                buf.write(b, 0, n);
            }
            String path = exchange.getRequestURI().getPath();
            paths.add(path);
            bodies.add(new String(buf.toByteArray(), "UTF-8"));
            // CheckOrder answers with a PayUrl holding an HTML page, which the first test expects
            // to reach PayWapActivity unchanged. Every path other than CheckOrder and
            // GetBackMealRules gets an empty JSON object.
            String answer = path.endsWith("/CheckOrder") ? "{\"PayUrl\":\"<html>pay N100</html>\"}"
                    : path.endsWith("/GetBackMealRules") ? "\"f&f&f\"" : "{}";
            byte[] bytes = answer.getBytes("UTF-8");
            // The length sent in the headers must equal the bytes written, so it is taken from the
            // UTF-8 byte array rather than from the string.
            exchange.sendResponseHeaders(200, bytes.length);
            OutputStream out = exchange.getResponseBody();
            out.write(bytes);
            out.close();
        });
        server.start();
        savedBaseUrl = HttpClient.baseUrl;
        HttpClient.baseUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/na517";
    }

    @After
    public void stopServer() {
        // Restored before the server stops so later tests see the original base URL.
        HttpClient.baseUrl = savedBaseUrl;
        server.stop(0);
    }

    private static void waitUntil(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void theOrderIsCheckedAndItsBankPayPageOpens() throws Exception {
        OrderInfo order = new OrderInfo();
        order.orgCity = "SHA";
        order.dstCity = "PEK";
        order.orgDate = "2026-12-20";
        order.orgTime = "08:00";
        order.dstTime = "10:15";
        order.airLineName = "MU";
        order.flightNo = "MU5101";
        order.seatCode = "Y";
        OrderInfoData data = new OrderInfoData();
        data.orderBase = new OrderBaseInfoParam();
        data.orderBase.id = "N100";
        data.orderBase.priceSum = 1140;
        data.priceSum = 1140;
        data.contact = new BaseContactsParam();
        data.contact.setName("张三");
        data.contact.setTel("13800138000");
        data.listPassengers = new ArrayList<>();
        Passenger passenger = new Passenger();
        passenger.name = "张三";
        passenger.pType = "0";
        passenger.idType = 1;
        passenger.idNumber = "110105199003071239";
        data.listPassengers.add(passenger);

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PayConfirmActivity.class);
        intent.putExtra("orderInfoResult", data);
        intent.putExtra("param", order);
        intent.putExtra("HasChild", false);
        intent.putExtra("totalmoney", 1140.0);
        intent.putExtra("fromid", 0);
        // setup runs create, start and resume, so the views looked up by id below are already laid
        // out.
        PayConfirmActivity activity = Robolectric.buildActivity(PayConfirmActivity.class, intent).setup().get();

        // This click picks the bank card option before pay is pressed, and the PayType sent in the
        // CheckOrder body depends on it.
        activity.findViewById(ResourceUtil.getResId(activity, "id", "pay_yin_layout")).performClick();
        activity.findViewById(ResourceUtil.getResId(activity, "id", "view_pay_btn")).performClick();
        Intent wap = null;
        // Polls for at most about five seconds, in 500 rounds of 10 ms. Each round idles the main
        // looper so callbacks posted by the network work can run. It then drains every started
        // intent, because other screens may be started before the pay page, and keeps only the
        // PayWapActivity one.
        for (int i = 0; i < 500 && wap == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
            Intent next;
            while ((next = shadowOf(activity).getNextStartedActivity()) != null) {
                if (PayWapActivity.class.getName().equals(next.getComponent().getClassName())) {
                    wap = next;
                }
            }
        }
        assertNotNull(wap);
        JSONObject check = null;
        // If CheckOrder was requested more than once, the body of the last such request is the one
        // checked.
        for (int i = 0; i < paths.size(); i++) {
            if (paths.get(i).endsWith("/CheckOrder")) {
                check = JSON.parseObject(bodies.get(i));
            }
        }
        assertEquals("N100", check.getString("OrderNo"));
        assertEquals(3, check.getIntValue("PayType"));
        assertEquals("<html>pay N100</html>", wap.getStringExtra("payInfo"));
    }

    @Test
    public void aUsableCouponTakesOnlyItsAmountOffTheBankPrice() {
        OrderInfo order = new OrderInfo();
        order.orgDate = "2026-12-20";
        OrderInfoData data = new OrderInfoData();
        data.orderBase = new OrderBaseInfoParam();
        data.orderBase.id = "N100";
        data.priceSum = 1140;
        // An order fee of 10 is set so the price check can show whether it moves along with the
        // coupon.
        data.OrderFeeMoney = 10;
        data.contact = new BaseContactsParam();
        data.listPassengers = new ArrayList<>();
        UseAbleCouponsResult coupons = new UseAbleCouponsResult();
        coupons.isUsable = 1;
        coupons.favorablMoney = 20;
        coupons.favorableMoneyNoWirelessFee = 20;
        coupons.coupons = new ArrayList<>();

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PayConfirmActivity.class);
        intent.putExtra("orderInfoResult", data);
        intent.putExtra("param", order);
        intent.putExtra("couponsResult", coupons);
        PayConfirmActivity activity = Robolectric.buildActivity(PayConfirmActivity.class, intent).setup().get();

        // no pay type chosen yet: the order fee stays in the price, the coupon comes off it
        TextView price = activity.findViewById(ResourceUtil.getResId(activity, "id", "view_pay_price"));
        // Worked: priceSum 1140 minus the coupon's 20 gives 1120. The fee of 10 is neither added
        // nor taken off, so the result is not 1110 or 1130.
        assertEquals("￥1120", price.getText().toString());
    }
}
