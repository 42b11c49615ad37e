/*
 * Runs the hotel detail page against a local HTTP server that answers hotel queries with a fixed
 * two-room hotel and every other path with an error result, recording each path asked for. Each
 * test puts a hotel and a stay in the extras, builds the page, then polls the main looper until
 * the network answer has filled the page. The checks cover the rooms and the guest price, the
 * login view on booking while logged out, the map button of a hotel without coordinates, and the
 * dial Intent from the phone list. The server starts before each test and stops after it, so the
 * port is free for the next one.
 */
package com.pelvevik.UI;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.pelvevik.R;
import com.pelvevik.entity.GlobalInfo;
import com.pelvevik.entity.HotelInfo;
import com.pelvevik.entity.HotelQueryEntity;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The first hotel detail page (UI.HotelDetailActivity): the hotel and its rooms from the server. */
@RunWith(RobolectricTestRunner.class)
public class HotelDetailActivityTest {

    /**
     * Canned query answer: resultCode 0, hotel 1001 with an address and a phone, an empty geoInfo,
     * and two rooms, the first with resvFlag 1 and guest price 259, the second with resvFlag 0.
     */
    private static final String DETAIL = "{\"resultCode\":0,\"obj\":{\"distance\":\"\",\"isUsualHotel\":0,"
            + "\"cityCode\":\"3101\",\"cityName\":\"上海\",\"address\":\"南京东路1号\",\"hotelName\":\"上海人民广场店\","
            + "\"geoInfo\":\"\",\"commentScore\":4.5,\"tel\":\"021-12345678\",\"hotelShortName\":\"人民广场店\","
            + "\"hotelID\":\"1001\",\"hotelStyle\":\"\",\"resvFlag\":\"1\",\"hotelArea\":\"\",\"photo\":\"\",\"images\":\"\","
            + "\"lowestPrice\":199,\"remark\":\"\",\"commentCount\":12,"
            + "\"rooms\":[{\"roomType\":\"DB\",\"roomName\":\"大床房\",\"resvFlag\":1,\"guest\":259,\"eNetVip\":219,"
            + "\"nomarlVip\":239,\"goldVip\":229,\"platinumVip\":209,\"dailyPrice\":\"259\"},"
            + "{\"roomType\":\"SB\",\"roomName\":\"双床房\",\"resvFlag\":0,\"guest\":279,\"eNetVip\":239,"
            + "\"nomarlVip\":259,\"goldVip\":249,\"platinumVip\":229,\"dailyPrice\":\"279\"}]}}";

    /**
     * Bound to a fixed port to match the page's configured server; create throws if that port is
     * already taken.
     */
    private HttpServer server;
    /**
     * Written from the server's handler thread and read by the test thread, hence the
     * copy-on-write list.
     */
    private final List<String> paths = new CopyOnWriteArrayList<String>();

