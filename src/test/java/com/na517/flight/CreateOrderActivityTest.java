/*
 * Opens the order form with a built flight, cabin and member, against a local HTTP server that
 * answers by path and records every path and body. Screens the form starts are built from the
 * recorded intents, and their answers come back in one of two ways. New intents go to the same
 * controller, and results are passed on through receiveResult, so the form under test is the same
 * instance throughout. Polling on the main looper covers the form's background requests.
 */
package com.na517.flight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.na517.model.Address;
import com.na517.model.ContactInfo;
import com.na517.model.Contacts;
import com.na517.model.Na517UserInfo;
import com.na517.model.OrderInfo;
import com.na517.model.param.FlightSeatParam;
import com.na517.model.param.VoyageInfoParam;
import com.na517.model.response.FlightSeatResult;
import com.na517.model.response.OrderInfoData;
import com.na517.model.response.PolicyInfoResult;
import com.na517.net.HttpClient;
import com.na517.util.AddressManager;
import com.na517.util.LocalOrderStore;
import com.na517.util.ResourceUtil;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The order form as the cabin page opens it: the member is the passenger, the booking goes out and the payment opens on the new order. */
@RunWith(RobolectricTestRunner.class)
public class CreateOrderActivityTest {

    /**
     * The server is started fresh for each test on a free port and stopped afterwards.
     */
    private HttpServer server;
    /**
     * The handler runs on the server's threads while the test reads the lists, so they are
     * copy-on-write lists.
     */
    private final List<String> paths = new CopyOnWriteArrayList<>();
    private final List<String> bodies = new CopyOnWriteArrayList<>();
    private String savedBaseUrl;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system choose a free port, which is read back for the base URL.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Every path goes to one handler, which records the path and body before choosing an
        // answer.
        server.createContext("/", exchange -> {
            InputStream in = exchange.getRequestBody();
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            byte[] b = new byte[1024];
            int n;
            // Reads the whole request body in 1024-byte chunks until read reports no more data.
            while ((n = in.read(b)) > 0) {
                buf.write(b, 0, n);
            }
            String path = exchange.getRequestURI().getPath();
            paths.add(path);
            bodies.add(new String(buf.toByteArray(), "UTF-8"));
            // ValidCabin answers 9, BookTicket an order N100 of 1140, Passengers one frequent
            // traveller, and any other path an empty JSON object.
            String answer = path.endsWith("/ValidCabin") ? "9"
                    : path.endsWith("/BookTicket") ? "{\"OrderBase\":{\"OrderId\":\"N100\",\"OrderMoney\":1140,\"PrintMoney\":1000,\"FreeMoney\":140}}"
                    : path.endsWith("/Passengers") ? "{\"TotalCount\":1,\"FrequentTravellerList\":[{\"KeyID\":\"K2\",\"Name\":\"李四\","
                            + "\"PType\":\"0\",\"IdType\":1,\"IdNo\":\"110105199003071239\"}]}"
                    : "{}";
            byte[] bytes = answer.getBytes("UTF-8");
            // The exact byte length is sent as the content length, so Chinese text counts by its
            // UTF-8 bytes.
            exchange.sendResponseHeaders(200, bytes.length);
            OutputStream out = exchange.getResponseBody();
            out.write(bytes);
            out.close();
        });
        server.start();
        // HttpClient.baseUrl is static, so it is saved here and restored in stopServer for the
        // other tests.
        savedBaseUrl = HttpClient.baseUrl;
        // The "/na517" prefix is why the recorded paths read as /na517/ValidCabin and
        // /na517/BookTicket.
        HttpClient.baseUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/na517";
    }

    @After
    public void stopServer() {
        HttpClient.baseUrl = savedBaseUrl;
        server.stop(0);
    }

    /**
     * Polls for at most 500 rounds of 10 ms, about five seconds, and returns quietly on timeout,
     * leaving the failure to the caller's assertions.
     */
    private static void waitUntil(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * The controller is kept so later intents can be delivered to the same form through newIntent.
     */
    private org.robolectric.android.controller.ActivityController<CreateOrderActivity> form;

    private CreateOrderActivity openForm() throws Exception {
        // Ticket 1000, tax 50 and oil fee 90 add up to 1140, the same amount the BookTicket stub
        // returns as OrderMoney.
        FlightSeatResult seat = new FlightSeatResult();
        seat.SeatCode = "Y";
        seat.SeatMsg = "经济舱";
        seat.AduTicketPrice = 1000;
        seat.AduTax = 50;
        seat.AduOilFee = 90;
        seat.PolicyInfo = new PolicyInfoResult();
        seat.PolicyInfo.PolicyId = "P1";
        OrderInfo order = new OrderInfo();
        order.orgCity = "SHA";
        order.dstCity = "PEK";
        order.orgDate = "2026-12-20";
        order.orgTime = "08:00";
        order.dstTime = "10:15";
        order.airLineName = "MU";
        order.flightNo = "MU5101";
        order.planeType = "320";
        order.seatCode = "Y";
        order.aduTicketPrice = 1000;
        VoyageInfoParam voyage = new VoyageInfoParam();
        voyage.flightNo = "MU5101";
        voyage.orgCity = "SHA";
        voyage.dstCity = "PEK";
        voyage.seatClass = "Y";
        ArrayList<VoyageInfoParam> voyages = new ArrayList<>();
        voyages.add(voyage);
        Na517UserInfo user = new Na517UserInfo();
        user.userName = "张三";
        user.idType = "1";
        user.userIdNumber = "110105199003071239";
        user.userPhone = "13800138000";

        // The extra keys, including "ruels", are the ones CreateOrderActivity reads.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CreateOrderActivity.class);
        intent.putExtra("param", seat);
        intent.putExtra("orderinfo", order);
        intent.putExtra("ruels", "a");
        intent.putExtra("mSeatParam", new FlightSeatParam());
        intent.putExtra("voyageParam", voyages);
        intent.putExtra("userParam", user);
        form = Robolectric.buildActivity(CreateOrderActivity.class, intent).setup();
        CreateOrderActivity activity = form.get();
        // The form checks the cabin with the server on opening, and cabinChecked turns true once
        // that check is done.
        waitUntil(() -> activity.cabinChecked);
        return activity;
    }

    @Test
    public void theMemberIsBookedAndThePaymentOpensOnTheNewOrder() throws Exception {
        CreateOrderActivity activity = openForm();
        // The cabin check is the first request, and it sends the flight number from the voyage.
        assertEquals("/na517/ValidCabin", paths.get(0));
        assertEquals("MU5101", JSON.parseObject(bodies.get(0)).getString("FlightNo"));
        // The member passed in as userParam is the form's only passenger at first.
        assertEquals(1, activity.passengers.size());

        activity.findViewById(ResourceUtil.getResId(activity, "id", "create_order_btn_submit")).performClick();
        Intent pay = null;
        // Each round drains every started intent and keeps the payment one, since the form may
        // start other screens before it.
        for (int i = 0; i < 500 && pay == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
            Intent next;
            while ((next = shadowOf(activity).getNextStartedActivity()) != null) {
                if (PayConfirmActivity.class.getName().equals(next.getComponent().getClassName())) {
                    pay = next;
                }
            }
        }
        assertNotNull(pay);
        // The booking must be the last request sent.
        assertEquals("/na517/BookTicket", paths.get(paths.size() - 1));
        JSONObject booked = JSON.parseObject(bodies.get(bodies.size() - 1));
        assertNotNull(booked);
        // The order id N100 comes from the BookTicket answer, and the member is the order's only
        // passenger.
        OrderInfoData data = (OrderInfoData) pay.getSerializableExtra("orderInfoResult");
        assertEquals("N100", data.orderBase.id);
        assertEquals(1, data.listPassengers.size());
        assertEquals("张三", data.listPassengers.get(0).name);
        // The payment's total must equal 1140, within 0.001.
        assertEquals(1140.0, pay.getDoubleExtra("totalmoney", 0), 0.001);
    }

    @Test
    public void aFrequentPassengerChosenJoinsTheOrder() throws Exception {
        CreateOrderActivity activity = openForm();
        // The add-passenger button starts ChoicePassengersActivity, which is then built from that
        // intent.
        activity.findViewById(ResourceUtil.getResId(activity, "id", "create_order_btn_add_pass")).performClick();
        Intent choose = null;
        Intent next;
        while ((next = shadowOf(activity).getNextStartedActivity()) != null) {
            if (ChoicePassengersActivity.class.getName().equals(next.getComponent().getClassName())) {
                choose = next;
            }
        }
        assertNotNull(choose);
        ChoicePassengersActivity choice = Robolectric.buildActivity(ChoicePassengersActivity.class, choose).setup().get();
        android.widget.ListView list = (android.widget.ListView) choice.findViewById(
                ResourceUtil.getResId(choice, "id", "commpassger_lv"));
        // Two rows are expected: the member and the one frequent traveller the Passengers stub
        // returns.
        waitUntil(() -> list.getAdapter().getCount() == 2);
        int other = -1;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if ("李四".equals(((com.na517.model.Passenger) list.getAdapter().getItem(i)).name)) {
                other = i;
            }
        }
        // The test finds the frequent traveller's row by name instead of assuming its position.
        list.performItemClick(null, other, other);
        choice.findViewById(ResourceUtil.getResId(choice, "id", "commpassger_btn_submit")).performClick();
        Intent back = null;
        // Submitting starts the form again only after a background step, so this polls for the
        // started intent.
        for (int i = 0; i < 500 && back == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
            back = shadowOf(choice).getNextStartedActivity();
        }
        assertNotNull(back);
        assertEquals(CreateOrderActivity.class.getName(), back.getComponent().getClassName());

        // Delivering the intent to the same controller is what adds the chosen passenger to the
        // form already open.
        form.newIntent(back);
        // The chosen traveller joins after the member, at index 1.
        assertEquals(2, activity.passengers.size());
        assertEquals("李四", activity.passengers.get(1).name);
    }

    @Test
    public void aChosenContactGoesBackToTheOpenForm() throws Exception {
        // The contact is stored before the form opens, so the contact list has it as its first
        // row.
        Contacts saved = new Contacts();
        saved.setName("王五");
        saved.setTel("13900139000");
        LocalOrderStore.saveContact(RuntimeEnvironment.getApplication(), saved);
        CreateOrderActivity activity = openForm();
        activity.findViewById(ResourceUtil.getResId(activity, "id", "create_order_btn_choice_contact")).performClick();
        Intent choose = null;
        Intent next;
        while ((next = shadowOf(activity).getNextStartedActivity()) != null) {
            if (ChoiceContactListActivity.class.getName().equals(next.getComponent().getClassName())) {
                choose = next;
            }
        }
        assertNotNull(choose);
        ChoiceContactListActivity choice = Robolectric.buildActivity(ChoiceContactListActivity.class, choose).setup().get();
        ListView list = (ListView) choice.findViewById(ResourceUtil.getResId(choice, "id", "list_view"));
        // Row 0 is the stored contact, and clicking it starts the form again with the contact.
        list.performItemClick(null, 0, 0);

        Intent back = shadowOf(choice).getNextStartedActivity();
        assertEquals(CreateOrderActivity.class.getName(), back.getComponent().getClassName());
        // The open form is brought back (not a second, empty one started).
        int flags = Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP;
        assertEquals(flags, back.getFlags() & flags);
        // Once the intent reaches the open form, both its name and phone fields show the chosen
        // contact.
        form.newIntent(back);
        assertEquals("王五", ((EditText) activity.findViewById(ResourceUtil.getResId(activity, "id", "create_order_edit_name"))).getText().toString());
        assertEquals("13900139000", ((EditText) activity.findViewById(ResourceUtil.getResId(activity, "id", "create_order_edit_tel"))).getText().toString());
    }

    /** Taps the delivery address row and answers with the address page's result. */
    private ShadowActivity.IntentForResult openAddressPage(CreateOrderActivity activity) {
        activity.findViewById(ResourceUtil.getResId(activity, "id", "create_order_send_address")).performClick();
        // The address page is started for a result, so the shadow keeps both the intent and the
        // request code.
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(ShowAddressActivity.class.getName(), started.intent.getComponent().getClassName());
        return started;
    }

    private static String addressText(CreateOrderActivity activity) {
        return ((TextView) activity.findViewById(ResourceUtil.getResId(activity, "id", "address_content"))).getText().toString();
    }

    @Test
    public void aSavedAddressPickedShowsOnTheForm() throws Exception {
        CreateOrderActivity activity = openForm();
        // Addresses are saved under the member name, and setUserName makes the address page read
        // them under the same key.
        LocalOrderStore.setUserName(activity, "member1");
        ContactInfo saved = new ContactInfo();
        saved.name = "赵六";
        saved.phone = "13700137000";
        // The city value is the region joined by spaces with a trailing space, the same form the
        // region picker produces.
        saved.city = "上海市 上海市 浦东新区 ";
        saved.street = "世纪大道100号";
        saved.zipcode = "200120";
        AddressManager.getInstance(activity).saveAddresses("member1", java.util.Collections.singletonList(saved));

        ShadowActivity.IntentForResult started = openAddressPage(activity);
        // The address page is built from the recorded intent, because Robolectric does not start
        // it by itself.
        ShowAddressActivity show = Robolectric.buildActivity(ShowAddressActivity.class, started.intent).setup().get();
        ((ListView) show.findViewById(ResourceUtil.getResId(show, "id", "show_address_list"))).performItemClick(null, 0, 0);
        assertEquals(Activity.RESULT_OK, shadowOf(show).getResultCode());
        // The result is passed to the form by hand, since activities built separately do not
        // deliver results to each other.
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, shadowOf(show).getResultIntent());

        String shown = addressText(activity);
        assertTrue(shown, shown.contains("赵六") && shown.contains("世纪大道100号") && shown.contains("13700137000"));
    }

    /** Picks the row of that name in the region picker's list. */
    private static void pickRegion(SelectAddressActivity picker, String name) {
        // The picker shows one level at a time, so each pick changes what the list shows.
        ListView list = (ListView) picker.findViewById(ResourceUtil.getResId(picker, "id", "city_list"));
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (name.equals(((Address) list.getAdapter().getItem(i)).name)) {
                list.performItemClick(null, i, i);
                return;
            }
        }
        // A missing name fails the test here and names the region that was not listed.
        throw new AssertionError(name + " not listed");
    }

    @Test
    public void aNewAddressWithItsRegionReachesTheForm() throws Exception {
        CreateOrderActivity activity = openForm();
        ShadowActivity.IntentForResult started = openAddressPage(activity);
        ShowAddressActivity show = Robolectric.buildActivity(ShowAddressActivity.class, started.intent).setup().get();
        // The right button of the address page opens the page for a new address.
        show.onRightClick();
        ShadowActivity.IntentForResult addStarted = shadowOf(show).getNextStartedActivityForResult();
        AddAddressActivity add = Robolectric.buildActivity(AddAddressActivity.class, addStarted.intent).setup().get();
        add.findViewById(ResourceUtil.getResId(add, "id", "add_city_layout")).performClick();
        ShadowActivity.IntentForResult pickStarted = shadowOf(add).getNextStartedActivityForResult();
        SelectAddressActivity picker = Robolectric.buildActivity(SelectAddressActivity.class, pickStarted.intent).setup().get();
        // Province, city and district are picked in turn, and Beijing's province and city share
        // the name 北京市.
        pickRegion(picker, "北京市");
        pickRegion(picker, "北京市");
        pickRegion(picker, "海淀区");
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        // Results travel back up the chain by hand: from the picker to the add page, then the
        // address page, then the form.
        shadowOf(add).receiveResult(pickStarted.intent, Activity.RESULT_OK, shadowOf(picker).getResultIntent());

        ((EditText) add.findViewById(ResourceUtil.getResId(add, "id", "add_address_name"))).setText("钱七");
        ((EditText) add.findViewById(ResourceUtil.getResId(add, "id", "add_address_phone"))).setText("13600136000");
        ((EditText) add.findViewById(ResourceUtil.getResId(add, "id", "add_address_street"))).setText("中关村大街1号");
        add.findViewById(ResourceUtil.getResId(add, "id", "address_btn_save")).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());
        shadowOf(show).receiveResult(addStarted.intent, Activity.RESULT_OK, shadowOf(add).getResultIntent());
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, shadowOf(show).getResultIntent());

        String shown = addressText(activity);
        // The region comes back joined as "北京市 北京市 海淀区" and must reach the form with the street.
        assertTrue(shown, shown.contains("北京市 北京市 海淀区") && shown.contains("中关村大街1号"));
    }

    @Test
    public void openedWithoutTheFlightItClosesWithANotice() {
        // No extras are given, so the form has no flight to show.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CreateOrderActivity.class);
        CreateOrderActivity activity = Robolectric.buildActivity(CreateOrderActivity.class, intent).setup().get();
        // Without its data the form finishes at once and shows the data_error string as a toast.
        assertTrue(activity.isFinishing());
        assertEquals(activity.getString(ResourceUtil.getResId(activity, "string", "data_error")),
                org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }
}
