/*
 * Stores a user name, starts PassengersService under Robolectric against a local JDK HttpServer,
 * and waits for the broadcast the service sends when its sync ends. The server answers the
 * Passengers action with one frequent traveller and every other action with an empty object. It
 * keeps the last body sent to each action. The test then checks the broadcast, the passenger now
 * held by LocalPassengerStore and the user name in the Passengers request. It also checks that the
 * consistency request carries the MD5 of that traveller's modify time.
 */
package com.na517.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.na517.model.Passenger;
import com.na517.net.HttpClient;
import com.na517.util.crypt.PasswordCrypt;
import com.na517.util.data.LocalPassengerStore;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The frequent-passenger sync: the server's "Passengers" page is kept on the device, the MD5 of the
 * stored modify times goes to "IsPassengersConsistent", and UPDATE_PASSENGER reports the result.
 */
@RunWith(RobolectricTestRunner.class)
public class PassengersServiceTest {

    private HttpServer server;

    @After
    public void stop() {
        if (server != null) {
            server.stop(0);
        }
    }

    @Test
    public void serverPassengersAreStoredAndChecked() throws Exception {
        // Keyed by action, so a second request to the same action replaces the earlier body. The
        // map is concurrent because the server thread writes while the test thread reads.
        final Map<String, String> bodies = new ConcurrentHashMap<String, String>();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // Removing "/na517/" leaves only the action, so "/na517/Passengers" becomes
            // "Passengers".
            String action = exchange.getRequestURI().getPath().replace("/na517/", "");
            InputStream in = exchange.getRequestBody();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buf = new byte[1024];
            int n;
            while ((n = in.read(buf)) != -1) {
                bytes.write(buf, 0, n);
            }
            bodies.put(action, bytes.toString("UTF-8"));
            // TotalCount of 1 matches the single entry in FrequentTravellerList, which the
            // broadcast later reports as updatePassengerSize 1.
            String answer = "Passengers".equals(action)
                    ? "{\"TotalCount\":1,\"FrequentTravellerList\":[{\"KeyID\":\"k1\",\"Name\":\"张三\",\"PType\":\"0\","
                            + "\"IdType\":1,\"IdNo\":\"110101199001011234\",\"ModifyTime\":\"2026-01-02 10:00:00\"}]}"
                    : "{}";
            byte[] out = answer.getBytes("UTF-8");
            exchange.sendResponseHeaders(200, out.length);
            OutputStream os = exchange.getResponseBody();
            os.write(out);
            os.close();
        });
        server.start();
        HttpClient.baseUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/na517";

        Context context = RuntimeEnvironment.getApplication();
        // The user name is stored before the service starts. The Passengers request body is
        // expected to carry it as UserName.
        LocalOrderStore.setUserName(context, "user1");
        Robolectric.setupService(PassengersService.class);

        List<Intent> sent = new ArrayList<Intent>();
        long end = System.currentTimeMillis() + 10000;
        // Polls for at most ten seconds, idling the main looper every 20 ms, and stops as soon as
        // any broadcast has been sent.
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            sent = shadowOf((android.app.Application) context).getBroadcastIntents();
            if (!sent.isEmpty()) {
                break;
            }
            Thread.sleep(20);
        }

        // Exactly one broadcast is expected, so a second one already sent by this check also fails
        // the test.
        assertEquals(1, sent.size());
        assertEquals("UPDATE_PASSENGER", sent.get(0).getAction());
        assertTrue(sent.get(0).getBooleanExtra("success", false));
        assertEquals(1, sent.get(0).getIntExtra("updatePassengerSize", 0));
        ArrayList<Passenger> stored = new LocalPassengerStore(context).getPassengers();
        assertEquals(1, stored.size());
        assertEquals("张三", stored.get(0).name);
        assertTrue(bodies.get("Passengers").contains("\"UserName\":\"user1\""));
        // Worked: the only stored passenger has the modify time from the server's answer, so the
        // expected hash is the MD5 of that one time string.
        assertTrue(bodies.get("IsPassengersConsistent")
                .contains(PasswordCrypt.md5("2026-01-02 10:00:00")));
    }
}