    @Before
    public void startServer() throws Exception {
        // The first-generation requests go to R.string.ServerURL, which points at this machine.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 8080), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            paths.add(path);
            // Only paths starting with /hotel/queryhotel get the hotel; every other request gets
            // resultCode -1, a well-formed error answer instead of no answer.
            byte[] body = (path.startsWith("/hotel/queryhotel") ? DETAIL : "{\"resultCode\":-1,\"message\":\"\"}")
                    .getBytes(StandardCharsets.UTF_8);
            // The length is the UTF-8 byte count, not the character count, which matters for the
            // Chinese text, and the full body is written before close.
            exchange.sendResponseHeaders(200, body.length);
            OutputStream out = exchange.getResponseBody();
            out.write(body);
            out.close();
        });
        server.start();
    }

    @After
    public void stopServer() {
        // Delay 0 frees the port at once for the next test's server.
        server.stop(0);
    }

    @Test
    public void showsTheHotelsRoomsAndAsksAGuestToLogInBeforeBooking() throws Exception {
        // Nobody is logged in (the logout path of the program).
        GlobalInfo.GetInstance(RuntimeEnvironment.getApplication()).clearInfo(RuntimeEnvironment.getApplication());
        // Only the id and name are set; the page fills the rest from the server's answer.
        HotelInfo hotel = new HotelInfo();
        hotel.hotelID = "1001";
        hotel.hotelName = "上海人民广场店";
        HotelQueryEntity query = new HotelQueryEntity();
        query.checkInDate = "2026-12-20";
        query.checkOutDate = "2026-12-21";
        // The cast picks the Parcelable overload of putExtra, needed because the query type fits
        // more than one overload.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HotelDetailActivity.class)
                .putExtra("HOTEL", hotel).putExtra("DATA", (Parcelable) query);
        HotelDetailActivity page = Robolectric.buildActivity(HotelDetailActivity.class, intent).setup().get();

        ListView rooms = (ListView) page.findViewById(R.id.listRoom);
        // The answer arrives off the main thread, so the test sleeps in 20 ms steps and drains the
        // main looper each time until an adapter is set, giving up after 10 seconds and leaving
        // the assertions to report what is missing.
        long deadline = System.currentTimeMillis() + 10000;
        while (rooms.getAdapter() == null && System.currentTimeMillis() < deadline) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The trailing slash is part of the path the page requests.
        assertTrue(paths.contains("/hotel/queryhotel/"));
        assertEquals("南京东路1号", ((TextView) page.findViewById(R.id.txtAddress)).getText().toString());
        ListAdapter adapter = rooms.getAdapter();
        assertEquals(2, adapter.getCount());

        // A guest sees the guest price; a full room cannot be booked.
        View first = adapter.getView(0, null, new FrameLayout(page));
        assertEquals("大床房", ((TextView) first.findViewById(R.id.txtRoomName)).getText().toString());
        // The expected text is the ¥ sign and 259, the guest field, not one of the member fields
        // from 209 to 239.
        assertEquals("\u00a5259", ((TextView) first.findViewById(R.id.txtPrice)).getText().toString());
        View full = adapter.getView(1, null, new FrameLayout(page));
        // The second room has resvFlag 0 in the canned answer, and its action button must be
        // disabled.
        assertFalse(full.findViewById(R.id.btnAction).isEnabled());

        // Booking while nobody is logged in opens the page's login view instead of an order.
        first.findViewById(R.id.btnAction).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The login view takes the place of the action bar and the scroll content within the same
        // page.
        assertEquals(View.VISIBLE, page.findViewById(R.id.loginView).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.actionBar).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.scrollView1).getVisibility());
        assertEquals(null, shadowOf(page).getNextStartedActivity());
    }

    @Test
    public void mapButtonOfAHotelWithoutCoordinatesKeepsThePageOpen() throws Exception {
        // This helper waits on the address rather than on the adapter, since these tests only need
        // the hotel fields filled.
        HotelDetailActivity page = openAndWaitForTheAddress();

        // With no coordinates to show, the tap must neither close the page nor start a map screen.
        page.findViewById(R.id.actionBar).findViewById(R.id.btnAction_lay).performClick(); // geoInfo is ""

        assertFalse(page.isFinishing());
        assertEquals(null, shadowOf(page).getNextStartedActivity());
    }

    @Test
    public void aStorePhoneButtonOpensTheDialerWithItsNumber() throws Exception {
        HotelDetailActivity page = openAndWaitForTheAddress();

        page.findViewById(R.id.layoutDetail).performClick();
        // Popups are not in the activity's view tree, so they are reached through the application
        // shadow's latest PopupWindow, read again after the lblTel tap to get the window showing
        // at that point.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.lblTel).performClick();
        ViewGroup tels = (ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.layoutTel);
        tels.getChildAt(0).performClick(); // the hotel's number, 021-12345678

        // ACTION_DIAL only opens the dialer with the number filled in; it places no call.
        Intent dial = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:021-12345678", dial.getDataString());
    }

    /** Opens the detail page of hotel 1001 and waits until its answer has filled the address. */
    private static HotelDetailActivity openAndWaitForTheAddress() throws InterruptedException {
        HotelInfo hotel = new HotelInfo();
        hotel.hotelID = "1001";
        HotelQueryEntity query = new HotelQueryEntity();
        query.checkInDate = "2026-12-20";
        query.checkOutDate = "2026-12-21";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HotelDetailActivity.class)
                .putExtra("HOTEL", hotel).putExtra("DATA", (Parcelable) query);
        HotelDetailActivity page = Robolectric.buildActivity(HotelDetailActivity.class, intent).setup().get();
        TextView address = (TextView) page.findViewById(R.id.txtAddress);
        long deadline = System.currentTimeMillis() + 10000;
        // Polls in 20 ms steps until the address is non-empty, for at most 10 seconds; on timeout
        // the page is returned anyway and the caller's assertions report the failure.
        while (address.getText().length() == 0 && System.currentTimeMillis() < deadline) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return page;
    }
}
