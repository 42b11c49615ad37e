package com.na517.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.os.Looper;

import com.na517.log.db.LogDatabase;
import com.na517.log.service.LogService;
import com.na517.net.HttpClient;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.InetSocketAddress;
import java.util.concurrent.atomic.AtomicInteger;

/** The timed log upload: cached records whose upload keeps failing stay in the log database. */
@RunWith(RobolectricTestRunner.class)
public class LogServiceTest {

    private HttpServer server;

    @After
    public void stop() {
        if (server != null) {
            server.stop(0);
        }
        LogDatabase.getInstance(RuntimeEnvironment.getApplication()).getWritableDatabase().delete("log", null, null);
    }

    @Test
    public void cachedRecordStaysWhenTheServiceGivesUp() throws Exception {
        final AtomicInteger tries = new AtomicInteger();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            tries.incrementAndGet();
            exchange.sendResponseHeaders(500, -1);
            exchange.close();
        });
        server.start();
        HttpClient.baseUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/na517";

        LogService service = Robolectric.buildService(LogService.class, new Intent().putExtra("Content", ""))
                .create().startCommand(0, 1).get();
        ContentValues row = new ContentValues();
        row.put("content", "{\"Event\":\"14\"}");
        LogDatabase.getInstance(service).getWritableDatabase().insert("log", null, row);
        // The timer's first upload comes after 3 s; the fifth failed try stops the service.
        long end = System.currentTimeMillis() + 15000;
        while (!shadowOf(service).isStoppedBySelf() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }

        assertTrue(shadowOf(service).isStoppedBySelf());
        assertEquals(5, tries.get());
        assertEquals(1, LogDatabase.getInstance(service).getLogs().length());
    }
}
