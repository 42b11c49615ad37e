package com.na517.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.os.Looper;

import com.na517.log.db.LogDatabase;
import com.na517.log.service.InstanceLogService;
import com.na517.net.HttpClient;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.concurrent.atomic.AtomicReference;

/**
 * A log record handed to the one-shot log service is uploaded to the flight server's UploadLog;
 * cached records stay in the log database until an upload of them succeeds.
 */
@RunWith(RobolectricTestRunner.class)
public class InstanceLogServiceTest {

    private HttpServer server;

    @After
    public void stop() {
        if (server != null) {
            server.stop(0);
        }
        LogDatabase.getInstance(RuntimeEnvironment.getApplication()).getWritableDatabase().delete("log", null, null);
    }

    @Test
    public void recordIsUploaded() throws Exception {
        final AtomicReference<String> path = new AtomicReference<String>();
        final AtomicReference<String> body = new AtomicReference<String>();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            path.set(exchange.getRequestURI().getPath());
            InputStream in = exchange.getRequestBody();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buf = new byte[1024];
            int n;
            while ((n = in.read(buf)) != -1) {
                bytes.write(buf, 0, n);
            }
            body.set(bytes.toString("UTF-8"));
            byte[] answer = "{}".getBytes("UTF-8");
            exchange.sendResponseHeaders(200, answer.length);
            OutputStream out = exchange.getResponseBody();
            out.write(answer);
            out.close();
        });
        server.start();
        HttpClient.baseUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/na517";

        final InstanceLogService service = Robolectric.setupService(InstanceLogService.class);
        final Intent intent = new Intent();
        intent.putExtra("Content", "{\"Event\":\"14\"}");
        Thread worker = new Thread(() -> {
            try {
                java.lang.reflect.Method handle = InstanceLogService.class.getDeclaredMethod("onHandleIntent", Intent.class);
                handle.setAccessible(true);
                handle.invoke(service, intent);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        worker.start();
        long end = System.currentTimeMillis() + 10000;
        while (worker.isAlive() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }

        assertTrue(!worker.isAlive());
        assertEquals("/na517/UploadLog", path.get());
        JSONArray logs = new JSONObject(body.get()).getJSONArray("Logs");
        assertEquals(1, logs.length());
        assertEquals("14", logs.getJSONObject(0).getString("Event"));
    }

    @Test
    public void cachedRecordStaysWhenTheUploadFails() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            exchange.sendResponseHeaders(500, -1);
            exchange.close();
        });
        server.start();
        HttpClient.baseUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/na517";

        final InstanceLogService service = Robolectric.setupService(InstanceLogService.class);
        ContentValues row = new ContentValues();
        row.put("content", "{\"Event\":\"13\"}");
        LogDatabase.getInstance(service).getWritableDatabase().insert("log", null, row);
        final Intent intent = new Intent();
        intent.putExtra("Content", "{\"Event\":\"14\"}");
        Thread worker = new Thread(() -> {
            try {
                java.lang.reflect.Method handle = InstanceLogService.class.getDeclaredMethod("onHandleIntent", Intent.class);
                handle.setAccessible(true);
                handle.invoke(service, intent);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        worker.start();
        long end = System.currentTimeMillis() + 10000;
        while (worker.isAlive() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }

        assertTrue(!worker.isAlive());
        JSONArray cached = LogDatabase.getInstance(service).getLogs();
        assertEquals(1, cached.length());
        assertEquals("{\"Event\":\"13\"}", cached.getJSONObject(0).getString("content"));
    }
}
