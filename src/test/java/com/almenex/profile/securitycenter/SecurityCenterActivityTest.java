/*
 * Checks that turning on the gesture lock in the security center works. A catch-all local server
 * records the latest body for each path and always answers success. Before the test, HttpClient is
 * pointed at the server and a guest is cached. The test checks that the switch opens
 * SetGuesterLockActivity for a result, feeds a pattern back, waits for the modify-pattern row to
 * show, and then checks that the pattern reached setGestureLock and the preferences. stopServer
 * restores the base URL from the net.http.baseUrl system property, or empty if it is unset, and
 * clears the guest and the stored pattern.
 */
package com.almenex.profile.securitycenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CompoundButton;

import com.pelvevik.Common.PreferenceUtils;
import com.pelvevik.R;
import com.pelvevik.entity.GuestInfo;
import com.almenex.profile.securitycenter.guester.SetGuesterLockActivity;
import com.net.http.HttpClient;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BooleanSupplier;

/**
 * The security center (the profile tab's privacy entry): turning the gesture lock on asks for a
 * pattern, hands it to the server and keeps it once the server took it.
 */
@RunWith(RobolectricTestRunner.class)
public class SecurityCenterActivityTest {

    private HttpServer server;
    /**
     * Keyed by path, so a repeated request to the same path keeps only its latest body.
     */
    private final Map<String, String> bodies = new ConcurrentHashMap<>();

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
            bodies.put(exchange.getRequestURI().getPath(), new String(buf.toByteArray(), "UTF-8"));
            byte[] bytes = "{\"ResultType\":0,\"Message\":\"\"}".getBytes("UTF-8");
            exchange.sendResponseHeaders(200, bytes.length);
            OutputStream out = exchange.getResponseBody();
            out.write(bytes);
            out.close();
        });
        server.start();
        HttpClient.getInstance().setBaseUrl("http://127.0.0.1:" + server.getAddress().getPort());
        // Caches a guest so the page acts for a signed-in member.
        GuestInfo.SaveCache("{\"Name\":\"张三\",\"MemberID\":\"M100\",\"TOKEN\":\"tk-1\"}");
    }

    @After
    public void stopServer() {
        HttpClient.getInstance().setBaseUrl(System.getProperty("net.http.baseUrl", ""));
        server.stop(0);
        GuestInfo.SaveCache(null);
        // Clears the stored pattern so it cannot carry over into another test.
        PreferenceUtils.setGuesterPassword(null);
    }

    @Test
    public void gestureLockIsTurnedOnWithTheChosenPattern() throws Exception {
        SecurityCenterActivity page = Robolectric.buildActivity(SecurityCenterActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        View modify = page.findViewById(R.id.act_security_center_modify_guester_password_view_id);
        // With no stored pattern, the row for changing it starts hidden.
        assertEquals(View.GONE, modify.getVisibility());

        ((CompoundButton) page.findViewById(R.id.act_security_center_guester_sb_id)).setChecked(true);
        // Checking the switch must start the pattern screen for a result, rather than turning the
        // lock on directly.
        ShadowActivity.IntentForResult asked = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(SetGuesterLockActivity.class.getName(), asked.intent.getComponent().getClassName());

        // Hands back the pattern 1478 in the guesterPassword extra, the way the pattern screen's
        // result would.
        shadowOf(page).receiveResult(asked.intent, Activity.RESULT_OK, new Intent().putExtra("guesterPassword", "1478"));
        waitFor(() -> modify.getVisibility() == View.VISIBLE);

        String sent = bodies.get("/client/guest/setGestureLock/");
        // The body is the failure message, so a miss shows what was actually sent.
        assertTrue(sent, sent.contains("1478"));
        assertEquals("1478", PreferenceUtils.getGesturePassword());
        assertEquals(View.VISIBLE, modify.getVisibility());
    }

    /**
     * Returns without failing after about 10 s, so the assertions that follow catch a condition
     * that never held.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
