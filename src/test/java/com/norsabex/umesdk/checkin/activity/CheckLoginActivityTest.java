/*
 * Runs the sign-in screen against a local HTTP server. The server answers the session request (pid
 * 1049999) with a session key and two certificate types, and any other request with one trip,
 * keeping that request's body. Setup points the SDK at the server, gives it the app context,
 * stores a client id and sets the jump type. The test waits for the certificate list, picks the
 * second type in the dialog, fills the form and clicks next. It then polls for a started activity
 * and checks the trip list it opens and what the trip request sent.
 */
package com.norsabex.umesdk.checkin.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.norsabex.umesdk.checkin.data.s2c.S2cCheckinTravels;
import com.norsabex.umesdk.flightstatus.R;
import com.norsabex.umesdk.helper.Global;
import com.norsabex.umesdk.helper.NorsabexSdk;
import com.norsabex.umesdk.helper.PreferenceData;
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

/**
 * Check-in sign-in: the session request gives the certificate types, a chosen type and the
 * traveller's certificate and mobile ask for his trips, which open the trip list.
 */
@RunWith(RobolectricTestRunner.class)
public class CheckLoginActivityTest {

    private HttpServer server;
    /**
     * Written by the server thread and read by the test thread, hence volatile. It holds the body
     * of the last request that was not the session request.
     */
    private volatile String tripRequest;

    @Before
    public void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String body = read(exchange.getRequestBody());
            String data;
            if (body.contains("\"pid\":\"1049999\"")) {
                data = "{\"sessionKey\":\"sk-1\",\"certTypeList\":[\"NI\",\"PP\"]}";
            } else {
                tripRequest = body;
                data = "{\"checkinTravelInfoList\":[{\"passengerName\":\"张三\",\"flightNo\":\"CA1234\"}]}";
            }
            byte[] answer = ("{\"pret\":1,\"response_data\":{\"perrcode\":0,\"data\":" + data + "}}").getBytes("UTF-8");
            exchange.sendResponseHeaders(200, answer.length);
            OutputStream out = exchange.getResponseBody();
            out.write(answer);
            out.close();
        });
        server.start();
        Global.setBase_url("http://127.0.0.1:" + server.getAddress().getPort() + "/sdk/");
        Global.context = RuntimeEnvironment.getApplication();
        PreferenceData.init(RuntimeEnvironment.getApplication()); // the store of this test's app
        // The client id is stored ahead of time, so the screen already has one when it starts.
        PreferenceData.putMQCString("client_uuid", "client-7");
        // The jump type is static SDK state set before the activity is built. Under it, the trips
        // answer is expected to open CheckinfoListActvity.
        NorsabexSdk.setJumpType(NorsabexSdk.JUMP_TO_TRAVEL_RECORD);
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    @Test
    public void tripsOfTheTravellerOpenTheTripList() throws Exception {
        CheckLoginActivity activity = Robolectric.buildActivity(CheckLoginActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CheckLoginActivity.class)).setup().get();
        // itemList fills from the session answer's certTypeList. The wait is up to 500 rounds of
        // 10 ms, each running pending main-looper work.
        for (int i = 0; i < 500 && activity.itemList.isEmpty(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("sk-1", PreferenceData.getMQCString(PreferenceData.SESSIONKEY, ""));

        activity.findViewById(R.id.rl_cert_type).performClick();
        // Position 1 of [NI, PP] is PP, so the label shows the passport text and the trip request
        // later carries certType PP.
        activity.certDialog.onItemClick(null, null, 1, 1);
        assertEquals("护照", ((TextView) activity.findViewById(R.id.tv_cert_type)).getText().toString());

        ((EditText) activity.findViewById(R.id.et_ticket)).setText("E1234567");
        ((EditText) activity.findViewById(R.id.et_phone)).setText("13800138000");
        ((EditText) activity.findViewById(R.id.et_identifyingcode)).setText("1234");
        // The trip answer comes back asynchronously, so the started activity is polled for below.
        activity.findViewById(R.id.btn_next).performClick();

        Intent next = null;
        for (int i = 0; i < 500 && next == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
            next = shadowOf(activity).getNextStartedActivity();
        }
        assertNotNull(next);
        assertEquals(CheckinfoListActvity.class.getName(), next.getComponent().getClassName());
        S2cCheckinTravels travels = (S2cCheckinTravels) next.getSerializableExtra("CheckinTravelInfo");
        assertEquals("CA1234", travels.getCheckinTravelInfoList().get(0).getFlightNo());
        // pid 300002 marks the trip request among the bodies the server saw.
        assertTrue(tripRequest.contains("\"pid\":\"300002\""));
        assertTrue(tripRequest.contains("\"certType\":\"PP\""));
        assertTrue(tripRequest.contains("\"mobile\":\"13800138000\""));
    }

    private static String read(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[1024];
        int n;
        while ((n = in.read(buf)) != -1) {
            out.write(buf, 0, n);
        }
        return out.toString("UTF-8");
    }
}
