/*
 * Opens OrderDetailActivity with an AssociationInfo extra and checks what it shows. The first test
 * builds a ticketed order with one passenger and one flight and checks the header, price, contact
 * and passenger rows. It then waits for the change and refund rules fetched from a local HTTP
 * server and checks both the request and how the '&'-split answer is shown. The second test checks
 * that OwnOrderId picks the order shown, also after a new intent. The third drives
 * NotifyPassengerActivity and checks that unticking a passenger removes them from the message.
 */
package com.na517.flight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.na517.model.AssociationInfo;
import com.na517.model.Passenger;
import com.na517.model.param.BaseContactsParam;
import com.na517.model.param.DeliveryInfoParam;
import com.na517.model.param.OrderBaseInfoParam;
import com.na517.model.response.City;
import com.na517.model.response.NewOrderInfo;
import com.na517.model.response.OrderInfoData;
import com.na517.model.response.VoyageResult;
import com.na517.net.HttpClient;
import com.na517.util.AirportDataSource;
import com.na517.util.ResourceUtil;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** An order opened from the order list: its passengers and price, then its change/refund rules from the server. */
@RunWith(RobolectricTestRunner.class)
public class OrderDetailActivityTest {

    private HttpServer server;
    /**
     * Filled on the server's handler thread and read on the test thread, hence copy-on-write
     * lists.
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
            // The answer has three parts split by '&': the change rule, the refund rule, and the
            // endorsement part 'f', which the activity hides.
            byte[] answer = "起飞前2小时以外改期收取5%&起飞前退票收取20%&f".getBytes("UTF-8");
            exchange.sendResponseHeaders(200, answer.length);
            OutputStream out = exchange.getResponseBody();
            out.write(answer);
            out.close();
        });
        server.start();
        // HttpClient.baseUrl is static; it is saved here and restored in stopServer.
        savedBaseUrl = HttpClient.baseUrl;
        HttpClient.baseUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/na517";
    }

    @After
    public void stopServer() {
        HttpClient.baseUrl = savedBaseUrl;
        server.stop(0);
    }

    /**
     * Builds a City whose qyp is the lowercased code and whose jpy is its first letter; for
     * example, SHA gives qyp "sha" and jpy "s".
     */
    private static City city(String cname, String code) {
        City c = new City();
        c.cname = cname;
        c.code = code;
        c.qyp = code.toLowerCase();
        c.jpy = c.qyp.substring(0, 1);
        return c;
    }

    @Test
    public void ticketedOrderShowsItsPassengerPriceAndRules() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The cities are stored so the rules request can turn the voyage's Chinese city names into
        // the SHA and PEK codes it sends.
        AirportDataSource airports = new AirportDataSource(context);
        airports.saveCity(city("上海", "SHA"), 0);
        airports.saveCity(city("北京", "PEK"), 0);

        OrderInfoData order = new OrderInfoData();
        // priceSum is what the price line shows; oldMoney is what goes to the rules request as
        // AduTicketPrice.
        order.priceSum = 1280;
        order.oldMoney = 1150;
        Passenger passenger = new Passenger();
        passenger.name = "张三";
        passenger.pType = "0";
        passenger.idType = 1;
        passenger.idNumber = "110105198003150012";
        passenger.ticketNum = "781-2345678901";
        order.listPassengers = new ArrayList<>();
        order.listPassengers.add(passenger);
        VoyageResult voyage = new VoyageResult();
        voyage.flightNo = "MU5101";
        voyage.depCity = "上海";
        voyage.arrCity = "北京";
        voyage.dPort = "虹桥";
        voyage.aPort = "首都";
        voyage.takeOffTime = "2026-12-20 08:00:00";
        voyage.arrTime = "2026-12-20 10:15:00";
        voyage.seatClass = "Y";
        order.listVoyage = new ArrayList<>();
        order.listVoyage.add(voyage);
        BaseContactsParam contact = new BaseContactsParam();
        contact.setName("李四");
        contact.setTel("13912345678");
        order.contact = contact;
        NewOrderInfo newOrderInfo = new NewOrderInfo();
        newOrderInfo.OrderId = "N100";
        newOrderInfo.OrderInfo = order;
        AssociationInfo association = new AssociationInfo();
        association.orderInfos = new ArrayList<>();
        association.orderInfos.add(newOrderInfo);
        association.orderBase = new OrderBaseInfoParam();
        association.orderBase.id = "N100";
        association.orderBase.orderStatus = 3;

        Intent intent = new Intent(context, OrderDetailActivity.class);
        intent.putExtra("orderinfo", association);
        // OwnOrderId names which entry of orderInfos the page shows; here it is the only one,
        // N100.
        intent.putExtra("OwnOrderId", "N100");
        OrderDetailActivity activity = Robolectric.buildActivity(OrderDetailActivity.class, intent).setup().get();

        assertEquals("N100", activity.views.orderNumberText.getText().toString());
        // The price line shows priceSum, 1280, not oldMoney.
        assertEquals("（含税费¥1280）", activity.views.pricesText.getText().toString());
        // Name and phone are joined by four spaces.
        assertEquals("李四    13912345678", activity.views.contactText.getText().toString());
        assertEquals(1, activity.views.passengersLayout.getChildCount());
        TextView name = (TextView) activity.views.passengersLayout.getChildAt(0)
                .findViewById(ResourceUtil.getResId(context, "id", "order_detail_item_text_name"));
        assertEquals("张三", name.getText().toString());
        // a ticketed order (3) can be told to the passengers
        assertEquals(View.VISIBLE, activity.views.notifyLayout.getVisibility());

