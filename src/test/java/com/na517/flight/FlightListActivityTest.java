/*
 * Checks the flight list against a local HTTP server that answers every request with the same
 * three flights. Each test opens a Shanghai-to-Beijing search through openShanghaiToBeijing, which
 * polls until the answer has filled flightInfos. The server handler records each request's path
 * and body in shared lists that the tests read afterwards. One test sorts by price and then
 * applies the direct-only filter. The other filters first and checks that a tapped row opens
 * FlightSelectActivity for the flight shown in that row.
 */
package com.na517.flight;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListAdapter;

import com.na517.model.FlightListInfo;
import com.na517.model.param.FlightSearchParam;
import com.na517.net.HttpClient;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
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
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The flights of a search: listed from the server's answer, sorted by price, narrowed to direct flights. */
@RunWith(RobolectricTestRunner.class)
public class FlightListActivityTest {

    /**
     * Three flights in server order: MU5101 at 900 direct, CA1501 at 700 with one stop, FM9101 at
     * 1100 direct. These prices and stop counts decide every sorted and filtered order the tests
     * expect.
     */
    private static final String FLIGHTS = "["
            + flight("MU5101", "MU", "08:00", "10:15", 900, 0) + ","
            + flight("CA1501", "CA", "12:30", "16:00", 700, 1) + ","
            + flight("FM9101", "FM", "19:00", "21:10", 1100, 0) + "]";

    /**
     * Builds one flight's JSON by string concatenation. Only the number, airline, times, ViewPrice
     * and StopNum vary, so the values passed in must not contain quotes.
     */
    private static String flight(String no, String airline, String dep, String arr, int price, int stops) {
        return "{\"FlightNo\":\"" + no + "\",\"AirLine\":\"" + airline + "\",\"PlaneType\":\"320\","
                + "\"OrgCity\":\"SHA\",\"DstCity\":\"PEK\",\"DepDate\":\"2026-12-20\",\"DepTime\":\"" + dep + "\","
                + "\"ArrDate\":\"2026-12-20\",\"ArrTime\":\"" + arr + "\",\"OrgAirPort\":\"虹桥\",\"DstAirPort\":\"首都\","
                + "\"OrgJetquay\":\"T2\",\"DstJetquay\":\"T3\",\"StopNum\":" + stops + ",\"MidAirPort\":\"\","
                + "\"MinClass\":{\"SeatClass\":\"Y\",\"SeatName\":\"经济舱\",\"ParPrice\":1240,\"ViewPrice\":" + price
                + ",\"Dscount\":75,\"ReturnMoney\":0}}";
    }

