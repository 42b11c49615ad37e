/*
 * Checks the web-based flight-status screens. Each must load its index.html from the assets, and
 * that file must define the JavaScript functions the screen calls and pass to onNativeFunction the
 * names the screen handles. A local HTTP server records every body and answers the install request
 * (pid 300177) with a client id and any other request with one page of flights. For the route
 * list, the test fires onPageFinished itself and waits for the answer to return as a
 * javascript:render( call. It then checks that call and the search request. open builds a screen
 * and checks its URL, and assertPage checks the asset text.
 */
package com.norsabex.umesdk.flightstatus.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.norsabex.umesdk.activity.AbstractActivity;
import com.norsabex.umesdk.helper.Global;
import com.norsabex.umesdk.helper.PreferenceData;
import com.pelvevik.biz.LocalApiServer;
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
 * The flight-status screens: each loads its page from the assets, which defines the functions the
 * screen calls and calls the screen back by the names it answers to; the route search hands its
 * page the flights and the page number of the answer.
 */
@RunWith(RobolectricTestRunner.class)
public class FlightStatusPagesTest {

    private HttpServer server;
    private final List<String> requests = new ArrayList<String>();

    @Before
    public void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String body = read(exchange.getRequestBody());
            synchronized (requests) {
                requests.add(body);
            }
            // The answer holds page 1 and one flight, and both must appear in the render call.
            String data = body.contains("\"pid\":\"300177\"") ? "{\"pcuuid\":\"client-7\"}"
                    : "{\"page\":1,\"s2cFlightStatusReturnForSDKList\":[{\"pairport1\":\"PEK\",\"pairport2\":\"SHA\","
                    + "\"pflycode\":\"MU5101\",\"pdate1\":\"2026-12-20\"}]}";
            byte[] answer = ("{\"pret\":1,\"perror\":0,\"response_data\":{\"perrcode\":0,\"data\":" + data + "}}")
                    .getBytes("UTF-8");
            exchange.sendResponseHeaders(200, answer.length);
            OutputStream out = exchange.getResponseBody();
            out.write(answer);
            out.close();
        });
        server.start();
        Global.setBase_url("http://127.0.0.1:" + server.getAddress().getPort() + "/sdk/");
        PreferenceData.init(RuntimeEnvironment.getApplication());
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    @Test
    public void theRouteSearchHandsItsPageTheFlightsAndThePage() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FlightListActivity.class)
                .putExtra("flight_date", "2026-12-20").putExtra("dep_code", "PEK").putExtra("des_code", "SHA");
        FlightListActivity activity = Robolectric.buildActivity(FlightListActivity.class, intent).setup().get();
        WebView web = activity.webView;
        String page = "file:///android_asset/src/pages/list/index.html";
        assertEquals(page, shadowOf(web).getLastLoadedUrl());

        // The shadow WebView does not run the page, so the test calls the client's onPageFinished
        // itself, and the route search follows from it.
        shadowOf(web).getWebViewClient().onPageFinished(web, page);
        // Polls until the last loaded URL is the render call carrying the answer.
        LocalApiServer.waitFor(() -> shadowOf(web).getLastLoadedUrl().startsWith("javascript:render("));

        String call = shadowOf(web).getLastLoadedUrl();
        // The answer reaches the page inside a quoted JavaScript string, so every double quote in
        // it arrives preceded by a backslash.
        assertTrue(call, call.contains("\\\"page\\\":1"));
        assertTrue(call, call.contains("\\\"pflycode\\\":\\\"MU5101\\\""));
        synchronized (requests) {
            // The last body is the route search, and dep_code PEK arrives in it as rstartcity.
            assertTrue(requests.get(requests.size() - 1).contains("\"rstartcity\":\"PEK\""));
        }
        assertPage(activity, "list", "render", "renderNextPage", "renderPrevPage", "'go'", "'service'");
    }

    @Test
    public void eachStatusScreenLoadsAPageWithTheFunctionsItCalls() throws Exception {
        assertPage(open(FlightAttentionActivity.class, "search"), "search",
                "render", "refreshPage", "showFollowResult", "'refreshBg'", "'cancleAttentionService'");
        assertPage(open(FlightDetailActivity.class, "detail"), "detail",
                "render", "showFollowResult", "'refresh'", "'attentionService'", "'cancelAttentionService'");
        assertPage(open(AirportStaticActivity.class, "list"), "list", "reloadForms");
    }

    private static AbstractActivity open(Class<? extends AbstractActivity> type, String page) {
        // An empty intent is enough for these screens to load their page.
        AbstractActivity activity = Robolectric.buildActivity(type, new Intent()).setup().get();
        assertEquals("file:///android_asset/src/pages/" + page + "/index.html", shadowOf(activity.webView).getLastLoadedUrl());
        return activity;
    }

    /** Names in quotes are what the page's controls hand to onNativeFunction; others are its functions. */
    private static void assertPage(Activity activity, String page, String... names) throws Exception {
        String html = read(activity.getAssets().open("src/pages/" + page + "/index.html"));
        for (String name : names) {
            // Example: 'go' must appear as onNativeFunction('go', and render must appear as
            // function render(.
            String expected = name.startsWith("'") ? "onNativeFunction(" + name : "function " + name + "(";
            assertTrue(page + " lacks " + expected, html.contains(expected));
        }
    }

    private static String read(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[1024];
        int n;
        while ((n = in.read(buf)) != -1) {
            out.write(buf, 0, n);
        }
        // The asset stream is closed once it has been read.
        in.close();
        return out.toString("UTF-8");
    }
}