        // Polls for up to about five seconds, idling the main looper, until the rules section
        // becomes visible once the server's answer has been handled.
        for (int i = 0; i < 500 && activity.views.backMealLayout.getVisibility() != View.VISIBLE; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The rules lookup is the first request the page makes.
        assertEquals("/na517/GetBackMealRules", paths.get(0));
        JSONObject rulesRequest = new JSONObject(bodies.get(0));
        assertEquals("SHA", rulesRequest.getString("FromCity"));
        assertEquals("PEK", rulesRequest.getString("ToCity"));
        assertEquals(1150, rulesRequest.getInt("AduTicketPrice"));
        // takeOffTime loses its seconds on the way to the request: 08:00:00 becomes 08:00.
        assertEquals("2026-12-20 08:00", rulesRequest.getString("DepDate"));
        assertEquals("起飞前2小时以外改期收取5%", activity.views.changeConditionContentText.getText().toString());
        assertEquals("起飞前退票收取20%", activity.views.returnContentText.getText().toString());
        // the endorsement part is "f": not shown
        assertEquals(View.GONE, activity.views.signedLayout.getVisibility());
        // The rules content stays visible even though the endorsement row is hidden.
        assertTrue(activity.views.backMealContentLayout.getVisibility() == View.VISIBLE);
    }

    /**
     * Builds an order whose single passenger's pType and the order's OrderType both come from
     * type. The price goes to priceSum and mailingFee goes to the delivery.
     */
    private static NewOrderInfo order(String id, int type, double price, double mailingFee) {
        OrderInfoData order = new OrderInfoData();
        order.priceSum = price;
        Passenger passenger = new Passenger();
        passenger.name = "张三";
        passenger.pType = String.valueOf(type);
        passenger.idNumber = "110105198003150012";
        order.listPassengers = new ArrayList<>();
        order.listPassengers.add(passenger);
        order.listVoyage = new ArrayList<>(Arrays.asList(flightMU5101()));
        order.contact = new BaseContactsParam();
        order.delivery = new DeliveryInfoParam();
        order.delivery.MailingFee = mailingFee;
        NewOrderInfo info = new NewOrderInfo();
        info.OrderId = id;
        info.OrderType = type;
        info.OrderInfo = order;
        return info;
    }

    /**
     * Only the flight number and times are set; both times keep their seconds.
     */
    private static VoyageResult flightMU5101() {
        VoyageResult voyage = new VoyageResult();
        voyage.flightNo = "MU5101";
        voyage.takeOffTime = "2026-12-20 08:00:00";
        voyage.arrTime = "2026-12-20 10:15:00";
        return voyage;
    }

    /**
     * Wraps the orders in an AssociationInfo whose base id and OwnOrderId are both ownOrderId,
     * with status 3.
     */
    private static Intent detail(String ownOrderId, NewOrderInfo... orders) {
        AssociationInfo association = new AssociationInfo();
        association.orderInfos = new ArrayList<>(Arrays.asList(orders));
        association.orderBase = new OrderBaseInfoParam();
        association.orderBase.id = ownOrderId;
        association.orderBase.orderStatus = 3;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderDetailActivity.class);
        intent.putExtra("orderinfo", association);
        intent.putExtra("OwnOrderId", ownOrderId);
        return intent;
    }

    @Test
    public void anAdultOrderOpenedOnTopOfAChildOrderShowsItsOwnPrice() {
        ActivityController<OrderDetailActivity> page = Robolectric.buildActivity(OrderDetailActivity.class,
                detail("C1", order("A1", 0, 1000, 10), order("C1", 1, 500, 10))).setup();
        assertEquals("（含税费¥510）", page.get().views.pricesText.getText().toString());

        // newIntent on the live activity must replace the shown order: N2 gives 1280 plus 0
        // mailing fee.
        page.newIntent(detail("N2", order("N2", 0, 1280, 0)));
        assertEquals("（含税费¥1280）", page.get().views.pricesText.getText().toString());
    }

    @Test
    public void anUntickedPassengerIsLeftOutOfTheNotice() {
        // The notify page gets the OrderInfoData directly, with two passengers of type "0".
        OrderInfoData order = new OrderInfoData();
        order.listPassengers = new ArrayList<>();
        // The passengers are added in a fixed order, 张三 then 王五, which decides the checkbox index
        // used below.
        for (String name : new String[] {"张三", "王五"}) {
            Passenger passenger = new Passenger();
            passenger.name = name;
            passenger.pType = "0";
            order.listPassengers.add(passenger);
        }
        order.listVoyage = new ArrayList<>(Arrays.asList(flightMU5101()));
        order.orderBase = new OrderBaseInfoParam();
        order.orderBase.orderStatus = 3;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NotifyPassengerActivity.class);
        intent.putExtra("mDetailInfo", order);
        intent.putExtra("mNotifyType", 2);
        NotifyPassengerActivity notify = Robolectric.buildActivity(NotifyPassengerActivity.class, intent).setup().get();
        // The notice starts with every passenger's name in its text.
        assertTrue(notify.contentEdit.getText().toString().contains("王五"));

        android.view.ViewGroup passengers = (android.view.ViewGroup) notify.findViewById(
                ResourceUtil.getResId(notify, "id", "notify_edit_send_layout_pass"));
        ((android.widget.CheckBox) passengers.getChildAt(1)).setChecked(false);
        String text = notify.contentEdit.getText().toString();
        // The text is passed as the failure message, so the wrong notice is shown when the check
        // fails.
        assertTrue(text, text.contains("张三") && !text.contains("王五"));
    }
}
