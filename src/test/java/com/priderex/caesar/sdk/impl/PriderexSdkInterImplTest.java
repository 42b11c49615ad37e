/*
 * Drives the loaded SDK implementation and two of its helpers against a local HTTP server. The
 * server records the path and body of any request in a volatile field. It answers with
 * success-shaped JSON whose data field is itself an escaped JSON string. Only the crash test
 * expects a request; the device-id test asserts that nothing was sent. Results may come from other
 * threads, so the tests poll with short sleeps and idle the main looper where callbacks are posted
 * there. The default uncaught-exception handler is saved before each test and restored after it.
 */
package com.priderex.caesar.sdk.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.priderex.caesar.sdk.PriderexBaseContext;
import com.priderex.caesar.sdk.PriderexDidCallback;
import com.priderex.caesar.sdk.PriderexDidMessage;
import com.priderex.caesar.sdk.common.PriderexDidController;
import com.priderex.caesar.sdk.exception.CrashHandler;
import com.priderex.caesar.sdk.receiver.BatteryReceiver;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;

/**
 * The loaded device-id SDK (the payload the loader instantiates by name): generateDeviceId collects
 * the device data for the id server. The full data needs the native security library, which a JVM
 * does not have, so the request ends in the failure callback before anything is sent.
 */
@RunWith(RobolectricTestRunner.class)
public class PriderexSdkInterImplTest {

    private HttpServer server;
    private Thread.UncaughtExceptionHandler previousHandler;
    /**
     * Written on the server's handler thread and read by the test thread, hence volatile; it stays
     * null until a request arrives.
     */
    private volatile String request;

    @Before
    public void startServer() throws Exception {
        // Saved here so that stopServer can reinstate it, whatever handler the crash test leaves
        // installed.
        previousHandler = Thread.getDefaultUncaughtExceptionHandler();
        // Port 0 lets the OS choose a free port, which the tests read back through getAddress.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            request = exchange.getRequestURI().getPath() + " " + read(exchange.getRequestBody());
            byte[] answer = ("{\"code\":0,\"sdk_type\":0,\"data\":\"{\\\"status\\\":\\\"1\\\","
                    + "\\\"deviceId\\\":\\\"D-42\\\",\\\"uuid\\\":\\\"U-42\\\"}\"}").getBytes("UTF-8");
            exchange.sendResponseHeaders(200, answer.length);
            OutputStream out = exchange.getResponseBody();
            out.write(answer);
            out.close();
        });
        server.start();
    }

    @After
    public void stopServer() {
        server.stop(0);
        Thread.setDefaultUncaughtExceptionHandler(previousHandler);
    }

    @Test
    public void missingSecurityLibraryEndsInTheFailureCallback() throws Exception {
        PriderexBaseContext base = new PriderexBaseContext(RuntimeEnvironment.getApplication());
        base.setAppId("app-1");
        base.setAppKey("key-1");
        base.setDidServerUrl("http://127.0.0.1:" + server.getAddress().getPort() + "/did");

        final PriderexDidMessage[] result = new PriderexDidMessage[2];
        new PriderexSdkInterImpl().generateDeviceId(base, "session-1", new PriderexDidCallback() {
            @Override
            public void actionSucceed(PriderexDidMessage message) {
                result[0] = message;
            }

            @Override
            public void actionFailed(PriderexDidMessage message) {
                result[1] = message;
            }
        });
        // Polls up to 1000 times at 10 ms, about ten seconds in all, and idles the main looper
        // each round so a callback posted there is delivered. It stops as soon as either slot is
        // filled.
        for (int i = 0; i < 1000 && result[0] == null && result[1] == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertNull(result[0]);
        assertNotNull(result[1]);
        // A status of -1 together with a null request shows the failure came before any upload to
        // the id server.
        assertEquals(-1, result[1].getStatus());
        assertNull(request);
    }

    @Test
    public void batteryReceiverIsUnregistered() {
        PriderexDidController controller = PriderexDidController.getInstance();
        controller.registerReceiver(RuntimeEnvironment.getApplication());
        controller.unregisterReceiver();

        // Walks every receiver still registered with the application. The test passes only if
        // unregisterReceiver removed each BatteryReceiver that registerReceiver added.
        for (ShadowApplication.Wrapper registered : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
            assertFalse(registered.broadcastReceiver instanceof BatteryReceiver);
        }
    }

    @Test
    public void crashIsReportedToTheIdServer() throws Exception {
        final Throwable[] handedOn = new Throwable[1];
        Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        // Installed before init. The assertSame below requires the crash to reach this lambda
        // after the report is sent.
        Thread.setDefaultUncaughtExceptionHandler((thread, ex) -> handedOn[0] = ex);
        String hostUrl = PriderexDidController.HOST_URL;
        // HOST_URL is a mutable static, so pointing it at the local server redirects the error
        // upload. The finally block restores it, INTERRUPT and the default handler, so later tests
        // see the original values.
        PriderexDidController.HOST_URL = "http://127.0.0.1:" + server.getAddress().getPort();
        // Set false only for the duration of this test and put back to true in finally.
        CrashHandler.INTERRUPT = false;
        try {
            CrashHandler.getInstance().init(RuntimeEnvironment.getApplication(), "app-1", "key-1");
            RuntimeException crash = new RuntimeException("crash-1");
            CrashHandler.getInstance().uncaughtException(Thread.currentThread(), crash);
            // Only sleeps, without idling the looper, and stops once the server has recorded a
            // request or about ten seconds have passed.
            for (int i = 0; i < 1000 && request == null; i++) {
                Thread.sleep(10);
            }

            assertNotNull(request);
            // The recorded string is the path, a space, then the body. A prefix check therefore
            // pins the upload path without depending on the body's content.
            assertTrue(request.startsWith("/rest/errors/v2 "));
            assertSame(crash, handedOn[0]);
        } finally {
            CrashHandler.INTERRUPT = true;
            PriderexDidController.HOST_URL = hostUrl;
            Thread.setDefaultUncaughtExceptionHandler(previous);
        }
    }

    /**
     * Reads to end of stream in 1024-byte chunks and decodes the collected bytes as UTF-8; the
     * stream is left open.
     */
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