    private HttpServer server;
    /**
     * Written on the server's handler thread and read on the test thread, hence the copy-on-write
     * lists.
     */
    private final List<String> paths = new CopyOnWriteArrayList<>();
    private final List<String> bodies = new CopyOnWriteArrayList<>();
    private String savedBaseUrl;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system pick a free port, which is read back from getAddress when the
        // base URL is built.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            InputStream in = exchange.getRequestBody();
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            byte[] b = new byte[1024];
            int n;
            // Reads the whole request body; read returns -1 at the end of the stream, which ends
            // the loop.
            while ((n = in.read(b)) > 0) {
                buf.write(b, 0, n);
            }
            paths.add(exchange.getRequestURI().getPath());
            bodies.add(new String(buf.toByteArray(), "UTF-8"));
            byte[] answer = FLIGHTS.getBytes("UTF-8");
            exchange.sendResponseHeaders(200, answer.length);
            OutputStream out = exchange.getResponseBody();
            out.write(answer);
            out.close();
        });
        server.start();
        // HttpClient.baseUrl is static, so it is saved here and put back in stopServer to keep
        // later tests pointing where they did.
        savedBaseUrl = HttpClient.baseUrl;
        // The /na517 prefix is why the recorded path reads /na517/QueryFlight.
        HttpClient.baseUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/na517";
    }

    @After
    public void stopServer() {
        HttpClient.baseUrl = savedBaseUrl;
        server.stop(0);
    }

    private static String flightNo(ListAdapter adapter, int position) {
        return ((FlightListInfo) adapter.getItem(position)).searchResult.FlightNo;
    }

    @Test
    public void flightsAreListedSortedByPriceAndNarrowedToDirect() throws Exception {
        FlightListActivity activity = openShanghaiToBeijing(1);
        assertEquals("/na517/QueryFlight", paths.get(0));
        assertEquals("SHA", new JSONObject(bodies.get(0)).getString("OrgCity"));
        assertEquals(3, activity.flightListView.getAdapter().getCount());
        assertEquals(View.VISIBLE, activity.flightListView.getVisibility());

        // By price the order becomes CA1501 at 700, MU5101 at 900, FM9101 at 1100.
        activity.priceSortButton.performClick();
        ListAdapter sorted = activity.flightListView.getAdapter();
        assertEquals("CA1501", flightNo(sorted, 0));
        assertEquals("MU5101", flightNo(sorted, 1));
        assertEquals("FM9101", flightNo(sorted, 2));
        assertEquals(3, activity.searchParam.sortType);

        // 仅直达 (entry 1 of the direct filter), then confirm
        activity.findViewById(com.na517.util.ResourceUtil.getResId(activity, "id", "fliter_jin_layout")).performClick();
        activity.filterListView.performItemClick(null, 1, 1);
        activity.findViewById(com.na517.util.ResourceUtil.getResId(activity, "id", "fliter_sure_btn")).performClick();
        ListAdapter direct = activity.flightListView.getAdapter();
        // Only StopNum 0 stays, so CA1501 drops out and the price order of the other two is kept.
        assertEquals(2, direct.getCount());
        assertEquals("MU5101", flightNo(direct, 0));
        assertEquals("FM9101", flightNo(direct, 1));
    }

    @Test
    public void aFlightTappedInTheFilteredListIsTheOneOpened() throws Exception {
        FlightListActivity activity = openShanghaiToBeijing(0);

        // 仅直达: MU5101 and FM9101 stay; the second row is FM9101
        activity.findViewById(com.na517.util.ResourceUtil.getResId(activity, "id", "fliter_jin_layout")).performClick();
        activity.filterListView.performItemClick(null, 1, 1);
        activity.findViewById(com.na517.util.ResourceUtil.getResId(activity, "id", "fliter_sure_btn")).performClick();
        assertEquals("FM9101", flightNo(activity.flightListView.getAdapter(), 1));
        // Taps the second row. The started intent must carry FM9101, which shows the tap is
        // resolved against the filtered list and not the server's list, where row 1 is CA1501.
        activity.flightListView.performItemClick(null, 1, 1);

        Intent select = shadowOf(activity).getNextStartedActivity();
        assertEquals(FlightSelectActivity.class.getName(), select.getComponent().getClassName());
        assertEquals("FM9101", ((com.na517.model.param.FlightSeatParam) select.getSerializableExtra("param")).flightNo);
    }

    /** Opens the list of flights from Shanghai to Beijing on 2026-12-20 and waits for the answer. */
    private static FlightListActivity openShanghaiToBeijing(int sortType) throws InterruptedException {
        FlightSearchParam param = new FlightSearchParam();
        param.orgCity = "SHA";
        param.dstCity = "PEK";
        param.depDate = "2026-12-20";
        param.sortType = sortType;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FlightListActivity.class);
        intent.putExtra("param", param);
        intent.putExtra("startCity", "上海");
        intent.putExtra("endCity", "北京");
        FlightListActivity activity = Robolectric.buildActivity(FlightListActivity.class, intent).setup().get();
        // Polls up to 500 times, 10 ms apart (about five seconds), idling the main looper each
        // round so the answer posted from the network thread gets delivered. The loop stops as
        // soon as flightInfos is filled.
        for (int i = 0; i < 500 && activity.flightInfos.isEmpty(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return activity;
    }
}
